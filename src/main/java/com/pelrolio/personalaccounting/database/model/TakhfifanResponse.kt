package com.pelrolio.personalaccounting.database.model

import com.google.gson.annotations.SerializedName

/**
 * Both properties are non-null Strings whose SerializedName strings match their property names.
 */
data class TakhfifanResponse(
    @SerializedName("card") val card: String,
    @SerializedName("wallet_id") val wallet_id: String,
)
