/*
 * Sends each app event to three analytics backends: Firebase Analytics, Microsoft App Center
 * Analytics and the Metrix SDK. Every event method is static and fires its three calls in a fixed
 * order: Firebase first, App Center second, Metrix last, and in most cases without parameters. The
 * screen-view method reports to Firebase only, and the user-property method reports to Firebase
 * and App Center. The two SDK handles are static fields created when the class is first used and
 * shared by all methods. Firebase and App Center mostly receive a readable snake_case name, while
 * Metrix often gets a short opaque token, so one action carries different labels in each backend.
 */
package com.pelrolio.personalaccounting.application.common;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.microsoft.appcenter.analytics.Analytics;
import com.pelrolio.personalaccounting.application.NivoApplication;

import ir.metrix.sdk.Metrix;
import ir.metrix.sdk.MetrixClient;

import java.util.HashMap;
import java.util.Map;

public class NivoAnalyticsHelper {

    /**
     * Fetched once during class initialization and reused by every method; nothing reassigns it.
     */
    private static MetrixClient metrixClient = Metrix.getInstance();
    /**
     * Built once during class initialization, so whatever NivoApplication.getAppContext() returns
     * when this class is first touched is the context the shared instance is built from.
     */
    private static FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(NivoApplication.getAppContext());

    /**
     * Track first login
     */
    public static void firstLogin() {
        // A fresh Bundle per call holds the parameters for this one event only.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, "first_login");
        // Firebase receives its predefined SIGN_UP event, tagged through the METHOD parameter as
        // first_login, whereas App Center gets only the plain name sign_up with no parameters.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
        Analytics.trackEvent("sign_up");
        // Metrix is given a short opaque token here, not a readable name; that token is the only
        // link to this event in Metrix, so it has to stay exactly as written.
        metrixClient.newEvent("tnzgz");
    }

    /**
     * Track successful payment
     */
    public static void successfulPayment() {
        // A null bundle sends the event with no parameters; every parameterless method below uses
        // the same form.
        firebaseAnalytics.logEvent("successful_payment", null);
        // Each successful payment is logged to Firebase twice, once as a custom event and once as
        // the predefined ADD_PAYMENT_INFO event, while App Center and Metrix each see a single
        // event.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, null);
        Analytics.trackEvent("successful_payment");
        // Unlike most methods, Metrix gets the readable name here; the other payment methods,
        // userChoseGuest, signedUpGuest and fakeDoor do the same, and the rest pass tokens.
        metrixClient.newEvent("successful_payment");
    }

    /**
     * Track unsuccessful payment
     */
    public static void unsuccessfulPayment() {
        // The three calls run one after another, so an exception from an earlier SDK call would
        // leave the later backends without the event.
        firebaseAnalytics.logEvent("unsuccessful_payment", null);
        Analytics.trackEvent("unsuccessful_payment");
        metrixClient.newEvent("unsuccessful_payment");
    }

    /**
     * Track user canceled payment
     */
    public static void userCanceledPayment() {
        firebaseAnalytics.logEvent("user_canceled_payment", null);
        Analytics.trackEvent("user_canceled_payment");
        metrixClient.newEvent("user_canceled_payment");
    }

    /**
     * Track annual_report_continue_click event
     */
    public static void annualReportContinueClickEvent() {
        // The continue click and the payment click are separate events, so the share of users
        // going from one to the other has to be worked out in each backend.
        firebaseAnalytics.logEvent("annual_report_continue_click", null);
        Analytics.trackEvent("annual_report_continue_click");
        metrixClient.newEvent("obhdg");
    }

    /**
     * Track annual_report_payment_click event
     */
    public static void annualReportPaymentClickEvent() {
        firebaseAnalytics.logEvent("annual_report_payment_click", null);
        Analytics.trackEvent("annual_report_payment_click");
        metrixClient.newEvent("uknls");
    }

    /**
     * Track first_transaction event
     */
    public static void firstTransaction() {
        // No counting happens here; the caller decides when the first or tenth transaction has
        // been reached and calls the matching method.
        firebaseAnalytics.logEvent("first_transaction", null);
        Analytics.trackEvent("first_transaction");
        metrixClient.newEvent("atxwq");
    }

    /**
     * Track tenth_transaction event
     */
    public static void tenThTransaction() {
        firebaseAnalytics.logEvent("tenth_transaction", null);
        Analytics.trackEvent("tenth_transaction");
        metrixClient.newEvent("vmzhf");
    }

    /**
     * Track home_page_chart_click event
     */
    public static void homePageChartClickEvent() {
        firebaseAnalytics.logEvent("home_page_chart_click", null);
        Analytics.trackEvent("home_page_chart_click");
        metrixClient.newEvent("mnzvc");
    }

