/*
 * Immutable bundle of bank, card, wallet, phone and user fields plus AccountBankApiBody entries;
 * every field is non-null.
 */
package com.pelrolio.personalaccounting.database.model

data class BankAuthBodyModel(
    val account_no:String,
    val accounts:List<AccountBankApiBody>,
    val bank_id:String,
    val bank_name:String,
    val card_no:String,
    val phone:String,
    val platform:String,
    val wallet_id: String,
    val wallet_name:String,
    val currency:String,
    val user_id: String
)
