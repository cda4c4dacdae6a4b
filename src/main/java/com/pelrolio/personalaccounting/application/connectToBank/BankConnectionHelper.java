/*
 * Fetches new bank transactions for connected banks, records them as local account transactions,
 * and queues terminal metadata to be sent later. getAllTransactions runs only for the two active
 * subscription statuses. It loads the connected banks off the main thread, asks each bank for
 * transactions between the stored latest receive date and now, and passes each non-empty result to
 * createAccTransactionFromList, which inserts one AccTransaction per entry.
 * storeMissedTerminalInfo appends terminal records to a JSON array string kept in GlobalParams;
 * sendMissedTerminalInfo later sends that array and resets it to empty, and both rely on the same
 * four JSON keys.
 */
package com.pelrolio.personalaccounting.application.connectToBank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.SubscriptionHelper;
import com.pelrolio.personalaccounting.application.connectToBank.model.GetUserTransactionsModel;
import com.pelrolio.personalaccounting.application.connectToBank.model.TerminalInfoModel;
import com.pelrolio.personalaccounting.application.connectToBank.restfulApi.BankConnectionApi;
import com.pelrolio.personalaccounting.application.thirdPartyGateway.BankKeyHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Bank;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import persian.calendar.PersianCalendar;

import unnamed.DateRangeHelper;
import unnamed.ConnectivityChecker;
import unnamed.DateTextFormatter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BankConnectionHelper {
    /**
     * Callback for getAllTransactions; the shown code calls it at most once per run, and only with
     * true.
     */
    public interface ListenToTransactionsList {
        void transactionsAreReady(boolean state);
    }

    /**
     * Turns each bank entry into an AccTransaction tied to the bank's ID and inserts it right
     * away, so if a later entry fails, the earlier ones are already stored.
     */
    private static void createAccTransactionFromList(ArrayList<GetUserTransactionsModel.TransactionsList> transactionList, final Bank bank) {

        //create and save account transaction
        PersianCalendar pCal = new PersianCalendar();
        for (int i = 0; i < transactionList.size(); i++) {
            // The timestamp is read as milliseconds. The Persian short date and the millisecond
            // value saved on the row both come back from this one calendar.
            pCal.setTimeInMillis(transactionList.get(i).getTimeStamp());
            String date = pCal.getPersianShortDate();
            long timeInMills = pCal.getTimeInMillis();

            String categoryID = "";
            String terminalID = transactionList.get(i).getTerminalId();
            String terminalName = "";
            String payee = "";

            // Terminal info is optional in the response, so the category and terminal name stay
            // empty when it is absent.
            if (transactionList.get(i).getTerminalInfo() != null) {
                categoryID = transactionList.get(i).getTerminalInfo().getCategoryId();
                terminalName = transactionList.get(i).getTerminalInfo().getTerminalName();
            }

            // Null values are replaced with empty strings before the row is built, so the stored
            // row never carries null in these three fields.
            if (categoryID == null) {
                categoryID = "";
            }

            if (terminalID == null) {
                terminalID = "";
            }

            if (terminalName == null) {
                terminalName = "";
            }

            // The type argument comes from the sign of the amount: -50000 gives 2, while 50000 or
            // 0 gives 1. The message text goes through DateTextFormatter before it is stored on
            // the row.
            AccTransaction item = new AccTransaction("",
                    categoryID,
                    NivoApplication.getAppContext().getString(R.string.account_mobile_bank_transaction),
                    "ic_nt_bank",
                    transactionList.get(i).getAmount() < 0l ? 2l : 1l,
                    date,
                    timeInMills,
                    DateTextFormatter.format(transactionList.get(i).getMessage()),
                    transactionList.get(i).getAmount(),
                    "",
                    payee,
                    0l,
                    bank.getBankId(),
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "bank_transaction",
                    "",
                    terminalID,
                    terminalName,
                    0,
                    false,
                    "",
                    "",
                    "",
                    0,
                    0,
                    "",
                    "",
                    "");
            AccTransactionDAO.insert(item, true, false);


        }
    }

    /**
     * Returns without doing anything unless the subscription status is one of the two active
     * values. Every bank uses the same date window, from the stored latest receive date to the
     * current date and time.
     */
    public static void getAllTransactions(ListenToTransactionsList listener) {
        if (!SubscriptionHelper.getSubscription().getStatus().equals("PREMIUM_ACTIVE")
                && !SubscriptionHelper.getSubscription().getStatus().equals("TRIAL_ACTIVE"))
            return;
        CompositeDisposable disposables = new CompositeDisposable();
        String fromDate, toDate;
        PersianCalendar pCal = new PersianCalendar();
        fromDate = GlobalParams.getLatestBankConnectionReceiveDate();
        toDate = DateRangeHelper.getCurrentDateTime();
        // The bank query runs on the IO scheduler, and the requests for each bank start on the
        // main thread once the query returns.
        disposables.add(Observable.fromCallable(BankDAO::selectAllConnectedBank)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(allBanks -> {
                    // A one-element array lets the anonymous callbacks change a flag shared by all
                    // banks, so the listener hears only about the first non-empty batch, even when
                    // several banks return data.
                    final boolean[] isTransactionsReady = {false};
                    for (Bank bank : allBanks) {
                        // The stored bank key string is turned back into a BankKey enum to get the
                        // bank code that the API expects.
                        BankConnectionApi.getLatestUserTransactionsFromBank(bank.getBankAccountNo(), bank.getBankToken(), BankKeyHelper.getBankCode(BankKeyHelper.BankKey.valueOf(bank.getBankKey())), fromDate, toDate, new BankConnectionApi.TransactionsList() {
                            @Override
                            public void onError(String errorStr) {
                            }

                            @Override
                            public void userTransactionsList(ArrayList<GetUserTransactionsModel.TransactionsList> transactionList) {
                                if (!transactionList.isEmpty()) {
                                    BankConnectionHelper.createAccTransactionFromList(transactionList, bank);
                                    if (!isTransactionsReady[0]) {
                                        isTransactionsReady[0] = true;
                                        listener.transactionsAreReady(true);
                                    }
                                }
                            }
                        });
                    }
                }));
    }

    /**
     * Opens the bank token page in an external viewer, with the bank code and device ID in the
     * path, then finishes the given activity.
     */
    public static void goToBankPanel(BankKeyHelper.BankKey bankKey, String deviceID, Context thisContext, Activity thisActivity) {
        Intent bankIntent = new Intent(Intent.ACTION_VIEW);
        bankIntent.setData(Uri.parse("https://bank.api.example/api/v2/bank/gettoken/" + BankKeyHelper.getBankCode(bankKey) + "/" + deviceID));
        thisContext.startActivity(bankIntent);

        thisActivity.finish();
    }

    /**
     * Does nothing while offline. Each stored record is rebuilt as a TerminalInfoModel and sent. A
     * malformed array or a missing key throws JSONException, which skips the reset, so every
     * stored record stays queued for a later attempt, including any already sent in this pass.
     */
    public static void sendMissedTerminalInfo() {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            return;

        try {

            JSONArray storedJsonArray = new JSONArray(GlobalParams.getMissedTerminalInfo());
            for (int i = 0; i < storedJsonArray.length(); i++) {
                JSONObject jObjectData = storedJsonArray.getJSONObject(i);
                BankConnectionApi.sendTerminalInfo(new TerminalInfoModel(jObjectData.getString("user_id"), jObjectData.getString("terminal_id"), jObjectData.getString("category_id"), jObjectData.getString("terminal_name")), true);
            }

            // The queue is cleared only after every record has been passed to sendTerminalInfo.
            GlobalParams.setMissedTerminalInfo(new JSONArray().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one record to the stored array; with two records already queued, the string becomes
     * a three-element array. The keys written here must match the ones that sendMissedTerminalInfo
     * reads.
     */
    public static void storeMissedTerminalInfo(TerminalInfoModel model) {
        try {
            JSONArray jsonArray = new JSONArray(GlobalParams.getMissedTerminalInfo());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", model.getUserId());
            jsonObject.put("terminal_id", model.getTerminalId());
            jsonObject.put("category_id", model.getCategoryId());
            jsonObject.put("terminal_name", model.getTerminalName());
            jsonArray.put(jsonObject);

            GlobalParams.setMissedTerminalInfo(jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
