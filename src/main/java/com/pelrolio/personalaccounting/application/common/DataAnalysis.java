/*
 * Queues analytics records for page views, button clicks and events as a JSON array in shared
 * preferences, then uploads them in batches. Each record carries a local sequence number taken
 * from a persisted counter that setLocalTokenIncremental advances. Once that counter reaches 5,
 * getToken asks the server for that many tokens, swaps each sequence number for the matching
 * server token and passes the array to sendBatchInsertion. After a successful upload, the sent
 * entries are dropped from the stored list and the counter returns to 0. The enums and the getLog*
 * methods map screen, button and event identifiers to localized resource strings.
 */
package com.pelrolio.personalaccounting.application.common;

import android.content.Context;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.restService.DataAnalysisApi;
import com.pelrolio.personalaccounting.database.model.retrofitModel.AnalysisData.DataAnalysisToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PreferenceHelper;

/**
 * Used through the single instance from getInstance, so CurrentTokenData is shared by every caller
 * that records data.
 */
public class DataAnalysis {

    /**
     * Preference key for the pending records, stored as the text of a JSON array whose entries
     * have the form {"api": type label, "data": record fields}.
     */
    public static final String KEY_GLOBAL_VAR_LATEST_USER_DATA_ANALYSIS = "LatestUserDataAnalysis";
    /**
     * Preference key for the persisted counter that supplies each record's local token number and
     * the count of server tokens to request.
     */
    public static final String KEY_GLOBAL_VAR_LOCAL_TOKEN_INCREMENTAL_DATA_ANALYSIS = "LocalTokenIncrementalDataAnalysis";
    /**
     * Captured from the application context when the instance is built; addToBatchList and
     * returnUserData read and write preferences through it.
     */
    public Context context = NivoApplication.getAppContext();
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static DataAnalysis dataAnalysis = null;
    /**
     * Token text written into every new record; after each setLocalTokenIncremental call it holds
     * the counter value, so records added between two calls share one number.
     */
    private String CurrentTokenData = "";


    private DataAnalysis() {

    }

    /**
     * Builds the instance on first call and returns that same object on every later call.
     */
    public static DataAnalysis getInstance() {
        if (dataAnalysis == null) {
            dataAnalysis = new DataAnalysis();
        }
        return dataAnalysis;
    }

    /**
     * Chooses the "api" label stored with each queued record, through getDataType.
     */
    public enum DataType {
        pageView,
        buttonClick,
        event,
    }

    public enum LogTypePage {
        loginPage,
        homePageDashboard
    }

    public enum LogTypeButton {
        goToEnd,
        startButton,
        countryCode,
        getActivationCode,
        callMeUnsuccessful,
        editPhoneNumber,
        signInEmail,
        signInBackup,
        enterButtonWithEmail,
        retryGetActivationCode,
        homeBottomBar,
        transactionsBottomBar,
        moreBottomBar,
        toolsBottomBar,
        slideAddMenuBottomBar,
        incomeTransaction,
        expenseTransaction,
        transferTransaction,
        savingBanner,
        budgetBanner,
        sharingNivoDashboard,
        walletListDashboard,
        subscriptionRenewPremiumTools,
        subscriptionUseFreeLicenseTools,
        subscriptionUseFreeActivatedTools,
        subscriptionRenewPremium,
        subscriptionPurchaseError,
        savingTools,
        newSavingTools,
        budgetTools,
        newBudgetTools,
        installmentsTools,
        newInstallmentsTools,
        debtAndDemTools,
        newDebtAndDemTools,
        excelOutTools,
        newExcelOutputTools,
        mainPageNotification,
        settingNotification,
        addTransactionNotification
    }

    /**
     * Reads the counter that setLocalTokenIncremental increments and sendBatchInsertion resets to
     * 0.
     */
    private static int getLocalTokenIncremental(Context mContext) {
        return PreferenceHelper.getInt(mContext, KEY_GLOBAL_VAR_LOCAL_TOKEN_INCREMENTAL_DATA_ANALYSIS);
    }

