/*
 * Runs the bank-connection requests over HTTP, each through a Retrofit service from BankApiUtils
 * and each sent asynchronously. connectToBank prepares a token and opens the bank panel.
 * getBankTokenWithSessionId and getLatestUserTransactionsFromBank pass replies to the listener
 * interfaces declared here. getBankSetting caches settings, and sendTerminalInfo posts terminal
 * info and keeps it for later if that fails. The state shared with the rest of the app lives in
 * GlobalParams: the settings flags, the latest session id and the latest receive date are all
 * written here.
 */
package com.pelrolio.personalaccounting.application.connectToBank.restfulApi;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.connectToBank.BankConnectionHelper;
import com.pelrolio.personalaccounting.application.connectToBank.model.BankSettingModel;
import com.pelrolio.personalaccounting.application.connectToBank.model.GetSessionModel;
import com.pelrolio.personalaccounting.application.connectToBank.model.GetUserTransactionsModel;
import com.pelrolio.personalaccounting.application.connectToBank.model.PrepareTokenModel;
import com.pelrolio.personalaccounting.application.connectToBank.model.TerminalInfoModel;
import com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces.BankGetSession;
import com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces.BankGetSetting;
import com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces.BankGetTransactions;
import com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces.BankPrepareToken;
import com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces.CreateTerminalInfo;
import com.pelrolio.personalaccounting.application.thirdPartyGateway.BankKeyHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import persian.calendar.PersianCalendar;
import unnamed.DateRangeHelper;

import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;
import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;
import io.reactivex.disposables.Disposable;
import retrofit2.Callback;
import io.reactivex.Observer;

public class BankConnectionApi {
    private static final String BANK_API_POST_CREATE_TERMINAL = BankConnectionApi.BANK_API_DOMAIN_NAME + "api/v2/bank/termianl/create";
    private static final String BANK_API_GET_SETTING = BankConnectionApi.BANK_API_DOMAIN_NAME + "api/v2/bank/setting";
    private static final String BANK_API_GET_BANK_TOKEN_WITH_SESSION_ID = BankConnectionApi.BANK_API_DOMAIN_NAME + "api/v2/bank/getsession";
    private static final String BANK_API_GET_USER_TRANSACTIONS = BankConnectionApi.BANK_API_DOMAIN_NAME + "api/v2/bank/statement";
    public static final String BANK_API_DOMAIN_NAME = "https://bank.service.example/";
    public static final String BANK_API_GET_BANK_TOKEN = "api/v2/bank/gettoken/";
    public static final String BANK_API_PREPARE_TOKEN_ENDPOINT = "api/v2/bank/preparetoken";
    /**
     * Only connectToBank reads these, handing both to BankConnectionHelper.goToBankPanel; the
     * no-argument constructor leaves them null.
     */
    public Context context;
    public Activity activity;

    public BankConnectionApi() {
    }

