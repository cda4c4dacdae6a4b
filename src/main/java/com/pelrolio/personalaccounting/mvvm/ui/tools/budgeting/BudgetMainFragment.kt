/*
 * Shows the active wallet's budgets for one date period in a list, with a loading view and an
 * empty view, and sends list taps, the add button and the empty-view buttons to screens and
 * dialogs. A view model built for the active wallet publishes budgetList as status-wrapped data.
 * initObservers subscribes to it and turns LOADING, SUCCESS, EMPTY and any other status into
 * showLoading, showBudgetList, showEmptyList or an error toast. The date bar reports period
 * changes to OnDatePeriodChanged, which stores copies of the range in mFromDate and mToDate and
 * fetches again; every fetch, filter and intent here reads those two fields.
 * previousMonthBudgetStatus decides whether the empty view offers copying from the previous
 * period.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelrolio.personalaccounting.R
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter
import com.pelrolio.personalaccounting.adapter.BudgetMainBoardListAdapter
import com.pelrolio.personalaccounting.application.GlobalParams
import com.pelrolio.personalaccounting.application.common.DataAnalysis
import com.pelrolio.personalaccounting.database.DAO.AccountDAO
import com.pelrolio.personalaccounting.database.helper.FilterGroup
import com.pelrolio.personalaccounting.database.model.Budget
import com.pelrolio.personalaccounting.database.model.GeneralActionBar
import com.pelrolio.personalaccounting.database.model.ListItemReminder
import com.pelrolio.personalaccounting.database.model.Wallet
import com.pelrolio.personalaccounting.databinding.FragmentEntityToolsBudgetRecyclerListBinding
import com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.newMonthlyBudget.NewMonthlyBudgetActivity
import com.pelrolio.personalaccounting.mvvm.utils.Status
import com.pelrolio.personalaccounting.ui.components.DateNavigationCustomView
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog
import com.pelrolio.personalaccounting.ui.fragments.Fragment_SearchResult
import com.pelrolio.personalaccounting.ui.fragments.Fragment_ToolsBase
import com.pelrolio.personalaccounting.ui.helper.EmptyListBackgroundViewHelper
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper
import com.pelrolio.personalaccounting.ui.helper.ToastHelper

import persian.calendar.PersianCalendar

import androidx.databinding.DataBindingUtil
import androidx.core.content.ContextCompat

class BudgetMainFragment : Fragment_ToolsBase(), DateNavigationCustomView.OnDateNavigationClickListener,
    BudgetMainContract.View {

    private lateinit var dataBinding: FragmentEntityToolsBudgetRecyclerListBinding

    /**
     * Null until initComponents finds it in mView; every use is a safe call, so calls made before
     * that do nothing.
     */
    private var dateNav: DateNavigationCustomView? = null
    /**
     * Set by initViewModel, which runs from initComponents and again in OnDatePeriodChanged; both
     * calls go through a ViewModelProvider owned by this fragment.
     */
    private lateinit var viewModel: BudgetMainViewModel
    private var mAdapter: BudgetMainBoardListAdapter? = null
    private var mRecyclerView: RecyclerView? = null
    /**
     * Start of the shown period. Its timeInMillis bounds the fetch, the transaction filter and the
     * dates sent to the add and edit screens.
     */
    private var mFromDate = PersianCalendar()
    private var mToDate = PersianCalendar()
    /**
     * Holds the last value emitted by previousMonthBudgetStatus; updateEmptyView reads it to
     * choose between its two empty-view layouts.
     */
    private var previousMonthBudgetIsDefined: Boolean = false

    /**
     * Receives taps from the adapter: the action code picks a handler, and the item at position is
     * cast to the type that handler expects.
     */
    var recyclerViewEventListener: BaseRecyclerViewAdapter.RecyclerViewEventListener =
        object : BaseRecyclerViewAdapter.RecyclerViewEventListener {
            override fun onViewTapped(action: Int, position: Int) {
                // When the subscription check fails, the tap is dropped before its action is
                // examined.
                if (!isSubscriptionValid(
                        "",
                        getString(R.string.nav_li_tools_budget)
                    )
                ) {
                    return
                }

                var item: Any? = null

                when (action) {

                    // Deletes every budget in the list after confirmation; position is not used.
                    300 -> {
                        dialogDeleteBudget()
                    }

                    400 -> {
                        // Here the adapter item must be a ListItemReminder; any other type makes
                        // the cast throw.
                        item = mAdapter?.getItem(position)
                        val reminder = item as ListItemReminder
                        removeAlert(reminder, position)
                    }

                    200 -> {
                        item = mAdapter?.getItem(position)
                        val budget = item as Budget
                        goToEditBudget(budget)
                    }


                    // Lists the transactions of this budget's account and its child accounts
                    // within the current period.
                    100 -> {
                        item = mAdapter?.getItem(position)
                        val budget = item as Budget
                        showBudgetTransaction(budget)
                    }
                }
            }

            override fun onDataChanged(action: Int, position: Int) {
            }

            override fun onContextMenuTapped(action: Int, position: Int) {
            }

            override fun onSelectionModeChanged(enabled: Boolean) {
            }

            override fun onItemSelectionChanged(position: Int, selected: Boolean) {
            }
        }

    override fun getInflateLayout(): Int {
        return R.layout.fragment_entity_tools_budget_recycler_list
    }

    /**
     * Order matters: initComponents creates the view model and finds the recycler view, and
     * initAdapter then needs that view. If the view was not found, initAdapter skips every
     * recycler step.
     */
    override fun onCreateFragmentView() {
        initFabView()
        initLoadingView()
        initComponents()
        initAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun initDataBinding() {
        dataBindingUtil = DataBindingUtil.setContentView(requireActivity(), getInflateLayout())
        dataBinding =
            dataBindingUtil as FragmentEntityToolsBudgetRecyclerListBinding
    }

    override fun getAddBtnTitle(): String {
        return getString(R.string.new_budget)
    }

    override fun onFabClick() {
        goToAddNewBudget()
    }

    /**
     * Resets the date bar with view type 3 and redraws the adapter's current items; no fetch is
     * started here.
     */
    override fun refreshData() {
        dateNav?.setViewType(3, false)
        mAdapter?.notifyDataSetChanged()
    }

    private fun initAdapter() {
        mRecyclerView?.let {
            it.layoutManager = LinearLayoutManager(activity)
        }

        // The adapter is created even when the recycler view is missing, so showBudgetList can
        // still fill it.
        mAdapter = BudgetMainBoardListAdapter(context, recyclerViewEventListener)

        mRecyclerView?.let {
            it.adapter = mAdapter
        }

        mRecyclerView?.let {
            it.addOnScrollListener(recyclerScrollListener)
        }
    }

    private fun initComponents() {

        initViewModel()

        initObservers()

        emptyListViewContainer = mView.findViewById(R.id.empty_list_view_container)
        mRecyclerView = mView.findViewById(R.id.rv_fragment_entity_tools_budget)
        dateNav = mView.findViewById(R.id.dateNav)
        // Registers this fragment with the date bar so that period changes reach
        // OnDatePeriodChanged.
        dateNav?.setOnTabBarClickListener(this)
    }

    private fun initObservers() {

        // Observed with viewLifecycleOwner, so no updates arrive after the fragment's view is
        // destroyed.
        viewModel.budgetList.observe(
            viewLifecycleOwner,
            { budgetList ->
                when (budgetList.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.SUCCESS -> {
                        // A SUCCESS without data returns early and leaves every view as it is,
                        // including the loading view.
                        val list = budgetList.data ?: return@observe
                        showBudgetList(list)
                    }
                    Status.EMPTY -> {
                        showEmptyList()
                    }
                    else -> {
                        // Any other status hides only the loading view and shows a toast; the list
                        // and the empty view keep their last visibility.
                        mLoadingView!!.visibility = View.GONE
                        ToastHelper.showMessage(
                            context,
                            context?.getString(R.string.error_title),
                            context?.getString(R.string.error_get_info)
                        )
                    }
                }
            }
        )

        // The fetch uses whatever range mFromDate and mToDate hold now; a period change fetches
        // again with the new range.
        viewModel.fetchBudgetList(mFromDate.timeInMillis, mToDate.timeInMillis)

        // Hands the same range objects to the view model after the fetch has been requested.
        viewModel.setStarAndEndDate(mFromDate, mToDate)

        // Each emission rebuilds the empty view, so its buttons follow whether a previous-month
        // budget is defined.
        viewModel.previousMonthBudgetStatus.observe(viewLifecycleOwner) { status ->
            previousMonthBudgetIsDefined = status
            updateEmptyView()
        }
    }

    private fun initViewModel() {
        // The factory gets the wallet that is active at the moment of this call.
        val wallet: Wallet = GlobalParams.getActiveWallet()
        viewModel = ViewModelProvider(
            this, BudgetMainViewModel(wallet)
        ).get(BudgetMainViewModel::class.java)
    }

    /**
     * Hides the list, the empty view and the add button while the indicator runs; the !! accesses
     * throw if the base class has not set these views.
     */
    override fun showLoading() {
        emptyListViewContainer.visibility = View.GONE
        mRecyclerView?.visibility = View.GONE
        mLoadingView!!.visibility = View.VISIBLE
        mBtnFab!!.hide()
        mLoadingIndicator!!.start()
    }

    /**
     * Replaces every item with the new list rather than merging, then swaps the loading view for
     * the list and shows the add button.
     */
    override fun showBudgetList(budgetList: List<*>) {
        mAdapter?.clearAll()
        mAdapter?.addRange(budgetList)
        mAdapter?.notifyDataSetChanged()
        mRecyclerView?.visibility = View.VISIBLE
        emptyListViewContainer.visibility = View.GONE
        mLoadingView!!.visibility = View.GONE
        mBtnFab!!.show()
        mLoadingIndicator!!.stop()
    }

    /**
     * The add button stays hidden here; adding from an empty period goes through the buttons that
     * updateEmptyView builds.
     */
    override fun showEmptyList() {
        emptyListViewContainer.visibility = View.VISIBLE
        mRecyclerView?.visibility = View.GONE
        mLoadingView!!.visibility = View.GONE
        mBtnFab!!.hide()
        mLoadingIndicator!!.stop()
    }

    /**
     * Copies are stored so that later edits to the calendars the date bar passed can't shift the
     * range; changedByUser is not read.
     */
    override fun OnDatePeriodChanged(
        fromDate: PersianCalendar,
        toDate: PersianCalendar,
        changedByUser: Boolean
    ) {
        mFromDate = PersianCalendar(fromDate)
        mToDate = PersianCalendar(toDate)
        // A new fetch runs for the new range on the existing observers.
        initViewModel()
        viewModel.fetchBudgetList(mFromDate.timeInMillis, mToDate.timeInMillis)
        viewModel.setStarAndEndDate(mFromDate, mToDate)
        // Reading the status checks the new range's previous period again, which refreshes the
        // empty view.
        viewModel.previousMonthBudgetStatus
    }

    /**
     * Runs from the empty view's copy button. Both checks must pass before the dialog appears, and
     * the copy runs only on the yes answer.
     */
    override fun dialogCopyBudget() {
        if (!isSubscriptionValid("", getString(R.string.nav_li_tools_budget)))
            return

        if (!userHasPrivilege()) return

        YesNoDialog.getNewInstance(
            3002,
            "کپی بودجه",
            getString(R.string.copy_budget_question),
            getString(R.string.dialog_yes_button_title),
            getString(R.string.dialog_no_button_title),
            object : YesNoDialog.OnYesNoDialogResultListener {
                override fun OnYesDialogResult(
                    requestCode: Int,
                    data: Any?,
                    isChecked: Boolean
                ) {
                    // The current range is fetched again right after the copy call and goes
                    // through the same observers.
                    viewModel.copyBudgetPlaningFromPreviousMonth()

                    viewModel.fetchBudgetList(mFromDate.timeInMillis, mToDate.timeInMillis)
                }

                override fun OnNoDialogResult(requestCode: Int, data: Any?) {
                }

                override fun OnCancelDialogResult(requestCode: Int, data: Any?) {
                }
            }, null,
            true
        ).show(parentFragmentManager, "CopyBudget")
    }

    /**
     * After a single confirmation, deletes each Budget held by the adapter with one call per item;
     * rows of other types, such as reminders, are skipped.
     */
    override fun dialogDeleteBudget() {
        if (!isSubscriptionValid("", getString(R.string.nav_li_tools_budget)))
            return

        if (!userHasPrivilege()) return

        YesNoDialog.getNewInstance(
            3001,
            "توجه",
            getString(R.string.delete_all_budget_question),
            getString(R.string.dialog_yes_button_title),
            getString(R.string.dialog_no_button_title),
            object : YesNoDialog.OnYesNoDialogResultListener {
                override fun OnYesDialogResult(
                    requestCode: Int,
                    data: Any?,
                    isChecked: Boolean
                ) {

                    // LOADING shows the loading view. SUCCESS is shown once the loop ends,
                    // whatever each deleteBudget call did.
                    showBudgetDeleted(Status.LOADING)

                    // Without an adapter the loop does nothing and SUCCESS is still shown.
                    val dataSet = mAdapter?.dataSet
                    dataSet?.forEach { item ->
                        if (item is Budget) {
                            viewModel.deleteBudget(item)
                        }
                    }

                    showBudgetDeleted(Status.SUCCESS)
                }

                override fun OnNoDialogResult(requestCode: Int, data: Any?) {
                }

                override fun OnCancelDialogResult(requestCode: Int, data: Any?) {
                }
            }, null,
            true
        ).show(parentFragmentManager, "DeleteBudget")
    }

    /**
     * Turns a deletion status into UI changes; any status other than LOADING, SUCCESS or ERROR
     * shows the empty list.
     */
    override fun showBudgetDeleted(status: Status) {
        when (status) {
            Status.LOADING -> {
                showLoading()
            }

            Status.SUCCESS -> {
                // Resets the date bar with the same call that refreshData uses.
                dateNav?.setViewType(3, false)
                val messageContent: String = getString(R.string.budget)
                // The placeholder text toolName in the resource string is replaced by the
                // localized budget word.
                val message: String = getString(R.string.success_delete_tool_description).replace(
                    "toolName",
                    messageContent
                )
                SnackBarHelper.showSnackOnUiThread(
                    activity,
                    SnackBarHelper.SnackState.Success,
                    message
                )
            }
            Status.ERROR -> {
                SnackBarHelper.showSnackOnUiThread(
                    activity,
                    SnackBarHelper.SnackState.Error,
                    getString(R.string.error_get_info)
                )
            }
            else -> showEmptyList()

        }
    }

    /**
     * Removes the alert from the reminder's budget. The row at i leaves the adapter only when the
     * view model reports success; on failure nothing is shown.
     */
    private fun removeAlert(reminder: ListItemReminder, i: Int) {

        val budget: Budget = reminder.entity as Budget
        if (viewModel.removeAlert(budget)) {
            val messageContent: String = getString(R.string.hint_transaction_reminder)
            val message: String = getString(R.string.success_delete_tool_description).replace(
                "toolName",
                messageContent
            )
            SnackBarHelper.showSnackOnUiThread(
                activity,
                SnackBarHelper.SnackState.Success,
                message
            )

            // Removing by index relies on i still pointing at the tapped row.
            mAdapter?.dataSet?.removeAt(i)
            mAdapter?.notifyItemRemoved(i)
        }

    }

    override fun goToAddNewBudget() {

        // The click is logged before the subscription check, so it is counted even when the screen
        // does not open.
        dataAnalysis.addButtonClick(
            DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.newBudgetTools),
            System.currentTimeMillis()
        )

        if (!isSubscriptionValid(
                "",
                getString(R.string.nav_li_tools_budget)
            )
        ) return

        // Gathers the account id of every budget the view model holds. Those ids go to the create
        // screen together with the range and ActivityState 2, and the result returns under request
        // code 2007.
        val budgetList = viewModel.budgets
        val accountList = ArrayList<String>()

        for (item in budgetList) {
            accountList.add(item.accountId)
        }

        val intent = Intent(context, BudgetCuActivity::class.java)

        intent.putStringArrayListExtra(
            BudgetCuActivity.KEY_BUDGETS, accountList
        )

        intent.putExtra(BudgetCuActivity.KEY_FROM_DATE, mFromDate.timeInMillis)
        intent.putExtra(BudgetCuActivity.KEY_TO_DATE, mToDate.timeInMillis)
        intent.putExtra("ActivityState", 2)
        startActivityForResult(intent, 2007)
    }

    override fun goToAddNewMonthlyBudget() {
        // Logged before the subscription check, as in goToAddNewBudget.
        dataAnalysis.addButtonClick(
            DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.newBudgetTools),
            System.currentTimeMillis()
        )

        if (!isSubscriptionValid(
                "",
                getString(R.string.nav_li_tools_budget)
            )
        ) return

        // Sends the range in millis under its own key names and uses the same request code 2007 as
        // goToAddNewBudget.
        val i = Intent(context, NewMonthlyBudgetActivity::class.java)
        i.putExtra("keyFromDate", mFromDate.timeInMillis)
        i.putExtra("keyToDate", mToDate.timeInMillis)
        startActivityForResult(i, 2007)
    }

    /**
     * Unlike adding, editing also requires userHasPrivilege. It passes the budget itself with
     * ActivityState 1 and starts the screen without waiting for a result.
     */
    override fun goToEditBudget(budget: Budget) {
        if (!isSubscriptionValid(
                "",
                getString(R.string.nav_li_tools_budget)
            )
        ) return

        if (!userHasPrivilege()) return

        val intent = Intent(context, BudgetCuActivity::class.java)
        intent.putExtra(BudgetCuActivity.KEY_EDIT_BUDGET, budget)
        intent.putExtra(BudgetCuActivity.KEY_FROM_DATE, mFromDate.timeInMillis)
        intent.putExtra(BudgetCuActivity.KEY_TO_DATE, mToDate.timeInMillis)
        intent.putExtra("ActivityState", 1)
        requireContext().startActivity(intent)
    }

    /**
     * Builds a filter for the search-result fragment. An OR group matches AccountId against the
     * budget's account and each child account, and it is nested in filterIn beside two inclusive
     * RegGeDate bounds from mFromDate to mToDate. Example: an account with two children gives an
     * OR group of three equality terms next to the two date terms. The type of filterIn is left at
     * its default.
     */
    override fun showBudgetTransaction(
        budget: Budget
    ) {
        val args = Bundle()

        val f = Fragment_SearchResult()
        val filterIn = FilterGroup()
        val filterOR = FilterGroup()
        filterOR.filterType = FilterGroup.FilterType.Or

        val children = AccountDAO.selectAllChildren(budget.accountId)
        filterOR.add(
            "AccountId",
            "=",
            budget.accountId
        )
        for (item in children) {
            filterOR.add(
                "AccountId",
                "=",
                item.accountId
            )
        }

        filterIn.add(filterOR)
        filterIn.add(
            "RegGeDate",
            ">=",
            mFromDate.timeInMillis
        )
        filterIn.add(
            "RegGeDate",
            "<=",
            mToDate.timeInMillis
        )

        // The search result's action bar shows the budget's account name.
        f.setActionBar(
            budget.accountName,
            0
        )

        args.putSerializable(
            "FilterList",
            filterIn
        )
        // mFragmentNavigation must be set by the base class; the !! throws otherwise.
        mFragmentNavigation!!.pushFragment(
            f,
            args
        )
    }

    /**
     * Uses the budget tool's name as the title and the nivo3 color as the background.
     */
    override fun getActionBar(): GeneralActionBar {
        val generalActionBar = GeneralActionBar(
            getString(R.string.nav_li_tools_budget),
            null,
            true
        )
        generalActionBar.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.nivo3
            )
        )
        return generalActionBar
    }


    /**
     * Rebuilds the empty view on every call. Buttons appear only when the period ends now or
     * later, meaning mToDate is at or after the current time; a period that ended yesterday gets
     * only the message, with empty strings and null listeners. When a previous-month budget is
     * defined, a copy button is added next to the add button.
     */
    private fun updateEmptyView() {

        val isFutureDate = mToDate.timeInMillis >= System.currentTimeMillis()

        // Clearing first stops repeated status emissions from stacking one empty view on another.
        emptyListViewContainer.removeAllViews()

        val view: LinearLayout?

        if (previousMonthBudgetIsDefined) {

            view = EmptyListBackgroundViewHelper.getEmptyListBackgroundView(
                activity, getString(R.string.no_transaction_budget),
                if (isFutureDate) getString(R.string.no_transaction_press_plus_button_budget) else "",
                if (isFutureDate) getString(R.string.copy_from_previous_budget) else "",
                if (isFutureDate) addBtnTitle else "",
                ContextCompat.getColor(requireContext(), R.color.dark_text),
                if (isFutureDate)
                    View.OnClickListener { dialogCopyBudget() }
                else
                    null,
                if (isFutureDate)
                    View.OnClickListener { goToAddNewMonthlyBudget() }
                else
                    null
            )


        } else {
            // In this case the third text is empty and only one listener is passed, so no copy
            // option is offered.
            view = EmptyListBackgroundViewHelper.getEmptyListBackgroundView(
                activity,
                getString(R.string.no_transaction_budget),
                if (isFutureDate) getString(R.string.no_transaction_press_plus_button_budget) else "",
                "",
                if (isFutureDate) addBtnTitle else "",
                if (isFutureDate)
                    View.OnClickListener { goToAddNewMonthlyBudget() }
                else
                    null
            )


        }

        // The rebuilt view replaces whatever the container held, and its visibility is still
        // governed by showEmptyList and the other show methods.
        emptyListViewContainer.addView(view)
    }

}
