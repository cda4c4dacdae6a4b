/*
 * Holds the shared state of a multi-step monthly budget setup: the active wallet, the amount to
 * split, a percentage of it that becomes the budget, and how much of that is still unassigned.
 * Parent accounts are loaded from AccountDAO and filtered by the active wallet. The selected
 * accounts are turned into budget rows that start at zero, and the final rows are each inserted
 * through BudgetDAO with the stored date range. The calls must come in order: the wallet has to be
 * posted before categories are loaded or amounts are computed, setSelectedInitAmount comes before
 * setBudgetAmount, and setFinalBudgetsList comes before saveBudgetPlanning.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.newMonthlyBudget

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.pelrolio.personalaccounting.application.GlobalParams
import com.pelrolio.personalaccounting.database.DAO.AccountDAO
import com.pelrolio.personalaccounting.database.DAO.BudgetDAO
import com.pelrolio.personalaccounting.database.helper.FilterHelper
import com.pelrolio.personalaccounting.database.model.Account
import com.pelrolio.personalaccounting.database.model.Budget
import com.pelrolio.personalaccounting.database.model.ListItemBudgetAccount
import com.pelrolio.personalaccounting.database.model.Wallet
import com.pelrolio.personalaccounting.mvvm.utils.Resource
import com.pelrolio.personalaccounting.mvvm.utils.Status
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Account
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AmountRounding

class SharedNewMonthlyBudgetViewModel : ViewModel(), ViewModelProvider.Factory {

    private val _activeWallet: MutableLiveData<Wallet> = MutableLiveData()

    private val _selectedAmount: MutableLiveData<Double> = MutableLiveData()

    private val _budgetAmount: MutableLiveData<Double> = MutableLiveData()

    private val _remainingAmountBudget: MutableLiveData<Double> = MutableLiveData()

    /**
     * Both percentages start at 80 until a screen sets them.
     */
    private val _amountPercentage: MutableLiveData<Int> = MutableLiveData(80)

    private val _alertPercentage: MutableLiveData<Int> = MutableLiveData(80)


    private val _parentCategories: MutableLiveData<Resource<List<Account>>> = MutableLiveData()
    private var _selectedCategories: MutableLiveData<Resource<List<ListItemBudgetAccount>>> =
        MutableLiveData()
    /**
     * Filled only by setFinalBudgetsList and read only by saveBudgetPlanning.
     */
    private val budgetPlanningList = ArrayList<ListItemBudgetAccount>()

    private var selectedCategoriesCounter = 0

    /**
     * Starts in the start state, so observers can tell that no save has been requested yet.
     */
    private val _startSavePlanning: MutableLiveData<Resource<Status>> =
        MutableLiveData(Resource.start(null))

    /**
     * Both stay 0 until setStarAndEndDate is called.
     */
    private var startDate: Long = 0
    private var endDate: Long = 0

    /**
     * Always builds a fresh instance, whatever modelClass is asked for; the cast to T is
     * unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SharedNewMonthlyBudgetViewModel() as T
    }

    fun getActiveWallet(): LiveData<Wallet> {
        // Every call posts the wallet again from the IO dispatcher, so the returned LiveData gets
        // its value later, not before this method returns.
        viewModelScope.launch(Dispatchers.IO) {
            _activeWallet.postValue(GlobalParams.getActiveWallet())
        }
        return _activeWallet
    }

    fun getAlertPercentage(): LiveData<Int> {
        return _alertPercentage
    }

    fun getAmountPercentage(): LiveData<Int> {
        return _amountPercentage
    }

    fun getBudgetAmount(): LiveData<Double> {
        return _budgetAmount
    }

    fun getParentCategoriesList(): LiveData<Resource<List<Account>>> {
        viewModelScope.launch(Dispatchers.IO) {
            if (_parentCategories.value == null) {
                // The wallet id is read from _activeWallet, so it is null unless getActiveWallet
                // has already delivered a value.
                val list = AccountDAO.selectAll(
                    FilterHelper.getAccountFilter(
                        2L,
                        "",
                        false,
                        _activeWallet.value?.walletId,
                        Fragment_Account.LockedAccountType.JustOther
                    ).filterString, false
                )

                // The value is checked again so a result posted while the query ran is not
                // replaced.
                if (list.isNotEmpty() && _parentCategories.value == null)
                    _parentCategories.postValue(Resource.success(list))
                else if (list.isEmpty())
                    _parentCategories.postValue(Resource.empty(null))
            } else {
                // A new LiveData replaces the old one, so observers of the old instance get no
                // further updates; its empty value lets getSelectedBudgetCategory post success
                // again.
                _selectedCategories = MutableLiveData()
                // The counter is rebuilt from the isSelected flags, e.g. three flagged accounts
                // give 3.
                selectedCategoriesCounter = 0
                if (_parentCategories.value?.data != null) {
                    for (item in _parentCategories.value?.data!!) {
                        if (item.isSelected) {
                            updateSelectedCategoriesCounter(item.isSelected)
                        }
                    }
                }
            }
        }
        return _parentCategories
    }

    fun getRemainingAmountBudget(): LiveData<Double> {
        return _remainingAmountBudget
    }

    fun getSelectedAmount(): LiveData<Double> {
        return _selectedAmount
    }

    fun getSelectedBudgetCategory(): LiveData<Resource<List<ListItemBudgetAccount>>> {
        // Built fresh on each call, with every selected account wrapped at an amount of 0.0.
        val updatedItemBudgetSelectedCategoryList =
            ArrayList<ListItemBudgetAccount>()
        viewModelScope.launch(Dispatchers.IO) {
            if (_parentCategories.value?.data != null)
                for (item in _parentCategories.value?.data!!) {
                    if (item.isSelected)
                        updatedItemBudgetSelectedCategoryList.add(
                            ListItemBudgetAccount(item, 0.0)
                        )
                }
            // Success is only posted while the LiveData has no value, so an existing list is kept;
            // an empty selection is posted either way.
            if (updatedItemBudgetSelectedCategoryList.isNotEmpty() && _selectedCategories.value == null)
                _selectedCategories.postValue(
                    Resource.success(updatedItemBudgetSelectedCategoryList)
                )
            else if (updatedItemBudgetSelectedCategoryList.isEmpty())
                _selectedCategories.postValue(Resource.empty(null))
        }
        return _selectedCategories
    }

    fun getSelectedCounter(): Int {
        return selectedCategoriesCounter
    }

    fun isBudgetWithoutAmount(budgetList: List<ListItemBudgetAccount>): Boolean {
        // True for newly created rows, since they start at exactly 0.0.
        return budgetList.any { it.amount == 0.0 }
    }

    fun saveBudgetPlanning() {
        try {
            // Loading is posted before any insert so observers can show progress.
            _startSavePlanning.postValue(Resource.loading(null))
            viewModelScope.launch {
                budgetPlanningList.forEach {
                    // One Budget is inserted per row, carrying the account's fields, the stored
                    // dates, the row amount, the alert percentage and the wallet id.
                    BudgetDAO.insert(
                        Budget(
                            "",
                            it.account.accountId,
                            it.account.accountName,
                            it.account.imageId,
                            it.account.groupId,
                            startDate,
                            endDate,
                            it.amount,
                            _alertPercentage.value!!,
                            _activeWallet.value?.walletId,
                            0.0,
                            0.0,
                            0,
                            0,
                            "",
                            "",
                            "",
                            ""
                        ), true
                    )
                }
                // Posted only after the loop has inserted every row.
                _startSavePlanning.postValue(Resource.success(null))
            }
        } catch (e: java.lang.Exception) {
            _startSavePlanning.postValue(Resource.error(e.toString(), null))
        }
    }

    fun setAlertPercentage(alertPec: Int) {
        _alertPercentage.value = alertPec
    }

    fun setAmountPercentage(amountPec: Int) {
        _amountPercentage.value = amountPec
    }

    private fun calculateBudgetAmountWithPercentage() {
        // E.g. a selected amount of 1000 at 80 percent gives 800; a null selected amount leaves
        // the budget null. The wallet must already be loaded, because its currency flag is
        // force-unwrapped below.
        _budgetAmount.value =
            _selectedAmount.value?.times(_amountPercentage.value!!)?.div(100)
        // currencies without fractions get a whole amount
        if (_activeWallet.value?.currencyType?.isAcceptFloat!!.not())
            _budgetAmount.value = _budgetAmount.value?.let { AmountRounding.round(it) }
    }

    fun setBudgetAmount() {
        calculateBudgetAmountWithPercentage()
        // Before any category amounts are entered, the whole budget counts as remaining.
        _remainingAmountBudget.value = _budgetAmount.value
    }

    fun setFinalBudgetsList(budgetList: List<ListItemBudgetAccount>) {
        // Clearing first means each call replaces the list instead of adding to it.
        budgetPlanningList.clear()
        budgetPlanningList.addAll(budgetList)
    }

    fun setSelectedInitAmount(unsubscribeBudgetAmount: Double) {
        _selectedAmount.value = unsubscribeBudgetAmount
    }

    fun setStarAndEndDate(startDate: Long, endDate: Long) {
        this.startDate = startDate
        this.endDate = endDate
    }

    fun startSavePlanning(): MutableLiveData<Resource<Status>> {
        return _startSavePlanning
    }

    /**
     * E.g. a budget of 800 with rows of 300 and 200 leaves 300; if the rows add up to more than
     * the budget, the result is negative. The budget amount must already be set, because the
     * result is force-unwrapped.
     */
    fun updateRemainingAmount(budgetList: List<ListItemBudgetAccount>): Double {
        var totalAmount = 0.0
        budgetList.forEach {
            totalAmount += it.amount
        }
        _remainingAmountBudget.value = _budgetAmount.value?.minus(totalAmount)
        return _remainingAmountBudget.value!!
    }


    fun updateSelectedCategoriesCounter(add: Boolean) {
        // There is no lower bound, so unmatched removals push the counter below zero.
        selectedCategoriesCounter = if (add)
            selectedCategoriesCounter.plus(1)
        else
            selectedCategoriesCounter.minus(1)
    }

}
