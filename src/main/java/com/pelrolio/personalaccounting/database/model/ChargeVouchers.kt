/*
 * Gson model wrapping a nullable list of chargeVoucher entries under the JSON key chargeVouchers.
 */
package com.pelrolio.personalaccounting.database.model

import com.google.gson.annotations.SerializedName

data class ChargeVouchers(
    @SerializedName("chargeVouchers")
    var chargeVouchers: List<chargeVoucher>? = null
)
