/*
 * Drives the create and edit screen for an accounting transaction tied to a cheque, on top of the
 * shared transaction base activity. The bundle's cheque id loads the cheque and becomes the
 * transaction's general reference. In the new state, cheque type 106 selects the income radio and
 * predefined account 106; any other type selects expense and account 210. On done, updateAmount
 * signs the amount from the radio, then the transaction is inserted (state 2) or updated and
 * handed back as "Entity". Bank and contact picks return through onEntitySelect.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.cheque

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.pelrolio.personalaccounting.R
import com.pelrolio.personalaccounting.application.GlobalParams
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO
import com.pelrolio.personalaccounting.database.DAO.AccountDAO
import com.pelrolio.personalaccounting.database.DAO.ChequeDAO
import com.pelrolio.personalaccounting.database.DAO.ContactDAO
import com.pelrolio.personalaccounting.database.model.Account
import com.pelrolio.personalaccounting.database.model.AccTransaction
import com.pelrolio.personalaccounting.database.model.Bank
import com.pelrolio.personalaccounting.database.model.Cheque
import com.pelrolio.personalaccounting.database.model.Contact
import com.pelrolio.personalaccounting.databinding.ActivityCuChequeTransactionBinding
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_TransactionBase
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_ContactSelectionList
import com.pelrolio.tools.common.GraphicHelper
import kotlin.math.abs
import unnamed.DateTextFormatter
import androidx.databinding.DataBindingUtil

class ChequeCuTransactionActivity : ActivityCU_TransactionBase() {
    /**
     * Written to the transaction's peopleIds and peopleName; when null, the contact name text is
     * cleared.
     */
    private var selectedContact: Contact? = null

    private lateinit var dataBinding: ActivityCuChequeTransactionBinding
    /**
     * Set in initBundleData only when "GeneralReferenceId" is in the extras;
     * loadComponentsOnNewState and getAccountGroupId read it, so that key must be present.
     */
    private lateinit var mCheque: Cheque
    private lateinit var mChequeId: String
    /**
     * Passed as the tag argument of every transaction this screen inserts.
     */
    private val tag = "cheque_transaction"

    override fun initBundleData() {
        super.initBundleData()
        intent.extras?.let {
            if(it.containsKey("GeneralReferenceId")) {
                // The same id loads the cheque and becomes settingGeneralReferenceId, which
                // addTransaction stores in the new row.
                mChequeId = it.getString("GeneralReferenceId").toString()
                mCheque = ChequeDAO.selectByChequeID(mChequeId)
                settingGeneralReferenceId = mChequeId
            }
            if(it.containsKey(KEY_CHEQUE_ID)) {
            }
            if(it.containsKey("ContactId")) {
                selectedContact = ContactDAO.selectByContactID(it.getString("ContactId"))
            }
        }
    }

    override fun initComponents() {
        super.initComponents()
        initDate()
        initTransactionType()
        initAmount()
        initNote()
        initBank()
        initChequeContact()

        // Clicks on this box reach onClick, which opens the contact picker.
        dataBinding.vBoxContact.setOnClickListener(this)
    }

    override fun loadComponentsOnInitState() { }

    override fun loadComponentsOnNewState() {
        // Loads any transaction already referencing this cheque; addTransaction later replaces it
        // with the inserted row.
        mEntity = AccTransactionDAO.selectByGeneralReferenceID(mCheque.chequeId)

        maxAmount = selectedAmount
        selectedWallet = GlobalParams.getActiveWallet()

        // Example: chequeType 106 opens as income with account 106; any other value, such as 210
        // or 0, opens as expense with account 210.
        if (mCheque.chequeType == 106L) {
            selectedAccount = AccountDAO.selectByPredefinedType(106L)
            rdbIncome.isChecked = true;
        } else {
            selectedAccount = AccountDAO.selectByPredefinedType(210L)
            rdbExpense.isChecked = true;
        }
    }

    override fun loadComponentsOnEditState(transaction: AccTransaction?) {
        transaction?.let {
            // The radio and account follow the stored group. A group that is neither income nor
            // expense leaves both as they were.
            if(it.accountGroupId == Account.KEY_INCOME_GROUPID) {
                selectedViewTransTypeState = KEY_VIEW_STATE_INCOME
                rdbIncome.isChecked = true

                selectedAccount = AccountDAO.selectByPredefinedType(106L)

            } else if(it.accountGroupId == Account.KEY_EXPENSE_GROUPID) {
                selectedViewTransTypeState = KEY_VIEW_STATE_EXPENSE
                rdbExpense.isChecked = true

                selectedAccount = AccountDAO.selectByPredefinedType(210L)
            }

            // A stored contact id is reloaded and shown. An empty one keeps any contact taken from
            // the bundle.
            if(!it.peopleIds.isNullOrEmpty()) {
                selectedContact = ContactDAO.selectByContactID(it.peopleIds)
                initChequeContact()
            }
        }
    }

    override fun loadComponentsOnUpdateState() {
        updateBank()
    }

    override fun doneActivity() {
        // add and editTransaction call updateAmount again; the second run keeps the same sign
        // because abs and negation of an already signed value don't change it.
        updateAmount()
        // State 2 means new, here and in getActionBarTitle; every other state edits the existing
        // mEntity.
        if (mActivityState == 2) {
            addTransaction()
        } else {
            editTransaction()
        }

        // The caller receives the saved transaction under "Entity" with result code 1.
        val intent = Intent()
        intent.putExtra("Entity", mEntity)
        setResult(1, intent)
        finish()
    }

    override fun getActionBarTitle(): String {
        return if (mActivityState == 2) {
            getString(R.string.title_activity_transaction_cheque)
        } else {
            getString(R.string.title_activity_transaction_edit_cheque)
        }
    }

    override fun getActivityLayout(): Int {
        return R.layout.activity_cu_cheque_transaction
    }

    override fun getAccountGroupId(): Long {
        // The cheque's type serves as the group id, so mCheque must be loaded before the base asks
        // for it.
        return mCheque.chequeType
    }

    override fun validateMore(): String {
        var retVal = ""

        // Only a zero amount is rejected; either sign passes, since updateAmount sets the sign.
        // Each failed check adds a dash-prefixed line.
        if (selectedAmount == 0.0) {
            retVal += "- ${getString(R.string.error_msg_transaction_amount)}\n"
        }

        return retVal
    }

    override fun onClick(view: View) {
        super.onClick(view)
        if(view == dataBinding.vBoxContact) {
            selectContact()
        }
    }

    override fun initDataBinding() {
        dataBindingUtil = DataBindingUtil.setContentView(this, activityLayout)
        dataBinding = dataBindingUtil as ActivityCuChequeTransactionBinding
    }

    override fun onEntitySelect(tag: String?, bundle: Bundle?) {
        bundle?.let {
            // A bank result counts only with the "NormalTransactionType" tag. Only the first entry
            // is kept, and a null or empty list clears the bank.
            if (it.containsKey("SelectedBankAndCash") && tag == "NormalTransactionType") {
                val tempList = bundle.getSerializable("SelectedBankAndCash") as ArrayList<Bank>?
                selectedBank = if (tempList != null && tempList.size > 0) tempList[0] else null
                updateBank()
            } else if(it.containsKey("SelectedContacts")) {
                val tempList = bundle.getSerializable("SelectedContacts") as ArrayList<Contact>?
                selectedContact = if (tempList != null && tempList.size > 0) tempList[0] else null
                initChequeContact()
            }
        }
    }

    private fun addTransaction() {
        val date = DateTextFormatter.format(selectedRegDate.persianShortDate)
        val regGeDate = selectedRegDate.timeInMillis

        updateAmount()

        // Id, reference and most text fields start blank. The account, amount, bank and contact
        // come from the current selection, the cheque id goes in as general reference, and the
        // wallet is the one set in the new state.
        mEntity = AccTransaction("", selectedAccount.accountId, selectedAccount.accountName, selectedAccount.imageId, selectedAccount.groupId, date, regGeDate,
                note, selectedAmount, selectedImageId, "", 0L, selectedBank?.bankId ?: "",
                "", "", "", selectedBank?.bankName ?: "",
                "", selectedContact?.displayName, selectedContact?.contactId, "", "", settingGeneralReferenceId, "",
                "", "", 0.0, false, tag, selectedWallet.walletId, selectedWallet.walletName, 0L, 0L, "", "", "")

        // insert returns the stored entity, which replaces mEntity so doneActivity returns it.
        mEntity = AccTransactionDAO.insert(mEntity, true)
    }

    private fun editTransaction() {
        val date = DateTextFormatter.format(selectedRegDate.persianShortDate)
        val regGeDate = selectedRegDate.timeInMillis

        updateAmount()

        // Only date, amount, account, contact, bank and note are overwritten; the tag, wallet and
        // other fields keep their stored values.
        mEntity.regFaDate = date
        mEntity.regGeDate = regGeDate
        mEntity.amount = selectedAmount
        mEntity.accountGroupId = selectedAccount.groupId
        mEntity.accountId = selectedAccount.accountId
        mEntity.accountName = selectedAccount.accountName
        mEntity.accountImageId = selectedAccount.imageId
        mEntity.peopleIds = selectedContact?.contactId
        mEntity.peopleName = selectedContact?.displayName
        mEntity.bankId = selectedBank?.bankId ?: ""
        mEntity.bankName = selectedBank?.bankName ?: ""
        // Trims characters up to and including space (spaces and control characters) from both
        // ends.
        mEntity.note = txtNote.text.toString().trim { it <= ' ' }

        AccTransactionDAO.update(mEntity, true)
    }

    override fun updateAmount() {
        // set amount
        if (rdbExpense.isChecked) {
            selectedAccount = AccountDAO.selectByPredefinedType(210L)
            selectedAmount = -1 * abs(selectedAmount)
        } else {
            selectedAccount = AccountDAO.selectByPredefinedType(106L)
            selectedAmount = abs(selectedAmount)
        }

        // The sign is applied again from the account's group. With the accounts loaded above it
        // matches the radio, and zero is left unchanged.
        if (selectedAmount != 0.0 && selectedAccount != null) {
            if (selectedAccount.groupId == Account.KEY_INCOME_GROUPID) {
                selectedAmount = Math.abs(selectedAmount)
            } else if (selectedAccount.groupId == Account.KEY_EXPENSE_GROUPID) {
                selectedAmount = if (selectedAmount < 0) selectedAmount else -selectedAmount
            }
        }

        // Passes the signed amount to the base class's updateBaseAmount.
        updateBaseAmount()
    }

    private fun initChequeContact() {
        if (selectedContact != null) {
            dataBinding.txtContactName.text = selectedContact?.displayName
            // The icon is tinted with a palette filter computed from the contact's display name.
            dataBinding.imgContactIcon.setColorFilter(GraphicHelper.getPaletteColorFilter(this@ChequeCuTransactionActivity, selectedContact?.displayName))
        } else {
            dataBinding.txtContactName.text = ""
        }
    }

    private fun selectContact() {
        // Does nothing while the base marks the contact as locked.
        if (peopleIsLocked) return

        val bundle = Bundle()

        val list = ArrayList<Contact>()
        // The current contact is preselected for a single-choice picker. Sync mode is added only
        // when the contact sync setting is on, and the choice returns via onEntitySelect as
        // "SelectedContacts".
        selectedContact?.let { list.add(it) }
        bundle.putSerializable("SelectedContacts", list)
        bundle.putBoolean("isMultiSelect", false)
        if (GlobalParams.isSettingContactSync()) bundle.putBoolean("isSyncMode", true)

        val bottomSheetEntityList = BottomSheet_ContactSelectionList(this)
        bottomSheetEntityList.arguments = bundle
        bottomSheetEntityList.show(supportFragmentManager, "contact")
    }

    companion object {
        const val KEY_CHEQUE_ID = "chequeId"
    }
}
