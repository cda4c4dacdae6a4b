package com.pelrolio.personalaccounting.database.model

/**
 * All six properties are non-null, and none carries a SerializedName tag, unlike the other models here.
 */
data class BankCardResultModel(
    val account_no:String,
    val bank_id:String,
    val bank_name:String,
    val logout:Boolean,
    val wallet_id:String,
    val wallet_name:String
)
