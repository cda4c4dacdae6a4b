/*
 * Feeds the dashboard's RecyclerView from one list of mixed model objects, each shown as a
 * different kind of card. getItemViewType maps each item's exact runtime class to a numeric view
 * type. onCreateViewHolder inflates the matching layout and wraps it in a holder that finds its
 * child views and registers its click listeners once. onBindViewHolder casts the item at that
 * position and calls the matching set*ViewData method, which fills texts, charts, progress bars
 * and images. Taps go to the shared recyclerViewEventListener as a numeric code plus the holder's
 * current adapter position, and getChartData builds cumulative line data from AccTransactionDAO
 * sums.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mohsen.charting.charts.PieChart;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.chart.MonthValueFormatter;
import com.pelrolio.personalaccounting.application.common.GlideHelper;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.application.common.LinkHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByAccount;
import com.pelrolio.personalaccounting.database.model.Blog;
import com.pelrolio.personalaccounting.database.model.DashBoardPieChart;
import com.pelrolio.personalaccounting.database.model.ListItemBanksList;
import com.pelrolio.personalaccounting.database.model.ListItemBanner;
import com.pelrolio.personalaccounting.database.model.ListItemBudgetHeader;
import com.pelrolio.personalaccounting.database.model.ListItemExpenseIncomeBarChart;
import com.pelrolio.personalaccounting.database.model.ListItemLargeMsgCard;
import com.pelrolio.personalaccounting.database.model.ListItemNoTools;
import com.pelrolio.personalaccounting.database.model.ListItemPurchaseSuggestion;
import com.pelrolio.personalaccounting.database.model.ListItemSavingHeader;
import com.pelrolio.personalaccounting.database.model.ListItemSearchDebt;
import com.pelrolio.personalaccounting.database.model.ListItemSearchTotalHeader;
import com.pelrolio.personalaccounting.database.model.ListItemTransactionPieChart;
import com.pelrolio.personalaccounting.database.model.ListItemTutorial;
import com.pelrolio.personalaccounting.database.model.TakhfifanBanner;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_GeneralWebView;
import com.pelrolio.personalaccounting.ui.components.tabBar.DashBoardTabBar;
import com.pelrolio.personalaccounting.ui.components.tabBar.TabBarCustomView;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Dashboard;
import com.pelrolio.personalaccounting.ui.helper.FirstTimeTutorial;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.tools.common.GraphicHelper;

import java.util.ArrayList;
import java.util.List;

import persian.calendar.PersianCalendar;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.data.LineData;
import androidx.core.content.ContextCompat;
import unnamed.DateTextFormatter;
import unnamed.ChartPaletteColors;
import com.github.mohsen.charting.interfaces.OnChartValueSelectedListener;
import unnamed.DrawableLoader;
import unnamed.DateRangeHelper;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import unnamed.CurrencyFormatter;
import com.github.mohsen.charting.data.PieData;
import com.github.mohsen.charting.data.PieDataSet;

/**
 * Items are held as Object in the base adapter's data set, so the only thing that decides a row's
 * kind is the runtime class of each item.
 */
public class DashBoardMainBoardListAdapter extends BaseRecyclerViewAdapter<Object> {
    /**
     * Codes 1 to 14 and 16 are row view types, returned by getItemViewType and handled in
     * onCreateViewHolder; each holder also reuses its own row code as the tap code sent to
     * onViewTapped.
     */
    public static final int VIEW_TYPE_INFO_AND_WALLET_BAR = 1;

    public static final int VIEW_TYPE_CUSTOM_TAB_BAR = 2;


    public static final int VIEW_TYPE_PIE_CHART = 3;

    public static final int VIEW_TYPE_TUTORIAL = 4;

    public static final int VIEW_TYPE_NO_TOOLS = 5;

    public static final int VIEW_TYPE_BUDGET = 6;

    public static final int VIEW_TYPE_SAVING = 7;

    public static final int VIEW_TYPE_DEBT = 8;

    public static final int VIEW_TYPE_COMMON_MSG_LARGE = 9;

    public static final int VIEW_TYPE_BLOG = 10;

    public static final int VIEW_TYPE_BANNER = 11;

    public static final int VIEW_TYPE_PURCHASE_SUGGESTION = 12;

    public static final int VIEW_TYPE_BAR_CHART = 13;

    public static final int VIEW_TYPE_BANKS_LIST = 14;

    /**
     * Not a row type: getItemViewType never returns 15. It is sent only as the tap code from the
     * empty-state box of the bank list row.
     */
    public static final int VIEW_TYPE_BANKS_LIST_TUTORIAL = 15;

    /**
     * Returned for TakhfifanBanner items, and also sent as the tap code by TakhfifanViewHolder's
     * container.
     */
    public static final int VIEW_TYPE_TAKHFIFAN = 16;
    /**
     * Codes 41 to 46 are never row types. They are only tap codes: the three tabs, the
     * show-transactions action of the tab bar, the notification box and the wallet box of the
     * header row.
     */
    public static final int VIEW_TYPE_CUSTOM_FIRST_TAB = 41;
    public static final int VIEW_TYPE_CUSTOM_SECOND_TAB = 42;
    public static final int VIEW_TYPE_CUSTOM_THIRD_TAB = 43;

    public static final int VIEW_TYPE_CUSTOM_TAB_BAR_SHOW_TRANSACTION = 44;
    public static final int VIEW_TYPE_NOTIFICATION_CLICK = 45;
    public static final int VIEW_TYPE_WALLET_CLICK = 46;

    /**
     * Held so the purchase suggestion button can call openTrialDialog on the dashboard fragment.
     */
    public Fragment_Dashboard fragmentDashboard;
    /**
     * Handed to every DashboardBanksListAdapter created in setBanksListViewData, so taps on inner
     * bank items are reported through it and not through recyclerViewEventListener.
     */
    public InnerListItemEventListener innerListItemEventListener;


    /**
     * The base constructor receives the context and the row listener; the context is then set
     * again through setContext before the fragment and inner listener are stored.
     */
    public DashBoardMainBoardListAdapter(Fragment_Dashboard fragment_dashboard, Context context, RecyclerViewEventListener recyclerViewEventListener, InnerListItemEventListener innerListItemEventListener) {
        super(context, recyclerViewEventListener);
        this.setContext(context);
        this.fragmentDashboard = fragment_dashboard;
        this.innerListItemEventListener = innerListItemEventListener;
    }

    /**
     * Callback shape for one highlighted entry. It is typed with the mikephil Entry class, while
     * the pie chart in this adapter produces com.github.mohsen Entry objects.
     */
    public interface onPieChartItemHighlighted {
        void onItemHighlighted(com.github.mikephil.charting.data.Entry entry);
    }

