/*
 * Shows the active wallet's banks in a reorderable list, marks which of them are connected to an
 * online banking service, and lets the user connect, disconnect and save the list order. Loading
 * runs as a chain: refreshData fetches the user's cards from BankAPI into cardList, and only then
 * does a second task read the banks from BankDAO and flag those whose account number matches a
 * card. Connecting gathers the wallet's accounts off the main thread, sends them as a Gson body to
 * BankAPI.UserAuth and opens the returned url in a viewer. Disconnecting calls logoutCard and
 * clears the flag in place. Saving deletes the wallet's stored banks, reinserts the adapter's
 * current order, then reloads.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BankMainRecyclerListAdapter;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.ItemMoveCallback;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.restService.BankAPI;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.AccountBankApiBody;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.BankAuthBodyModel;
import com.pelrolio.personalaccounting.database.model.BankCardResultModel;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Bank;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.DialogFragment;
import io.reactivex.CompletableObserver;
import io.reactivex.Completable;
import com.google.gson.Gson;
import unnamed.ProgressTaskRunner;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

/**
 * Registered as both the icon listener and the text listener of the action bar. The icon opens the
 * bank editor through onRightActionClicked, and the text runs saveChange through
 * onRightActionTextClicked.
 */
public class Fragment_Bank extends Fragment_BaseList implements GeneralActionBar.RightActionTextClickListener {

    private static final String TAG = "bankfrgmt";

    /**
     * Written by the io-thread runnable in connectBank and read in its onComplete, so it holds the
     * accounts of the last connect attempt.
     */
    private List<Account> accountList;
    /**
     * Filled by the card-list callback and read by the bank-list worker to mark connected banks;
     * it stays null until the first successful card response.
     */
    private ArrayList<BankCardResultModel> cardList;
    private BankMainRecyclerListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Keeps the last raw card response whose top level was a JSON object.
     */
    private JSONObject getCardResult;
    private JSONObject disconnectObj;
    /**
     * Set inside the background action of getBankApi and read in onComplete after that action
     * finishes.
     */
    private JSONObject bankAuthResult;
    private boolean cardPositionIsChange = true;

    /**
     * Calls initAdapter first so the list exists before any callback in the chain touches mAdapter
     * or mRecyclerView. It then starts only the card fetch; the bank list is loaded from that
     * task's onPostExecute.
     */
    @Override
    public void refreshData() {
        initAdapter();
        ProgressTaskRunner.create(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false, false, getLoginCardList()).execute();
    }
    @Override
    public int getInflateLayout() {
        return R.layout.fragment_entity_recycler_list;
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
        initAdapter();
    }