    /**
     * Returns the localized resource string for the given button constant; switching on a null
     * constant throws NullPointerException.
     */
    public static String getLogButton(LogTypeButton buttonTypeName) {
        String textLog = "";
        switch (buttonTypeName) {
            case goToEnd:
                textLog = NivoApplication.getAppContext().getString(R.string.go_to_end_button_data);
                break;
            case startButton:
                textLog = NivoApplication.getAppContext().getString(R.string.start_using_app_button_data);
                break;
            case countryCode:
                textLog = NivoApplication.getAppContext().getString(R.string.country_code_selection_data);
                break;
            case getActivationCode:
                textLog = NivoApplication.getAppContext().getString(R.string.get_activation_code_data);
                break;
            case callMeUnsuccessful:
                textLog = NivoApplication.getAppContext().getString(R.string.call_me_button_data);
                break;
            case editPhoneNumber:
                textLog = NivoApplication.getAppContext().getString(R.string.edit_phone_number_data);
                break;
            case signInEmail:
                textLog = NivoApplication.getAppContext().getString(R.string.sign_in_by_email_data);
                break;
            case signInBackup:
                textLog = NivoApplication.getAppContext().getString(R.string.sign_in_by_backup_data);
                break;
            case enterButtonWithEmail:
                textLog = NivoApplication.getAppContext().getString(R.string.enter_button_with_email_data);
                break;
            case retryGetActivationCode:
                textLog = NivoApplication.getAppContext().getString(R.string.retry_get_activation_code_data);
                break;
            case homeBottomBar:
                textLog = NivoApplication.getAppContext().getString(R.string.home_bottom_bar_button_data);
                break;
            case transactionsBottomBar:
                textLog = NivoApplication.getAppContext().getString(R.string.transactions_bottom_bar_button_data);
                break;
            case moreBottomBar:
                textLog = NivoApplication.getAppContext().getString(R.string.more_bottom_bar_button_data);
                break;
            case toolsBottomBar:
                textLog = NivoApplication.getAppContext().getString(R.string.tools_bottom_bar_button_data);
                break;
            case slideAddMenuBottomBar:
                textLog = NivoApplication.getAppContext().getString(R.string.slide_add_menu_bottom_bar_button_data);
                break;
            case incomeTransaction:
                textLog = NivoApplication.getAppContext().getString(R.string.income_transaction_button_data);
                break;
            case expenseTransaction:
                textLog = NivoApplication.getAppContext().getString(R.string.expense_transaction_button_data);
                break;
            case transferTransaction:
                textLog = NivoApplication.getAppContext().getString(R.string.transfer_transaction_button_data);
                break;
            case savingBanner:
                textLog = NivoApplication.getAppContext().getString(R.string.saving_banner_dashboard_data);
                break;
            case budgetBanner:
                textLog = NivoApplication.getAppContext().getString(R.string.budget_banner_dashboard_data);
                break;
            case sharingNivoDashboard:
                textLog = NivoApplication.getAppContext().getString(R.string.sharing_nivo_dashboard_data);
                break;
            case walletListDashboard:
                textLog = NivoApplication.getAppContext().getString(R.string.wallet_list_dashboard_data);
                break;
            case subscriptionRenewPremiumTools:
                textLog = NivoApplication.getAppContext().getString(R.string.subscription_renew_premium_tools_data);
                break;
            case subscriptionUseFreeLicenseTools:
                textLog = NivoApplication.getAppContext().getString(R.string.subscription_use_free_license_tools_data);
                break;
            case subscriptionUseFreeActivatedTools:
                textLog = NivoApplication.getAppContext().getString(R.string.subscription_use_free_activated_tools_data);
                break;
            case subscriptionRenewPremium:
                textLog = NivoApplication.getAppContext().getString(R.string.subscription_renew_premium_data);
                break;
            case subscriptionPurchaseError:
                textLog = NivoApplication.getAppContext().getString(R.string.subscription_purchase_error_data);
                break;
            case savingTools:
                textLog = NivoApplication.getAppContext().getString(R.string.saving_tools_data);
                break;
            case newSavingTools:
                textLog = NivoApplication.getAppContext().getString(R.string.new_saving_tools_data);
                break;
            case budgetTools:
                textLog = NivoApplication.getAppContext().getString(R.string.budget_tools_data);
                break;
            case newBudgetTools:
                textLog = NivoApplication.getAppContext().getString(R.string.new_budget_tools_data);
                break;
            case installmentsTools:
                textLog = NivoApplication.getAppContext().getString(R.string.installments_tools_data);
                break;
            case newInstallmentsTools:
                textLog = NivoApplication.getAppContext().getString(R.string.new_installments_tools_data);
                break;
            case debtAndDemTools:
                textLog = NivoApplication.getAppContext().getString(R.string.debt_and_dem_tools_data);
                break;
            case newDebtAndDemTools:
                textLog = NivoApplication.getAppContext().getString(R.string.new_debt_and_dem_tools_data);
                break;
            case excelOutTools:
                textLog = NivoApplication.getAppContext().getString(R.string.excel_out_tools_data);
                break;
            case newExcelOutputTools:
                textLog = NivoApplication.getAppContext().getString(R.string.new_excel_output_tools_data);
                break;
            case mainPageNotification:
                textLog = NivoApplication.getAppContext().getString(R.string.main_page_notification_data);
                break;
            case settingNotification:
                textLog = NivoApplication.getAppContext().getString(R.string.setting_notification_data);
                break;
            case addTransactionNotification:
                textLog = NivoApplication.getAppContext().getString(R.string.add_transaction_notification_data);
                break;

        }
        return textLog;
    }