    public BankConnectionApi(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Posts an empty JSON object and, on a successful reply, caches the active flag and the banks
     * list in GlobalParams. Error replies and failures are dropped, so the cached values keep what
     * they held before.
     */
    public static void getBankSetting() {
        BankGetSetting bankGetSetting = BankApiUtils.bankGetSetting();
        Call<BankSettingModel> call = bankGetSetting.getBankSetting(BANK_API_GET_SETTING, new JSONObject());

        call.enqueue(new Callback<BankSettingModel>() {
            @Override
            public void onResponse(Call<BankSettingModel> call, Response<BankSettingModel> response) {
                if (response.isSuccessful()) {
                    GlobalParams.setLatestBankConnectionStatus(response.body().getIsActive());
                    // The banks list is cached as its toString text, not as a structured value.
                    GlobalParams.setAvailableBanksList(response.body().getBanks().toString());

                }
            }

            @Override
            public void onFailure(Call<BankSettingModel> call, Throwable t) {
            }

        });
    }

    /**
     * Reports through tokenResponse once per request: the parsed body on success, otherwise a
     * string passed to onError.
     */
    public static void getBankTokenWithSessionId(String sessionId, TokenResponse tokenResponse) {
        GetSessionModel getSessionModel = new GetSessionModel(sessionId);
        BankGetSession bankGetSession = BankApiUtils.bankGetSession();
        Call<GetSessionModel> call = bankGetSession.getTokenWithSessionId(BANK_API_GET_BANK_TOKEN_WITH_SESSION_ID, getSessionModel);

        call.enqueue(new Callback<GetSessionModel>() {
            @Override
            public void onResponse(Call<GetSessionModel> call, Response<GetSessionModel> response) {
                if (response.isSuccessful()) {
                    tokenResponse.depositListAndToken(response.body());
                } else {
                    // An error reply passes its raw body text; if reading that body throws, the
                    // exception's text is passed instead, so onError still fires.
                    try {
                        tokenResponse.onError(response.errorBody().string());
                    } catch (IOException e) {
                        tokenResponse.onError(e.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<GetSessionModel> call, Throwable t) {
                tokenResponse.onError(t.toString());
            }
        });
    }

    /**
     * Asks for statements of ibanCode between fromDate and toDate. transactionsList.onError is
     * called when a request fails.
     */
    public static void getLatestUserTransactionsFromBank(String sessionId, String bankToken, String fromDate, String toDate, String ibanCode, TransactionsList transactionsList) {
        // The model takes the token before the session id, which is the reverse of this method's
        // parameter order.
        GetUserTransactionsModel getUserTransactionsModel = new GetUserTransactionsModel(bankToken, sessionId, fromDate, toDate, ibanCode);
        BankGetTransactions bankGetTransactions = BankApiUtils.bankGetTransactions();
        Call<ArrayList<GetUserTransactionsModel.TransactionsList>> call = bankGetTransactions.getUserTransactions(BANK_API_GET_USER_TRANSACTIONS, getUserTransactionsModel);

        call.enqueue(new Callback<ArrayList<GetUserTransactionsModel.TransactionsList>>() {
            @Override
            public void onResponse(Call<ArrayList<GetUserTransactionsModel.TransactionsList>> call, Response<ArrayList<GetUserTransactionsModel.TransactionsList>> response) {
                if (response.isSuccessful()) {
                    transactionsList.userTransactionsList(response.body());
                    // This runs after the listener returns, so code inside userTransactionsList
                    // still sees the previous receive date. An error reply or a failure leaves the
                    // date unchanged.
                    GlobalParams.setLatestBankConnectionReceiveDate(DateRangeHelper.getCurrentDateTime());
                } else {
                    // Passes the HTTP status message, not the error body that
                    // getBankTokenWithSessionId reports.
                    transactionsList.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GetUserTransactionsModel.TransactionsList>> call, Throwable t) {
                transactionsList.onError(t.toString());
            }
        });
    }

    /**
     * Sends the request on the io scheduler and delivers events on the Android main thread,
     * ignoring the reply body. On error the info goes to storeMissedTerminalInfo, but a call with
     * isTryAgain true never stores it here.
     */
    public static void sendTerminalInfo(TerminalInfoModel terminalInfoModel, boolean isTryAgain) {
        CreateTerminalInfo createTerminalInfo = BankApiUtils.postCreateTerminal();
        createTerminalInfo.postTerminalInfo(BANK_API_POST_CREATE_TERMINAL, terminalInfoModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<TerminalInfoModel>() {
                    // The Disposable is not kept, so nothing here can cancel the request.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TerminalInfoModel terminalInfoModel) {
                    }

                    // Here terminalInfoModel is the method argument; the onNext parameter of the
                    // same name shadows it only inside onNext.
                    @Override
                    public void onError(Throwable e) {
                        // keep the terminal info so that it can be sent again later
                        if (!isTryAgain)
                            BankConnectionHelper.storeMissedTerminalInfo(terminalInfoModel);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * connectToBank calls onSuccessful on a successful reply and onError on an error reply or a
     * transport failure; neither method passes any detail.
     */
    public interface RequestResult {
        void onSuccessful();

        void onError();

    }

    /**
     * On a successful reply this stores the returned objectId, together with the bank key, as the
     * latest session, then reports success and opens the bank panel with this instance's context
     * and activity.
     */
    public boolean connectToBank(BankKeyHelper.BankKey bankKey, RequestResult requestResult) {
        // A one-element array lets the anonymous callback write the flag, since a captured local
        // must be effectively final.
        boolean[] bankIsReadyToConnect = new boolean[1];
        String cloudUserId = GlobalParams.getCloudUserId();
        // This is read through the application context, so it does not depend on the context
        // field.
        String ANDROID_ID = Settings.Secure.getString(NivoApplication.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // This holds the SDK level as text, for example "30" on an API 30 device.
        String deviceId = String.valueOf(Build.VERSION.SDK_INT);
        String bankId = BankKeyHelper.getBankCode(bankKey);

        PrepareTokenModel prepareTokenModel = new PrepareTokenModel("Android", deviceId, cloudUserId, bankId, ANDROID_ID, "12.11.02");
        BankPrepareToken bankPrepareToken = BankApiUtils.bankPrepareToken();
        Call<PrepareTokenModel> call = bankPrepareToken.prepareTokenAPI(prepareTokenModel);
        call.enqueue(new Callback<PrepareTokenModel>() {

            @Override
            public void onResponse(Call<PrepareTokenModel> call, Response<PrepareTokenModel> response) {
                // When this check fails, requestResult.onError is called.
                if (response.isSuccessful()) {
                    // The session id stored below is this JSON text holding objectId and bankKey,
                    // so readers get JSON rather than the bare objectId.
                    String objectId = response.body().getObjectId();
                    JSONObject data = new JSONObject();
                    // If either put throws, the trace is printed and the object is still stored
                    // with whatever fields it already holds.
                    try {
                        data.put("objectId", objectId);
                        data.put("bankKey", bankKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GlobalParams.setLatestBankSessionId(data.toString());
                    // Success is reported before the bank panel opens.
                    requestResult.onSuccessful();
                    BankConnectionHelper.goToBankPanel(bankKey, objectId, context, activity);
                    bankIsReadyToConnect[0] = true;

                } else {
                    requestResult.onError();
                }
            }

            @Override
            public void onFailure(Call<PrepareTokenModel> call, Throwable t) {
                requestResult.onError();
                bankIsReadyToConnect[0] = false;
            }
        });
        // the request is asynchronous, so this is read before the callback has run
        return bankIsReadyToConnect[0];

    }


    /**
     * The listener for getLatestUserTransactionsFromBank receives the parsed list on success, or a
     * message string from an error reply or a transport failure.
     */
    public interface TransactionsList {
        void userTransactionsList(ArrayList<GetUserTransactionsModel.TransactionsList> transactionsList);

        void onError(String errorResponse);

    }

    /**
     * The listener for getBankTokenWithSessionId; onError receives the error body text, the text
     * of a body-read failure, or the failure's text.
     */
    public interface TokenResponse {
        void depositListAndToken(GetSessionModel getSessionModel);

        void onError(String errorResponse);
    }
}
