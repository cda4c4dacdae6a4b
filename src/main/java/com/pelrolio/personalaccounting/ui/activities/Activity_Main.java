/*
 * Hosts the app's main screen: a bottom navigation bar whose tabs each own a fragment stack kept
 * by FragNavController, plus an expandable add button that opens the transaction editor. Setup
 * runs in phases. initBundleData turns launch extras into a deep link, a stored entity id, a
 * widget wallet or a pushed URL. onActivityFirstInit starts replication and sync, fetches the
 * remote config and shows startup prompts. initBundleState builds the navigator and opens whatever
 * defaultItemOnOpenEntityId names, so it relies on both earlier phases having run. Back presses,
 * tab selection and fragment pushes all pass through mNavController and the tab-index history in
 * fragmentHistory, while most lasting state lives in GlobalParams.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fangxu.allangleexpandablebutton.AllAngleExpandableButton;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.backgroundTasks.UserDataTasks;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.ForceUpdateHelper;
import com.pelrolio.personalaccounting.application.common.LinkHelper;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.application.common.SubscriptionHelper;
import com.pelrolio.personalaccounting.application.restService.UpdateAPI;
import com.pelrolio.personalaccounting.application.restService.UserAPI;
import com.pelrolio.personalaccounting.application.sync.SyncHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AppProductDAO;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.DAO.ChequeDAO;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.DAO.InstallmentDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.AppProduct;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.Installment;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.database.model.retrofitModel.ForceUpdate;
import com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.BudgetMainFragment;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Transaction;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_TransactionBase;
import com.pelrolio.personalaccounting.ui.activities.preview.Activity_PreviewTransaction;
import com.pelrolio.personalaccounting.ui.components.backStack.FragNavController;
import com.pelrolio.personalaccounting.ui.components.backStack.FragNavTransactionOptions;
import com.pelrolio.personalaccounting.ui.components.backStack.FragmentHistory;
import com.pelrolio.personalaccounting.ui.dialogs.CustomViewDialog;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.RateDialog;
import com.pelrolio.personalaccounting.ui.dialogs.TextSelectionDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Base;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Dashboard;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_GeneralBase;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Loan_Detail;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_MoreMenu;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_SearchResult;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Tools;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_TransactionViewPager;
import com.pelrolio.personalaccounting.ui.helper.FirstTimeTutorial;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.tools.common.GraphicHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import persian.calendar.PersianCalendar;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Completable;
import unnamed.ProgressTaskRunner;
import com.fangxu.allangleexpandablebutton.ButtonData;
import com.fangxu.allangleexpandablebutton.ButtonEventListener;
import com.getkeepsafe.taptargetview.TapTargetView;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import unnamed.DateRangeHelper;

/**
 * Main Application Activity
 */
