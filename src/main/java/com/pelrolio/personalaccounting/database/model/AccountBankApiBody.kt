/*
 * Immutable holder for one account entry, listed under accounts in BankAuthBodyModel.
 */
package com.pelrolio.personalaccounting.database.model

data class AccountBankApiBody(
    val AccountName: String,
    val EditorDeviceId: String,
    val GroupId: Long,
    val ImageId: String,
    val _id: String,
)