    /**
     * Returns the localized resource string for a page constant, in the same way as getLogButton.
     */
    public static String getLogPage(LogTypePage pageTypeName) {
        String textLog = "";
        switch (pageTypeName) {
            case loginPage:
                textLog = NivoApplication.getAppContext().getString(R.string.login_page_data);
                break;
            case homePageDashboard:
                textLog = NivoApplication.getAppContext().getString(R.string.home_page_dashboard_data);
                break;
        }
        return textLog;
    }

    public enum LogTypeEvent {
        successfulSignIn,
        activeTrial,
        firstTransaction,
        signUp,
        startPayment,
        successfulPayment,
        unsuccessfulPayment,
        tenthTransaction,
        userCanceledPayment,
        appSharing
    }

    /**
     * Returns the localized resource string for an event constant, in the same way as
     * getLogButton.
     */
    public static String getLogEvent(LogTypeEvent eventTypeName) {
        String textLog = "";
        switch (eventTypeName) {
            case successfulSignIn:
                textLog = NivoApplication.getAppContext().getString(R.string.successful_sign_in_data);
                break;
            case activeTrial:
                textLog = NivoApplication.getAppContext().getString(R.string.active_trial_data);
                break;
            case firstTransaction:
                textLog = NivoApplication.getAppContext().getString(R.string.first_transaction_data);
                break;
            case signUp:
                textLog = NivoApplication.getAppContext().getString(R.string.sign_up_data);
                break;
            case startPayment:
                textLog = NivoApplication.getAppContext().getString(R.string.start_payment_data);
                break;
            case successfulPayment:
                textLog = NivoApplication.getAppContext().getString(R.string.successful_payment_data);
                break;
            case unsuccessfulPayment:
                textLog = NivoApplication.getAppContext().getString(R.string.unsuccessful_payment_data);
                break;
            case tenthTransaction:
                textLog = NivoApplication.getAppContext().getString(R.string.tenth_transaction_data);
                break;
            case userCanceledPayment:
                textLog = NivoApplication.getAppContext().getString(R.string.user_canceled_payment_data);
                break;
            case appSharing:
                textLog = NivoApplication.getAppContext().getString(R.string.app_sharing_data);
                break;
        }
        return textLog;
    }


