package com.pelrolio.personalaccounting.database.model

import com.google.gson.annotations.SerializedName

/**
 * Keep each SerializedName string, including targetRefferalVoucher, unchanged when renaming properties;
 * charge nests a non-null Charge.
 */
data class chargeVoucher(
    @SerializedName("charge")
    val charge: Charge,
    @SerializedName("chargeType")
    val chargeType: Int,
    @SerializedName("discountCode")
    val discountCode: String,
    @SerializedName("discountEndDate")
    val discountEndDate: Long,
    @SerializedName("generateDate")
    val generateDate: Long,
    @SerializedName("targetRefferalVoucher")
    val targetRefferalVoucher: Int,
    @SerializedName("usedReferralVoucher")
    val usedReferralVoucher: Int
)
