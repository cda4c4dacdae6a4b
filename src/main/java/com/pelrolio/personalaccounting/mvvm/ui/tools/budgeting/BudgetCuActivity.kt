/*
 * Shows a screen for adding a budget on a category account, or editing and deleting an existing
 * one, for a date range. initBundleData reads the range, the existing budget ids and any budget
 * being edited from the intent. initComponents must run before loadComponentsValues, because the
 * latter calls the view model it creates. The category picker, the calculator sheet and the alert
 * switch and seek bar each push their choices into BudgetCuViewModel. The accept button validates
 * the form, then updates or saves. A SUCCESS result from startSaveBudget closes the screen.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.SeekBar

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.pelrolio.personalaccounting.R
import com.pelrolio.personalaccounting.database.DAO.AccountDAO
import com.pelrolio.personalaccounting.database.model.Account
import com.pelrolio.personalaccounting.database.model.Budget
import com.pelrolio.personalaccounting.database.model.Wallet
import com.pelrolio.personalaccounting.databinding.ActivityCuBudgetBinding
import com.pelrolio.personalaccounting.mvvm.utils.Status
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Base
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_AccountSelectionList
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_Calculator
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_GeneralBase
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Account
import com.pelrolio.personalaccounting.ui.helper.AnimateHelper
import com.pelrolio.personalaccounting.ui.helper.FontHelper

import java.util.ArrayList

import persian.calendar.PersianCalendar

import unnamed.CurrencyFormatter
import androidx.databinding.DataBindingUtil

/**
 * Opens to show budget information to user or user can add or delete budget with this activity
 */