    /**
     * Turns a record type into the label that addToBatchList stores under "api" for each entry.
     */
    private static String getDataType(DataType dataTypeName) {
        String returnString = "";
        switch (dataTypeName) {
            case event:
                returnString = NivoApplication.getAppContext().getString(R.string.event_data);
                break;
            case buttonClick:
                returnString = NivoApplication.getAppContext().getString(R.string.button_click_data);
                break;
            case pageView:
                returnString = NivoApplication.getAppContext().getString(R.string.page_view_data);
                break;
        }
        return returnString;
    }


    /**
     * Read-modify-write of the whole pending list: it parses the stored array, appends one entry
     * and writes the full text back.
     */
    private void addToBatchList(JSONObject objData, String strURL) throws JSONException {
        String returnObjData = PreferenceHelper.getString(context, KEY_GLOBAL_VAR_LATEST_USER_DATA_ANALYSIS);
        JSONArray jsonArray;
        // A missing or empty stored value means nothing is pending, so a new array is started
        // instead of parsing.
        if (returnObjData != null && !returnObjData.isEmpty()) {
            jsonArray = new JSONArray(returnObjData);
        } else {
            jsonArray = new JSONArray();
        }
        JSONObject object = new JSONObject();
        object.put("api", strURL);
        object.put("data", objData);
        // New entries always go at the end, and sendBatchInsertion depends on that because it
        // removes sent records from the front.
        jsonArray.put(object);
        PreferenceHelper.putValue(context, KEY_GLOBAL_VAR_LATEST_USER_DATA_ANALYSIS, jsonArray.toString());
    }

