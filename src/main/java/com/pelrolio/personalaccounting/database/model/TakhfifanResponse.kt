package com.pelrolio.personalaccounting.database.model

import unnamed.o32

/**
 * Both properties are non-null Strings whose o32 strings match their property names.
 */
data class TakhfifanResponse(
    @o32("card") val card: String,
    @o32("wallet_id") val wallet_id: String,
)
