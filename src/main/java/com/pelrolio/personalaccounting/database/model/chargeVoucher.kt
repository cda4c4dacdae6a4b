package com.pelrolio.personalaccounting.database.model

import unnamed.o32

/**
 * Keep each o32 string, including targetRefferalVoucher, unchanged when renaming properties;
 * charge nests a non-null Charge.
 */
data class chargeVoucher(
    @o32("charge")
    val charge: Charge,
    @o32("chargeType")
    val chargeType: Int,
    @o32("discountCode")
    val discountCode: String,
    @o32("discountEndDate")
    val discountEndDate: Long,
    @o32("generateDate")
    val generateDate: Long,
    @o32("targetRefferalVoucher")
    val targetRefferalVoucher: Int,
    @o32("usedReferralVoucher")
    val usedReferralVoucher: Int
)