    /**
     * Track banner_click event
     */
    public static void bannerClickEvent() {
        firebaseAnalytics.logEvent("banner_click", null);
        Analytics.trackEvent("banner_click");
        metrixClient.newEvent("xvofa");
    }

    /**
     * Track complete_login_process event
     */
    public static void completeLoginProcessEvent() {
        firebaseAnalytics.logEvent("complete_login_process", null);
        Analytics.trackEvent("complete_login_process");
        metrixClient.newEvent("wkled");
    }

    /**
     * Track add new contact that add from report page
     */
    public static void AddNewContactFromReport() {
        // Each of the six add-from-report methods has its own event name and Metrix token, so
        // tracking a further entity type needs a new method with new labels in all three backends.
        firebaseAnalytics.logEvent("add_new_contact_from_report", null);
        Analytics.trackEvent("add_new_contact_from_report");
        metrixClient.newEvent("gmlsi");
    }

    /**
     * Track add new Account that add from report page
     */
    public static void AddNewAccountFromReport() {
        firebaseAnalytics.logEvent("add_new_account_from_report", null);
        Analytics.trackEvent("add_new_account_from_report");
        metrixClient.newEvent("gzhuw");
    }

    /**
     * Track add new Bank that add from report page
     */
    public static void AddNewBankFromReport() {
        firebaseAnalytics.logEvent("add_new_bank_from_report", null);
        Analytics.trackEvent("add_new_bank_from_report");
        metrixClient.newEvent("mirxf");
    }

    /**
     * Track add new Saving that add from report page
     */
    public static void AddNewSavingFromReport() {
        firebaseAnalytics.logEvent("add_new_saving_from_report", null);
        Analytics.trackEvent("add_new_saving_from_report");
        metrixClient.newEvent("hanba");
    }

    /**
     * Track add new Budget that add from report page
     */
    public static void AddNewBudgetFromReport() {
        firebaseAnalytics.logEvent("add_new_budget_from_report", null);
        Analytics.trackEvent("add_new_budget_from_report");
        metrixClient.newEvent("ddxed");
    }

    /**
     * Track add new Transaction that add from report page
     */
    public static void AddNewTransactionFromReport() {
        firebaseAnalytics.logEvent("add_new_transaction_from_report", null);
        Analytics.trackEvent("add_new_transaction_from_report");
        metrixClient.newEvent("dgxob");
    }

    /**
     * Track start_payment event
     */
    public static void startPayment() {
        // Opens a payment attempt that successfulPayment, unsuccessfulPayment or
        // userCanceledPayment later closes; nothing here links the start to its outcome.
        firebaseAnalytics.logEvent("start_payment", null);
        Analytics.trackEvent("start_payment");
        metrixClient.newEvent("start_payment");
    }

    /**
     * Track dashboard_annual_report_banner event
     */
    public static void dashboardAnnualReportBannerClickEvent() {
        // Only this event's own name is sent, not banner_click as well, so this banner is counted
        // apart from bannerClickEvent.
        firebaseAnalytics.logEvent("dashboard_annual_report_banner", null);
        Analytics.trackEvent("dashboard_annual_report_banner");
        metrixClient.newEvent("myist");
    }

    /**
     * Track renewal_subscribe_tools_page event
     */
    public static void renewalSubscribeToolsPageEvent() {
        firebaseAnalytics.logEvent("renewal_subscribe_tools_page", null);
        Analytics.trackEvent("renewal_subscribe_tools_page");
        metrixClient.newEvent("ixklx");
    }

    /**
     * Track active_trial event
     */
    public static void activeTrial() {
        firebaseAnalytics.logEvent("active_trial", null);
        Analytics.trackEvent("active_trial");
        metrixClient.newEvent("illyi");
    }

    /**
     * Track add button event
     */
    public static void AddBtnEvent() {
        firebaseAnalytics.logEvent("add_btn", null);
        Analytics.trackEvent("add_btn");
        metrixClient.newEvent("rxtbl");
    }

