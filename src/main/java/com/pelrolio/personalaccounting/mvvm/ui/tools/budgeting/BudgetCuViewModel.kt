/*
 * Collects the budget form's input (amount, alert percentage, date range and active wallet) and
 * inserts, updates or deletes a Budget through BudgetDAO inside viewModelScope coroutines. The
 * setters assign LiveData values directly, so they must be called on the main thread. The save
 * paths read those values back with !!, so setSelectedAmount has to run before saveNewBudget or
 * updateBudget. Each of the three actions posts loading, then success or error, to the single
 * LiveData returned by startSaveBudget. The class also serves as its own
 * ViewModelProvider.Factory.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.pelrolio.personalaccounting.application.GlobalParams
import com.pelrolio.personalaccounting.database.DAO.BudgetDAO
import com.pelrolio.personalaccounting.database.model.Account
import com.pelrolio.personalaccounting.database.model.Budget
import com.pelrolio.personalaccounting.database.model.Wallet
import com.pelrolio.personalaccounting.mvvm.utils.Resource
import com.pelrolio.personalaccounting.mvvm.utils.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BudgetCuViewModel : ViewModel(), ViewModelProvider.Factory {

    private var selectedAmount: MutableLiveData<Double> = MutableLiveData()
    /**
     * Starts at 80, so saving works even if setAlertPercentage is never called.
     */
    private var alertPercentage: MutableLiveData<Int> = MutableLiveData(80)
    /**
     * Starts in the start state, so observers see a defined status before any action runs.
     */
    private val startBudgetAction = MutableLiveData<Resource<Status>>(Resource.start(null))
    private val activeWallet = MutableLiveData<Wallet>()
    /**
     * Both dates stay 0 until setStarAndEndDate runs, and saveNewBudget stores whatever is held
     * here.
     */
    private var startDate: Long = 0
    private var endDate: Long = 0

    fun getActiveWallet(): LiveData<Wallet> {
        // GlobalParams is read off the main thread and its result is posted, so the returned
        // LiveData stays empty until that post is delivered.
        viewModelScope.launch(Dispatchers.Default) {
            activeWallet.postValue(GlobalParams.getActiveWallet())
        }
        return activeWallet
    }

    fun getAlertPercentage(): LiveData<Int> {
        return alertPercentage
    }

    fun getSelectedAmount(): LiveData<Double> {
        return selectedAmount
    }

    fun saveNewBudget(selectedCategory: Account) {
        try {
            startBudgetAction.postValue(Resource.loading(null))
            viewModelScope.launch {
                try {
                    // If getActiveWallet has not delivered a value yet, the wallet id is passed as
                    // null. A null selectedAmount throws at its !!, and the inner catch turns that
                    // into an error status.
                    BudgetDAO.insert(
                        Budget(
                            "",
                            selectedCategory.getAccountId(),
                            selectedCategory.getAccountName(),
                            selectedCategory.getImageId(),
                            selectedCategory.getGroupId(),
                            startDate,
                            endDate,
                            selectedAmount.value!!,
                            alertPercentage.value!!,
                            activeWallet.value?.getWalletId(),
                            0.0,
                            0.0,
                            0L,
                            0L,
                            "",
                            "",
                            "",
                            ""
                        ),
                        true
                    )
                    startBudgetAction.postValue(Resource.success(null))
                } catch (ex: Exception) {
                    startBudgetAction.postValue(Resource.error(ex.toString(), null))
                }
            }
        } catch (ex: Exception) {
            // This outer catch only sees failures from the first post or from launch itself,
            // because errors in the coroutine body are caught inside it.
            startBudgetAction.postValue(Resource.error(ex.toString(), null))
        }
    }

    fun setAlertPercentage(selectedValue: Int) {
        alertPercentage.value = selectedValue
    }

    fun setSelectedAmount(value: Double) {
        selectedAmount.value = value
    }

    fun setStarAndEndDate(startDate: Long, endDate: Long) {
        this.startDate = startDate
        this.endDate = endDate
    }

    fun startSaveBudget(): MutableLiveData<Resource<Status>> {
        return startBudgetAction
    }

    /**
     * Ignores modelClass and always builds a new BudgetCuViewModel, so the unchecked cast holds
     * only when that class is requested.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return BudgetCuViewModel() as T
    }

    fun deleteBudget(budget: Budget) {
        try {
            startBudgetAction.postValue(Resource.loading(null))
            viewModelScope.launch {
                try {
                    BudgetDAO.deleteById(budget.getBudgetId())
                    startBudgetAction.postValue(Resource.success(null))
                } catch (ex: Exception) {
                    startBudgetAction.postValue(Resource.error(ex.toString(), null))
                }
            }

        } catch (ex: Exception) {
            startBudgetAction.postValue(Resource.error(ex.toString(), null))
        }
    }

    fun updateBudget(budget: Budget) {
        try {
            startBudgetAction.postValue(Resource.loading(null))
            viewModelScope.launch {
                try {
                    // The caller's Budget is changed in place before BudgetDAO.update runs. It
                    // keeps the new amount and percentage even if the update then fails.
                    budget.setBudgetAmount(selectedAmount.value!!)
                    budget.setAlertPercentage(alertPercentage.value!!)
                    BudgetDAO.update(budget)
                    startBudgetAction.postValue(Resource.success(null))
                } catch (ex: Exception) {
                    startBudgetAction.postValue(Resource.error(ex.toString(), null))
                }
            }

        } catch (ex: Exception) {
            startBudgetAction.postValue(Resource.error(ex.toString(), null))
        }
    }
}