    // Builds cumulative expense line data of the budget accounts, one point every third step
    private LineData getChartData(ListItemBudgetHeader listItemBudgetHeader) {
        // count is the number of days in the current Persian month, so the loop below makes
        // exactly count queries, with i running from 1 to count.
        int count = new PersianCalendar(System.currentTimeMillis()).getPersianMonthLength();

        // Base condition: rows of the active wallet whose AccountGroupId equals 2, narrowed below
        // by an OR group of the budget's account ids.
        FilterGroup filterGroup = new FilterGroup();
        filterGroup.add("WalletId", "=", GlobalParams.getActiveWallet().getWalletId());
        filterGroup.add("AccountGroupId", "=", Long.valueOf(2L));

        // OR group: a row matches when its AccountId equals any one of the ids from
        // getAccountIds(); the whole group is then added to the base filter as a single condition.
        FilterGroup accountsGroup = new FilterGroup(FilterGroup.FilterType.Or);
        for (String accountId : listItemBudgetHeader.getAccountIds()) {
            accountsGroup.add("AccountId", "=", accountId);
        }
        filterGroup.add(accountsGroup);

        // Both bounds start on day 1 of the current Persian month, start at 00:00:00.000 and end
        // at 23:59:59, so the first window covers that whole first day.
        PersianCalendar startDate = new PersianCalendar(System.currentTimeMillis());
        PersianCalendar endDate = new PersianCalendar(System.currentTimeMillis());
        startDate.setPersianDate(startDate.getPersianYear(), startDate.getPersianMonth(), 1);
        startDate.setTimeOfDay(0, 0, 0, 0);
        endDate.setPersianDate(endDate.getPersianYear(), endDate.getPersianMonth(), 1);
        endDate.setTimeOfDay(23, 59, 59, 0);

        // The (0,0) entry anchors the line at the origin. total carries the running sum across all
        // windows, so each later point is cumulative rather than a per-window value.
        ArrayList<Entry> entries = new ArrayList<>();
        float total = 0f;
        entries.add(new Entry(0f, 0f));
        int x = 1;
        for (int i = 1; i <= count; i++) {
            // The date bounds are added to rangeGroup, which is built fresh from filterGroup on
            // every pass, so filterGroup itself never gains date conditions between iterations.
            FilterGroup rangeGroup = new FilterGroup(filterGroup);
            rangeGroup.add("RegGeDate", ">=", Long.valueOf(startDate.getTimeInMillis()));
            rangeGroup.add("RegGeDate", "<=", Long.valueOf(endDate.getTimeInMillis()));
            // Math.abs makes every window's sum add upward whatever its sign, so the curve never
            // falls.
            total = (float) (total + Math.abs(AccTransactionDAO.getTotalSumByDynamicCondition(rangeGroup.getFilterString())));

            // Only every third window adds a point. For a 30-day month, i = 3, 6, ..., 30 gives 10
            // points plus the origin, 11 entries with x from 0 to 10. A 31-day month also gives 10
            // points, because window 31 is summed but never plotted.
            if (i % 3 == 0) {
                entries.add(new Entry(x, total));
                x++;
            }

            // The next window comes from DateRangeHelper.nextRange, given 10 and the current
            // bounds. Both variables are replaced before the next pass builds its query.
            PersianCalendar[] range = DateRangeHelper.nextRange(10, startDate, endDate);
            startDate = range[0];
            endDate = range[1];
        }

        // Styling: a white line of width 5 with no circles or value labels. It is smoothed as a
        // horizontal bezier at intensity 0.1 and filled underneath with a translucent colour
        // drawable.
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setLineWidth(5f);
        dataSet.setColor(ContextCompat.getColor(getContext(), R.color.white));
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSet.setCubicIntensity(0.1f);
        dataSet.setDrawFilled(true);
        dataSet.setFillDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.transparent_light2)));

        // LineData takes a list of ILineDataSet, so the single set is wrapped in one.
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        return new LineData(dataSets);
    }


    @Override
    public int getItemViewType(int position) {

        // Classes are compared with == on the exact runtime class, so a subclass of a listed model
        // matches none of the checks. A null item would throw here on getClass().
        Class<?> clazz = getDataSet().get(position).getClass();

        if (clazz == Wallet.class)
            return VIEW_TYPE_INFO_AND_WALLET_BAR;

        if (clazz == TakhfifanBanner.class)
            return VIEW_TYPE_TAKHFIFAN;

        if (clazz == DashBoardTabBar.class)
            return VIEW_TYPE_CUSTOM_TAB_BAR;


        if (clazz == DashBoardPieChart.class)
            return VIEW_TYPE_PIE_CHART;

        if (clazz == ListItemTutorial.class)
            return VIEW_TYPE_TUTORIAL;

        if (clazz == ListItemNoTools.class)
            return VIEW_TYPE_NO_TOOLS;

        if (clazz == ListItemBudgetHeader.class)
            return VIEW_TYPE_BUDGET;

        if (clazz == ListItemSavingHeader.class)
            return VIEW_TYPE_SAVING;

        if (clazz == ListItemSearchDebt.class)
            return VIEW_TYPE_DEBT;

        if (clazz == ListItemLargeMsgCard.class)
            return VIEW_TYPE_COMMON_MSG_LARGE;

        if (clazz == Blog.class)
            return VIEW_TYPE_BLOG;

        if (clazz == ListItemBanner.class)
            return VIEW_TYPE_BANNER;

        if (clazz == ListItemPurchaseSuggestion.class)
            return VIEW_TYPE_PURCHASE_SUGGESTION;

        if (clazz == ListItemExpenseIncomeBarChart.class)
            return VIEW_TYPE_BAR_CHART;

        if (clazz == ListItemBanksList.class)
            return VIEW_TYPE_BANKS_LIST;

        // Any class not listed above yields 0.
        return 0;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {

        ViewHolder vh = null;
        View v;

        // Each case inflates with attachToRoot false, because RecyclerView attaches the row view
        // itself. The new view is then wrapped in the holder that looks up its children and sets
        // its listeners.
        switch (viewType) {

            case VIEW_TYPE_INFO_AND_WALLET_BAR:
                // create a new view
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_dashboard_info_and_wallet, parent, false);

                vh = new InfoAndWalletViewHolder(v);

                break;

            case VIEW_TYPE_TAKHFIFAN:
                // create a new view
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_takhfifan, parent, false);

                vh = new TakhfifanViewHolder(v);

                break;


            case VIEW_TYPE_CUSTOM_TAB_BAR:
                // create a new view
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_dashboard_custom_tab_bar, parent, false);

                vh = new CustomTabBarViewHolder(v);

                break;

            case VIEW_TYPE_PIE_CHART:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_pie_chart_box, parent, false);
                vh = new PieChartViewHolder(v);
                break;


            case VIEW_TYPE_BAR_CHART:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_bar_chart_box, parent, false);
                vh = new BarChartViewHolder(v);
                break;

            case VIEW_TYPE_TUTORIAL:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_dashboard_tutorial, parent, false);
                vh = new TutorialViewHolder(v);

                break;

            case VIEW_TYPE_NO_TOOLS:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_dashboard_no_data, parent, false);
                vh = new NoToolsViewHolder(v);

                break;


            case VIEW_TYPE_BUDGET:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_dashboard_budget, parent, false);
                vh = new BudgetViewHolder(v);
                break;


            case VIEW_TYPE_SAVING:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_dashboard_saving, parent, false);
                vh = new SavingViewHolder(v);
                break;

            case VIEW_TYPE_DEBT:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_dashboard_debt, parent, false);
                vh = new DebtViewHolder(v);
                break;

            case VIEW_TYPE_COMMON_MSG_LARGE:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_dashboard_large_msg, parent, false);
                vh = new LargeMsgViewHolder(v);
                break;

            // Blog rows reuse the large-message layout but get a BlogViewHolder, whose binding
            // loads a remote image instead of a bundled drawable.
            case VIEW_TYPE_BLOG:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_dashboard_large_msg, parent, false);
                vh = new BlogViewHolder(v);
                break;

            case VIEW_TYPE_BANNER:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_dashboard_banner_img, parent, false);
                vh = new BannerViewHolder(v);

                break;

            case VIEW_TYPE_PURCHASE_SUGGESTION:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_dashboard_subscription, parent, false);
                vh = new PurchaseSuggestionViewHolder(v);
                break;

            case VIEW_TYPE_BANKS_LIST:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_dashboard_banks_list, parent, false);
                vh = new BanksListViewHolder(v);
                break;
        }

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if (holder.getItemViewType() == VIEW_TYPE_INFO_AND_WALLET_BAR) {
            // Dispatch uses the holder's view type. Each branch casts the item at position to the
            // class that getItemViewType mapped to that type, so a change to that mapping has to
            // be made here as well.
            setInfoAndWalletViewData((InfoAndWalletViewHolder) holder, (Wallet) getDataSet().get(position), position);
        } else if (holder.getItemViewType() == VIEW_TYPE_CUSTOM_TAB_BAR) {
            setCustomTabBatViewData((CustomTabBarViewHolder) holder, (DashBoardTabBar) getDataSet().get(position), position);
        } else if (holder.getItemViewType() == VIEW_TYPE_PIE_CHART) {
            setPieChartViewData((PieChartViewHolder) holder, (DashBoardPieChart) getDataSet().get(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_TUTORIAL) {
            setTutorialViewData((TutorialViewHolder) holder, (ListItemTutorial) getDataSet().get(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_NO_TOOLS) {
            setNoToolsViewData((NoToolsViewHolder) holder, (ListItemNoTools) getDataSet().get(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_BUDGET) {
            setBudgetViewData((BudgetViewHolder) holder, (ListItemBudgetHeader) getDataSet().get(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_SAVING) {
            setSavingViewData((SavingViewHolder) holder, (ListItemSavingHeader) getDataSet().get(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_DEBT) {
            setDebtViewData((DebtViewHolder) holder, (ListItemSearchDebt) getDataSet().get(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_COMMON_MSG_LARGE) {
            setLargeMsgViewData((LargeMsgViewHolder) holder, (ListItemLargeMsgCard) getDataSet().get(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_BLOG) {
            setBlogViewData((BlogViewHolder) holder, (Blog) getDataSet().get(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_BANNER) {
            setBannerViewData((BannerViewHolder) holder, (ListItemBanner) getDataSet().get(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_PURCHASE_SUGGESTION) {
            setPurchaseSuggestionViewData((PurchaseSuggestionViewHolder) holder, (ListItemPurchaseSuggestion) getDataSet().get(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_BAR_CHART) {
            setBarChartViewData((BarChartViewHolder) holder, (ListItemExpenseIncomeBarChart) getDataSet().get(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_BANKS_LIST) {
            setBanksListViewData((BanksListViewHolder) holder, (ListItemBanksList) getDataSet().get(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_TAKHFIFAN) {
            // Only the position is passed here; the TakhfifanBanner item itself is not read.
            setTakhfifanViewData((TakhfifanViewHolder) holder, position);
        }
    }

    private void setTakhfifanViewData(TakhfifanViewHolder holder, int position) {

    }

    /**
     * Fills the header row from the wallet. The name goes through DateTextFormatter.formatDigits,
     * the total is shown with the currency's FaName, and the icon is set by image id.
     */
    private void setInfoAndWalletViewData(InfoAndWalletViewHolder holder, Wallet wallet, int position) {
        holder.txtWalletName.setText(DateTextFormatter.formatDigits(wallet.getWalletName()));
        holder.txtWalletAmount.setText(CurrencyFormatter.formatWithCurrency(wallet.getTotalWalletAmount(), wallet.getCurrencyType().getFaName()));
        holder.imgIconWallet.setImageById(wallet.getImageId());

        // Colours are read through Resources.getColor(int). Only one of them is applied, at the
        // end, chosen by the sign of the total.
        int colorRed = getContext().getResources().getColor(R.color.red);
        int colorBlue = getContext().getResources().getColor(R.color.blue);

        // This UI is for checking access of current user(owner or share access) for a wallet
        if (!wallet.isOwner(GlobalParams.getCloudUserId()) && GlobalParams.isRegisteredCloudUser()) {
            holder.imgShare.setVisibility(View.VISIBLE);
        } else {
            holder.imgShare.setVisibility(View.GONE);
        }

        // The notification dot follows the global new-notification flag as it is at bind time. It
        // changes only when this row is bound again.
        if (GlobalParams.existNewNotification()) {
            holder.notificationAlarm.setVisibility(View.VISIBLE);
        } else {
            holder.notificationAlarm.setVisibility(View.GONE);
        }

        // Red for a negative total, blue for zero or more. For example, -250 shows in red and 0
        // shows in blue.
        if (wallet.getTotalWalletAmount() < 0)
            holder.txtWalletAmount.setTextColor(colorRed);
        else
            holder.txtWalletAmount.setTextColor(colorBlue);
    }

    /**
     * Only hands the model to the tab bar view. The view type, tab titles and click listener were
     * set once in CustomTabBarViewHolder.
     */
    private void setCustomTabBatViewData(CustomTabBarViewHolder holder, DashBoardTabBar dashBoardTabBar, int position) {
        holder.tabBarCustomView.setDashBoardTabBar(dashBoardTabBar);
    }

    /**
     * The background colour is used as a colour int taken straight from the tutorial item.
     */
    private void setTutorialViewData(TutorialViewHolder holder, ListItemTutorial tutorial) {
        holder.txtTitle.setText(tutorial.getTitle());
        holder.txtSubtitle.setText(tutorial.getSubtitle());
        holder.txtDescription.setText(tutorial.getDescription());
        holder.vBoxContainer.setBackgroundColor(tutorial.getBackgroundColor());
    }

    /**
     * The image is resolved from the item's image id through DrawableLoader with this adapter's
     * context. The four texts are copied as given.
     */
    private void setNoToolsViewData(NoToolsViewHolder holder, ListItemNoTools listItemNoTools) {
        holder.imgNoTools.setImageDrawable(DrawableLoader.loadDrawable(getContext(), listItemNoTools.getImageId()));
        holder.titleNoTools.setText(listItemNoTools.getTitle());
        holder.descriptionNoTools.setText(listItemNoTools.getDescription());
        holder.buttonTextNoTools.setText(listItemNoTools.getButtonText());
        holder.noToolsHeader.setText(listItemNoTools.getHeader());
    }

    /**
     * Title and subtitle are set at once. The background image arrives later through GlideHelper's
     * callback into the holder captured here.
     */
    private void setBlogViewData(BlogViewHolder holder, Blog item) {
        holder.txtTitle.setText(item.getTitle());
        holder.txtSubtitle.setText(item.getSubtitle());

        GlideHelper.loadBitmap(getContext(), item.getImgUrl(), new GlideHelper.GlideListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // A multiply filter built from the item's background colour is applied to the
                // loaded picture. The fallback path applies the same filter, so both outcomes get
                // the same tint.
                holder.imgBackground.setImageBitmap(bitmap);
                holder.imgBackground.setColorFilter(GraphicHelper.createMultiplyFilter(item.getBackgroundColor()));
            }

            @Override
            public void onLoadFailed() {
                // On a failed load a bundled drawable is decoded and shown instead, so the card
                // still gets a background.
                Bitmap bitmap = DrawableLoader.loadBitmap(getContext(), R.drawable.background_article);
                holder.imgBackground.setImageBitmap(bitmap);
                holder.imgBackground.setColorFilter(GraphicHelper.createMultiplyFilter(item.getBackgroundColor()));
            }
        });
    }

    /**
     * The banner shows only when both the image link and the destination URL are non-null;
     * otherwise the container and image are hidden. Both branches set both visibilities, so a
     * recycled holder does not keep the previous row's state.
     */
    private void setBannerViewData(BannerViewHolder holder, ListItemBanner item) {
        if (item.getImgLink() != null && item.getDestinationUrl() != null) {
            holder.vBoxContainer.setVisibility(View.VISIBLE);
            holder.bannerImg.setVisibility(View.VISIBLE);
            GlideHelper.setPicture(mContext, item.getImgLink(), holder.bannerImg);
        } else {
            holder.vBoxContainer.setVisibility(View.GONE);
            holder.bannerImg.setVisibility(View.GONE);
        }
    }

    /**
     * Budget card for the current Persian month. It shows the title, the spent-of-total text, the
     * remaining amount, a percentage, and a progress bar that is capped at 100 and coloured by
     * band.
     */
    private void setBudgetViewData(BudgetViewHolder holder, ListItemBudgetHeader listItemBudgetHeader) {
        PersianCalendar now = new PersianCalendar();
        now.setTimeInMillis(System.currentTimeMillis());

        // The resource string contains the literal placeholder word month, which is replaced with
        // the current Persian month name.
        String title = getContext().getString(R.string.budget_in_month).replace("month", now.getPersianMonthName());
        holder.txtBudgetTitle.setText(title);

        String currency = GlobalParams.getActiveWallet().getCurrencyType().getFaName();
        Spanned paid = CurrencyFormatter.formatWithCurrency(listItemBudgetHeader.getAllSpendAmount(), currency);
        Spanned totalBudget = CurrencyFormatter.formatWithCurrency(listItemBudgetHeader.getAllBudgetAmount(), currency);
        // remaining is budget minus spend, so it goes negative once spending passes the budget.
        // For example, 1000 budget and 1200 spent give -200.
        double remaining = listItemBudgetHeader.getAllBudgetAmount() - listItemBudgetHeader.getAllSpendAmount();

        String strRemaining = getContext().getString(R.string.remaining) + " " + CurrencyFormatter.formatWithCurrency(remaining, currency);

        // Joining with + calls toString() on the Spanned values, so strPaid and strRemaining are
        // plain strings when set on the views.
        String strPaid = paid + " " + getContext().getString(R.string.from) + " " + totalBudget;

        holder.txtRemaining.setText(strRemaining);
        holder.txtPaid.setText(strPaid);

        // Spend divided by budget, times 100, then truncated by the int cast. 750 of 1000 gives
        // 75, and 1234.5 of 1000 gives 123.
        int percentage = (int) ((listItemBudgetHeader.getAllSpendAmount() / listItemBudgetHeader.getAllBudgetAmount()) * 100);

        holder.txtPercentage.setText(DateTextFormatter.formatDigits(percentage + ""));

        holder.progressBudget.setMax(100);
        // The bar uses secondary progress on a 0 to 100 scale, capped at 100, while the text keeps
        // the uncapped number. So 123 reads as 123 with a full bar.
        holder.progressBudget.setSecondaryProgress(Math.min(percentage, 100));

        int color;
        // Colour bands: below 50 is nivo3, 50 to 99 is caterpillar, and 100 or more is rose. For
        // example, 75 picks caterpillar and 123 picks rose.
        if (percentage < 50) {
            color = getContext().getResources().getColor(R.color.nivo3);
        } else if (percentage < 100) {
            color = getContext().getResources().getColor(R.color.caterpillar);
        } else {
            color = getContext().getResources().getColor(R.color.rose);
        }

        // The chosen colour reaches the progress drawable through a filter from GraphicHelper. The
        // filter is set on the drawable returned by getProgressDrawable.
        holder.progressBudget.getProgressDrawable().setColorFilter(GraphicHelper.createSrcAtopFilter(color));
    }

    /**
     * Same layout logic as the budget card, comparing saved with target. The bar always uses
     * nivo3, and no remaining text is written here.
     */
    private void setSavingViewData(SavingViewHolder holder, ListItemSavingHeader listItemSavingHeader) {
        holder.txtSavingTitle.setText(getContext().getString(R.string.all_saving_amount));

        String currency = GlobalParams.getActiveWallet().getCurrencyType().getFaName();
        Spanned all = CurrencyFormatter.formatWithCurrency(listItemSavingHeader.getAllTargetAmount(), currency);
        Spanned saved = CurrencyFormatter.formatWithCurrency(listItemSavingHeader.getAllSavedAmount(), currency);
        String strPaid = saved + " " + getContext().getString(R.string.from) + " " + all;

        holder.txtPaid.setText(strPaid);

        // Saved divided by target, times 100, truncated. 250 of 1000 gives 25. Values over 100
        // appear in the text while the bar stops at 100.
        int percentage = (int) ((listItemSavingHeader.getAllSavedAmount() / listItemSavingHeader.getAllTargetAmount()) * 100);

        holder.txtPercentage.setText(DateTextFormatter.formatDigits(percentage + ""));

        holder.progressSaving.setMax(100);
        holder.progressSaving.setSecondaryProgress(Math.min(percentage, 100));

        final int color = getContext().getResources().getColor(R.color.nivo3);
        holder.progressSaving.getProgressDrawable().setColorFilter(GraphicHelper.createSrcAtopFilter(color));
    }

    /**
     * A positive total labels the row with the your_debt string in ruby; zero or negative uses
     * your_request in sea. The amount text is formatted from the unchanged total.
     */
    private void setDebtViewData(DebtViewHolder holder, ListItemSearchDebt listItemSearchDebt) {
        holder.txtTitle.setText(listItemSearchDebt.getPeopleName());
        String text;
        int color;

        if (listItemSearchDebt.getTotalAmount() > 0) {
            text = getContext().getString(R.string.your_debt);
            color = ContextCompat.getColor(getContext(), R.color.ruby);
        } else {
            text = getContext().getString(R.string.your_request);
            color = ContextCompat.getColor(getContext(), R.color.sea);
        }

        holder.txtDebt.setText(text);
        holder.txtDebt.setTextColor(color);

        holder.txtAmount.setText(CurrencyFormatter.formatAmount(listItemSearchDebt.getTotalAmount()));
    }

    /**
     * The button text set here also picks the click path in PurchaseSuggestionViewHolder. Text
     * equal to the activate string opens the trial dialog; any other text opens the payment page.
     */
    private void setPurchaseSuggestionViewData(PurchaseSuggestionViewHolder holder, ListItemPurchaseSuggestion listItemPurchaseSuggestion) {
        holder.txtTitle.setText(listItemPurchaseSuggestion.getTitle());
        holder.purchaseButton.setText(listItemPurchaseSuggestion.getPurchaseButtonText());
    }

    /**
     * A subtitle size of 0 keeps the layout's size, and any other value is applied in sp. A
     * background colour of 0 skips the multiply filter, and any other value is applied through it.
     */
    private void setLargeMsgViewData(LargeMsgViewHolder holder, ListItemLargeMsgCard listItemLargeMsgCard) {
        holder.txtTitle.setText(listItemLargeMsgCard.getTitle());
        holder.txtSubtitle.setText(listItemLargeMsgCard.getSubtitle());
        holder.imgBackground.setImageDrawable(DrawableLoader.loadDrawable(getContext(), listItemLargeMsgCard.getImageId()));

        if (listItemLargeMsgCard.getSubtitleFontSize() != 0) {
            holder.txtSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, listItemLargeMsgCard.getSubtitleFontSize());
        }

        if (listItemLargeMsgCard.getBackgroundColor() != 0) {
            holder.imgBackground.setColorFilter(GraphicHelper.createMultiplyFilter(listItemLargeMsgCard.getBackgroundColor()));
        }
    }

    /**
     * Draws the current period's transactions as a pie with icon labels, plus one extra slice when
     * the other-part total is positive. When there is no current chart or it has no transactions,
     * the empty-state box is shown instead.
     */
    public void setPieChartViewData(PieChartViewHolder holder, DashBoardPieChart dashBoardPieChart) {
        final ListItemTransactionPieChart currentPeriod = dashBoardPieChart.getCurrentChart();

        if (currentPeriod != null && currentPeriod.getTransactions().size() > 0) {
            holder.vBox_Container.setVisibility(View.VISIBLE);
            holder.pieChartNoDataContainer.setVisibility(View.GONE);
            // The container's layout params are replaced with LinearLayout params: match-parent
            // width and wrap-content height.
            holder.vBox_Container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // tempList is a working copy that the loop below empties. transactions receives the
            // same items in the reordered sequence used for slices.
            final List<AccTransactionViewByAccount> tempList = new ArrayList<>(currentPeriod.getTransactions());
            final List<AccTransactionViewByAccount> transactions = new ArrayList<>();
            final ArrayList<Bitmap> icons = new ArrayList<>();
            int count = tempList.size();
            // We need an extra place for other part
            int size = count + (currentPeriod.getOtherPartTotalAmount() > 0 ? 1 : 0);
            int[] colors = new int[size];

            // Icon size in pixels from the medium_size dimension, used for every slice icon
            // including the other slice.
            int medium = (int) GraphicHelper.getDimensionValue(getContext(), R.dimen.medium_size, true);

            while (tempList.size() > 0) {
                // Always takes the middle element, the lower one for an even count. Starting from
                // A, B, C, D, E, the picks are C, then B, D, A, E.
                int index = (tempList.size() - 1) / 2;
                AccTransactionViewByAccount tran = tempList.get(index);

                transactions.add(tran);
                tempList.remove(index);

                // icons grows in step with transactions, so icon i belongs to slice i.
                icons.add(UiHelper.getBitmapFromIcon(getContext(), tran.getAccountImageId(), medium));

                // Check if image has own color
                int color = 0;
                // An account image id containing '#' carries its own colour name after the first
                // '#', resolved through DrawableLoader. Without one, a palette colour is picked.
                if (tran.getAccountImageId().split("#").length > 1) {
                    String colorName = tran.getAccountImageId().split("#")[1];
                    color = DrawableLoader.getColorByName(getContext(), colorName);
                } else {
                    // transactions.size() is already 1 for the first slice, so palette indexes run
                    // 1, 2, 3 and so on, wrapping modulo the palette length.
                    color = ContextCompat.getColor(getContext(), ChartPaletteColors.COLORS[transactions.size() % ChartPaletteColors.COLORS.length]);
                }

                // size()-1 is the slot of the transaction just added, keeping colors aligned with
                // transactions and icons.
                colors[transactions.size() - 1] = color;
            }

            ArrayList<com.github.mohsen.charting.data.Entry> yVals = new ArrayList<com.github.mohsen.charting.data.Entry>();
            ArrayList<String> xVals = new ArrayList<>();

            // Each slice uses the absolute amount as its value, i as its x index and the
            // transaction as its data. X labels are empty strings because the holder turns x
            // values off and draws x bitmaps instead.
            for (int i = 0; i < transactions.size(); i++) {
                float value = (float) Math.abs(transactions.get(i).getAmount());
                final com.github.mohsen.charting.data.Entry pieEntry = new com.github.mohsen.charting.data.Entry(value, i, transactions.get(i));
                yVals.add(pieEntry);
                xVals.add("");
            }

            if (currentPeriod.getOtherPartTotalAmount() > 0) {
                // The other slice takes the next x index and null data, unlike the transaction
                // slices, which carry their transaction.
                final com.github.mohsen.charting.data.Entry pieEntry = new com.github.mohsen.charting.data.Entry((float) currentPeriod.getOtherPartTotalAmount(), yVals.size(), null);
                yVals.add(pieEntry);
                xVals.add("");

                // Its icon and colour come from fixed resource names and fill the last slot
                // reserved in size.
                icons.add(UiHelper.getBitmapFromIcon(getContext(), "nicon_48#palette_26", medium));
                colors[size - 1] = DrawableLoader.getColorByName(getContext(), "palette_26");
            }

            PieDataSet set1 = new PieDataSet(yVals, "");
            // Slices are separated by a space of 3, and the colors array is applied in slice
            // order.
            set1.setSliceSpace(3f);
            set1.setColors(colors);

            // Labels, icons and the data set are passed together, and the code keeps all three in
            // the same order and length as the slices.
            PieData data = new PieData(xVals, icons, set1);

            holder.mChart.setData(data);
            // Clears any highlight left from an earlier bind of this recycled holder, empties the
            // centre text, then redraws and animates for 1000 ms on both axes.
            holder.mChart.highlightValues(null);
            holder.mChart.setCenterText("");
            holder.mChart.invalidate();
            holder.mChart.animateXY(1000, 1000);

            // Marks the period as shown on the model, only after a chart was actually drawn.
            currentPeriod.setIsShown(true);
        } else {
            // Empty state: the chart box is hidden and the no-data box is shown, with its add
            // button hidden. It gets a fixed image, description and header.
            holder.vBox_Container.setVisibility(View.GONE);
            holder.pieChartNoDataContainer.setVisibility(View.VISIBLE);
            holder.vBoxBtnAddNoData.setVisibility(View.GONE);

            holder.imgNoData.setImageDrawable(DrawableLoader.loadDrawable(getContext(), "ic_pie_chart"));
            holder.descriptionNoData.setText(R.string.dashboard_piechart_description_no_data);
            holder.pieChartHeaderNoData.setText(R.string.dashboard_piechart_title);

            // The title's period placeholder is filled according to getCurrentPeriod(): 7 and 6
            // each pick their own phrase, and every other value takes the third phrase.
            if (dashBoardPieChart.getCurrentPeriod() == 7)
                holder.titleNoData.setText(mContext.getString(R.string.dashboard_piechart_title_no_data).replace("period", "این ماه"));
            else if (dashBoardPieChart.getCurrentPeriod() == 6)
                holder.titleNoData.setText(mContext.getString(R.string.dashboard_piechart_title_no_data).replace("period", "این هفته"));
            else
                holder.titleNoData.setText(mContext.getString(R.string.dashboard_piechart_title_no_data).replace("period", "امروز"));
        }
    }

    /**
     * Exactly one bank yields the empty-state box, which reports taps with tutorial code 15 rather
     * than row type 14. Any other count, zero included, builds the horizontal inner list.
     */
    private void setBanksListViewData(BanksListViewHolder holder, ListItemBanksList banksList) {
        if (banksList.getBanks().size() == 1) {
            holder.vBoxContainer.setVisibility(View.GONE);
            holder.banksListNoDataContainer.setVisibility(View.VISIBLE);
            holder.imgNoData.setImageDrawable(DrawableLoader.loadDrawable(getContext(), "ic_credit_card"));
            holder.titleNoData.setText(R.string.dashboard_banks_title_no_data);
            holder.descriptionNoData.setText(R.string.dashboard_banks_description_no_data);
            holder.banksListHeaderNoData.setText(R.string.nav_li_cash_and_bank);
            holder.buttonTextNoData.setText(R.string.bank_tutorial_description);

            // Set click listener for the entire container
            holder.banksListNoDataContainer.setOnClickListener(v ->
                    recyclerViewEventListener.onViewTapped(VIEW_TYPE_BANKS_LIST_TUTORIAL, holder.getAdapterPosition()));

            // Show tutorial if first time
            if (!GlobalParams.getSecondStepOnboarding() && GlobalParams.getFirstStepOnboarding()) {
                // Runs only when onboarding step one is done and step two is not. In that state it
                // is called again on every bind of this row.
                FirstTimeTutorial.bankTutorial(getContext(), holder.banksListNoDataContainer);
            }
        } else {
            holder.vBoxContainer.setVisibility(View.VISIBLE);
            holder.banksListNoDataContainer.setVisibility(View.GONE);
            // A new inner adapter and a horizontal LinearLayoutManager with reverseLayout true are
            // created on every bind. Inner item taps go to innerListItemEventListener.
            DashboardBanksListAdapter adapter = new DashboardBanksListAdapter(mContext, innerListItemEventListener);
            holder.recyclerView.setAdapter(adapter);
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, true));
            holder.recyclerView.setHasFixedSize(true);
            // The bank data is handed over only after the adapter and layout manager are attached
            // to the inner RecyclerView.
            adapter.setDataSet(banksList.getBanks());
        }
    }

    /**
     * Builds grouped income and expense bars, one group per ListItemSearchTotalHeader. When every
     * amount is zero, the empty-state box is shown instead.
     */
    public void setBarChartViewData(BarChartViewHolder holder, ListItemExpenseIncomeBarChart listBarHeader) {
        List<ListItemSearchTotalHeader> listItemSearchTotalHeaders = listBarHeader.getListItemSearchTotalHeaders();

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
        boolean allAreZero = true;

        // Both entries share the x index i and carry the header as their data. Expense is negated,
        // so 500 income and 300 expense give bars of 500 and -300.
        for (int i = 0; i < listItemSearchTotalHeaders.size(); i++) {
            yVals1.add(new BarEntry(i, (float) listItemSearchTotalHeaders.get(i).getTotalIncomeAmount(), listItemSearchTotalHeaders.get(i)));
            yVals2.add(new BarEntry(i, ((float) listItemSearchTotalHeaders.get(i).getTotalExpenseAmount()) * -1, listItemSearchTotalHeaders.get(i)));
            
            // Check if all values are zero
            if (listItemSearchTotalHeaders.get(i).getTotalIncomeAmount() != 0 || 
                listItemSearchTotalHeaders.get(i).getTotalExpenseAmount() * -1 != 0) {
                // Any non-zero income or expense clears the flag. An empty header list leaves it
                // true, which leads to the empty state.
                allAreZero = false;
            }
        }

        // The empty state hides the chart and its container and fills in fixed texts. Returning
        // early skips all data and axis setup.
        if (allAreZero) {
            holder.vBox_Container.setVisibility(View.GONE);
            holder.mBarChart.setVisibility(View.GONE);
            holder.barChartNoDataContainer.setVisibility(View.VISIBLE);
            holder.vBoxBtnAddNoData.setVisibility(View.GONE);

            holder.imgNoData.setImageDrawable(DrawableLoader.loadDrawable(getContext(), "ic_bar_chart"));
            holder.titleNoData.setText(R.string.dashboard_barchart_title_no_data);
            holder.descriptionNoData.setText(R.string.dashboard_barchart_description_no_data);
            holder.barChartHeaderNoData.setText(R.string.dashboard_barchart_title);
            return;
        }
        holder.vBox_Container.setVisibility(View.VISIBLE);
        holder.mBarChart.setVisibility(View.VISIBLE);
        holder.barChartNoDataContainer.setVisibility(View.GONE);
        // A recycled holder whose chart already holds data gets the new values put into its
        // existing first and second data sets. Both change notifications follow so the chart
        // recomputes its ranges.
        if (holder.mBarChart.getData() != null &&
                holder.mBarChart.getData().getDataSetCount() > 0) {
            DataSet set1 = (BarDataSet) holder.mBarChart.getData().getDataSetByIndex(0);
            DataSet set2 = (BarDataSet) holder.mBarChart.getData().getDataSetByIndex(1);

            set1.setValues(yVals1);
            set2.setValues(yVals2);

            holder.mBarChart.getData().notifyDataChanged();
            holder.mBarChart.notifyDataSetChanged();
        } else {
            // create 2 datasets
            BarDataSet set1 = new BarDataSet(yVals1, mContext.getResources().getString(R.string.income));
            // First bind builds the chart data: the income set is coloured sea, the expense set
            // ruby, and values use the system digit typeface.
            set1.setColor(mContext.getResources().getColor(R.color.sea));

            BarDataSet set2 = new BarDataSet(yVals2, mContext.getResources().getString(R.string.expense));
            set2.setColor(mContext.getResources().getColor(R.color.ruby));

            BarData data = new BarData(set1, set2);
            data.setValueTypeface(FontHelper.getSystemDigitStyleTypeFace());

            holder.mBarChart.setData(data);
        }

        //calculate bar chart space
        float groupSpace = 0.2f;
        // The two spaces and the bar width below set how wide each income and expense group is on
        // the x axis.
        float barSpace = 0.03f; // x2 dataset
        // The bar width is set before getGroupWidth is called, because that width goes into the
        // result.
        holder.mBarChart.getBarData().setBarWidth(0.4f);

        holder.mBarChart.getXAxis().setAxisMinimum(0);
        // With two data sets, the group width is 2 × (0.4 + 0.03) + 0.2 = 1.06, so the axis runs
        // from 0 to 3.18, room for three groups.
        holder.mBarChart.getXAxis().setAxisMaximum(0 + holder.mBarChart.getBarData().getGroupWidth(groupSpace, barSpace)*3);

        // groupBars lays the bars for each x out side by side from 0 using these spaces. Both
        // branches above leave the chart with two data sets to group.
        holder.mBarChart.groupBars(0, groupSpace, barSpace);
        holder.mBarChart.invalidate();
    }

    /**
     * Thin pass-throughs to the base class accessors for the row listener.
     */
    public RecyclerViewEventListener getRecyclerViewEventListenerListener() {
        return getRecyclerViewEventListener();
    }

    public void setRecyclerViewEventListenerListener(RecyclerViewEventListener recyclerViewEventListener) {
        setRecyclerViewEventListener(recyclerViewEventListener);
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class InfoAndWalletViewHolder extends ViewHolder {
        /**
         * Views are found once in the constructor and refilled by setInfoAndWalletViewData on each
         * bind.
         */
        public TextView txtWalletName;
        public TextView txtWalletAmount;
        public IconImageView imgIconWallet;
        public ImageView imgShare;
        public View vBoxWallet;
        public View vBoxNotification;
        public View notificationAlarm;

        public InfoAndWalletViewHolder(View v) {
            super(v);
            vBoxNotification = v.findViewById(R.id.vBox_notification);
            vBoxWallet = v.findViewById(R.id.vBox_Wallet);
            notificationAlarm = v.findViewById(R.id.notification_alarm);
            txtWalletName = (TextView) v.findViewById(R.id.txtWalletName);
            txtWalletAmount = (TextView) v.findViewById(R.id.txtWalletAmount);
            imgIconWallet = (IconImageView) v.findViewById(R.id.imgIconWallet);
            imgShare = (ImageView) v.findViewById(R.id.imgShare);

            FontHelper.setViewTextStyleTypeFace(v);


            // The wallet box and the notification box report codes 46 and 45. The position is read
            // with getAdapterPosition() at click time, which follows later moves and can be
            // RecyclerView.NO_POSITION during a pending layout change.
            vBoxWallet.setOnClickListener(view -> {
                if (recyclerViewEventListener != null) {
                    recyclerViewEventListener.onViewTapped(VIEW_TYPE_WALLET_CLICK, getAdapterPosition());
                }
            });

            vBoxNotification.setOnClickListener(view -> {
                if (recyclerViewEventListener != null) {
                    recyclerViewEventListener.onViewTapped(VIEW_TYPE_NOTIFICATION_CLICK, getAdapterPosition());
                }
            });


        }
    }

    /**
     * Tab bar row; its view and titles are set up once per holder, and binding only passes the
     * model.
     */
    public class CustomTabBarViewHolder extends ViewHolder {
        private TabBarCustomView tabBarCustomView;

        public CustomTabBarViewHolder(View v) {
            super(v);

            tabBarCustomView = (TabBarCustomView) v.findViewById(R.id.custom_tab_bar);
            tabBarCustomView.setViewType(1);
            // Titles are given in the order this month, this week, today, which matches the first,
            // second and third tab callbacks below.
            tabBarCustomView.setTitles(DashBoardMainBoardListAdapter.this.getContext().getString(R.string.date_title_this_month),
                    DashBoardMainBoardListAdapter.this.getContext().getString(R.string.date_title_this_week),
                    DashBoardMainBoardListAdapter.this.getContext().getString(R.string.date_title_today));

            FontHelper.setViewTextStyleTypeFace(v);

            // Each callback reports its own code with the holder's current position: first tab 41,
            // second 42, third 43, show transactions 44. Nothing is sent while the listener is
            // null.
            tabBarCustomView.setOnTabBarClickListener(new TabBarCustomView.OnTabBarClickListener() {
                @Override
                public void OnFirstTabClicked() {
                    if (recyclerViewEventListener != null) {
                        recyclerViewEventListener.onViewTapped(VIEW_TYPE_CUSTOM_FIRST_TAB, CustomTabBarViewHolder.this.getAdapterPosition());
                    }
                }

                @Override
                public void OnSecondTabClicked() {
                    if (recyclerViewEventListener != null) {
                        recyclerViewEventListener.onViewTapped(VIEW_TYPE_CUSTOM_SECOND_TAB, CustomTabBarViewHolder.this.getAdapterPosition());
                    }
                }

                @Override
                public void OnThirdTabClicked() {
                    if (recyclerViewEventListener != null) {
                        recyclerViewEventListener.onViewTapped(VIEW_TYPE_CUSTOM_THIRD_TAB, CustomTabBarViewHolder.this.getAdapterPosition());
                    }
                }

                @Override
                public void OnViewTransactionClicked() {
                    if (recyclerViewEventListener != null) {
                        recyclerViewEventListener.onViewTapped(VIEW_TYPE_CUSTOM_TAB_BAR_SHOW_TRANSACTION, CustomTabBarViewHolder.this.getAdapterPosition());
                    }
                }
            });

        }
    }

    /**
     * Pie chart row holding both a chart box and an empty-state box. setPieChartViewData decides
     * which one is visible.
     */
    public class PieChartViewHolder extends ViewHolder {
        private PieChart mChart;
        private View vBox_Container;
        private TextView pieChartHeader;
        private LinearLayout pieChartNoDataContainer;
        private ImageView imgNoData;
        private TextView titleNoData;
        private TextView descriptionNoData;
        private LinearLayout vBoxBtnAddNoData;
        private TextView pieChartHeaderNoData;

        public PieChartViewHolder(View v) {
            super(v);

            mChart = v.findViewById(R.id.pieChart);
            vBox_Container = v.findViewById(R.id.vBox_Container);
            pieChartHeader = (TextView) v.findViewById(R.id.pieChart_header);

            // The chart options are fixed for each holder: hole on, centre text off, values as
            // percentages, x values drawn as bitmaps instead of text, and no legend, rotation or
            // highlighting.
            mChart.setTransparentCircleRadius(0f);
            mChart.setDescription("");
            mChart.setDrawYValues(true);
            mChart.setDrawCenterText(false);
            mChart.setDrawHoleEnabled(true);
            mChart.setDrawXValues(false);
            mChart.setDrawXValueBitmaps(true);
            mChart.setRotationEnabled(false);
            mChart.setUsePercentValues(true);
            mChart.setDrawLegend(false);
            mChart.setHighlightEnabled(false);
            mChart.setNoDataText("");

            // A selected slice reports row code 3 for the whole row. The entry and x index are not
            // passed on.
            mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

                @Override
                public void onValueSelected(com.github.mohsen.charting.data.Entry entry, int xIndex) {
                    if (recyclerViewEventListener != null) {
                        recyclerViewEventListener.onViewTapped(VIEW_TYPE_PIE_CHART, PieChartViewHolder.this.getAdapterPosition());
                    }
                }

                @Override
                public void onNothingSelected() {
                }
            });

            mChart.setValueTypeface(FontHelper.getSystemTextStyleTypeFace());

            FontHelper.setViewTextStyleTypeFace(v);
            FontHelper.setViewTextBoldStyleTypeFace(pieChartHeader);

            // No data container
            pieChartNoDataContainer = v.findViewById(R.id.pieChart_no_data_container);
            imgNoData = v.findViewById(R.id.img_no_data);
            titleNoData = v.findViewById(R.id.title_no_data);
            descriptionNoData = v.findViewById(R.id.description_no_data);
            vBoxBtnAddNoData = v.findViewById(R.id.vBox_btn_add_no_data);
            pieChartHeaderNoData = v.findViewById(R.id.no_data_header);

            FontHelper.setViewTextBoldStyleTypeFace(pieChartHeaderNoData);
        }
    }


    /**
     * Bar chart row; its legend, axes and chart options are set once here, while the data is set
     * later in setBarChartViewData.
     */
    public class BarChartViewHolder extends ViewHolder {
        private BarChart mBarChart;
        private View vBox_Container;
        private TextView barChartHeader;
        private LinearLayout barChartNoDataContainer;
        private ImageView imgNoData;
        private TextView titleNoData;
        private TextView descriptionNoData;
        private LinearLayout vBoxBtnAddNoData;
        private TextView barChartHeaderNoData;

        public BarChartViewHolder(View v) {
            super(v);

            mBarChart = (BarChart) v.findViewById(R.id.barChart);
            vBox_Container = v.findViewById(R.id.vBox_Container);
            barChartHeader = v.findViewById(R.id.barChart_header);

            // The legend is drawn inside the chart at the top right, stacked vertically, with text
            // size 8 and a 10 x offset.
            Legend l = mBarChart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);
            l.setDrawInside(true);
            l.setTypeface(FontHelper.getSystemDigitStyleTypeFace());
            l.setYOffset(0f);
            l.setXOffset(10f);
            l.setYEntrySpace(0f);
            l.setTextSize(8f);

            mBarChart.getDescription().setEnabled(false);
            mBarChart.setPinchZoom(false);
            mBarChart.setDrawBarShadow(false);
            mBarChart.setDrawGridBackground(false);
            mBarChart.setClickable(false);
            mBarChart.animateXY(1000, 1000);
            mBarChart.setVisibleXRangeMaximum(1f);


            // X labels come from MonthValueFormatter. Granularity 1 allows at most one label per
            // whole x step, with at most 3 labels.
            MonthValueFormatter monthValueFormatter = new MonthValueFormatter(mBarChart, 2);

            XAxis xAxis = mBarChart.getXAxis();
            xAxis.setTypeface(FontHelper.getSystemDigitStyleTypeFace());
            xAxis.setGranularity(1f);
            xAxis.setGranularityEnabled(true);
            xAxis.setDrawGridLines(false);
            xAxis.setLabelCount(3);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setValueFormatter(monthValueFormatter);

            // The left axis starts at 0 and has 30 percent extra space on top. The right axis gets
            // the typeface but is disabled.
            YAxis leftAxis = mBarChart.getAxisLeft();
            leftAxis.setTypeface(FontHelper.getSystemDigitStyleTypeFace());
            leftAxis.setDrawGridLines(false);
            leftAxis.setSpaceTop(30f);

            mBarChart.getAxisRight().setTypeface(FontHelper.getSystemDigitStyleTypeFace());
            leftAxis.setAxisMinimum(0f);
            mBarChart.getAxisRight().setEnabled(false);

            // setOnClickListener makes the chart clickable again after setClickable(false) above,
            // so a tap on the chart reports code 13.
            mBarChart.setOnClickListener(view -> {
                if (recyclerViewEventListener != null) {
                    recyclerViewEventListener.onViewTapped(VIEW_TYPE_BAR_CHART, getAdapterPosition());
                }
            });

            FontHelper.setViewTextStyleTypeFace(v);
            FontHelper.setViewTextBoldStyleTypeFace(barChartHeader);

            barChartNoDataContainer = v.findViewById(R.id.barChart_no_data_container);
            imgNoData = v.findViewById(R.id.img_no_data);
            titleNoData = v.findViewById(R.id.title_no_data);
            descriptionNoData = v.findViewById(R.id.description_no_data);
            vBoxBtnAddNoData = v.findViewById(R.id.vBox_btn_add_no_data);
            barChartHeaderNoData = v.findViewById(R.id.no_data_header);

            FontHelper.setViewTextBoldStyleTypeFace(barChartHeaderNoData);
        }
    }


    /**
     * Tutorial card; a tap anywhere on the row reports code 4 with its current position.
     */
    public class TutorialViewHolder extends ViewHolder {
        private TextView txtTitle;
        private TextView txtSubtitle;
        private TextView txtDescription;
        private View vBoxContainer;

        public TutorialViewHolder(View v) {
            super(v);

            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            txtSubtitle = (TextView) v.findViewById(R.id.txtSubtitle);
            txtDescription = (TextView) v.findViewById(R.id.txtDescription);
            vBoxContainer = v.findViewById(R.id.vBoxContainer);

            FontHelper.setViewTextStyleTypeFace(v);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recyclerViewEventListener != null) {
                        recyclerViewEventListener.onViewTapped(VIEW_TYPE_TUTORIAL, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Empty-tools card using the shared no-data view ids; a tap anywhere on the row reports code
     * 5.
     */
    public class NoToolsViewHolder extends ViewHolder {
        private ImageView imgNoTools;
        private TextView titleNoTools;
        private TextView descriptionNoTools;
        private TextView buttonTextNoTools;
        private TextView noToolsHeader;

        public NoToolsViewHolder(View v) {
            super(v);

            imgNoTools = v.findViewById(R.id.img_no_data);
            titleNoTools = v.findViewById(R.id.title_no_data);
            descriptionNoTools = v.findViewById(R.id.description_no_data);
            buttonTextNoTools = v.findViewById(R.id.button_text_no_data);
            noToolsHeader = v.findViewById(R.id.no_data_header);

            FontHelper.setViewTextStyleTypeFace(v);
            FontHelper.setViewTextBoldStyleTypeFace(noToolsHeader);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recyclerViewEventListener != null) {
                        recyclerViewEventListener.onViewTapped(VIEW_TYPE_NO_TOOLS, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Large message card; a tap anywhere on the row reports code 9.
     */
    public class LargeMsgViewHolder extends ViewHolder {
        private TextView txtTitle;
        private TextView txtSubtitle;
        private ImageView imgBackground;

        public LargeMsgViewHolder(View v) {
            super(v);

            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            txtSubtitle = (TextView) v.findViewById(R.id.txtSubtitle);
            imgBackground = (ImageView) v.findViewById(R.id.imgBackground);

            FontHelper.setViewTextStyleTypeFace(v);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recyclerViewEventListener != null) {
                        recyclerViewEventListener.onViewTapped(VIEW_TYPE_COMMON_MSG_LARGE, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Blog card on the large-message layout; a tap anywhere on the row reports code 10.
     */
    public class BlogViewHolder extends ViewHolder {
        private TextView txtTitle;
        private TextView txtSubtitle;
        private ImageView imgBackground;

        public BlogViewHolder(View v) {
            super(v);

            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            txtSubtitle = (TextView) v.findViewById(R.id.txtSubtitle);
            imgBackground = (ImageView) v.findViewById(R.id.imgBackground);

            FontHelper.setViewTextStyleTypeFace(v);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recyclerViewEventListener != null) {
                        recyclerViewEventListener.onViewTapped(VIEW_TYPE_BLOG, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Banner row; only the container reports taps, with code 11, so a hidden container takes none.
     */
    public class BannerViewHolder extends ViewHolder {
        private LinearLayout vBoxContainer;
        private ImageView bannerImg;
        private TextView bannerHeader;

        public BannerViewHolder(View v) {
            super(v);

            vBoxContainer = v.findViewById(R.id.vBox_Container);

            bannerImg = v.findViewById(R.id.banner_img);
            bannerHeader = v.findViewById(R.id.banner_header);

            vBoxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recyclerViewEventListener != null) {
                        recyclerViewEventListener.onViewTapped(VIEW_TYPE_BANNER, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Budget card with a bold header; a tap anywhere on the row reports code 6.
     */
    public class BudgetViewHolder extends ViewHolder {
        private TextView txtBudgetTitle;
        private TextView txtPercentage;
        private ProgressBar progressBudget;
        private TextView txtRemaining;
        private TextView txtPaid;
        private TextView budgetingHeader;

        public BudgetViewHolder(View v) {
            super(v);

            txtBudgetTitle = (TextView) v.findViewById(R.id.txtBudgetTitle);
            txtPercentage = (TextView) v.findViewById(R.id.txtPercentage);
            txtRemaining = (TextView) v.findViewById(R.id.txtRemaining);
            txtPaid = (TextView) v.findViewById(R.id.txtPaid);
            budgetingHeader = (TextView) v.findViewById(R.id.budgeting_header);
            progressBudget = (ProgressBar) v.findViewById(R.id.progressBudget);

            FontHelper.setViewTextStyleTypeFace(v);
            FontHelper.setViewTextBoldStyleTypeFace(budgetingHeader);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recyclerViewEventListener != null) {
                        recyclerViewEventListener.onViewTapped(VIEW_TYPE_BUDGET, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Saving card with a bold header; a tap anywhere on the row reports code 7.
     */
    public class SavingViewHolder extends ViewHolder {
        private TextView txtSavingTitle;
        private TextView txtPercentage;
        private ProgressBar progressSaving;
        private TextView txtRemaining;
        private TextView txtPaid;
        private TextView savingHeader;

        public SavingViewHolder(View v) {
            super(v);

            txtSavingTitle = (TextView) v.findViewById(R.id.txtSavingTitle);
            txtPercentage = (TextView) v.findViewById(R.id.txtPercentage);
            txtRemaining = (TextView) v.findViewById(R.id.txtRemaining);
            txtPaid = (TextView) v.findViewById(R.id.txtPaid);
            savingHeader = (TextView) v.findViewById(R.id.saving_header);
            progressSaving = (ProgressBar) v.findViewById(R.id.progressSaving);

            FontHelper.setViewTextStyleTypeFace(v);
            FontHelper.setViewTextBoldStyleTypeFace(savingHeader);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recyclerViewEventListener != null) {
                        recyclerViewEventListener.onViewTapped(VIEW_TYPE_SAVING, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Debt row; a tap anywhere on the row reports code 8.
     */
    public class DebtViewHolder extends ViewHolder {
        private TextView txtTitle;
        private TextView txtDebt;
        private TextView txtAmount;
        private View mainDivider;

        public DebtViewHolder(View v) {
            super(v);

            txtTitle = v.findViewById(R.id.txtTitle);
            txtDebt = v.findViewById(R.id.txtDebt);
            txtAmount = v.findViewById(R.id.txtAmount);
            mainDivider = v.findViewById(R.id.mainDivider);

            FontHelper.setViewTextStyleTypeFace(v);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recyclerViewEventListener != null) {
                        recyclerViewEventListener.onViewTapped(VIEW_TYPE_DEBT, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Purchase suggestion card; only its button is clickable here, and the row listener is not
     * involved.
     */
    public class PurchaseSuggestionViewHolder extends ViewHolder {
        private TextView txtTitle;
        private TextView purchaseButton;

        public PurchaseSuggestionViewHolder(View v) {
            super(v);

            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            purchaseButton = v.findViewById(R.id.btn_purchase_subscription);

            FontHelper.setViewTextStyleTypeFace(v);

            // The path depends on the button text set at bind. Text equal to the activate string
            // opens the fragment's trial dialog. Any other text starts the general web view with
            // the payment URL and the subscription title.
            purchaseButton.setOnClickListener(v1 -> {
                if (purchaseButton.getText().equals(getContext().getString(R.string.activate))) {
                    DashBoardMainBoardListAdapter.this.fragmentDashboard.openTrialDialog();
                } else {
                    Intent intent = new Intent(getContext(), Activity_GeneralWebView.class);
                    intent.putExtra("URL", getPaymentUrl());
                    intent.putExtra("webViewTitle", getContext().getString(R.string.subscription));
                    getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * The cloud session id is added after '&' as x-token. It is read when the button is clicked,
     * so the current session is the one used.
     */
    private String getPaymentUrl() {
        return LinkHelper.getPaymentUrl() + "&x-token=" + GlobalParams.getCloudSessionId();
    }

    /**
     * Bank list row; this holder sets no listeners, and the empty box's click listener is attached
     * during binding.
     */
    public class BanksListViewHolder extends ViewHolder {
        private RecyclerView recyclerView;
        private TextView banksListHeader;
        private LinearLayout vBoxContainer;
        private LinearLayout banksListNoDataContainer;
        private ImageView imgNoData;
        private TextView titleNoData;
        private TextView descriptionNoData;
        private LinearLayout vBoxBtnAddNoData;
        private TextView banksListHeaderNoData;
        private TextView buttonTextNoData;

        public BanksListViewHolder(View v) {
            super(v);

            recyclerView = v.findViewById(R.id.rcv_banks_list);
            banksListHeader = v.findViewById(R.id.banks_list_header);
            vBoxContainer = v.findViewById(R.id.vBox_Container);

            FontHelper.setViewTextStyleTypeFace(v);
            FontHelper.setViewTextBoldStyleTypeFace(banksListHeader);

            // No data container
            banksListNoDataContainer = v.findViewById(R.id.banks_list_no_data_container);
            imgNoData = v.findViewById(R.id.img_no_data);
            titleNoData = v.findViewById(R.id.title_no_data);
            descriptionNoData = v.findViewById(R.id.description_no_data);
            vBoxBtnAddNoData = v.findViewById(R.id.vBox_btn_add_no_data);
            banksListHeaderNoData = v.findViewById(R.id.no_data_header);
            buttonTextNoData = v.findViewById(R.id.button_text_no_data);
            FontHelper.setViewTextBoldStyleTypeFace(banksListHeaderNoData);
        }
    }

    /**
     * Row for TakhfifanBanner items; only the container reports taps, with code 16.
     */
    public class TakhfifanViewHolder extends ViewHolder {

        private ImageView imgBanner;

        private View vBox_Container;

        public TakhfifanViewHolder(View v) {
            super(v);

            imgBanner = v.findViewById(R.id.banner_img);
            vBox_Container = v.findViewById(R.id.vBox_Container);


            vBox_Container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recyclerViewEventListener != null) {
                        recyclerViewEventListener.onViewTapped(VIEW_TYPE_TAKHFIFAN, getAdapterPosition());
                    }
                }
            });

        }
    }


}