class BudgetCuActivity : ActivityCU_Base<Budget>(), BottomSheet_GeneralBase.ItemSelectListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

   private lateinit var dataBinding: ActivityCuBudgetBinding
   /**
    * Replaced only by onEntitySelect; its account is what saveNewBudget receives in add state.
    */
   private var selectedCategory = Account()
   /**
    * Replaced by the bundle's EditBudget entry; the update and delete calls receive this object.
    */
   private var budget = Budget()
   /**
    * Passed unchanged to the category picker under ExistingBudgets.
    */
   private var existingBudgets = ArrayList<String>()
   private lateinit var cuViewModel: BudgetCuViewModel
   private lateinit var activeWallet: Wallet
   /**
    * Both dates stay at the moment of creation unless the bundle supplies millis for them.
    */
   private val startDate = PersianCalendar()
   private val endDate = PersianCalendar()
   /**
    * A value of 0.0 means no amount was chosen yet, and validateActivity rejects it.
    */
   private var selectedAmount = 0.0

   override fun getActivityLayout(): Int {
      return R.layout.activity_cu_budget
   }

   override fun initBundleData() {
      super.initBundleData()
      val bundle = intent.extras
      if (bundle != null) {
         if (bundle.containsKey(KEY_FROM_DATE)) startDate.timeInMillis = bundle.getLong(KEY_FROM_DATE)
         if (bundle.containsKey(KEY_TO_DATE)) endDate.timeInMillis = bundle.getLong(KEY_TO_DATE)
         // The !! throws if the key is present but holds no string list.
         if (bundle.containsKey(KEY_BUDGETS)) existingBudgets = bundle.getStringArrayList(KEY_BUDGETS)!!
         // The cast throws if the entry is not a Budget.
         if (bundle.containsKey(KEY_EDIT_BUDGET)) budget = bundle.getSerializable(KEY_EDIT_BUDGET) as Budget
      }
   }

   override fun initEntity() {}

   override fun initComponents() {
      super.initComponents()
      initViewModel()
      initObservers()
   }

   override fun initDataBinding() {
      dataBindingUtil = DataBindingUtil.setContentView(this, activityLayout)
      // The cast holds only because activity_cu_budget generates ActivityCuBudgetBinding.
      dataBinding = dataBindingUtil as ActivityCuBudgetBinding
   }

   override fun loadComponentsValues() {
      dataBinding.vBoxCategory.setOnClickListener(this)
      dataBinding.vBoxAlert.setOnClickListener(this)
      dataBinding.vBoxAmount.setOnClickListener(this)
      dataBinding.txtAmount.setOnClickListener(this)
      dataBinding.btnFabAccept.setOnClickListener(this)
      dataBinding.alertSwitch.setOnCheckedChangeListener(this)
      dataBinding.alertPercentage.setOnSeekBarChangeListener(this)
      cuViewModel.setStarAndEndDate(startDate.timeInMillis, endDate.timeInMillis)
      FontHelper.setViewDigitTypeFace(dataBinding.txtPercentage)
      setEditStateValues()
      initDeleteButton()
   }

   private fun initDeleteButton() {
      // state 1: editing an existing budget
      if (mActivityState == 1) {
         // The !! throws if the toolbar has no btnRightTool.
         dataBinding.mainToolBar.findViewById<ImageButton>(R.id.btnRightTool)!!.visibility = View.VISIBLE
         dataBinding.mainToolBar.findViewById<ImageButton>(R.id.btnRightTool)!!.setImageResource(R.drawable.ic_delete)
      }
   }

   override fun hideKeyboard(activity: Activity) {}

   /**
    * Checks run in order and only the first failing box shakes. With no category and no amount,
    * only vBoxCategory shakes. The else branch returns true directly, so the shake is skipped.
    */
   override fun validateActivity(): Boolean {
      val error = when {
         dataBinding.txtCategoryName.text.isNullOrEmpty() -> dataBinding.vBoxCategory
         selectedAmount == 0.0 -> dataBinding.vBoxAmount
         else -> {
            return true
         }
      }
      AnimateHelper.shake(error)
      return false
   }

   override fun doneActivity() {
      // state 2: adding a new budget
      if (mActivityState != 2)
         // Any state other than 2 takes the update path. Amount and alert reach the view model
         // through its setters, not through this argument.
         cuViewModel.updateBudget(budget)
      else
         cuViewModel.saveNewBudget(selectedCategory)
   }

   override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
      // Turning the switch on resets the alert to 80 each time. Turning it off sends 0, the same
      // value setEditStateValues treats as no alert.
      when {
         isChecked -> {
            dataBinding.vBoxPercentage.visibility = View.VISIBLE
            cuViewModel.setAlertPercentage(80)
         }
         !isChecked -> {
            dataBinding.vBoxPercentage.visibility = View.GONE
            cuViewModel.setAlertPercentage(0)
         }
      }
   }

   override fun onClick(v: View?) {
      // Views are matched by identity, and the toolbar buttons are looked up again on every click.
      when (v) {
         dataBinding.vBoxCategory -> {
            // Only add state opens the picker, so an edited budget keeps its category.
            if (mActivityState == 2)
               selectCategory()
         }
         dataBinding.vBoxAmount, dataBinding.txtAmount -> selectAmount()
         dataBinding.btnFabAccept -> if (validateActivity())
            doneActivity()
         dataBinding.mainToolBar.findViewById<ImageButton>(R.id.btnLeftTool) -> finish()
         dataBinding.mainToolBar.findViewById<ImageButton>(R.id.btnRightTool) -> deleteBudget()
      }
   }

   private fun deleteBudget() {
      // The budgetName placeholder in the question text is replaced with the budget's account
      // name. Only the Yes answer acts; No and cancel leave the screen as it is.
      YesNoDialog.getNewInstance(3001, "توجه",
         getString(R.string.delete_specific_budget_question).replace("budgetName", budget.accountName),
         getString(R.string.dialog_yes_button_title), getString(R.string.dialog_no_button_title),
         object : YesNoDialog.OnYesNoDialogResultListener {
            override fun OnYesDialogResult(dialogId: Int, payLoad: Any?, doNotAskMeAgain: Boolean) {
               cuViewModel.deleteBudget(budget)
            }

            override fun OnNoDialogResult(dialogId: Int, payLoad: Any?) {
            }

            override fun OnCancelDialogResult(dialogId: Int, payLoad: Any?) {
            }
         }, null, true).show(supportFragmentManager, "DeleteBudget")
   }

   override fun getActionBarTitle(): String {
      return if (mActivityState != 2)
         getString(R.string.title_activity_cu_edit_budget)
      else
         getString(R.string.title_activity_cu_new_budget)
   }

   private fun selectAmount() {
      // The calculator always opens with a non-negative default. A stored -250.0 opens as 250.0,
      // while the sign is kept in selectedAmount.
      var defaultText = selectedAmount
      // Reads activeWallet, which throws if the wallet observer has not yet delivered a value.
      val symbol = activeWallet.currencyType.currencySign
      if (defaultText < 0) defaultText *= -1
      BottomSheet_Calculator.getNewInstance(0, { _: Int, amount: Double ->
         selectedAmount = amount
         cuViewModel.setSelectedAmount(selectedAmount)
         // The display uses the wallet currency's faName, while setEditStateValues formats with an
         // empty name.
         dataBinding.txtAmount.text = CurrencyFormatter.format(selectedAmount, activeWallet.currencyType.faName)
      }, symbol, defaultText, activeWallet.currencyType.isAcceptFloat, false, true).show(supportFragmentManager, "amount")
   }

   private fun selectCategory() {
      val selectedAccounts = ArrayList<String>()
      // Passes the current category id as preselected. In add state this is a default Account's
      // id.
      selectedAccounts.add(selectedCategory.accountId)

      val bundle = Bundle()
      bundle.putStringArrayList("SelectedAccounts", selectedAccounts)
      bundle.putStringArrayList("ExistingBudgets", existingBudgets)
      bundle.putSerializable("SelectedWallet", activeWallet)
      bundle.putSerializable("BaseAccounts", Fragment_Account.LockedAccountType.JustOther)
      bundle.putBoolean("IsSelectionMode", true)
      bundle.putBoolean("OnlyRootAccounts", true)
      bundle.putLong("GroupID", 2)
      val accountBottomSheet = BottomSheet_AccountSelectionList(this)
      accountBottomSheet.arguments = bundle
      accountBottomSheet.show(supportFragmentManager, "account")
   }

   /**
    * Only the first returned id is used. updateCategory runs even when the list is empty, which
    * just redraws the current category.
    */
   override fun onEntitySelect(selectDlgTag: String?, bundle: Bundle?) {
      if (bundle != null && bundle.containsKey("SelectedAccounts")) {
         val selectedAcc = bundle.getStringArrayList("SelectedAccounts")
         if (selectedAcc != null && selectedAcc.size > 0)
            selectedCategory = AccountDAO.selectByAccountID(selectedAcc[0])
         updateCategory()
      }
   }

   private fun updateCategory() {
      dataBinding.txtCategoryName.text = selectedCategory.accountName
      dataBinding.imgCategoryIcon.setImageById(selectedCategory.imageId)
   }

   override fun onBackPressed() {
      super.onBackPressed()
   }

   override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
      // The fromUser flag is ignored, so progress set in code is also sent back to the view model.
      cuViewModel.setAlertPercentage(progress)
   }

   override fun onStartTrackingTouch(p0: SeekBar?) {
   }

   override fun onStopTrackingTouch(p0: SeekBar?) {
   }

   private fun initViewModel() {
      // The BudgetCuViewModel instance given here acts as the provider's factory.
      cuViewModel = ViewModelProviders.of(this, BudgetCuViewModel()).get(BudgetCuViewModel::class.java)
   }

   private fun initObservers() {
      // This is the only place activeWallet is set, and selectAmount and selectCategory depend on
      // it.
      cuViewModel.getActiveWallet().observe(this, Observer { wallet ->
         activeWallet = wallet
      })
      // Both the switch and the seek bar show their values only through this observer, which moves
      // the bar and rewrites the text.
      cuViewModel.getAlertPercentage().observe(this, Observer { alertPercentage ->
         updateAlertPercentage(alertPercentage)
      })
      cuViewModel.startSaveBudget().observe(this, Observer {
         // Any status other than SUCCESS is ignored, and the screen stays open.
         when (it.status) {
            Status.SUCCESS -> finish()
            else -> {
            }
         }
      })
   }

   private fun setEditStateValues() {
      // Runs only in edit state, filling the form from the bundled budget and pushing its amount
      // into the view model.
      if (mActivityState == 1) {
         dataBinding.txtAmount.text = CurrencyFormatter.format(budget.budgetAmount, "")
         dataBinding.txtCategoryName.text = budget.accountName
         dataBinding.imgCategoryIcon.setImageById(budget.accountImageId)
         selectedAmount = budget.budgetAmount
         cuViewModel.setSelectedAmount(selectedAmount)
         // An alert of 0 hides the box and unchecks the switch. Unchecking can fire
         // onCheckedChanged, which sends 0 again. For any other value, the switch keeps its layout
         // default.
         if (budget.alertPercentage == 0) {
            dataBinding.vBoxPercentage.visibility = View.GONE
            dataBinding.alertSwitch.isChecked = false
            cuViewModel.setAlertPercentage(0)
         } else
            cuViewModel.setAlertPercentage(budget.alertPercentage)
      }
   }

   private fun updateAlertPercentage(percentage: Int) {
      dataBinding.alertPercentage.progress = percentage
      // Replaces the number placeholder. For 80, the text shows 80 in place of number.
      dataBinding.txtPercentage.text = getString(R.string.percentage_text).replace("number", "$percentage")
   }

   companion object {
      /**
       * Intent extra keys that callers use when starting this screen. They are vars, so they can
       * be reassigned at runtime.
       */
      var KEY_FROM_DATE = "keyFromDate"
      var KEY_TO_DATE = "keyToDate"
      var KEY_BUDGETS = "budgets"
      var KEY_EDIT_BUDGET = "EditBudget"
   }
}
