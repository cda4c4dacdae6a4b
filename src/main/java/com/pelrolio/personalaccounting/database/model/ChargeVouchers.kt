package com.pelrolio.personalaccounting.database.model

import unnamed.o32

/**
 * The list defaults to null, not empty, so callers must handle both null and empty.
 */
data class ChargeVouchers(
    @o32("chargeVouchers")
    var chargeVouchers: List<chargeVoucher>? = null
)