    /**
     * Parses the stored pending list, returning an empty array when nothing is stored;
     * sendBatchInsertion uses it to re-read the list after an upload.
     */
    private JSONArray returnUserData() throws JSONException {
        JSONArray jsonArray;
        String returnObjData = PreferenceHelper.getString(context, KEY_GLOBAL_VAR_LATEST_USER_DATA_ANALYSIS);
        if (returnObjData != null && !returnObjData.isEmpty()) {
            jsonArray = new JSONArray(returnObjData);
        } else {
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    /**
     * Uploads the given records and, only when the API reports success, trims them from storage
     * and resets the counter; a null array sends nothing.
     */
    private void sendBatchInsertion(JSONArray userData, Context context) {
        if (userData != null) {
            JSONObject objData = new JSONObject();
            try {
                // A JSONException here is only printed, and the request is still sent with
                // whatever objData holds.
                objData.put("data", userData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DataAnalysisApi.sendBatchInsertion(objData, isSent -> {
                if (isSent) {
                    // A successful send removes the sent records from the stored list and resets
                    // the counter to 0. The next setLocalTokenIncremental then starts numbering
                    // again from 1.
                    try {
                        JSONArray stored = returnUserData();
                        JSONArray remaining = new JSONArray();
                        // Records queued after getToken took its snapshot sit after the sent ones,
                        // so only indexes from userData.length() onward are kept; with 6 sent and
                        // 8 now stored, indexes 6 and 7 remain.
                        for (int k = userData.length(); k < stored.length(); k++) {
                            remaining.put(stored.get(k));
                        }
                        // Writes an empty string when nothing remains, which addToBatchList and
                        // returnUserData treat as an empty list.
                        PreferenceHelper.putValue(context, KEY_GLOBAL_VAR_LATEST_USER_DATA_ANALYSIS, remaining.length() > 0 ? remaining.toString() : "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // On a failed send this reset is skipped, so the records and the counter stay
                    // and a later getToken tries again with the larger count.
                    PreferenceHelper.putValue(context, KEY_GLOBAL_VAR_LOCAL_TOKEN_INCREMENTAL_DATA_ANALYSIS, 0);
                }
            });
        }
    }


    /**
     * Queues a button-click record tagged with the current token; any exception, including from
     * JSON or preferences, is swallowed so that logging never reaches the caller.
     */
    public void addButtonClick(String buttonName, long clickTime) {
        try {
            String api = "button_click";
            JSONObject object = new JSONObject();
            object.put("api", api);
            JSONObject innerObject = new JSONObject();
            innerObject.put("token", CurrentTokenData);
            innerObject.put("button_name", buttonName);
            // Converts milliseconds to whole seconds by integer division, so 1500 ms is stored as
            // 1.
            innerObject.put("time", (clickTime / 1000));
            addToBatchList(innerObject, getDataType(DataType.buttonClick));
        } catch (Exception ignored) {

        }
    }

    /**
     * Queues an event record with the event name, time in seconds and metadata string, tagged with
     * the current token; exceptions are swallowed.
     */
    public void addEvent(String buttonName, long clickTime, String metadata) {
        try {
            String api = "event";
            JSONObject object = new JSONObject();
            object.put("api", api);
            JSONObject innerObject = new JSONObject();
            innerObject.put("token", CurrentTokenData);
            innerObject.put("event_name", buttonName);
            innerObject.put("time", (clickTime / 1000));
            innerObject.put("metadata", metadata);
            addToBatchList(innerObject, getDataType(DataType.event));
        } catch (Exception ignored) {

        }
    }

    /**
     * Queues a page-view record with the page name and time in seconds, tagged with the current
     * token; exceptions are swallowed.
     */
    public void addPageView(String pageName, long clickTime) {
        try {
            JSONObject innerObject = new JSONObject();
            innerObject.put("token", CurrentTokenData);
            innerObject.put("page_name", pageName);
            innerObject.put("time", (clickTime / 1000));
            addToBatchList(innerObject, getDataType(DataType.pageView));
        } catch (Exception ignored) {

        }
    }

    /**
     * Takes a snapshot of the pending list before the async request, so records added while it
     * runs are not sent in this batch but stay stored for the next one.
     */
    public void getToken(Context mContext) throws JSONException {
        JSONArray jsonArray;
        String returnObjData = PreferenceHelper.getString(mContext, KEY_GLOBAL_VAR_LATEST_USER_DATA_ANALYSIS);
        if (returnObjData != null && !returnObjData.isEmpty()) {
            jsonArray = new JSONArray(returnObjData);
        } else {
            jsonArray = new JSONArray();
        }
        // Builds the token request from the active wallet's id and the current time in
        // milliseconds.
        DataAnalysisToken dataAnalysisToken = new DataAnalysisToken(GlobalParams.getActiveWallet().getWalletId(), System.currentTimeMillis(), "");
        // Does nothing until the counter reaches 5; below that, records keep piling up locally.
        if (getLocalTokenIncremental(mContext) >= 5) {
            // Asks for as many tokens as the counter value, one for each local number from 1 up to
            // that value.
            DataAnalysisApi.getBatchToken(dataAnalysisToken, getLocalTokenIncremental(mContext), insertedToken -> {
                // With an empty snapshot nothing is sent, and the counter is left unchanged.
                if (jsonArray.length() > 0) {
                    // Swap each stored local token number for the matching token issued by the server
                    for (int i = 0; i < insertedToken.size(); i++) {
                        try {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                if (jsonArray.getJSONObject(j).has("data")) {
                                    try {
                                        // The token at index i replaces every entry whose local
                                        // token equals i + 1; with returned tokens [a, b, c], an
                                        // entry holding "2" gets b. Entries whose token does not
                                        // parse as a number are skipped.
                                        if (Integer.parseInt(jsonArray.getJSONObject(j).getJSONObject("data").getString("token")) == i + 1) {
                                            jsonArray.getJSONObject(j).getJSONObject("data").put("token", insertedToken.get(i));
                                        }
                                    } catch (NumberFormatException ignored) {
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Sends the whole snapshot even when some entries matched no returned token.
                    sendBatchInsertion(jsonArray, mContext);
                }
            });
        }
    }

    /**
     * Increments the stored counter and then reads it back, so with a counter of 2 it stores 3 and
     * later records get token "3".
     */
    public void setLocalTokenIncremental(Context mContext) {
        PreferenceHelper.putValue(mContext, KEY_GLOBAL_VAR_LOCAL_TOKEN_INCREMENTAL_DATA_ANALYSIS, getLocalTokenIncremental(mContext) + 1);
        CurrentTokenData = String.valueOf(getLocalTokenIncremental(mContext));
    }
}
