/*
 * Shows cheques one calendar month per page in a swipeable pager with a tab strip, and offers a
 * popup menu from the toolbar's left button to change what the pages show. onCreate sets a date
 * range around today and reads the stored view-by and status settings. onCreateView hands those
 * settings to the pager adapter and opens the current Persian month. Choosing a status or toggling
 * the view-by mode stores the new value in GlobalParams and passes it to the adapter, then re-sets
 * the adapter so its pages are rebuilt, restoring the page index read just before. Status choices
 * also push a search result fragment filtered by cheque status.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.ChequePagerAdapter;
import com.pelrolio.personalaccounting.adapter.RecyclerTabLayoutAdapter;
import com.pelrolio.personalaccounting.adapter.ViewPagerBaseAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.ui.activities.Activity_ChequeSearchParams;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.personalaccounting.ui.helper.popup.ActionItem;
import com.pelrolio.personalaccounting.ui.helper.popup.QuickAction;
import com.pelrolio.tools.common.GraphicHelper;
import com.nshmura.recyclertablayout.RecyclerTabLayout;

import java.util.Calendar;

import persian.calendar.PersianCalendar;

import unnamed.ConnectivityChecker;
import androidx.core.content.ContextCompat;
import unnamed.DateTextFormatter;

public class Fragment_ChequeViewPager extends Fragment_GeneralBase implements View.OnClickListener {

    /**
     * Action ids for popup items; optionMenuItemSelected switches on the id of the tapped item.
     */
    public static final int POPUP_KEY_OPTION_JUMP_TODAY = 1;
    public static final int POPUP_KEY_OPTION_VIEW_PERIOD = 2;
    public static final int POPUP_KEY_OPTION_VIEW_MODE = 3;
    public static final int POPUP_KEY_OPTION_FILTER = 4;
    public static final int POPUP_KEY_OPTION_TRANSFER_ACC_TRANSACTION = 5;
    public static final int POPUP_KEY_OPTION_ALL = 6;
    public static final int POPUP_KEY_OPTION_ON_GOING = 7;
    public static final int POPUP_KEY_OPTION_PASSED = 8;
    public static final int POPUP_KEY_OPTION_REGECTED = 9;
    public static final int POPUP_KEY_OPTION_DATE_ALL_VIEW = 10;
    public static final int POPUP_KEY_OPTION_DATE_CUSTOM_PERIOD_VIEW = 11;
    public static final int POPUP_KEY_OPTION_REQUEST_SYNC = 14;

    public ViewPagerBaseAdapter mAdapter;
    public FloatingActionButton btnAddNewItem;
    public ImageButton btnOptions;
    public QuickAction quick;
    public LayoutInflater mInflater;
    public PersianCalendar calCurrentDate;

    public ViewPager mViewPager;
    /**
     * Status code shown by the pages: 1 ongoing, 2 passed, 3 all, 4 rejected, matching the check
     * marks and handlers below.
     */
    public int mChequeViewPeriod;
    /**
     * Either 1 or 2 in the shown code; the view-mode option flips between them.
     */
    public int mChequeViewBy;
    public ViewPager viewPager;
    public ChequePagerAdapter chequePagerAdapter;
    /**
     * Scratch page index, written by onCreateView and by optionMenuItemSelected before each
     * setCurrentItem.
     */
    public int position;
    public View main;
    /**
     * Defaults only; onCreate replaces both bounds before the view is built.
     */
    public long mFromDate = 985163400000L;
    public long mToDate = 2089614600000L;
    public int currentPage = -1;

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment.
     */
    public Fragment_ChequeViewPager() {

    }


    /**
     * Returns 0 because onCreateView below inflates its own layout and does not call super.
     */
    @Override
    public int getInflateLayout() {
        return 0;
    }

    @Override
    public void onCreateFragmentView() {

    }


    @Override
    public void onClick(View v) {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Builds a six-year window centred on now: stepping back 3 years gives the start, and
        // adding 6 from there gives now plus 3 years, e.g. year Y gives Y-3 and Y+3.
        calCurrentDate = new PersianCalendar();
        calCurrentDate.setTimeInMillis(System.currentTimeMillis());
        calCurrentDate.add(Calendar.YEAR, -3);
        mFromDate = calCurrentDate.getTimeInMillis();
        calCurrentDate.add(Calendar.YEAR, 6);
        mToDate = calCurrentDate.getTimeInMillis();
        // Reset to the current time so calCurrentDate holds today again; its day of month later
        // draws the jump-to-today icon.
        calCurrentDate.setTimeInMillis(System.currentTimeMillis());
        // Read here, before onCreateView, so the adapter receives the stored settings when it is
        // created.
        mChequeViewBy = GlobalParams.getChequeViewBy();
        mChequeViewPeriod = GlobalParams.getChequeViewMode();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        main = inflater.inflate(R.layout.fragment_cheque_view_pager, container, false);

        // Built on the child fragment manager, so the adapter's pages are managed inside this
        // fragment.
        chequePagerAdapter = new ChequePagerAdapter(getChildFragmentManager());

        // Both settings are applied before setAdapter so the first pages are built with them.
        chequePagerAdapter.setViewPeriod(mChequeViewPeriod);
        chequePagerAdapter.setViewBy(mChequeViewBy);
        viewPager = (ViewPager) main.findViewById(R.id.viewpager);
        viewPager.setAdapter(chequePagerAdapter);
        RecyclerTabLayout recyclerTabLayout = (RecyclerTabLayout) main.findViewById(R.id.sliding_tabs);
        recyclerTabLayout.setHorizontalScrollBarEnabled(true);
        recyclerTabLayout.setUpWithAdapter(new RecyclerTabLayoutAdapter(viewPager));
        // Keeps up to three pages on each side of the current one alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        // page index counts months from the year 1380
        PersianCalendar calendar = new PersianCalendar();
         position = (calendar.getPersianYear() - 1380) * 12;
        // With getPersianYear() at 1402 and getPersianMonth() at 5, the index is (1402 - 1380) * 12 + 5 = 269.
        position += calendar.getPersianMonth();
        // Opens on the current month, using the index computed just above.
        viewPager.setCurrentItem(position);


        // Runs after inflation so btnOptions exists before any popup anchors to it. The toolbar is
        // looked up in the host activity, so that activity must contain mainToolBar holding
        // supportToolbar, or the chained findViewById call throws a NullPointerException.
        initActionBar();
        return main;
    }

    public void initActionBar() {
        Toolbar actionBar = (Toolbar) getActivity().findViewById(R.id.mainToolBar).findViewById(R.id.supportToolbar);
        btnOptions = (ImageButton) actionBar.findViewById(R.id.btnLeftTool);
        btnOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showViewOptionsContextMenu();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // While the options popup is open, back only closes it and reports the press as consumed;
        // otherwise the base class handles it.
        if (quick != null && quick.mWindow.isShowing()) {
            quick.dismiss();
            return true;
        }

        return super.onBackPressed();
    }

    private void showViewOptionsContextMenu() {

        // A fresh popup is built on every tap and kept in quick so onBackPressed can dismiss it.
        quick = new QuickAction(getActivity(), 1, false);

        // The icon draws the day of month of calCurrentDate, which is the day set in onCreate,
        // with digits passed through DateTextFormatter in the system digit typeface.
        BitmapDrawable bitmapDrawable = GraphicHelper.createTodayIconDrawable(getActivity(), DateTextFormatter.formatDigits(String.valueOf(calCurrentDate.getPersianDay())), FontHelper.getSystemDigitStyleTypeFace());
        ActionItem jumpToTodayItem = new ActionItem(POPUP_KEY_OPTION_JUMP_TODAY, getResources().getString(R.string.popup_option_jump_today), bitmapDrawable);
        quick.addActionItem(jumpToTodayItem);
        quick.addActionItem(new ActionItem(POPUP_KEY_OPTION_VIEW_PERIOD, getResources().getString(R.string.popup_option_view_by_cheque_status), getResources().getDrawable(R.drawable.ic_cheque_status)));
        String label = "";
        // The mode item's label follows mChequeViewBy; any value other than 1 or 2 leaves the
        // label empty.
        switch (mChequeViewBy) {
            case 1:
                label = getResources().getString(R.string.popup_option_view_by_person);
                break;
            case 2:
                label = getResources().getString(R.string.popup_option_view_by_date);
                break;
        }
        quick.addActionItem(new ActionItem(POPUP_KEY_OPTION_VIEW_MODE, label, getResources().getDrawable(R.drawable.ic_eye)));
        quick.addActionItem(new ActionItem(POPUP_KEY_OPTION_FILTER, getResources().getString(R.string.popup_option_view_filter), getResources().getDrawable(R.drawable.ic_menu_search)));
        quick.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                optionMenuItemSelected(actionId);
            }
        });
        quick.show(btnOptions);

    }


    /**
     * Status submenu that puts the accept icon on the item matching mChequeViewPeriod. For
     * example, period 2 ticks passed and leaves the others without an icon. Taps go through the
     * same optionMenuItemSelected as the main menu.
     */
    private void showViewPeriodOptionsContextMenu() {
        Drawable checkDrawabble = ContextCompat.getDrawable(getContext(), R.drawable.ic_accept);
        QuickAction quickViewMode = new QuickAction(getActivity(), 1, false);
        quickViewMode.addActionItem(new ActionItem(POPUP_KEY_OPTION_ALL, getResources().getString(R.string.cheque_all), (mChequeViewPeriod == 3) ? checkDrawabble : null));
        quickViewMode.addActionItem(new ActionItem(POPUP_KEY_OPTION_ON_GOING, getResources().getString(R.string.cheque_ongoing), (mChequeViewPeriod == 1) ? checkDrawabble : null));
        quickViewMode.addActionItem(new ActionItem(POPUP_KEY_OPTION_PASSED, getResources().getString(R.string.cheque_passed), (mChequeViewPeriod == 2) ? checkDrawabble : null));
        quickViewMode.addActionItem(new ActionItem(POPUP_KEY_OPTION_REGECTED, getResources().getString(R.string.cheque_rejected_status), (mChequeViewPeriod == 4) ? checkDrawabble : null));
        quickViewMode.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                optionMenuItemSelected(actionId);
            }

        });

        quickViewMode.show(btnOptions);


    }

    /**
     * Starts the search-parameters activity with plain startActivity, so no result comes back to
     * this fragment.
     */
    private void showFilterActivity() {
        Intent intent = new Intent(getContext(), Activity_ChequeSearchParams.class);
        getContext().startActivity(intent);
    }

    /**
     * The parameter holds the popup action id of the tapped item.
     */
    private void optionMenuItemSelected(int reservationStatus) {
        switch (reservationStatus) {
            case POPUP_KEY_OPTION_JUMP_TODAY: {
                //jump to today
                PersianCalendar current_date = new PersianCalendar();
                // Same month-index formula as onCreateView, recomputed from the current date at
                // tap time.
                position = ((current_date.getPersianYear() - 1380) * 12);
                position += current_date.getPersianMonth();
                viewPager.setCurrentItem(position);

                break;
            }
            case POPUP_KEY_OPTION_ALL:
                // Each status case follows the same steps: keep the code locally, persist it, push
                // it to the adapter, then re-set the adapter so its pages rebuild with the new
                // status.
                mChequeViewPeriod = 3;
                GlobalParams.setChequeViewMode(3);
                chequePagerAdapter.setViewPeriod(mChequeViewPeriod);
                position = viewPager.getCurrentItem();
                viewPager.setAdapter(chequePagerAdapter);
                // position is read from the pager before setAdapter, so the month being viewed is
                // the one restored here.
                viewPager.setCurrentItem(position);
                // For ALL, showResult adds no condition, so the pushed search gets an empty filter
                // group.
                showResult(POPUP_KEY_OPTION_ALL);
                break;
            case POPUP_KEY_OPTION_PASSED:
                mChequeViewPeriod = 2;
                GlobalParams.setChequeViewMode(2);
                chequePagerAdapter.setViewPeriod(mChequeViewPeriod);
                position = viewPager.getCurrentItem();
                viewPager.setAdapter(chequePagerAdapter);
                viewPager.setCurrentItem(position);
                showResult(POPUP_KEY_OPTION_PASSED);
                break;
            case POPUP_KEY_OPTION_ON_GOING:
                mChequeViewPeriod = 1;
                GlobalParams.setChequeViewMode(1);
                chequePagerAdapter.setViewPeriod(mChequeViewPeriod);
                position = viewPager.getCurrentItem();
                viewPager.setAdapter(chequePagerAdapter);
                showResult(POPUP_KEY_OPTION_ON_GOING);
                viewPager.setCurrentItem(position);
                break;
            case POPUP_KEY_OPTION_REGECTED:
                // Rejected is stored as view code 4, while showResult filters it as ChequeStatus
                // 3.
                mChequeViewPeriod = 4;
                GlobalParams.setChequeViewMode(4);
                chequePagerAdapter.setViewPeriod(mChequeViewPeriod);
                showResult(POPUP_KEY_OPTION_REGECTED);
                GlobalParams.setChequeViewMode(mChequeViewPeriod);
                position = viewPager.getCurrentItem();
                viewPager.setAdapter(chequePagerAdapter);
                viewPager.setCurrentItem(position);
                break;
            case POPUP_KEY_OPTION_VIEW_PERIOD:
                showViewPeriodOptionsContextMenu();

                break;
            case POPUP_KEY_OPTION_VIEW_MODE:
                // Toggles the view-by setting; any value other than 1 becomes 1, e.g. 2 gives 1
                // and 1 gives 2.
                if (mChequeViewBy == 1) {
                    mChequeViewBy = 2;
                } else {
                    mChequeViewBy = 1;
                }
                GlobalParams.setChequeViewBy(mChequeViewBy);
                chequePagerAdapter.setViewBy(mChequeViewBy);
                // Same pattern as the status cases: read the page index, re-set the adapter, then
                // return to that page.
                position = viewPager.getCurrentItem();
                viewPager.setAdapter(chequePagerAdapter);
                viewPager.setCurrentItem(position);
                break;
            case POPUP_KEY_OPTION_FILTER:


                showFilterActivity();
                break;
            case POPUP_KEY_OPTION_REQUEST_SYNC: {
                // Replication restarts only when a network is available, with the sync
                // notification flag set before the restart; otherwise an error snackbar appears on
                // the activity's root view.
                if (ConnectivityChecker.isNetworkAvailable(getContext())) {
                    CBLDatabaseManager.setShowSyncNotification(true);
                    CBLDatabaseManager.restartReplication();
                } else {
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(getActivity()), SnackBarHelper.SnackState.Error, getString(R.string.network_unavailable));
                }
                break;
            }
        }

    }

    /**
     * Maps the action id to a single ChequeStatus equality condition: ongoing gives 1, passed 2,
     * rejected 3, and any other id leaves the group empty. The group is placed in the bundle under
     * "FilterList" and the new search result fragment is pushed through the inherited
     * mFragmentNavigation.
     */
    private void showResult(int reservationStatus) {

        FilterGroup filterGroup = new FilterGroup();
        Bundle bundle = new Bundle();


        switch (reservationStatus) {

            case POPUP_KEY_OPTION_ON_GOING:
                filterGroup.add("ChequeStatus", "=", Long.valueOf(1L));
                break;
            case POPUP_KEY_OPTION_PASSED:
                filterGroup.add("ChequeStatus", "=", Long.valueOf(2L));
                break;
            case POPUP_KEY_OPTION_REGECTED:
                filterGroup.add("ChequeStatus", "=", Long.valueOf(3L));
                break;

        }
        bundle.putSerializable("FilterList", filterGroup);
        Fragment_SearchResult fragment = new Fragment_SearchResult();
        mFragmentNavigation.pushFragment(fragment, bundle);

    }
}