public class Activity_Main extends Activity_GeneralBase implements
        UiHelper.MenuEventListener, ChequeDAO.ChequeDataChangeListener,
        View.OnClickListener, Fragment_GeneralBase.IFragmentNavigation, FragNavController.RootFragmentListener {
    //region Constants
    private static final String TAG = "main activity";
    /**
     * Extra whose URL goes through handleMarketingDeeplink first; the text after its first '=' is
     * then looked up as a product SKU.
     */
    public static final String KEY_EXTRA_URL = "keyExtraUrl";
    /**
     * Extra holding a URL that is opened with ACTION_VIEW, after which this activity finishes.
     */
    public static final String KEY_CLOUD_MESSAGING_URL = "CloudMessagingURL";
    /**
     * Extra carrying a Wallet object that becomes the active wallet; it is read only when no menu
     * option and no EntityId extra are present.
     */
    public static final String KEY_WIDGET_SELECTED_WALLET = "WidgetSelectedWallet";
    /**
     * Extra read only for whether it contains "NotificationSettingFragment"; any other value is
     * removed from the extras without opening anything.
     */
    public static final String KEY_DEFAULT_MENU_ITEM_ON_OPEN = "DefaultMenuItemOnOpen";
    /**
     * Substrings that handleMarketingDeeplink looks for in a URL, in the order SUBSCRIBE,
     * TAKHFIFAN, INCOME_REPORT; the first match wins, so a URL containing both "subscribe" and
     * "takhfifan" opens the subscription page.
     */
    public static final String SUBSCRIBE = "subscribe";
    public static final String TAKHFIFAN = "takhfifan";
    public static final String INCOME_REPORT = "incomReport";
    public static final String HOME = "home";

    //endregion
    private View mLinearAddTransMenu, mBtnAddMenuIncome, mBtnAddMenuExpense, mBtnAddMenuTransfer;
    /**
     * Assigned in initComponents; initBundleState and doBackStack use it, so both need
     * initComponents to have run first.
     */
    private BottomNavigationView bottomNavigation;
    /**
     * Keeps one fragment stack per tab index; clearFragmentHistory replaces it with a new
     * controller.
     */
    public FragNavController mNavController;
    public int defaultMenuItemOnOpen = -1;
    /**
     * Filled by initBundleData and read by initBundleState; an empty string means nothing is
     * opened, otherwise the first matching substring in that method picks the screen.
     */
    public String defaultItemOnOpenEntityId = "";
    /**
     * Static handle to the running instance, set in onActivityFirstInit and cleared in onDestroy
     * only when it still points at the instance being destroyed, so an older instance cannot null
     * out a newer one.
     */
    public static Activity_Main Activity_Main_Reference;
    /**
     * Holds the looked-up product only between the SKU lookup and building the detail intent, then
     * is reset to null.
     */
    private AppProduct appProductByExternalURL = null;
    /**
     * Stack of tab indices pushed on each tab selection; doBackStack reads it to return to the
     * previously used tab.
     */
    private FragmentHistory fragmentHistory;
    private AllAngleExpandableButton button;
    public UserDataTasks userDataTasks = new UserDataTasks();
    /**
     * Counts back presses on the dashboard: the first shows an exit hint, the second finishes the
     * activity; any back press that acts on another fragment resets it to 0.
     */
    private int countBackPressed = 0;
    public Fragment_GeneralBase.IFragmentNavigation mFragmentNavigation;
    /**
     * Mirrors the expandable button's state through onExpand and onCollapse, so that a back press
     * collapses the button before doing anything else.
     */
    private boolean isExpand = false;
    /**
     * Set from the "GuestUserFirstWallet" extra and consumed once in onPostResume, which shows the
     * guest dialog and clears it.
     */
    public boolean guestUserFirstWallet;

    //region Initializers Methods
    @Override
    public int getActivityLayout() {
        return R.layout.activity_main;
    }

    /**
     * Extras are checked in a fixed priority: the URL extra returns early; then the menu option,
     * then EntityId, then a widget wallet, and only when none of these is present the cloud URL,
     * in-app message and guest flag.
     */
    @Override
    public void initBundleData() {
        super.initBundleData();

        // The token request is asynchronous; when it succeeds, the token is sent to the server by
        // putUserFirebaseToken.
        getFirebaseMessagingToken();

        // getExtras returns null when the activity was started without extras, in which case
        // nothing below runs.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            // This flag only logs an analytics click; it does not stop the remaining extras from
            // being handled.
            if (data.getBoolean("OpenHomeFromNotification")) {
                this.dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.mainPageNotification), System.currentTimeMillis());
                L.d("KEY_OPEN_FROM_NOTIFICATION_MAIN");
            }

            try {
                // Any exception in this whole block, for example from a failed product lookup, is
                // caught below and only tracked, so the activity keeps starting.
                String url = data.getString(KEY_EXTRA_URL);
                if (url != null) {
                    handleMarketingDeeplink(url);

                    // Example: for "app?sku=pro1" the SKU is "pro1"; when the URL has no '=',
                    // indexOf gives -1, the start index becomes 0 and the whole URL is used as the
                    // SKU.
                    String sku = url.substring(url.indexOf("=") + 1);
                    this.appProductByExternalURL = AppProductDAO.selectBySKU(sku);

                    Intent i = new Intent(this, Activity_MarketProductDetail.class);
                    i.putExtra("AppProductId", this.appProductByExternalURL.getAppProductId());
                    this.appProductByExternalURL = null;
                    startActivity(i);
                    // Returning here skips every other extra, so a launch carrying a URL never
                    // sets defaultItemOnOpenEntityId.
                    return;
                }

                String defaultMenuItemOpt = data.getString(KEY_DEFAULT_MENU_ITEM_ON_OPEN);
                if (defaultMenuItemOpt != null) {
                    if (defaultMenuItemOpt.contains("NotificationSettingFragment")) {
                        this.defaultItemOnOpenEntityId = "NotificationSettingFragment";
                    }
                    data.remove(KEY_DEFAULT_MENU_ITEM_ON_OPEN);
                } else {
                    // EntityId extras name an entity by an id containing its type, such as
                    // "Installment" or "Contact"; initBundleState uses that substring to choose
                    // the screen.
                    String entityId = data.getString("EntityId");
                    if (entityId != null) {
                        this.defaultItemOnOpenEntityId = entityId;
                        data.remove("EntityId");
                    } else {
                        // request from update widget
                        Serializable selectedWallet = data.getSerializable(KEY_WIDGET_SELECTED_WALLET);
                        // instanceof is already false for null, so this check accepts only a
                        // Wallet object.
                        if (selectedWallet != null && selectedWallet instanceof Wallet) {
                            GlobalParams.setActiveWallet((Wallet) selectedWallet);
                        } else {
                            // link received by cloud messaging
                            String cloudMessagingURL = data.getString(KEY_CLOUD_MESSAGING_URL);
                            // finish() does not return, so the in-app messaging and guest checks
                            // below still run after the URL is opened.
                            if (cloudMessagingURL != null) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(cloudMessagingURL));
                                startActivity(i);
                                finish();
                            }
                            if (data.getString("InAppMessaging") != null) {
                                Intent mIntent = new Intent(this, Activity_InAppMessaging.class);
                                // The whole extras Bundle is passed on under the "InAppMessaging"
                                // key.
                                mIntent.putExtra("InAppMessaging", data);
                                startActivity(mIntent);
                            }
                            // getBoolean yields false when the extra is absent, so
                            // guestUserFirstWallet stays false for normal launches.
                            this.guestUserFirstWallet = data.getBoolean("GuestUserFirstWallet");
                        }
                    }
                }
            } catch (Exception ex) {
                AnalyticsTrackHelper.trackException("Fragment_Cheque.OnYesDialogResult.SelectBySku", ex);
            }
        }
    }

    /**
     * Finds the add-menu views and routes their clicks to onClick; it is called from
     * onActivityFirstInit only after an active wallet has been confirmed.
     */
    private void initComponents() {


        mLinearAddTransMenu = findViewById(R.id.linearAddTransMenu);
        mBtnAddMenuIncome = findViewById(R.id.btnIncome);
        mBtnAddMenuExpense = findViewById(R.id.btnExpense);
        mBtnAddMenuTransfer = findViewById(R.id.btnTransfer);
        bottomNavigation = findViewById(R.id.bottomNavigation);
        mBtnAddMenuIncome.setOnClickListener(this);
        mBtnAddMenuExpense.setOnClickListener(this);
        mBtnAddMenuTransfer.setOnClickListener(this);

        // Starts the user-data check with the base class's permission helper and this activity as
        // context.
        userDataTasks.checkAndUpdateUserData(permissionHelper, this);

    }

    @Override
    public void initBundleState(Bundle savedInstanceState) {


        //set First Fragment
        fragmentHistory = new FragmentHistory();

        // The navigator is built before the listeners below, because both listeners call
        // mNavController.
        initFragNavController(savedInstanceState);

        // A new tab selection is recorded in fragmentHistory before switching, and returning true
        // lets the bar mark the item as selected.
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            int currentTabIndex = getSelectedMenuIndex(item.getItemId());

            fragmentHistory.push(currentTabIndex);
            mNavController.switchTab(currentTabIndex);

            return true;
        });

        // Reselecting the current tab clears that tab's stack and shows its root; example: tapping
        // Transactions while a detail screen is pushed on it returns to the transaction list, and
        // no history entry is added.
        bottomNavigation.setOnNavigationItemReselectedListener(item -> {
            int currentTabIndex = getSelectedMenuIndex(item.getItemId());
            mNavController.clearStack();
            mNavController.switchTab(currentTabIndex);
        });

        // Substrings are tested in order and the first match wins; an id matching none of them
        // opens nothing.
        if (defaultItemOnOpenEntityId != null && defaultItemOnOpenEntityId.length() > 0) {

            if (defaultItemOnOpenEntityId.contains("Installment")) {
                // For an installment, the Installment is loaded and the loan detail fragment is
                // opened for its loan id.
                Installment item = InstallmentDAO.selectById(defaultItemOnOpenEntityId);
                Bundle b = new Bundle();
                b.putString("EntityId", item.getLoanId());
                pushFragment(new Fragment_Loan_Detail(), b);
            } else if (defaultItemOnOpenEntityId.contains("Contact")) {
                // For a contact, the search-result fragment opens in debt mode, with an action-bar
                // color taken from the palette for the contact's display name.
                Contact person = ContactDAO.selectByContactID(defaultItemOnOpenEntityId);
                Fragment_SearchResult f = new Fragment_SearchResult();
                Bundle b = new Bundle();
                b.putBoolean("IsDebtView", true);
                f.setActionBar(getString(R.string.title_actionbar_debt), GraphicHelper.getPaletteColor(this, person.getDisplayName(), true));
                b.putString("EntityId", defaultItemOnOpenEntityId);
                pushFragment(f, b);
            } else if (defaultItemOnOpenEntityId.contains("Budget")) {
                // budget
                pushFragment(new BudgetMainFragment(), null);
            } else if (defaultItemOnOpenEntityId.contains("AccTransaction")) {
                // transaction
                AccTransaction accTransaction = AccTransactionDAO.selectByTransactionID(defaultItemOnOpenEntityId);
                Intent i = new Intent(this, Activity_PreviewTransaction.class);
                // The transaction object is passed under the extra key "PeopleIsLocked", which the
                // preview screen reads.
                i.putExtra("PeopleIsLocked", accTransaction);
                startActivity(i);
            } else if (defaultItemOnOpenEntityId.contains("NotificationSubscriptionFragment")) {

                // Opens the subscription page in a web view; the URL from getPaymentUrl carries
                // the current session token.
                Intent i = new Intent(this, Activity_GeneralWebView.class);
                String url = getPaymentUrl();
                i.putExtra("URL", url);
                i.putExtra("webViewTitle", getString(R.string.subscription));
                startActivity(i);

            } else if (defaultItemOnOpenEntityId.contains("NotificationSettingFragment")) {
                // The settings menu is pushed straight onto the navigator, on top of the current
                // tab's stack, and the click is logged.
                mNavController.pushFragment(new Fragment_MoreMenu());

                this.dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.settingNotification), System.currentTimeMillis());

            }
        }
    }

    /**
     * This method initialize fragNavController Library
     */
    private void initFragNavController(Bundle savedInstanceState) {

        // A non-null savedInstanceState lets the builder restore the saved stacks. Both the tab
        // callback and the push/pop callback go to onFragmentTransition, so the action bar follows
        // every navigation. The five root slots are filled by getRootFragment, which throws for
        // any index other than 0, 1, 3 and 4, so index 2 must never be requested.
        mNavController = FragNavController.newBuilder(savedInstanceState, getSupportFragmentManager(), R.id.frame_container)
                .transactionListener(new FragNavController.TransactionListener() {
                    @Override
                    public void onTabTransaction(Fragment fragment, int index) {
                        onFragmentTransition(fragment);
                    }

                    @Override
                    public void onFragmentTransaction(Fragment fragment, FragNavController.TransactionType transactionType) {
                        onFragmentTransition(fragment);
                    }
                })
                .rootFragmentListener(this, 5)
                .build();
    }
    //endregion

    //region UnUsed Methods

    @Override
    public void OnChequeDataChanged() {
        Wallet activeWallet = GlobalParams.getActiveWallet();

        FilterGroup filter = new FilterGroup();
        filter.add("WalletId", "=", activeWallet.getWalletId());
        filter.add("ChequeStatus", "=", 1L);

        double receivedAmount = 0;
        double issuedAmount = 0;

        FilterGroup subFilterReceived = new FilterGroup(filter);
        subFilterReceived.add("ChequeType", "=", 106L);
        receivedAmount = ChequeDAO.getSumAmount(subFilterReceived.getFilterString());

        FilterGroup subFilterIssued = new FilterGroup(filter);
        subFilterIssued.add("ChequeType", "=", 210L);
        issuedAmount = ChequeDAO.getSumAmount(subFilterIssued.getFilterString());
        issuedAmount = Math.abs(issuedAmount);
    }

    @Override
    public void OnActiveWalletChanged(Wallet wallet) {


    }

    /**
     * Opens the first-wallet screen, flagged with "DoNotCloseUntilDone", only when the wallet
     * count is 0.
     */
    @Override
    public void OnAllWalletsDeleted() {
        // if no active wallet found, launch new wallet dialog
        int count = WalletDAO.getCountItems();
        if (count == 0) {
            Intent i = new Intent(this, Activity_FirstWallet.class);
            i.putExtra("DoNotCloseUntilDone", true);
            startActivity(i);
        }
    }

    @Override
    public void OnMenuItemClicked(int itemId, boolean leftFragment, Bundle params) {
    }