    private void initComponents() {

        initLoadingView();
        initEmptyView(getString(R.string.no_cash_bank_submited), getString(R.string.no_transaction_press_plus_button_cash_bank));
        // The root view must be focusable and hold focus, or the key listener below never receives
        // events.
        mView.setFocusableInTouchMode(true);
        mView.requestFocus();
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key event on the root view is handed to the adapter, and the event counts as
                // consumed only when closeQuick reports that it closed something.
                if(mAdapter != null)
                    return mAdapter.closeQuick();

                return false;
            }
        });

        mRecyclerView = mView.findViewById(R.id.entity_list);

    }

    /**
     * Runs from onCreateFragmentView and again from every refreshData. The guard makes later calls
     * do nothing once an adapter is attached, so the touch helper is attached only once per
     * RecyclerView.
     */
    private void initAdapter() {

        if (mRecyclerView == null || mRecyclerView.getAdapter() != null)
            return;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setClickable(true);

        // The adapter is created once and kept across view recreation, so a new RecyclerView gets
        // the same data set back.
        if (mAdapter == null)
            mAdapter = new BankMainRecyclerListAdapter(getContext(), recyclerViewEventListener);

        // ItemMoveCallback lets the user drag rows, and this changes the order of mAdapter's data
        // set. saveChange persists exactly that order.
        ItemMoveCallback callback = new ItemMoveCallback(mAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public GeneralActionBar getActionBar() {
        // The action bar has two right actions: the text title set here and the add icon.
        GeneralActionBar actionBar = new GeneralActionBar(getString(R.string.title_actionbar_banks), GeneralActionBar.RightActionType.TextAndIcon, true);
        actionBar.setRightActionTitle("ذخیره");
        actionBar.setIsTwoRightAction(true);
        actionBar.setRightActionIconRes(R.drawable.ic_add);
        actionBar.setOnRightActionListener(this);
        actionBar.setOnRightActionTextListener(this);

        return actionBar;
    }
    private BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {

        @Override
        public void onSelectionModeChanged(boolean selectionMode) {
        }

        @Override
        public void onViewTapped(int viewId, int position) {

            // The tapped bank's id goes to Fragment_SearchResult under the key "EntityId".
            Bank bank = mAdapter.getDataSet().get(position);
            if (bank != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("EntityId", bank.getBankId());
                Fragment_SearchResult mFragment_searchResult = new Fragment_SearchResult();
                mFragmentNavigation.pushFragment(mFragment_searchResult, bundle);
            }

        }
        @Override
        public void onDataChanged(int viewId, int position) {

            // The subscription check comes before anything else, so without a valid subscription a
            // tap never reaches a dialog or a network call.
            if(!isSubscriptionValid("",getString(R.string.connect_to_bank)))
                return;

            // A negative position, as RecyclerView reports for a row no longer bound, is ignored
            // instead of indexing the data set.
            if(position < 0){
                return;
            }
            Bank bank = mAdapter.getDataSet().get(position);
            if (bank != null) {
                DialogFragment dialogBuilder;
                // The same tap toggles the connection. A connected bank first gets a yes/no
                // dialog, and only the yes answer runs disconnectBank; cancel and no do nothing.
                if(bank.getIsConnectedToBank()){
                    dialogBuilder = YesNoDialog.getNewInstance(0, getString(R.string.attention),
                            getString(R.string.disconnectBankDialogMsg), getString(R.string.disconnect),
                            getString(R.string.dialog_cancel_button_title), new YesNoDialog.OnYesNoDialogResultListener() {
                                @Override
                                public void OnCancelDialogResult(int dialogId, Object dialogData) {

                                }

                                @Override
                                public void OnNoDialogResult(int dialogId, Object dialogData) {

                                }

                                @Override
                                public void OnYesDialogResult(int dialogId, Object dialogData, boolean isDontShowAgain) {
                                    disconnectBank(bank,position);
                                }
                            }, null, false);
                    dialogBuilder.show(getParentFragmentManager(),"QuestionDialog");
                    return;

                }else{
                    // Only rial and toman wallets can be connected to a bank
                    if(GlobalParams.getActiveWallet().getCurrencyTypeId() <= 2){
                        connectBank(bank,position);

                    }else{
                        dialogBuilder = MessageDialog.getNewInstance(0,getString(R.string.error_title),
                                getString(R.string.connect_error_currency_type));

                        dialogBuilder.show(requireFragmentManager(),"MSG");
                    }
                }
            }
        }

        @Override
        public void onContextMenuTapped(int viewId, int position) {
        }

        @Override
        public void onItemSelectionChanged(int position, boolean selected) {
        }

    };
    /**
     * Has two stages. The account query runs on an RxJava io thread, and the request is built in
     * onComplete. No observeOn is set, so onComplete also runs off the main thread, which is why
     * errors go through showSnackOnUiThread.
     */
    private void connectBank(Bank bank, int position){
        Completable.fromRunnable(() -> {
               // Reads the active wallet's accounts with the arguments exactly as shown; the
               // result replaces the accountList field.
               accountList = AccountDAO.selectAllByWalletId(false,"\u0633\u0627\u06cc\u0631",GlobalParams.getActiveWallet().getWalletId());
        }).subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        // Each account is copied into an AccountBankApiBody with its name, editor
                        // device id, group id, image id and account id. With no accounts the list
                        // is empty and the request is still built.
                        List<AccountBankApiBody> accountBodies = new ArrayList<>();
                        for(int i = 0; i< accountList.size(); i++){
                            String AccountName = accountList.get(i).getAccountName();
                            String EditorDeviceId = accountList.get(i).getEditorDeviceId();
                            long GroupId = accountList.get(i).getGroupId();
                            String ImageId = accountList.get(i).getImageId();
                            String AccountId = accountList.get(i).getAccountId();
                            accountBodies.add(new AccountBankApiBody(AccountName,EditorDeviceId,GroupId,ImageId,AccountId));
                        }
                        String BankAccountNo = bank.getBankAccountNo();
                        String BankId = bank.getBankId();
                        String BankName = bank.getBankName();
                        String BankCardNo = bank.getBankCardNo();
                        // The cloud user's phone number goes into the body as the editor device
                        // id, next to the fixed source value "app".
                        String EditorDeviceId = GlobalParams.getCloudUserPhoneNumber();
                        String WalletId = GlobalParams.getActiveWallet().getWalletId();
                        String WalletName = GlobalParams.getActiveWallet().getWalletName();
                        String CurrencyType = getCurrency(GlobalParams.getActiveWallet().getCurrencyTypeId());
                        String UserId = GlobalParams.getCloudUserId();
                        BankAuthBodyModel bankBody = new BankAuthBodyModel(BankAccountNo, accountBodies,BankId,BankName,BankCardNo,
                                EditorDeviceId,"app",WalletId,WalletName,CurrencyType,UserId);
                        Gson serializer = new Gson();
                        String json = serializer.toJson(bankBody);
                        // A bank without an account number gets a warning instead of a request,
                        // because the returned url cannot be used for it. The lowercased bank key
                        // is passed on as getBankApi's bankId argument.
                        if(!bank.getBankAccountNo().isEmpty())
                            getBankApi(json,bank.getBankKey().toLowerCase(),position);
                        else{
                            SnackBarHelper.showSnackOnUiThread(requireActivity(),
                                    SnackBarHelper.SnackState.Warning,
                                    getString(R.string.bankAccountNoIsEmpty));
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SnackBarHelper.showSnackOnUiThread(requireActivity(), SnackBarHelper.SnackState.Error,
                                getString(R.string.error_description));
                    }
                });
    }

    /**
     * Runs through ProgressTaskRunner. onExecute calls logoutCard with user, wallet, bank id and
     * lowercased bank key, and onPostExecute updates the row.
     */
    private void disconnectBank(Bank bank, int position){
        ProgressTaskRunner.ProgressTaskCallback<Object> logOutCallback = new ProgressTaskRunner.ProgressTaskCallback<Object>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingIndicator.start();
            }

            @Override
            public Object onExecute(ProgressDialog progressDialog) {
                Object result;
                try {
                    result = BankAPI.logoutCard(GlobalParams.getCloudUserId(), GlobalParams.getActiveWallet().getWalletId(),bank.getBankId(), bank.getBankKey().toLowerCase());
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed call is turned into -1, which fails the JSONObject check below, so
                    // the bank stays marked as connected.
                    result = -1;
                }
                return result;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Object result) {
                if (result instanceof JSONObject) {
                    // Only the flag of the row at the tapped position changes; nothing is written
                    // to BankDAO, and the next refresh recomputes the flag from the card list.
                    mAdapter.getDataSet().get(position).setIsConnectedToBank(false);
                    mAdapter.notifyDataSetChanged();
                }
                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();
            }
        };
        ProgressTaskRunner.create(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false, false,logOutCallback).execute();

    }

    /**
     * The background action stores the UserAuth response in bankAuthResult, and onComplete reads
     * it after the action has finished. Any exception thrown by the call ends in onError and shows
     * the generic error snackbar.
     */
    private void getBankApi(String json, String bankId, int position) {
        Log.d(TAG, "getBankApi: " + bankId);

        Completable.fromAction(() -> {
            bankAuthResult = BankAPI.UserAuth(GlobalParams.getCloudUserId(),
                    GlobalParams.getCloudSessionId(), bankId, json);
        }).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver() {
            @Override
            public void onComplete() {

                Log.d(TAG, "onComplete: >" + bankAuthResult.toString());

                try {
                    // The response must carry "url". Without it a JSONException shows an error and
                    // no viewer opens.
                    String url = bankAuthResult.getString("url");

                    Log.d(TAG, "onComplete: " + url);
                    // ACTION_VIEW with the parsed url lets the system choose an app, usually a
                    // browser, to open the bank's page.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    SnackBarHelper.showSnackOnUiThread(requireActivity(), SnackBarHelper.SnackState.Error,
                            getString(R.string.error_description));
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {
                SnackBarHelper.showSnackOnUiThread(requireActivity(), SnackBarHelper.SnackState.Error,
                        getString(R.string.error_description));
            }

        });
    }

    /**
     * Maps the wallet's currency type id to a code: 1 gives "IRR", 2 gives "IRT", and any other
     * value gives an empty string.
     */
    private String getCurrency(long active) {
        String currency = "";
        if(active == 1)
            currency = "IRR";
        else if(active == 2)
            currency = "IRT";
        return  currency;
    }


    /**
     * Returns the first task of the refresh chain. Whatever the result, onPostExecute always
     * starts the bank-list worker, so the list loads even when the card fetch fails.
     */
    public ProgressTaskRunner.ProgressTaskCallback<Object> getLoginCardList() {
        ProgressTaskRunner.ProgressTaskCallback<Object> loginCallback = new ProgressTaskRunner.ProgressTaskCallback<Object>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingIndicator.start();
            }

            @Override
            public Object onExecute(ProgressDialog progressDialog) {
                Object result;
                try {
                    result = BankAPI.getCards(GlobalParams.getCloudUserId(),GlobalParams.getActiveWallet().getWalletId());
                } catch (Exception e) {
                    // On failure the result is -1, so the parse below is skipped and cardList
                    // keeps whatever an earlier refresh left in it.
                    result = -1;
                }
                return result;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Object result) {
                if (result instanceof JSONObject) {
                       getCardResult = (JSONObject)result;
                        try{
                            // Expects the shape {"result": {"data": [...]}}. Each entry must have
                            // account_no, bank_id, bank_name, logout, wallet_id and wallet_name,
                            // or getString/getBoolean throw.
                            JSONObject resList = getCardResult.getJSONObject("result");
                            JSONArray data = resList.getJSONArray("data");
                            // cardList is replaced on every answer, so a card disconnected
                            // since an earlier refresh no longer shows as connected.
                            cardList = new ArrayList<>();
                            if(data.length() > 0){
                                for (int i = 0; i < data.length(); i++) {
                                        JSONObject jo_inside = data.getJSONObject(i);
                                        String account_no = jo_inside.getString("account_no");
                                        String bank_id = jo_inside.getString("bank_id");
                                        String bank_name= jo_inside.getString("bank_name");
                                        boolean logout= jo_inside.getBoolean("logout");
                                        String wallet_id = jo_inside.getString("wallet_id");
                                        String wallet_name = jo_inside.getString("wallet_name");

                                        BankCardResultModel cardResultModel = new BankCardResultModel(account_no,bank_id,bank_name,logout,wallet_id,wallet_name);
                                        cardList.add(cardResultModel);
                                }
                            }

                        }catch (JSONException e) {
                            // A JSONException part way through the array leaves cardList with only
                            // the entries read before the bad one.
                            e.printStackTrace();
                        }
                }
                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();
                // Starting the bank-list worker here, after cardList is set, is what orders the
                // two tasks. Starting it from refreshData would let it read a stale or null
                // cardList.
                ProgressTaskRunner.create(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false, false
                        , getDialogWorkerExecuteFunction()).execute();
            }
        };
        return loginCallback;
    }

    /**
     * Returns the task that loads the wallet's banks, together with the undefined-bank
     * placeholder, and puts them into the adapter.
     */
    public ProgressTaskRunner.ProgressTaskCallback<List<Bank>> getDialogWorkerExecuteFunction() {
        ProgressTaskRunner.ProgressTaskCallback<List<Bank>> workerCallback = new ProgressTaskRunner.ProgressTaskCallback<List<Bank>>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
                mRecyclerView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingIndicator.start();
            }

            @Override
            public List<Bank> onExecute(ProgressDialog progressDialog) {

                List<Bank> list = BankDAO.selectAllByWalletIdPlusUndefinedBank(GlobalParams.getActiveWallet().getWalletId());
                // Mark banks whose account number matches a connected card
                if(cardList!= null && !cardList.isEmpty()){
                    for (int i = 0; i<cardList.size(); i++){
                        for(int j = 0; j<list.size(); j++) {
                            if (cardList.get(i).getAccount_no().equals(list.get(j).getBankAccountNo()))
                                list.get(j).setIsConnectedToBank(true);
                        }
                    }
                }
                return list;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, List<Bank> newList) {
                // A non-empty result replaces the adapter's contents in one step, by clearing and
                // then adding the range. A null or empty result shows the empty view and hides the
                // list, and leaves the adapter's old rows in place.
                if (newList != null && newList.size() > 0) {
                    emptyListViewContainer.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mAdapter.clearAll();
                    mAdapter.addRange(newList);
                    mRecyclerView.setClickable(true);
                }
                else{
                    emptyListViewContainer.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();
            }
        };
        return workerCallback;
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes whatever closeQuick handles in the adapter, and only when nothing was
        // closed does it fall through to the base behaviour.
        if(mAdapter != null && mAdapter.closeQuick())
            return true;

        return super.onBackPressed();
    }

    @Override
    public void onRightActionClicked() {
        // A shared wallet without write privilege for the current cloud user gets an error dialog,
        // and the editor is not opened.
        if(!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId()))
        {
            String msg = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";

            DialogFragment dialog = MessageDialog.getNewInstance(0,getString(R.string.error_title),msg);
            dialog.show(getActivity().getSupportFragmentManager(), "error_message");
            return;
        }
        Intent intent = new Intent(getContext(), ActivityCU_Bank.class);
        // The extra value 2 and request code 2003 are passed unchanged to ActivityCU_Bank and the
        // hosting activity's result handling.
        intent.putExtra("ActivityState", 2);
        getActivity().startActivityForResult(intent, 2003);
    }

    @Override
    public void onRightActionTextClicked() {
        saveChange();
    }

    /**
     * Saving takes two tasks in a row: first delete the wallet's stored banks, then insert the
     * adapter's rows in their current order.
     */
    private void saveChange() {
        ProgressTaskRunner.ProgressTaskCallback<Boolean> deletedCallback = getDialogDeletedOldListFunction();

        ProgressTaskRunner.create(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false, false, deletedCallback).execute();
    }
    public ProgressTaskRunner.ProgressTaskCallback<Boolean> getDialogDeletedOldListFunction() {
        ProgressTaskRunner.ProgressTaskCallback<Boolean> worker = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingIndicator.start();

            }

            @Override
            public Boolean onExecute(ProgressDialog progressDialog) {
                return BankDAO.deleteByWalletId(GlobalParams.getActiveWallet().getWalletId(), false);
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Boolean result) {
                // The insert task runs only when the delete reports success, so a failed delete
                // leaves the stored banks untouched.
                if (result) {
                    ProgressTaskRunner.ProgressTaskCallback<List<Bank>> logoutCallback = getDialogSaveChangeFunction();
                    ProgressTaskRunner.create(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false, false, logoutCallback).execute();
                }

                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();
            }
        };
        return worker;

    }

    public ProgressTaskRunner.ProgressTaskCallback<List<Bank>> getDialogSaveChangeFunction() {
        ProgressTaskRunner.ProgressTaskCallback<List<Bank>> worker = new ProgressTaskRunner.ProgressTaskCallback<List<Bank>>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingIndicator.start();

            }

            @Override
            public List<Bank> onExecute(ProgressDialog progressDialog) {
                // The data set is copied so that removing the placeholder does not take its row
                // out of the visible list.
                List<Bank> newList = new ArrayList<>(mAdapter.getDataSet());

                // The placeholder for the undefined bank is not stored
                for(int i=0; i< newList.size(); i++){
                    // Only the first row with id "UndefinedBankId" is removed, and the break stops
                    // the loop before the index shift caused by the removal can skip a row.
                    if(newList.get(i).getBankId().equals("UndefinedBankId")){
                        newList.remove(newList.get(i));
                        break;
                    }
                }

                // Inserts in list order, so the drag order in the adapter becomes the stored
                // order.
                return BankDAO.insert(newList, false);
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, List<Bank> result) {
                // Reloading only when the insert returns a non-empty list re-runs the whole chain,
                // including the card fetch and the connection flags.
                if (result != null && result.size() > 0) {
                    refreshData();
                }
                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();
            }
        };
        return worker;
    }
}
