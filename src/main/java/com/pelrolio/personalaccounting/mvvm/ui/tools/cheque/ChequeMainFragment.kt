/*
 * Shows cheques for a chosen Persian-calendar period in a list and opens screens to create or
 * preview them. A date navigation bar reports the period, which is handed to a view model whose
 * observed cheque list drives the loading, list and empty views. The adapter gets colour markers
 * for the period's month and tells the fragment when a day is tapped, and the fragment then
 * scrolls to the first cheque due that day. Creation and preview both pass a subscription check
 * first.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.cheque

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fourmob.datetimepicker.date.PinnedDate
import com.pelrolio.personalaccounting.R
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter
import com.pelrolio.personalaccounting.adapter.ChequeManagementMainAdapter
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper
import com.pelrolio.personalaccounting.database.model.Cheque
import com.pelrolio.personalaccounting.database.model.GeneralActionBar
import com.pelrolio.personalaccounting.databinding.FragmentChequeMainBinding
import com.pelrolio.personalaccounting.mvvm.utils.Status
import com.pelrolio.personalaccounting.ui.activities.preview.Activity_PreviewCheque
import com.pelrolio.personalaccounting.ui.components.DateNavigationCustomView
import com.pelrolio.personalaccounting.ui.fragments.Fragment_ToolsBase
import persian.calendar.PersianCalendar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import unnamed.DateTextFormatter

class ChequeMainFragment : Fragment_ToolsBase(), ChequeMainContract.View, BaseRecyclerViewAdapter.RecyclerViewEventListener, ChequeManagementMainAdapter.DayListener, DateNavigationCustomView.OnDateNavigationClickListener {

    /**
     * Bounds of the shown period; both start at the current time until the navigation bar reports
     * a period, and the start also seeds the date of a new cheque.
     */
    private var startDate = PersianCalendar()
    private var endDate = PersianCalendar()

    private lateinit var viewModel: ChequeMainViewModel
    private lateinit var dataBinding: FragmentChequeMainBinding
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: ChequeManagementMainAdapter
    private lateinit var dateNav: DateNavigationCustomView

    /**
     * Filled by initLoadingView before initAdapter hands it to the adapter, then replaced in
     * showChequeList with the colours for the start date's month.
     */
    private lateinit var pinedColors: Map<Int, String>
    private lateinit var pinedDates: MutableList<PinnedDate>

    /**
     * Last list given to the adapter; assigned only in showChequeList, so daySelected depends on a
     * list having been shown first.
     */
    private lateinit var lstResult: List<Any>

    private fun addNewEntity() {
        if (!isSubscriptionValid("", getString(R.string.nav_li_tools_cheque)))
            return

        // The return above means this event is tracked only when the subscription check passes.
        AnalyticsTrackHelper.trackEvent("Intent", "Create", "Cheque")

        val intent = Intent(activity, ChequeCuActivity::class.java)
        intent.putExtra("ActivityState", 2)
        // Passed as epoch milliseconds so the create screen opens on the first day of the shown
        // period.
        intent.putExtra(ChequeCuActivity.KEY_CALENDAR, startDate.timeInMillis)
        activity?.startActivity(intent)
    }

    override fun onDataChanged(position: Int, count: Int) {
    }

    private fun initAdapter() {
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mAdapter = ChequeManagementMainAdapter(context, this, pinedColors, this)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addOnScrollListener(recyclerScrollListener)
    }

    private fun initComponents() {
        initViewModel()
        initObservers()

        initEmptyView(getString(R.string.no_cheque_cheque), getString(R.string.no_cheque_press_plus_button_cheque))

        mRecyclerView = mView.findViewById<RecyclerView>(R.id.rcvData)!!
        dateNav = mView.findViewById<DateNavigationCustomView>(R.id.dateNav)!!
        dateNav.setOnTabBarClickListener(this)
    }

    private fun initObservers() {
        // The dates must reach the view model before createChequeList below, and the observer is
        // registered first so it is already listening when the list is built.
        viewModel.setStartAndEndDate(startDate, endDate)
        viewModel.getChequeList().observe(this, {
            when (it.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    val list = it.data
                    // A SUCCESS with null data changes no views, so whatever was last shown stays
                    // visible.
                    if (list != null) {
                        showChequeList(list)
                    }
                }
                Status.ERROR -> showEmptyList()
                Status.EMPTY -> showEmptyList()
                else -> {
                }
            }
        })

        viewModel.createChequeList()
    }

    private fun initViewModel() {
        // the view model instance also serves as its own factory
        viewModel = ViewModelProviders.of(this, ChequeMainViewModel()).get(ChequeMainViewModel::class.java)
    }

    override fun getInflateLayout(): Int = R.layout.fragment_cheque_main

    override fun getAddBtnTitle(): String {
        return getString(R.string.new_cheque)
    }

    override fun refreshData() {
        // Resets the navigation bar's view type and redraws the list from data the adapter already
        // holds, without asking the view model again.
        dateNav.setViewType(3, false)
        mAdapter.notifyDataSetChanged()
    }

    override fun showLoading() {
        emptyListViewContainer.visibility = View.GONE
        mRecyclerView.visibility = View.GONE
        mLoadingView.visibility = View.VISIBLE
        mBtnFab.hide()
        mLoadingIndicator.start()
    }

    override fun showChequeList(chequeList: List<Any>) {
        mAdapter.clearAll()
        // Markers are looked up by the Persian year and month of the period start, so a period
        // that crosses into another month gets only the first month's colours.
        pinedColors = viewModel.getPinedColors(startDate.getPersianYear(), startDate.getPersianMonth())
        mAdapter.setPinedDotes(pinedColors)
        lstResult = chequeList
        mAdapter.addRange(chequeList)
        mAdapter.notifyDataSetChanged()
        mRecyclerView.visibility = View.VISIBLE
        emptyListViewContainer.visibility = View.GONE
        mLoadingView.visibility = View.GONE
        mBtnFab.show()
        mLoadingIndicator.stop()
    }

    override fun showEmptyList() {
        emptyListViewContainer.visibility = View.VISIBLE
        mRecyclerView.visibility = View.GONE
        mLoadingView.visibility = View.GONE
        mBtnFab.hide()
        mLoadingIndicator.stop()
    }

    override fun getActionBar(): GeneralActionBar {
        val actionBar = GeneralActionBar(getString(R.string.nav_li_tools_cheque), null, true)
        actionBar.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.nivo3))
        return actionBar
    }

    override fun onItemSelectionChanged(position: Int, selected: Boolean) {
    }

    override fun onSelectionModeChanged(enabled: Boolean) {
    }

    /**
     * The order matters: initLoadingView creates pinedColors and initComponents finds
     * mRecyclerView, and initAdapter needs both.
     */
    override fun onCreateFragmentView() {
        initFabView()
        initLoadingView()
        initComponents()
        initAdapter()
    }

    override fun onContextMenuTapped(position: Int, option: Int) {
    }

    override fun onFabClick() {
        addNewEntity()
    }

    override fun onViewTapped(viewType: Int, position: Int) {
        if (!isSubscriptionValid("",
                        getString(R.string.nav_li_tools_cheque)))
            return
        when (viewType) {
            // Only view type 4 opens a preview, and the cast assumes rows of that type hold a
            // Cheque; taps on any other type do nothing.
            4 -> {
                val obj = mAdapter.getItem(position)
                val cheque = obj as Cheque

                val detailIntent = Intent(activity, Activity_PreviewCheque::class.java)
                detailIntent.putExtra("cheque", cheque)
                activity?.startActivity(detailIntent)
            }
        }
    }

    override fun OnDatePeriodChanged(startDate: PersianCalendar?, endDate: PersianCalendar?, isSelectedDayInRange: Boolean) {
        // Wraps the reported bounds in new PersianCalendar objects, then rebuilds the view model
        // and observers so the list reloads for the new period.
        this.startDate = PersianCalendar(startDate)
        this.endDate = PersianCalendar(endDate)
        // The adapter gets the new start as epoch milliseconds.
        mAdapter.setFromDate(this.startDate.timeInMillis)
        initViewModel()
        initObservers()
    }

    override fun daySelected(persianCalendar: PersianCalendar) {
        for (obj in lstResult) {
            // Compares the exact class, so header rows and any subclass of Cheque are skipped.
            if (obj.javaClass != Cheque::class.java) continue

            val cheque = obj as Cheque
            // Matches the cheque's stored receivable date text against the tapped day formatted by
            // DateTextFormatter.
            if (cheque.receivableFaDate != DateTextFormatter.format(persianCalendar.getPersianShortDate())) continue

            // Scrolls three positions past the first matching cheque; for example, a match at
            // index 5 scrolls to position 8. The break stops after that first match.
            mRecyclerView.smoothScrollToPosition(lstResult.indexOf(obj) + 3)
            break
        }
    }

    /**
     * Extends the base loading setup with empty pin collections so the adapter can be built before
     * any data arrives.
     */
    override fun initLoadingView() {
        super.initLoadingView()
        pinedColors = HashMap()
        pinedDates = ArrayList()
    }

    fun initDataBinding() {
        dataBindingUtil = DataBindingUtil.setContentView(requireActivity(), inflateLayout)
        dataBinding = dataBindingUtil as FragmentChequeMainBinding
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