//endregion

    //region Main Methods
    @Override
    public void onActivityFirstInit() {

        // The static reference is set before the wallet check, so even an instance that finishes
        // right away is the one referenced until its onDestroy. Replication and periodic sync also
        // start before that check.
        Activity_Main_Reference = this;

        // start background sync process
        CBLDatabaseManager.startReplications();
        SyncHelper.setPeriodicSync(getApplicationContext());

        Wallet activeWallet = GlobalParams.getActiveWallet();
        // Without an active wallet the activity finishes before any view is wired; initComponents
        // and initExpandableButton then never run, and add-menu views and the expandable button
        // stay null.
        if (activeWallet == null) {
            finish();
            return;
        }
        // Runs asynchronously; the version check happens only after the config has been fetched.
        appConfig();

        initComponents();

        // Each of these checks may show a dialog or start another activity, in this order: share
        // prompt, rate prompt, bank wallet selection, bank deposit connection.
        checkForShareApp();
        checkForRate();
        checkBanksWithNoWallet();
        CheckGoToConnectDepositToBank();

        initExpandableButton();

        //region A_Level_1
        this.dataAnalysis.addPageView(DataAnalysis.getLogPage(DataAnalysis.LogTypePage.homePageDashboard), System.currentTimeMillis());
        //endregion
    }


    /**
     * Runs on every resume, not only the first, so its checks repeat whenever the activity returns
     * to the foreground.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();

        // Hides the add menu with no animation, so it is never left open after returning from
        // another screen.
        closeAddMenuWithNoAnimation();
        handleServerNotification();

        // The stored value is compared with the built-in 22110222; on a mismatch that value and
        // the install-or-update time are stored, so this block runs once per change.
        if (GlobalParams.getLatestAppVersionInDB() != 22110222L) {
            long currentVersion = GlobalParams.getLatestAppVersionInDB();

            GlobalParams.setLatestAppVersionInDB(22110222L);
            GlobalParams.setInstallOrUpdateTime((new PersianCalendar()).getTimeInMillis());

            // Example: a stored 0 leaves the onboarding flags untouched, so showingMainTourGuide
            // can show the tour; any positive stored value sets both flags, and the tour is
            // skipped.
            if (currentVersion > 0) {
                GlobalParams.setFirstStepOnboarding(true);
                GlobalParams.setSecondStepOnboarding(true);
            }
        }

        // Shows the guest-user dialog once and clears the flag so later resumes do not show it
        // again.
        if(guestUserFirstWallet){

            AppHelper.guestUserVersionDescription(getSupportFragmentManager());
            guestUserFirstWallet = false;
        }

        showingMainTourGuide();
    }

    /**
     * mLinearAddTransMenu stays null when onActivityFirstInit finished early, which is why it is
     * checked before isAddMenuVisible is called.
     */
    private void closeAddMenuWithNoAnimation() {

        if (this.mLinearAddTransMenu != null) {
            if (isAddMenuVisible()) {
                mLinearAddTransMenu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only checks the active wallet's write privilege for the cloud user; when it is denied, an
     * error dialog is shown and false is returned. No view is changed here.
     */
    private boolean openAddMenu() {
        // check wallet write permission
        Wallet activeWallet = GlobalParams.getActiveWallet();
        if (!activeWallet.hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String msg = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            MessageDialog.getNewInstance(0, getString(R.string.error_title), msg).show(getSupportFragmentManager(), "error_message");
            return false;
        }

        return true;
    }

    /**
     * Returns whether adding may go ahead: false when the add menu is already visible and the user
     * has wallet permission; without wallet permission the answer comes from isSubscriptionValid,
     * with a message naming this wallet; otherwise the result of openAddMenu.
     */
    private boolean slideAddMenu() {

        if (this.mLinearAddTransMenu != null) {
            if (isAddMenuVisible() && GlobalParams.getUserHasPermissionInWallet()) {
                return false;
            }
        }

        if (!GlobalParams.getUserHasPermissionInWallet()) {
            // The "walletName" placeholder in the string resource is replaced with the active
            // wallet's name.
            String object = getString(R.string.this_wallet).replace("walletName", GlobalParams.getActiveWallet().getWalletName());
            return isSubscriptionValid("", object);
        }

        return openAddMenu();
    }

    /**
     * Only guest users are handled; registered cloud users fall through with no effect.
     */
    private void showMessagesGuestUser(FragmentManager manager) {
        if (!GlobalParams.isRegisteredCloudUser()) {
            PersianCalendar firstGuestDay = new PersianCalendar();
            PersianCalendar today = new PersianCalendar();
            firstGuestDay.setTimeInMillis(GlobalParams.getFistGuestUserDay());
            // Today is set to 23:59:59 so that the end point of the day count is the end of today.
            today.setTimeOfDay(23, 59, 59, 0);
            int passedDays = DateRangeHelper.daysBetween(firstGuestDay.getTimeInMillis(), today.getTimeInMillis());
            FontHelper.setViewTextStyleTypeFace(getLayoutInflater().inflate(R.layout.dialog_guest_user_description, null));

            // Example: 10 days with the seven-day flag unset shows the seven-day message; 5 days
            // shows the three-day message once; 2 days shows nothing; 15 days, or the fourteen-day
            // flag already set, goes to the registration branch.
            if (passedDays <= 14 && !GlobalParams.getGuestUserFourteenDays()) {
                String title;
                int descriptionRes;
                // When the seven-day message was already shown, a count above 7 falls to the
                // three-day branch, which shows that message only if it has not been shown yet.
                if (passedDays > 7 && !GlobalParams.getGuestUserSevenDays()) {
                    GlobalParams.setGuestUserSevenDays(true);
                    title = getString(R.string.guest_user_version);
                    descriptionRes = R.string.register_description_after_seven_days;
                } else {
                    if (passedDays <= 3 || GlobalParams.getGuestUserThreeDays()) {
                        return;
                    }
                    GlobalParams.setGuestUserThreeDays(true);
                    title = getString(R.string.guest_user_version);
                    descriptionRes = R.string.register_description_after_three_days;
                }
                AppHelper.showingGuestUserDialog(this, manager, title, getString(descriptionRes));
            } else {
                // guest period is over, registration is required
                GlobalParams.setGuestUserFourteenDays(true);
                // The registration screen is started and this activity finishes; the fourteen-day
                // flag set above keeps this branch selected on later calls.
                startActivity(new Intent(this, Activity_ForceUpgradeNumber.class));
                finish();
            }
        }
    }

    @Override
    public void onStop() {
        // we are stopping replication when app is quit, replications will be started again when
        // app is resumed
        CBLDatabaseManager.stopReplication();
        super.onStop();
    }

    @Override
    public void onRestart() {
        // we are starting replications .
        CBLDatabaseManager.startReplications();
        super.onRestart();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onDestroy() {

        // Refreshes the widget and requests a sync only when GlobalParams reports modified data,
        // then stops replication.
        AppHelper.updateWidget(this);

        if (GlobalParams.isDataModified()) {
            SyncHelper.requestSync(getApplicationContext());
        }

        CBLDatabaseManager.stopReplication();

        // Clears the security-lock-passed flag when the activity is destroyed.
        GlobalParams.setIsSecurityLockPassed(false);

        // Cleared only when this instance is still the referenced one.
        if (Activity_Main_Reference == this) {
            Activity_Main_Reference = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // check if fragment on top of stack want to process on back pressed (like closing the
        // inner bottomsheet fragment)
        boolean handled = false;
        // Fragments are asked in the order getFragments returns them; the first Fragment_Base
        // whose onBackPressed returns true consumes the press.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment_Base) {
                handled = ((Fragment_Base) f).onBackPressed();
                if (handled) {
                    break;
                }
            }
        }
        if (!handled) {
            doBackStack();
        }
    }


    /**
     * On back press we check ActiveMenu.Stacks. if there are any fragments on stack for this menu,
     * then pop one back and apply it.
     * if no fragments left on stack, then we will switch to previus used menu/tab and apply that
     * fragment.
     * if no menus are left in history stack, then we will finish this activity.
     */
    private void doBackStack() {
        // An expanded add button is collapsed first, and that press does nothing else.
        if (isExpand) {
            button.collapse();
            isExpand = false;
        } else {
            // On the dashboard, the first press shows the exit hint and the second finishes the
            // activity; the counter is not reset by time, only by a press that acts elsewhere.
            if (mNavController.getCurrentFrag() instanceof Fragment_Dashboard) {
                if (countBackPressed == 1) {
                    countBackPressed = 0;
                    finish();
                } else {
                    SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Info, (getString(R.string.hint_exit)));
                    countBackPressed++;
                }

            } else {
                // A pushed fragment on the current tab is popped before any tab change is
                // considered.
                if (!mNavController.isRootFragment()) {
                    mNavController.popFragment();

                } else {
                    // if history is not empty
                    if (fragmentHistory.getStackSize() > 0) {
                        // Example: when the top of the history equals the selected tab and there
                        // are at least two entries, the navigator switches to the earlier tab that
                        // popPrevious returns; otherwise it goes to the home tab (index 4),
                        // selects nav_home and empties the history.
                        int fragTab = fragmentHistory.peek();
                        int activeMenu = getSelectedMenuIndex(bottomNavigation.getSelectedItemId());

                        if (activeMenu == fragTab && fragmentHistory.getStackSize() > 1) {
                            fragTab = fragmentHistory.popPrevious();
                            mNavController.switchTab(fragTab);

                        } else {
                            mNavController.switchTab(4);
                            bottomNavigation.setSelectedItemId(R.id.nav_home);
                            fragmentHistory.emptyStack();
                        }
                    } else {
                        // if history is empty
                        if (!fragmentHistory.isEmpty()) {
                            super.onBackPressed(); // call super to exit the activity
                        } else {
                            mNavController.switchTab(4);
                            fragmentHistory.emptyStack();
                        }
                    }
                }
                // Reset because this press acted on a fragment other than the dashboard.
                countBackPressed = 0;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The navigator saves its stacks into the same Bundle that initFragNavController reads on
        // recreation; it is null when the activity finished before the navigator was built.
        if (mNavController != null) {
            mNavController.onSaveInstanceState(outState);
        }
    }

    /**
     * Handles only Fragment_GeneralBase fragments that are still attached to an activity.
     */
    public void onFragmentTransition(Fragment f) {
        if ((f instanceof Fragment_GeneralBase) && (f.getActivity() != null)) {
            GeneralActionBar ad = ((Fragment_GeneralBase) f).getActionBar();
            // A null action bar is still applied; a non-null one is applied only when its own flag
            // asks for it.
            if (ad == null || ad.getShouldSetActionBar()) {
                setMainActionBar(ad);
            }
        }
    }

    /**
     * runOnUiThread runs the update at once when already on the UI thread and posts it otherwise.
     */
    private void setMainActionBar(final GeneralActionBar ab) {
        runOnUiThread(() -> setActionBarContext(ab));
    }

    @Override
    public GeneralActionBar getCurrentActionBar() {
        return this.getGeneralActionBar();
    }

    private void checkForShareApp() {
        PersianCalendar timeAskedUser = new PersianCalendar();
        // Long.MAX_VALUE marks that the user already shared, and then the prompt never shows
        // again.
        if (GlobalParams.getLastTimeShareAppRequested() == Long.MAX_VALUE) {
            return;
        }

        timeAskedUser.setTimeInMillis(GlobalParams.getLastTimeShareAppRequested());
        // Example: if the last request was at day D, the dialog shows again on the first init
        // after D+8. No and Cancel store the current time.
        timeAskedUser.add(Calendar.DAY_OF_MONTH, 8);//next 8 day

        // Example: a stored 0 gives a time eight days after the epoch, which is already past, so
        // the prompt shows.
        if (timeAskedUser.getTimeInMillis() < System.currentTimeMillis()) {
            // ask to share the app
            YesNoDialog.getNewInstance(0,
                    getString(R.string.share_app_nivo),
                    getString(R.string.share_app_main_description),
                    getString(R.string.share_app),
                    "",
                    new YesNoDialog.OnYesNoDialogResultListener() {
                        @Override
                        public void OnYesDialogResult(int requestCode, Object object, boolean BackPress) {
                            // Yes stores the never-again marker, increments the share count,
                            // starts sharing and logs the event in both analytics helpers.
                            GlobalParams.setLastTimeShareAppRequested(Long.MAX_VALUE);
                            GlobalParams.setSharedAppCountNumber(GlobalParams.getSharedAppCountNumber() + 1);
                            AppHelper.shareNivo(Activity_Main.this);
                            NivoAnalyticsHelper.appSharing();
                            dataAnalysis.addEvent(DataAnalysis.getLogEvent(DataAnalysis.LogTypeEvent.appSharing), System.currentTimeMillis(), "");
                        }

                        @Override
                        public void OnNoDialogResult(int requestCode, Object object) {
                            // No and Cancel both restart the eight-day wait from now.
                            GlobalParams.setLastTimeShareAppRequested(System.currentTimeMillis());
                        }

                        @Override
                        public void OnCancelDialogResult(int requestCode, Object object) {
                            GlobalParams.setLastTimeShareAppRequested(System.currentTimeMillis());
                        }
                    }, null, true).show(getSupportFragmentManager(), "ShareAppDialog");

        }
    }

    private void checkingNivoVersion() {

        // Reads the config stored by appConfig; when the config has no force-update entry, nothing
        // happens.
        ForceUpdate mForceUpdate = GlobalParams.getAppConfig().getForce_update();

        if (mForceUpdate != null) {
            // parseInt throws NumberFormatException for a non-numeric release version. A release
            // version not above 22110222 means no update is offered.
            if (Integer.parseInt(mForceUpdate.getRelease_version()) <= 22110222) {
                return;
            } else if (mForceUpdate.getAll_version_force() || isForce(mForceUpdate.getForce_version_list())) {

                // Forced update: the update screen opens and this activity finishes. It applies
                // when every version is forced or 22110222 is in the forced list.
                ForceUpdateHelper.goToUpdateActivity(Activity_Main.this, true);
                finish();
            } else if (Integer.parseInt(mForceUpdate.getRelease_version()) > 22110222) {
                // A newer release that is not forced opens the update screen with the force flag
                // false, and this activity stays open.
                ForceUpdateHelper.goToUpdateActivity(Activity_Main.this, false);
            }

        }

    }

    /**
     * Exact string comparison against "22110222"; an empty list gives false. Example: ["22110100",
     * "22110222"] gives true.
     */
    private boolean isForce(List<String> mList) {
        boolean isForce = false;
        int version = 22110222;
        String versionValue = String.valueOf(version);
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).equals(versionValue)) {
                isForce = true;
                break;
            }
        }
        return
                isForce;
    }

    /**
     * Same marker and wait pattern as checkForShareApp, but with a four-day wait. This method
     * stores no new time itself.
     */
    private void checkForRate() {
        PersianCalendar timeAskedUser = new PersianCalendar();
        if (GlobalParams.getLastTimeRateAsked() == Long.MAX_VALUE) {
            return;
        }
        timeAskedUser.setTimeInMillis(GlobalParams.getLastTimeRateAsked());
        timeAskedUser.add(Calendar.DAY_OF_MONTH, 4);//next 4 day
        if (timeAskedUser.getTimeInMillis() < System.currentTimeMillis()) {
            // askRate
            RateDialog.getNewInstance().show(getSupportFragmentManager(), "rateUsDialog");
        }
    }

    /**
     * Asks for a bank name and opens a map search for it.
     */
    private void bankYabShowDialog() {
        TextSelectionDialog.getNewInstance(0, getString(R.string.nav_li_bank_finder), getString(R.string.hint_bank_name), new TextSelectionDialog.OnValueSelectionDialogResultListener() {
            @Override
            public void OnValueSelected(int requestCode, String result) {
                //start intent to google map for branch
                try {
                    // The typed word for "bank" is removed from the input and the fixed prefix is
                    // prepended, so that a name typed with or without that word gives the same
                    // query.
                    String uri = "geo:0,0?q=bank بانک " + result.replace("بانک", "");
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse(uri)));
                } catch (Exception ex) {
                    // Starting the map intent fails when no app handles geo URIs; the failure is
                    // caught here and shown as a message.
                    MessageDialog.getNewInstance(0, getString(R.string.attention), getString(R.string.msg_is_google_map_installed)).show(getSupportFragmentManager(), "msg");
                }
            }

            @Override
            public void OnCancelDialog(int requestCode) {
            }
        }, "").show(getSupportFragmentManager(), "bank_finder");
    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity; each add button opens the editor in its mode and logs its
        // own analytics click.
        if (v == mBtnAddMenuIncome) {
            addNewItem(ActivityCU_TransactionBase.KEY_VIEW_STATE_INCOME);
            this.dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.incomeTransaction), System.currentTimeMillis());

        } else if (v == mBtnAddMenuExpense) {
            addNewItem(ActivityCU_TransactionBase.KEY_VIEW_STATE_EXPENSE);

            this.dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.expenseTransaction), System.currentTimeMillis());

        } else if (v == mBtnAddMenuTransfer) {
            addNewItem(ActivityCU_TransactionBase.KEY_VIEW_STATE_TRANSFER);

            this.dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.transferTransaction), System.currentTimeMillis());

        } else if (v == linearLeftActionBack) {

            // The base class's back view goes through onBackPressed, so fragments still get the
            // first chance to consume it.
            onBackPressed();
        }


    }

    private void appConfig() {
        // The fetch runs on the io scheduler. With no observeOn, onComplete runs on that thread
        // too.
        Completable.fromAction(() -> {
            // fetch update json and set to Global
            JSONObject appConfig = null;
            JSONObject mAppConfig = UpdateAPI.getUpdateJson();
            // The JSON is copied by serializing and reparsing it, so later changes to the fetched
            // object do not reach the stored config.
            appConfig = new JSONObject(mAppConfig.toString());
            // getString throws when there is no "android" member; the failure reaches onError,
            // which ignores it, so the version check is skipped.
            GlobalParams.setUpdateInfo(appConfig.getString("android"));
            GlobalParams.setAppConfig(appConfig.toString());
        }).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver() {
            @Override
            public void onComplete() {
                checkingNivoVersion();
            }

            // Errors from fetching or parsing are dropped here, so no version check runs when the
            // fetch fails.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }
    //endregion

    public void getFirebaseMessagingToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful())
                return;

            // A failed task or a null result leaves the server copy of the token untouched.
            if (task.getResult() != null) {
                String firebaseMessagingToken = task.getResult();

                if (firebaseMessagingToken != null) {
                    putUserFirebaseToken(firebaseMessagingToken);
                }
            }
        });
    }

    private void putUserFirebaseToken(String firebaseToken) {
        // The session id is read once, on the calling thread, and captured for the background
        // call.
        String sessionId = GlobalParams.getCloudSessionId();

        ProgressTaskRunner.ProgressTaskCallback callback = new ProgressTaskRunner.ProgressTaskCallback() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {

            }

            @Override
            public Object onExecute(ProgressDialog progressDialog) {
                try {
                    // Sends the token with the captured session id; an exception is logged and -1
                    // is returned, and onPostExecute ignores either result.
                    return UserAPI.userInfo(firebaseToken, sessionId);
                } catch (Exception ex) {
                    Log.d(TAG, "onExecute: " + ex.getMessage());
                    return -1;
                }
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Object result) {
            }
        };

        // Wraps the call in ProgressTaskRunner with the "wait a moment" text and the system
        // typeface.
        ProgressTaskRunner taskRunner = ProgressTaskRunner.create(this, getString(R.string.wait_a_moment)
                , FontHelper.getSystemTextStyleTypeFace(), false, true, callback);
        taskRunner.execute();
    }

    private void checkBanksWithNoWallet() {
        // Counts bank rows whose WalletId equals "" and whose BankProfileId is not equal to "".
        // Any match opens the deposit wallet selection screen.
        FilterGroup filter = new FilterGroup();
        filter.add("WalletId", "=", "");
        filter.add("BankProfileId", "<>", "");

        int bankCount = BankDAO.getCountItems(filter.getFilterString());
        if (bankCount > 0) {
            Intent i = new Intent(this, Activity_BankDepositWalletSelection.class);
            startActivity(i);
        }
    }

    private void CheckGoToConnectDepositToBank() {
        if (!GlobalParams.getLatestBankSessionId().equals("") && !GlobalParams.getLatestBankSessionId().isEmpty()) {
            Intent intent = new Intent(Activity_Main.this, Activity_ConnectDepositToBank.class);
            JSONObject mJsonObject = new JSONObject();

            // The three parses are caught one by one: a bad stored value leaves an empty
            // JSONObject, both lookups below then fail, and the screen still starts without those
            // extras.
            try {
                mJsonObject = new JSONObject(GlobalParams.getLatestBankSessionId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                intent.putExtra("keyExtraBankCodeRequest", mJsonObject.getString("bankKey"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                intent.putExtra("bankObjectIdRequest", mJsonObject.getString("objectId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            startActivity(intent);
        }
    }

    //region Handle Deep Link
    private void handleMarketingDeeplink(String url) {
        // Matching is by substring anywhere in the URL; a URL matching none of the three keywords
        // starts nothing.
        Intent intent;

        if (url.contains(SUBSCRIBE)) {
            intent = new Intent(this, Activity_GeneralWebView.class);
            intent.putExtra("URL", getPaymentUrl());
            intent.putExtra("webViewTitle", getString(R.string.subscription));
        } else if (url.contains(TAKHFIFAN)) {
            intent = new Intent(this, Activity_Takhfifan.class);
        } else if (url.contains(INCOME_REPORT)) {
            intent = new Intent(this, Activity_GeneralWebView.class);
            intent.putExtra("URL", getReportsUrl());
            intent.putExtra("webViewTitle", getString(R.string.nav_li_tools_report));
            // The report page starts for result with request code 210; onActivityResult then opens
            // budgeting when the page returns "budget". It returns early so the plain
            // startActivity below is not run for it.
            startActivityForResult(intent, 210);
            return;
        } else {
            return;
        }

        startActivity(intent);
    }

    private String getReportsUrl() {
        // The parameters are appended with '&', so the base URL from LinkHelper is expected to
        // carry a query string already. The user id and session token go in plain form.
        return LinkHelper.getReportUrl() + "&id=" + GlobalParams.getCloudUserId() + "&platform=mobile&token=" + GlobalParams.getCloudSessionId();
    }

    /**
     * Uses the same '&' joining as getReportsUrl, adding the session token as x-token.
     */
    private String getPaymentUrl() {
        return LinkHelper.getPaymentUrl() + "&x-token=" + GlobalParams.getCloudSessionId();
    }

    //endregion

    private void initExpandableButton() {
        // The three arrays are parallel and indexed alike: 0 is the main plus button (empty
        // title), 1 expense, 2 transfer, 3 income, which matches the cases in onButtonClicked.
        button = findViewById(R.id.button_expandable);
        List<ButtonData> list = new ArrayList<>();
        int[] drawable = getExpandableButtonDrawables();
        String[] subTitle = getExpandableButtonTitles();
        int[] color = getExpandableButtonColors();
        // The loop length comes from the drawable array, so the color and title arrays must be at
        // least as long.
        for (int i = 0; i < drawable.length; i++) {
            ButtonData im = ButtonData.buildIconButton(this, drawable[i], 16.0F);
            im.setBackgroundColor(color[i]);
            im.setTitle(subTitle[i]);
            list.add(im);
        }
        button.setButtonDatas(list);
        button.setButtonEventListener(new ButtonEventListener() {
            @Override
            public void onButtonClicked(int index) {

                // A non-null transaction-limit message blocks every add and is shown as an error
                // snack.
                if (SubscriptionHelper.getUserTransactionLimitMsg() != null) {
                    SnackBarHelper.showSnack(Activity_Main.this, SnackBarHelper.SnackState.Error, SubscriptionHelper.getUserTransactionLimitMsg());
                    return;
                }
                // slideAddMenu gates the add: a missing write privilege or an invalid subscription
                // stops it here.
                if (slideAddMenu()) {
                    NivoAnalyticsHelper.AddBtnEvent();
                    // Records the current stack index as the selected root tab before the editor
                    // opens.
                    mNavController.setSelectedRootTabIndex(mNavController.getCurrentStackIndex());
                    dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.slideAddMenuBottomBar), System.currentTimeMillis());
                    // Index 0, the main plus button, matches no case, so tapping it only logs the
                    // events above.
                    switch (index) {
                        case 1:
                            NivoAnalyticsHelper.expenseBtnEvent();
                            addNewItem(ActivityCU_TransactionBase.KEY_VIEW_STATE_EXPENSE);
                            dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.expenseTransaction), System.currentTimeMillis());
                            break;
                        case 2:
                            NivoAnalyticsHelper.transferBtnEvent();
                            addNewItem(ActivityCU_TransactionBase.KEY_VIEW_STATE_TRANSFER);
                            dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.transferTransaction), System.currentTimeMillis());

                            break;
                        case 3:
                            NivoAnalyticsHelper.incomeBtnEvent();
                            addNewItem(ActivityCU_TransactionBase.KEY_VIEW_STATE_INCOME);
                            dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.incomeTransaction), System.currentTimeMillis());
                            break;

                    }
                }
            }

            // Keeps isExpand in step with the widget so doBackStack can collapse it.
            @Override
            public void onExpand() {
                isExpand = true;
            }

            @Override
            public void onCollapse() {
                isExpand = false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2001 with result code 1 marks the app activated when the returned flag is true;
        // getExtras must then be non-null.
        if (requestCode == 2001 && resultCode == 1) {
            Boolean isActivationQuestionAsked = data.getExtras().getBoolean("ActivityResultValue");
            if (isActivationQuestionAsked != null && isActivationQuestionAsked) {
                GlobalParams.setIsAppActivated(true);
            }
        }

        // recreate() does not stop this method, so the result is still passed to the fragments
        // below.
        if (requestCode == 2021) {
            recreate();
        }

        // workaround for onActivityResult in fragments
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            // Every result goes to every fragment, so each fragment has to filter by request code
            // itself.
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }

        // A non-OK result from the store update flow records now as the last update popup time.
        if (requestCode == ForceUpdateHelper.KEY_FORCE_UPDATE_GOOGLE_PLAY_STORE) {
            if (resultCode != RESULT_OK) {
                GlobalParams.setLastPopUpUpdate((new PersianCalendar()).getTimeInMillis());
                Log.e("ForceUpdateHelper ", "Result code not OK: " + resultCode);
            } else {
                Log.e("ForceUpdateHelper ", "Result code: " + resultCode);

            }
        }

        // The report web view returns "returnType"; only "budget" is handled, by pushing the
        // budgeting fragment.
        if (resultCode == RESULT_OK && requestCode == 210 && data.hasExtra("returnType")) {
            if (data.getStringExtra("returnType").equals("budget")) {
                NivoAnalyticsHelper.toolsBudgetEvent();
                mNavController.pushFragment(new BudgetMainFragment(), null);

                this.dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.budgetTools), System.currentTimeMillis());

            }
        }
    }

    /**
     * Requires mLinearAddTransMenu to be non-null; its callers check this first.
     */
    public boolean isAddMenuVisible() {
        return mLinearAddTransMenu.getVisibility() == View.VISIBLE;
    }

    /**
     * Opens the transaction editor in state 2 with the current time as the default date and the
     * given income, expense or transfer mode, sliding it up from below.
     */
    private void addNewItem(int viewState) {
        AnalyticsTrackHelper.trackEvent("Intent", "Create", "Transaction");

        Intent i = new Intent(this, ActivityCU_Transaction.class);
        i.putExtra("ActivityState", 2);
        i.putExtra("DefaultRegDate", System.currentTimeMillis());
        i.putExtra("DefaultViewState", viewState);
        startActivity(i);
        overridePendingTransition(R.anim.push_up_in, R.anim.no_anitmation);
    }

    /**
     * Poll data takes priority; the title and body message is shown only on a resume where no poll
     * data is stored.
     */
    private void handleServerNotification() {
        if (GlobalParams.getServerNotificationData() != null && GlobalParams.getServerNotificationData().length() > 0 && GlobalParams.getServerNotificationData().contains("PollData")) {
            try {
                Intent i = new Intent(this, Activity_Poll.class);

                JSONObject response = new JSONObject(GlobalParams.getServerNotificationData());
                String pollData = response.getString("PollData");
                i.putExtra(Activity_Poll.KEY_POLL_JSON_OBJECT, pollData);

                // Removing "PollData" and storing the rest back stops the same poll from opening
                // again on the next resume.
                response.remove("PollData");
                GlobalParams.setServerNotificationData(response.toString());

                startActivity(i);

            } catch (Exception ex) {
                AnalyticsTrackHelper.trackException("Activity_Main.PostResume() Poll Data Convertion", ex);
                // On any parse or launch failure the whole stored notification data is cleared, so
                // a bad payload is not retried.
                GlobalParams.setServerNotificationData(null);
            }
        } else {
            // Both title and body must be non-empty; both are cleared after showing, so the
            // message appears once.
            if (GlobalParams.getServerNotificationTitle().length() > 0 && GlobalParams.getServerNotificationBody().length() > 0) {
                MessageDialog.getNewInstance(0, GlobalParams.getServerNotificationTitle(), GlobalParams.getServerNotificationBody()).show(getSupportFragmentManager(), "MSG");
                GlobalParams.setServerNotificationBody("");
                GlobalParams.setServerNotificationTitle("");

            }
        }
    }

    /**
     * Only the main plus button at index 0 gets the accent color; the three actions are white.
     */
    private int[] getExpandableButtonColors() {
        return new int[]{
                getResources().getColor(R.color.nivo3),
                getResources().getColor(R.color.white),
                getResources().getColor(R.color.white),
                getResources().getColor(R.color.white)
        };
    }

    private String[] getExpandableButtonTitles() {
        return new String[]{
                "",
                getString(R.string.account_expense_title),
                getString(R.string.transfer_transaction_type),
                getString(R.string.account_income_title)
        };
    }

    private int[] getExpandableButtonDrawables() {
        return new int[]{
                R.drawable.ic_plus,
                R.drawable.ic_pay,
                R.drawable.ic_p_to_p,
                R.drawable.ic_receipt
        };
    }

    /**
     * Both this and onFragmentTransition update the action bar through setMainActionBar.
     */
    @Override
    public void setActionBar(GeneralActionBar ab) {
        setMainActionBar(ab);
    }

    /**
     * Goes straight to doBackStack, so fragments' own onBackPressed handlers are skipped.
     */
    @Override
    public void popLastFragment() {
        doBackStack();
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }

    /**
     * Delegates to the navigator, so it must be built before this is called.
     */
    @Override
    public Fragment getCurrentFrag() {
        return mNavController.getCurrentFrag();
    }

    /**
     * Ignored when the navigator is not built yet; the arguments are replaced only when data is
     * non-null, so existing arguments stay otherwise.
     */
    @Override
    public void pushFragment(Fragment fragment, Bundle data) {

        if (mNavController != null) {
            if (data != null) {
                fragment.setArguments(data);
            }
            mNavController.pushFragment(fragment);
        }
    }

    @Override
    public void pushFragment(Fragment fragment, Bundle data, FragNavTransactionOptions options) {
        if (mNavController != null) {
            if (data != null) {
                fragment.setArguments(data);
            }
            mNavController.pushFragment(fragment, options);

        }
    }

    /**
     * Clears all stacks, then builds a new controller with no saved state, so every tab starts
     * again from its root; fragmentHistory is left as it is.
     */
    @Override
    public void clearFragmentHistory() {

        mNavController.clearAll();
        initFragNavController(null);
    }

    /**
     * The settings button dismisses the dialog and pushes the settings menu onto the current tab.
     */
    public void showSessionIdTerminatedDialog() {

        View view = getLayoutInflater().inflate(R.layout.dialog_session_id_terminated, null);
        FontHelper.setViewTextStyleTypeFace(view);

        CustomViewDialog dialog = CustomViewDialog.getNewInstance(0, getString(R.string.error_title), "", "", null, view, true);
        ((TextView) view.findViewById(R.id.txtMessage)).setText(getString(R.string.error_missing_session_id));

        view.findViewById(R.id.btnGoToSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mNavController.pushFragment(new Fragment_MoreMenu());
            }
        });
        dialog.show(getSupportFragmentManager(), "error_missing_session_id");
    }

    /**
     * Unlike reselection, this records the tab in fragmentHistory; the bottom bar's selected item
     * is not changed here.
     */
    @Override
    public void switchTab(int tabIndex) {
        int currentTabIndex = tabIndex;
        fragmentHistory.push(tabIndex);
        mNavController.switchTab(currentTabIndex);
    }

    /**
     * Each call logs a bottom-bar click for that tab, so analytics count root creations, not only
     * taps.
     */
    @Override
    public Fragment getRootFragment(int index) {

        Fragment fragment;

        switch (index) {
            case 4:
                dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.homeBottomBar), System.currentTimeMillis());
                fragment = new Fragment_Dashboard();
                break;
            case 1:
                dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.toolsBottomBar), System.currentTimeMillis());
                fragment = new Fragment_Tools();
                break;
            case 3:
                dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.transactionsBottomBar), System.currentTimeMillis());
                fragment = new Fragment_TransactionViewPager();
                break;
            case 0:
                dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.moreBottomBar), System.currentTimeMillis());
                fragment = new Fragment_MoreMenu();
                break;
            default:
                // Index 2 and any other index not listed throw.
                throw new IllegalStateException("Need to send an PersianCalendarCore that we know");
        }
        return fragment;
    }

    /**
     * Inverse of the index mapping in getRootFragment; no menu id maps to 2.
     */
    private int getSelectedMenuIndex(int selectedId) {
        int id = 0;
        switch (selectedId) {
            case R.id.nav_home:
                id = 4;
                break;
            case R.id.nav_transaction:
                id = 3;
                break;
            case R.id.nav_tools:
                id = 1;
                break;
            case R.id.nav_more:
                id = 0;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + selectedId);
        }

        return id;
    }

    /**
     * Shows the tour only while the first-step flag is false; this method never sets that flag.
     */
    public void showingMainTourGuide() {
        if (!GlobalParams.getFirstStepOnboarding()) {

            FirstTimeTutorial.addNewButton(this, button, new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);
                    addNewItem(ActivityCU_TransactionBase.KEY_VIEW_STATE_EXPENSE);
                    // After the editor opens, the navigator switches to the home tab six seconds
                    // later, using a Handler on the current thread's looper.
                    new Handler().postDelayed(() -> mNavController.switchTab(4), 6000);

                }
            });
        }
    }

}
