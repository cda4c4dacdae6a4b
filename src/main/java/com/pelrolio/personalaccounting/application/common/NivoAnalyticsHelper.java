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

/**
 * Each tracking method reports to three places in a fixed order: firebaseAnalytics, App Center
 * Analytics and the Metrix client. The string passed to the first two is the event name shown in
 * reports. Renaming a method is harmless, but changing the string starts a new series.
 */
public class NivoAnalyticsHelper {

    /**
     * Both clients are looked up once, when the class is first loaded, and every method shares
     * them. The Firebase one is built from whatever NivoApplication.getAppContext() returns at
     * that moment.
     */
    private static MetrixClient metrixClient = Metrix.getInstance();
    private static FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(NivoApplication.getAppContext());

    /**
     * Track first login
     */
    public static void firstLogin() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, "first_login");
        // Firebase gets its predefined SIGN_UP name here, not "first_login". App Center gets
        // "sign_up", so the sinks name this event differently.
        firebaseAnalytics.a(FirebaseAnalytics.Event.SIGN_UP, null);
        Analytics.O("sign_up");
        // Metrix gets a short token for most events. It gets the readable name only for the
        // payment, guest-choice, signed-up-guest and fake-door events. Each token belongs to its
        // method and is not derived from the name.
        metrixClient.newEvent("tnzgz");
    }

    /**
     * Track successful payment
     */
    public static void successfulPayment() {
        // A successful payment goes to Firebase twice, once under the custom name and once as
        // ADD_PAYMENT_INFO. The other two sinks get it once.
        firebaseAnalytics.a("successful_payment", null);
        firebaseAnalytics.a(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, null);
        Analytics.O("successful_payment");
        metrixClient.newEvent("successful_payment");
    }

    /**
     * Track unsuccessful payment
     */
    public static void unsuccessfulPayment() {
        firebaseAnalytics.a("unsuccessful_payment", null);
        Analytics.O("unsuccessful_payment");
        metrixClient.newEvent("unsuccessful_payment");
    }

    /**
     * Track user canceled payment
     */
    public static void userCanceledPayment() {
        firebaseAnalytics.a("user_canceled_payment", null);
        Analytics.O("user_canceled_payment");
        metrixClient.newEvent("user_canceled_payment");
    }

    /**
     * Track annual_report_continue_click event
     */
    public static void annualReportContinueClickEvent() {
        firebaseAnalytics.a("annual_report_continue_click", null);
        Analytics.O("annual_report_continue_click");
        metrixClient.newEvent("obhdg");
    }

    /**
     * Track annual_report_payment_click event
     */
    public static void annualReportPaymentClickEvent() {
        firebaseAnalytics.a("annual_report_payment_click", null);
        Analytics.O("annual_report_payment_click");
        metrixClient.newEvent("uknls");
    }

    /**
     * Track first_transaction event
     */
    public static void firstTransaction() {
        firebaseAnalytics.a("first_transaction", null);
        Analytics.O("first_transaction");
        metrixClient.newEvent("atxwq");
    }

    /**
     * Track tenth_transaction event
     */
    public static void tenThTransaction() {
        firebaseAnalytics.a("tenth_transaction", null);
        Analytics.O("tenth_transaction");
        metrixClient.newEvent("vmzhf");
    }

    /**
     * Track home_page_chart_click event
     */
    public static void homePageChartClickEvent() {
        firebaseAnalytics.a("home_page_chart_click", null);
        Analytics.O("home_page_chart_click");
        metrixClient.newEvent("mnzvc");
    }

    /**
     * Track banner_click event
     */
    public static void bannerClickEvent() {
        firebaseAnalytics.a("banner_click", null);
        Analytics.O("banner_click");
        metrixClient.newEvent("xvofa");
    }

    /**
     * Track complete_login_process event
     */
    public static void completeLoginProcessEvent() {
        firebaseAnalytics.a("complete_login_process", null);
        Analytics.O("complete_login_process");
        metrixClient.newEvent("wkled");
    }

    /**
     * Track add new contact that add from report page
     */
    public static void AddNewContactFromReport() {
        // Each report-page entity type has its own event name and Metrix token, so counts per type
        // stay apart.
        firebaseAnalytics.a("add_new_contact_from_report", null);
        Analytics.O("add_new_contact_from_report");
        metrixClient.newEvent("gmlsi");
    }

    /**
     * Track add new Account that add from report page
     */
    public static void AddNewAccountFromReport() {
        firebaseAnalytics.a("add_new_account_from_report", null);
        Analytics.O("add_new_account_from_report");
        metrixClient.newEvent("gzhuw");
    }

    /**
     * Track add new Bank that add from report page
     */
    public static void AddNewBankFromReport() {
        firebaseAnalytics.a("add_new_bank_from_report", null);
        Analytics.O("add_new_bank_from_report");
        metrixClient.newEvent("mirxf");
    }

    /**
     * Track add new Saving that add from report page
     */
    public static void AddNewSavingFromReport() {
        firebaseAnalytics.a("add_new_saving_from_report", null);
        Analytics.O("add_new_saving_from_report");
        metrixClient.newEvent("hanba");
    }

    /**
     * Track add new Budget that add from report page
     */
    public static void AddNewBudgetFromReport() {
        firebaseAnalytics.a("add_new_budget_from_report", null);
        Analytics.O("add_new_budget_from_report");
        metrixClient.newEvent("ddxed");
    }

    /**
     * Track add new Transaction that add from report page
     */
    public static void AddNewTransactionFromReport() {
        firebaseAnalytics.a("add_new_transaction_from_report", null);
        Analytics.O("add_new_transaction_from_report");
        metrixClient.newEvent("dgxob");
    }

    /**
     * Track start_payment event
     */
    public static void startPayment() {
        firebaseAnalytics.a("start_payment", null);
        Analytics.O("start_payment");
        metrixClient.newEvent("start_payment");
    }

    /**
     * Track dashboard_annual_report_banner event
     */
    public static void dashboardAnnualReportBannerClickEvent() {
        // The sent name lacks the "_click" that the method name carries.
        firebaseAnalytics.a("dashboard_annual_report_banner", null);
        Analytics.O("dashboard_annual_report_banner");
        metrixClient.newEvent("myist");
    }

    /**
     * Track renewal_subscribe_tools_page event
     */
    public static void renewalSubscribeToolsPageEvent() {
        firebaseAnalytics.a("renewal_subscribe_tools_page", null);
        Analytics.O("renewal_subscribe_tools_page");
        metrixClient.newEvent("ixklx");
    }

    /**
     * Track active_trial event
     */
    public static void activeTrial() {
        firebaseAnalytics.a("active_trial", null);
        Analytics.O("active_trial");
        metrixClient.newEvent("illyi");
    }

    /**
     * Track add button event
     */
    public static void AddBtnEvent() {
        firebaseAnalytics.a("add_btn", null);
        Analytics.O("add_btn");
        metrixClient.newEvent("rxtbl");
    }

    /**
     * Track login event
     */
    public static void login() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, "login");
        // Firebase gets its predefined LOGIN name, while App Center gets the literal "login".
        firebaseAnalytics.a(FirebaseAnalytics.Event.LOGIN, null);
        Analytics.O("login");
        metrixClient.newEvent("dzgve");
    }

    /**
     * Track app_sharing event
     */
    public static void appSharing() {
        firebaseAnalytics.a("app_sharing", null);
        Analytics.O("app_sharing");
        metrixClient.newEvent("physx");
    }

    /**
     * Track change_wallet_btn event
     */
    public static void changeWalletEvent() {
        // The name sent is "change_wallet_btn", not the method name.
        firebaseAnalytics.a("change_wallet_btn", null);
        Analytics.O("change_wallet_btn");
        metrixClient.newEvent("ytaau");
    }

    /**
     * Track contact_us event
     */
    public static void contactUsEvent() {
        firebaseAnalytics.a("contact_us", null);
        Analytics.O("contact_us");
        metrixClient.newEvent("bpxyz");
    }

    /**
     * Track enter_accept_code event
     */
    public static void enterAcceptCodeEvent() {
        firebaseAnalytics.a("enter_accept_code", null);
        Analytics.O("enter_accept_code");
        metrixClient.newEvent("jfdsi");
    }

    /**
     * Track get_authentication_code event
     */
    public static void getAuthenticationCode() {
        firebaseAnalytics.a("get_authentication_code", null);
        Analytics.O("get_authentication_code");
        metrixClient.newEvent("rlceb");
    }

    /**
     * Track nivo_tutorial_btn event
     */
    public static void nivoTutorialEvent() {
        firebaseAnalytics.a("nivo_tutorial_btn", null);
        Analytics.O("nivo_tutorial_btn");
        metrixClient.newEvent("zfgsb");
    }

    /**
     * Track tools_budget event
     */
    public static void toolsBudgetEvent() {
        firebaseAnalytics.a("tools_budget", null);
        Analytics.O("tools_budget");
        metrixClient.newEvent("mvhuu");
    }

    /**
     * Track tools_cheque event
     */
    public static void toolsChequeEvent() {
        firebaseAnalytics.a("tools_cheque", null);
        Analytics.O("tools_cheque");
        metrixClient.newEvent("zktfa");
    }

    /**
     * Track tools_cryptocurrency event
     */
    public static void toolsCryptocurrencyEvent() {
        firebaseAnalytics.a("tools_cryptocurrency", null);
        Analytics.O("tools_cryptocurrency");
        metrixClient.newEvent("ykufd");
    }

    /**
     * Track tools_dept event
     */
    public static void toolsDeptEvent() {
        firebaseAnalytics.a("tools_dept", null);
        Analytics.O("tools_dept");
        metrixClient.newEvent("wucal");
    }

    /**
     * Track tools_export_excel event
     */
    public static void toolsExportExcelEvent() {
        firebaseAnalytics.a("tools_export_excel", null);
        Analytics.O("tools_export_excel");
        metrixClient.newEvent("sbgaz");
    }

    /**
     * Track tools_loan event
     */
    public static void toolsLoanEvent() {
        firebaseAnalytics.a("tools_loan", null);
        Analytics.O("tools_loan");
        metrixClient.newEvent("crzld");
    }

    /**
     * Track tools_report event
     */
    public static void toolsReportEvent() {
        firebaseAnalytics.a("tools_report", null);
        Analytics.O("tools_report");
        metrixClient.newEvent("cioxv");
    }

    /**
     * Track tools_saving event
     */
    public static void toolsSavingEvent() {
        firebaseAnalytics.a("tools_saving", null);
        Analytics.O("tools_saving");
        metrixClient.newEvent("tuqgv");
    }

    /**
     * Track tools_takhfifan event
     */
    public static void toolsTakhfifanEvent() {
        firebaseAnalytics.a("tools_takhfifan", null);
        Analytics.O("tools_takhfifan");
        metrixClient.newEvent("dwpyu");
    }

    /**
     * Track btn_subscription event
     */
    public static void subscriptionEvent() {
        // The name sent puts the prefix first, "btn_subscription", unlike the "_btn" suffix used
        // by backup_btn and others. Search reports by the exact string.
        firebaseAnalytics.a("btn_subscription", null);
        Analytics.O("btn_subscription");
        metrixClient.newEvent("najei");
    }

    /**
     * Track backup_btn event
     */
    public static void backupEvent() {
        firebaseAnalytics.a("backup_btn", null);
        Analytics.O("backup_btn");
        metrixClient.newEvent("opiht");
    }

    /**
     * Track active_trial_guest event
     */
    public static void activeTrialGuest() {
        // The guest events use names distinct from activeTrial, firstTransaction, tenThTransaction
        // and successfulPayment, so guest and registered counts never merge. Keep each pair in
        // step when one changes.
        firebaseAnalytics.a("active_trial_guest", null);
        Analytics.O("active_trial_guest");
        metrixClient.newEvent("jbnvh");
    }

    /**
     * Track first_transaction_guest event
     */
    public static void firstTransactionGuest() {
        firebaseAnalytics.a("first_transaction_guest", null);
        Analytics.O("first_transaction_guest");
        metrixClient.newEvent("xnozz");
    }

    /**
     * Track tenth_transaction_guest event
     */
    public static void tenThTransactionGuest() {
        firebaseAnalytics.a("tenth_transaction_guest", null);
        Analytics.O("tenth_transaction_guest");
        metrixClient.newEvent("yqgvb");
    }

    /**
     * Track successful payment guest event
     */
    public static void successfulPaymentGuest() {
        firebaseAnalytics.a("successful_payment_guest", null);
        Analytics.O("successful_payment_guest");
        metrixClient.newEvent("successful_payment_guest");
    }

    /**
     * Track user chose guest event
     */
    public static void userChoseGuest() {
        firebaseAnalytics.a("user_chose_guest", null);
        Analytics.O("user_chose_guest");
        metrixClient.newEvent("user_chose_guest");
    }

    /**
     * Track signed up guest event
     */
    public static void signedUpGuest() {
        firebaseAnalytics.a("signed_up_guest", null);
        Analytics.O("signed_up_guest");
        metrixClient.newEvent("signed_up_guest");
    }

    /**
     * Track fake door event
     */
    public static void fakeDoor() {
        firebaseAnalytics.a("fake_door", null);
        Analytics.O("fake_door");
        metrixClient.newEvent("fake_door");
    }

    /**
     * Track btn_income
     */
    public static void incomeBtnEvent(){
        // The income, expense and transfer buttons use the "btn_" prefix, while add_btn and
        // backup_btn put it last.
        firebaseAnalytics.a("btn_income",null);
        Analytics.O("btn_income");
        metrixClient.newEvent("rmrbt");
    }

    /**
     * Track btn_expense
     */
    public static void expenseBtnEvent(){
        firebaseAnalytics.a("btn_expense",null);
        Analytics.O("btn_expense");
        metrixClient.newEvent("okipu");
    }

    /**
     * Track btn_transfer
     */
    public static void transferBtnEvent(){
        firebaseAnalytics.a("btn_transfer",null);
        Analytics.O("btn_transfer");
        metrixClient.newEvent("sacfk");
    }

    /**
     * Track intro_start_btn
     */
    public static void startBtnEvent(){
        // Sent as "intro_start_btn", although the method is startBtnEvent.
        firebaseAnalytics.a("intro_start_btn",null);
        Analytics.O("intro_start_btn");
        metrixClient.newEvent("psphv");
    }

    /**
     * Track skip_intro
     */
    public static void skipIntroEvent(){
        firebaseAnalytics.a("skip_intro",null);
        Analytics.O("skip_intro");
        metrixClient.newEvent("iibef");
    }

    /**
     * Screen views go to Firebase only. App Center and Metrix see nothing. The null third argument
     * leaves the screen class to Firebase's default, the activity's class name.
     */
    public static void trackScreenView(Activity activity, String ScreenName) {
        firebaseAnalytics.setCurrentScreen(activity, ScreenName, null);
    }

    /**
     * Integers are sent as decimal strings. For example, subscriptionDays 30 becomes "30" and
     * userOsVersion 29 becomes "29". The same four keys go to Firebase one by one and to App
     * Center in one map under "user_properties", so a key change must be made in both places.
     */
    public static void userProperties(String appStoreName, String subscriptionStatus,
                                      int subscriptionDays, int userOsVersion) {
        firebaseAnalytics.b("app_store_name", appStoreName);
        firebaseAnalytics.b("subscription_status", subscriptionStatus);
        firebaseAnalytics.b("subscription_days", String.valueOf(subscriptionDays));
        firebaseAnalytics.b("user_os_version", String.valueOf(userOsVersion));
        Map<String, String> map = new HashMap<>();
        map.put("app_store_name", appStoreName);
        map.put("subscription_status", subscriptionStatus);
        map.put("subscription_days", String.valueOf(subscriptionDays));
        map.put("user_os_version", String.valueOf(userOsVersion));
        Analytics.Q("user_properties", map);
    }
}