    /**
     * Track login event
     */
    public static void login() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, "login");
        // Uses Firebase's predefined LOGIN event with METHOD set to login, in the same form as the
        // SIGN_UP event in firstLogin.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
        Analytics.trackEvent("login");
        metrixClient.newEvent("dzgve");
    }

    /**
     * Track app_sharing event
     */
    public static void appSharing() {
        firebaseAnalytics.logEvent("app_sharing", null);
        Analytics.trackEvent("app_sharing");
        metrixClient.newEvent("physx");
    }

    /**
     * Track change_wallet_btn event
     */
    public static void changeWalletEvent() {
        firebaseAnalytics.logEvent("change_wallet_btn", null);
        Analytics.trackEvent("change_wallet_btn");
        metrixClient.newEvent("ytaau");
    }

    /**
     * Track contact_us event
     */
    public static void contactUsEvent() {
        firebaseAnalytics.logEvent("contact_us", null);
        Analytics.trackEvent("contact_us");
        metrixClient.newEvent("bpxyz");
    }

    /**
     * Track enter_accept_code event
     */
    public static void enterAcceptCodeEvent() {
        firebaseAnalytics.logEvent("enter_accept_code", null);
        Analytics.trackEvent("enter_accept_code");
        metrixClient.newEvent("jfdsi");
    }

    /**
     * Track get_authentication_code event
     */
    public static void getAuthenticationCode() {
        // Requesting the code and entering it (enterAcceptCodeEvent) are logged as separate
        // events, one per step.
        firebaseAnalytics.logEvent("get_authentication_code", null);
        Analytics.trackEvent("get_authentication_code");
        metrixClient.newEvent("rlceb");
    }

    /**
     * Track nivo_tutorial_btn event
     */
    public static void nivoTutorialEvent() {
        firebaseAnalytics.logEvent("nivo_tutorial_btn", null);
        Analytics.trackEvent("nivo_tutorial_btn");
        metrixClient.newEvent("zfgsb");
    }

    /**
     * Track tools_budget event
     */
    public static void toolsBudgetEvent() {
        firebaseAnalytics.logEvent("tools_budget", null);
        Analytics.trackEvent("tools_budget");
        metrixClient.newEvent("mvhuu");
    }

    /**
     * Track tools_cheque event
     */
    public static void toolsChequeEvent() {
        firebaseAnalytics.logEvent("tools_cheque", null);
        Analytics.trackEvent("tools_cheque");
        metrixClient.newEvent("zktfa");
    }

    /**
     * Track tools_cryptocurrency event
     */
    public static void toolsCryptocurrencyEvent() {
        firebaseAnalytics.logEvent("tools_cryptocurrency", null);
        Analytics.trackEvent("tools_cryptocurrency");
        metrixClient.newEvent("ykufd");
    }

    /**
     * Track tools_dept event
     */
    public static void toolsDeptEvent() {
        firebaseAnalytics.logEvent("tools_dept", null);
        Analytics.trackEvent("tools_dept");
        metrixClient.newEvent("wucal");
    }

    /**
     * Track tools_export_excel event
     */
    public static void toolsExportExcelEvent() {
        firebaseAnalytics.logEvent("tools_export_excel", null);
        Analytics.trackEvent("tools_export_excel");
        metrixClient.newEvent("sbgaz");
    }

    /**
     * Track tools_loan event
     */
    public static void toolsLoanEvent() {
        firebaseAnalytics.logEvent("tools_loan", null);
        Analytics.trackEvent("tools_loan");
        metrixClient.newEvent("crzld");
    }

    /**
     * Track tools_report event
     */
    public static void toolsReportEvent() {
        firebaseAnalytics.logEvent("tools_report", null);
        Analytics.trackEvent("tools_report");
        metrixClient.newEvent("cioxv");
    }

    /**
     * Track tools_saving event
     */
    public static void toolsSavingEvent() {
        firebaseAnalytics.logEvent("tools_saving", null);
        Analytics.trackEvent("tools_saving");
        metrixClient.newEvent("tuqgv");
    }

    /**
     * Track tools_takhfifan event
     */
    public static void toolsTakhfifanEvent() {
        firebaseAnalytics.logEvent("tools_takhfifan", null);
        Analytics.trackEvent("tools_takhfifan");
        metrixClient.newEvent("dwpyu");
    }

    /**
     * Track btn_subscription event
     */
    public static void subscriptionEvent() {
        firebaseAnalytics.logEvent("btn_subscription", null);
        Analytics.trackEvent("btn_subscription");
        metrixClient.newEvent("najei");
    }

    /**
     * Track backup_btn event
     */
    public static void backupEvent() {
        firebaseAnalytics.logEvent("backup_btn", null);
        Analytics.trackEvent("backup_btn");
        metrixClient.newEvent("opiht");
    }

    /**
     * Track active_trial_guest event
     */
    public static void activeTrialGuest() {
        // Guest milestones get their own names with a _guest suffix rather than a parameter on the
        // normal event, so regular and guest counts stay in separate events.
        firebaseAnalytics.logEvent("active_trial_guest", null);
        Analytics.trackEvent("active_trial_guest");
        metrixClient.newEvent("jbnvh");
    }

    /**
     * Track first_transaction_guest event
     */
    public static void firstTransactionGuest() {
        firebaseAnalytics.logEvent("first_transaction_guest", null);
        Analytics.trackEvent("first_transaction_guest");
        metrixClient.newEvent("xnozz");
    }

    /**
     * Track tenth_transaction_guest event
     */
    public static void tenThTransactionGuest() {
        firebaseAnalytics.logEvent("tenth_transaction_guest", null);
        Analytics.trackEvent("tenth_transaction_guest");
        metrixClient.newEvent("yqgvb");
    }

    /**
     * Track successful payment guest event
     */
    public static void successfulPaymentGuest() {
        // Firebase gets only the custom event here; unlike successfulPayment, no predefined
        // ADD_PAYMENT_INFO event is added.
        firebaseAnalytics.logEvent("successful_payment_guest", null);
        Analytics.trackEvent("successful_payment_guest");
        metrixClient.newEvent("successful_payment_guest");
    }

    /**
     * Track user chose guest event
     */
    public static void userChoseGuest() {
        firebaseAnalytics.logEvent("user_chose_guest", null);
        Analytics.trackEvent("user_chose_guest");
        metrixClient.newEvent("user_chose_guest");
    }

    /**
     * Track signed up guest event
     */
    public static void signedUpGuest() {
        firebaseAnalytics.logEvent("signed_up_guest", null);
        Analytics.trackEvent("signed_up_guest");
        metrixClient.newEvent("signed_up_guest");
    }

    /**
     * Track fake door event
     */
    public static void fakeDoor() {
        firebaseAnalytics.logEvent("fake_door", null);
        Analytics.trackEvent("fake_door");
        metrixClient.newEvent("fake_door");
    }

    /**
     * Track btn_income
     */
    public static void incomeBtnEvent(){
        // Income, expense and transfer buttons are tracked as three separate events rather than
        // one event with a type parameter.
        firebaseAnalytics.logEvent("btn_income",null);
        Analytics.trackEvent("btn_income");
        metrixClient.newEvent("rmrbt");
    }

    /**
     * Track btn_expense
     */
    public static void expenseBtnEvent(){
        firebaseAnalytics.logEvent("btn_expense",null);
        Analytics.trackEvent("btn_expense");
        metrixClient.newEvent("okipu");
    }

    /**
     * Track btn_transfer
     */
    public static void transferBtnEvent(){
        firebaseAnalytics.logEvent("btn_transfer",null);
        Analytics.trackEvent("btn_transfer");
        metrixClient.newEvent("sacfk");
    }

    /**
     * Track intro_start_btn
     */
    public static void startBtnEvent(){
        firebaseAnalytics.logEvent("intro_start_btn",null);
        Analytics.trackEvent("intro_start_btn");
        metrixClient.newEvent("psphv");
    }

    /**
     * Track skip_intro
     */
    public static void skipIntroEvent(){
        firebaseAnalytics.logEvent("skip_intro",null);
        Analytics.trackEvent("skip_intro");
        metrixClient.newEvent("iibef");
    }

    public static void trackScreenView(Activity activity, String ScreenName) {
        // Only Firebase learns of screen views. Passing null as the screen class lets Firebase
        // fall back to the activity's own class name, so only ScreenName has to be given.
        firebaseAnalytics.setCurrentScreen(activity, ScreenName, null);
    }

    public static void userProperties(String appStoreName, String subscriptionStatus,
                                      int subscriptionDays, int userOsVersion) {
        // Firebase user properties stay attached to the user for later events, so these four
        // values describe the user rather than a single moment.
        firebaseAnalytics.setUserProperty("app_store_name", appStoreName);
        firebaseAnalytics.setUserProperty("subscription_status", subscriptionStatus);
        // Firebase property values are strings, so the int arguments are written as decimal text;
        // for example, 30 days becomes "30".
        firebaseAnalytics.setUserProperty("subscription_days", String.valueOf(subscriptionDays));
        firebaseAnalytics.setUserProperty("user_os_version", String.valueOf(userOsVersion));
        // App Center gets the same four key/value pairs as parameters of one user_properties event
        // instead of as user properties, so the keys have to be kept in step with the Firebase
        // ones above; Metrix receives none of them.
        Map<String, String> map = new HashMap<>();
        map.put("app_store_name", appStoreName);
        map.put("subscription_status", subscriptionStatus);
        map.put("subscription_days", String.valueOf(subscriptionDays));
        map.put("user_os_version", String.valueOf(userOsVersion));
        Analytics.trackEvent("user_properties", map);
    }
}
