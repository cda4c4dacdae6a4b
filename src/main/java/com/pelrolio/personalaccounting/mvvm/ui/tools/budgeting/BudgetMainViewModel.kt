/*
 * Loads a wallet's budgets for a date range and turns them into one mixed display list: reminder
 * alerts, then a header summary, then the budgets, then a delete-button marker. fetchBudgetList
 * clears the shared budgetResult list under a mutex, fills it on the IO dispatcher through
 * createBudgetList and posts loading, then success, empty or error through budgetList.
 * setStarAndEndDate stores the current period and derives the previous one. Reading
 * previousMonthBudgetStatus loads that previous period's budgets into lastBudgets, which
 * copyBudgetPlaningFromPreviousMonth then copies into the current period. The class is also its
 * own ViewModelProvider.Factory.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.pelrolio.personalaccounting.application.common.ReminderHelper
import com.pelrolio.personalaccounting.database.DAO.BudgetDAO
import com.pelrolio.personalaccounting.database.model.Budget
import com.pelrolio.personalaccounting.database.model.ListItemBudgetHeader
import com.pelrolio.personalaccounting.database.model.Wallet
import com.pelrolio.personalaccounting.mvvm.utils.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import persian.calendar.PersianCalendar
import unnamed.DateRangeHelper

class BudgetMainViewModel(var wallet: Wallet) : ViewModel(), BudgetMainContract.ViewModel, ViewModelProvider.Factory {

    private val budgetListLiveData = MutableLiveData<Resource<List<Any>>>()
    /**
     * Shared across fetches and cleared at the start of each one, so only one fetch at a time may
     * fill it.
     */
    private val budgetResult: MutableList<Any> = ArrayList()
    /**
     * Serializes fetchBudgetList calls so that one call's clear cannot interleave with another
     * call's adds on budgetResult.
     */
    private val fetchMutex = Mutex()

    var budgets: List<Budget> = ArrayList()
        private set
    private val previousMonthBudgetIsDefined = MutableLiveData<Boolean>()
    /**
     * Starts empty and is filled only by the previousMonthBudgetStatus getter's coroutine, so a
     * copy run before that query finishes inserts nothing.
     */
    private var lastBudgets: List<Budget> = ArrayList()

    private var currentStartDate = PersianCalendar()
    private var currentEndDate = PersianCalendar()
    private var previousStartDate = PersianCalendar()
    private var previousEndDate = PersianCalendar()

    val budgetList: LiveData<Resource<List<Any>>>
        get() = budgetListLiveData

    override fun removeAlert(budget: Budget): Boolean {
        return ReminderHelper.removeNotificationFromAppVariable(budget.budgetId)
    }

    override fun deleteBudget(budget: Budget): Boolean {
        var result = false
        viewModelScope.launch {
            result = BudgetDAO.deleteById(budget.budgetId)
        }
        return result
    }

    // Marker item that makes the list show a delete button after the budgets.
    private fun addDeleteButtonEndOfList() {
        budgetResult.add("deleteButton")
    }

    /**
     * Every read launches a new query for the previous period and returns the same LiveData at
     * once; the value arrives later and is true when at least one budget was found.
     */
    val previousMonthBudgetStatus: MutableLiveData<Boolean>
        get() {
            try {
                viewModelScope.launch {
                    lastBudgets = BudgetDAO.selectAllByBudgetAccountView(wallet.walletId, previousStartDate.getTimeInMillis(), previousEndDate.getTimeInMillis())
                    previousMonthBudgetIsDefined.setValue(lastBudgets.size > 0)
                }
            } catch (ex: Exception) {
                previousMonthBudgetIsDefined.setValue(false)
            }
            return previousMonthBudgetIsDefined
        }

    fun setStarAndEndDate(startDate: PersianCalendar, endDate: PersianCalendar) {
        currentStartDate = startDate
        currentEndDate = endDate
        calcPreviousMonth()
    }

    private fun calcPreviousMonth() {
        // Index 0 of the result is the previous period's start and index 1 is its end.
        val result = DateRangeHelper.getPreviousPeriod(3,currentStartDate,currentEndDate)
        previousStartDate = result[0]
        previousEndDate = result[1]
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Ignores modelClass and returns a fresh instance bound to the same wallet.
        return BudgetMainViewModel(wallet) as T
    }

    private fun createAlertList(budgetList: List<Budget>) {
        val alerts = ReminderHelper.getAllBudgetRemindersByBudgetId(budgetList)
        if (alerts.isNotEmpty()) {
            budgetResult.addAll(alerts)
        }
    }

    private suspend fun createBudgetList(fromDateTime: Long, toDateTime: Long) {
        withContext(Dispatchers.IO)
        {

            // With no budgets nothing is added, so the fetch ends by posting empty.
            budgets = BudgetDAO.selectByDate(wallet.walletId, fromDateTime, toDateTime, null)
            if (budgets.isNotEmpty()) {
                createAlertList(budgets)
                createHeader(budgets)
                budgetResult.addAll(budgets)
                addDeleteButtonEndOfList()

            }
        }
    }

    private fun createHeader(budgetList: List<Budget>) {
        var headerItem: ListItemBudgetHeader = ListItemBudgetHeader(budgetList)
        // The header is skipped when allBudgetAmount is exactly 0.0, but the budgets themselves
        // are still listed.
        if (headerItem.allBudgetAmount!=0.0) {
            budgetResult.add(headerItem)
        }
    }

    fun copyBudgetPlaningFromPreviousMonth( ) {
        try {
            budgetListLiveData.value = Resource.loading(null)
            viewModelScope.launch() {
                for (item in lastBudgets) {
                    // Carries over the account, amount, alert percentage and wallet, and sets the
                    // current period's start and end in place of the old dates.
                    var newBudget = Budget("", item.accountId, item.accountName, item.accountImageId, item.accountGroupId, currentStartDate.timeInMillis, currentEndDate.timeInMillis, item.budgetAmount, item.alertPercentage, item.walletId, 0.0,0.0,0,0,"","","","" )
                    BudgetDAO.insert(newBudget,true)
                }

                // No list data is posted here, so the shown list changes only on a later
                // fetchBudgetList.
                budgetListLiveData.value = Resource.success(null)

            }
        } catch (ex: Exception) {
            budgetListLiveData.value = Resource.error(ex.toString(), null)
        }
    }

    fun fetchBudgetList(fromDateTime: Long, toDateTime: Long): Job {
        return viewModelScope.launch() {
            fetchMutex.withLock {
            budgetResult.clear()
            budgetListLiveData.value = Resource.loading(null)
            try {
                createBudgetList(fromDateTime, toDateTime)
            } catch (e: Exception) {
                // A failed query posts an error and stops, and budgetResult keeps whatever was
                // added until the next fetch clears it.
                budgetListLiveData.value = Resource.error("خطایی رخ داده است", null)
                return@launch
            }
            try {
                if (budgetResult.size > 0 && budgetResult.isNotEmpty()) {

                    // toList publishes a copy, so clearing budgetResult on the next fetch does not
                    // change the list already handed to observers.
                    budgetListLiveData.value = Resource.success(budgetResult.toList())
                } else {
                    budgetListLiveData.value = Resource.empty(null)
                }
            } catch (e: Exception) {
                budgetListLiveData.value = Resource.error("خطایی رخ داده است", null)
                return@launch
            }
            }
        }
    }


}
