/*
 * Lets the user pick bank cards from the active wallet and keeps that choice in step with a remote
 * service through TakhfifanApi. On first init, the login call starts a chain of tasks. A login
 * response with "error": false leads to getCards, which fills slist with the server's card and
 * wallet pairs and then always calls fetchData. fetchData loads local type-2 banks and ticks those
 * that match slist. Ticking and unticking rows moves banks between selectedList and deletedList,
 * and the accept button sends the first list and then the second. Each remote callback's onExecute
 * returns a JSONObject, or -1 on any exception, and onPostExecute acts only when it gets a
 * JSONObject.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.smileyloadingview.lib.SmileyLoadingView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BankMainRecyclerListAdapter;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.restService.TakhfifanApi;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.TakhfifanResponse;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_BankSelectionList;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_GeneralBase;
import com.pelrolio.personalaccounting.ui.dialogs.TakhfifanDialog;
import com.pelrolio.personalaccounting.ui.helper.EmptyListBackgroundViewHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.NotImplementedError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ProgressTaskRunner;
import unnamed.TextChecks;

/**
 * Receives bank picks from the bank selection bottom sheet through ItemSelectListener, and row
 * selection changes from the adapter through RecyclerViewEventListener.
 */
public final class Activity_Takhfifan extends Activity_GeneralBase implements
        BottomSheet_GeneralBase.ItemSelectListener,
        BaseRecyclerViewAdapter.RecyclerViewEventListener {

    /**
     * Created once by initAdapter; methods that may run earlier check it for null first.
     */
    private BankMainRecyclerListAdapter mAdapter;
    /**
     * Card sources for submitCards, filled by addNewBankCard and by ticking rows; nothing in this
     * class ever clears it, so later accepts send these cards again.
     */
    private final List<Bank> selectedList = new ArrayList<>();
    /**
     * Banks unticked since the last delete call that got a JSONObject back; ticking a bank again
     * takes it out of this list, so it is not deleted.
     */
    final List<Bank> deletedList=new ArrayList<>();
    private TakhfifanDialog dialog;
    /**
     * Card and wallet pairs from the server; null until getCards gets a JSONObject, and replaced
     * only on such a response, so a failed call keeps the last list.
     */
    private List<TakhfifanResponse>  slist;
    @Override
    public int getActivityLayout() {
        return R.layout.activity_takhfifan;
    }

    /**
     * loginTakhfifan only starts the chain; fetchData's onPostExecute calls mAdapter without a
     * null check, so the adapter must exist by the time that chain finishes.
     */
    @Override
    public void onActivityFirstInit() {

        loginTakhfifan();
        // The flag is cleared before the dialog is shown, so the help dialog opens on its own only
        // once; after that it opens only from the help box.
        if(GlobalParams.isFirstOpenTakhfifanDialog()){

            GlobalParams.setTakhfifanFirstOpen(false);
           showModal();

        }
        initComponent();
        initAdapter();
        getActions();
    }

    private void initComponent() {

        TextView txtTitle = findViewById(R.id.toolBar).findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.fragment_title_takhfifan));
        RelativeLayout emptyListViewContainer = findViewById(R.id.emptyListViewContainer);
        // The empty view stays in the container, and fetchData's post step and addNewBankCard
        // switch its visibility against the list.
        View emptyView = EmptyListBackgroundViewHelper.getEmptyListBackgroundView(this, getString(R.string.no_cash_bank_submited2),getString(R.string.no_transaction_press_plus_button_bank), "", null);
        emptyListViewContainer.addView(emptyView);
    }

    private void initAdapter() {

        if (findViewById(R.id.rcvData) != null) {

            // Skips setup if the RecyclerView already has an adapter, so calling this again does
            // not replace the adapter or drop the rows it holds.
            if (((RecyclerView) findViewById(R.id.rcvData)).getAdapter() == null) { // init adapter just once

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                ((RecyclerView) findViewById(R.id.rcvData)).setLayoutManager(mLayoutManager);
                if (mAdapter == null) {
                    mAdapter = new BankMainRecyclerListAdapter(this, this,true);
                }
                ((RecyclerView) findViewById(R.id.rcvData)).setAdapter(mAdapter);
            }
        }
    }

    /**
     * Fetches the server's selected cards for the cloud session and user, then always calls
     * fetchData, even on failure, so the local list still shows but with no server ticks.
     */
    private void getCards(){


        ProgressTaskRunner.ProgressTaskCallback function =
                new ProgressTaskRunner.ProgressTaskCallback<Object>() {
                    @Override
                    public void onPreExecute(ProgressDialog mProgressDialog) {

                    }

                    @Override
                    public Object onExecute(ProgressDialog mProgressDialog) {

                        Object response= null;
                        try {
                            response = TakhfifanApi.getSelectedCards(GlobalParams.getCloudSessionId(),GlobalParams.getCloudUserId());
                        }
                        catch (Exception ex) {

                            // Only a Volley ClientError message shows a snack; other exceptions
                            // fall through silently to the -1 result. The on-UI-thread variant of
                            // the snack helper is used from this callback.
                            if ("com.android.volley.ClientError".equals(ex.getMessage())) {

                                String message = "خطا در دریافت اطلاعات!";
                                SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_Takhfifan.this), SnackBarHelper.SnackState.Error, message);
                            }
                            // -1 is not a JSONObject, so onPostExecute skips parsing and goes
                            // straight to fetchData.
                            response = -1;
                        }
                        return response;
                    }

                    @Override
                    public void onPostExecute(ProgressDialog mProgressDialog, Object o) throws JSONException {

                        if (o instanceof JSONObject) {

                            JSONObject result = (JSONObject) o;
                            // Each "data" entry needs "wallet_id" and "card_no"; a missing key
                            // makes getString throw JSONException out of onPostExecute, and then
                            // fetchData is not reached. Example:
                            // [{"wallet_id":"7","card_no":"1111"}] gives slist one pair, card
                            // "1111" with wallet "7".
                            JSONArray jsonArray=result.getJSONArray("data");
                            slist=new ArrayList<>();
                            for(int i=0;i<jsonArray.length();i++){

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String walletId = jsonObject.getString("wallet_id");
                                String cardNo = jsonObject.getString("card_no");
                                slist.add(new TakhfifanResponse(cardNo,walletId));
                            }
                        }
                        fetchData();
                    }
                };

        ProgressTaskRunner   taskRunner = ProgressTaskRunner.create(this,getString(R.string.msg_get_info) , FontHelper.getSystemTextStyleTypeFace(), false, true,function);
        taskRunner.execute();
    }

    /**
     * Logs the cloud user in with session id, user id, phone number and name, passing an empty
     * string as the last argument; a success here is the only path to getCards.
     */
    private void loginTakhfifan(){


        ProgressTaskRunner.ProgressTaskCallback function =
                new ProgressTaskRunner.ProgressTaskCallback<Object>() {
                    @Override
                    public void onPreExecute(ProgressDialog mProgressDialog) {

                    }

                    @Override
                    public Object onExecute(ProgressDialog mProgressDialog) {

                        Object response= null;
                        try {
                            response = TakhfifanApi.loginTAkhfifan(GlobalParams.getCloudSessionId(),GlobalParams.getCloudUserId(),GlobalParams.getCloudUserPhoneNumber(),GlobalParams.getCloudUserName(),"");
                        }
                        catch (Exception ex) {

                            if ("com.android.volley.ClientError".equals(ex.getMessage())) {

                                String message = "خطا در دریافت اطلاعات!";
                                SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_Takhfifan.this), SnackBarHelper.SnackState.Error, message);
                            }
                            response = -1;
                        }
                        return response;
                    }

                    @Override
                    public void onPostExecute(ProgressDialog mProgressDialog, Object o) throws JSONException {

                        // Starts as true, so a -1 result or any non-JSON result ends the chain.
                        // Only a response whose "error" is false calls getCards; if that never
                        // happens, fetchData never fills the list.
                        boolean isError=true;
                        if (o instanceof JSONObject) {

                            JSONObject result = (JSONObject) o;
                            isError=result.getBoolean("error");
                        }

                        if(!isError)
                            getCards();

                    }
                };

        ProgressTaskRunner   taskRunner = ProgressTaskRunner.create(this,getString(R.string.msg_get_info) , FontHelper.getSystemTextStyleTypeFace(), false, true,function);
        taskRunner.execute();
    }

    /**
     * Uses the callback from getDialogWorkerExecuteFunction with an empty message; that callback
     * shows its own loading view inside the layout.
     */
    private final void fetchData() {

        ProgressTaskRunner taskRunner = ProgressTaskRunner.create(this, "",FontHelper.getSystemTextStyleTypeFace(), false, false, getDialogWorkerExecuteFunction());
        taskRunner.execute();
    }

    private void getActions() {

        // imgRightAction is the toolbar action from the base activity; it opens the same bank
        // picker as the help dialog's button.
        imgRightAction.setOnClickListener(view -> selectBank());

        ((AppCompatButton) findViewById(R.id.btn_accept)).setOnClickListener(view -> submitCards());

        ((LinearLayout) findViewById(R.id.vBox_help)).setOnClickListener(view->showModal());
    }

    /**
     * Accepts only a "NormalTransactionType" result that carries "SelectedBankAndCash", and uses
     * only the first bank. Example: a bank of type 1 gets the card-only error snack; a type-2 bank
     * with a blank card number gets the edit-first snack; a type-2 bank with a number goes to
     * addNewBankCard.
     */
    @Override
    public void onEntitySelect(String entityType, Bundle mArgs) {


        System.out.println("entity "+entityType);
        if (mArgs != null) {
            if (mArgs.containsKey("SelectedBankAndCash")) {
                if ("NormalTransactionType".equals(entityType)) {
                        // Unchecked cast: the bottom sheet must put an ArrayList of Bank under
                        // this key.
                        ArrayList<Bank> banks = (ArrayList<Bank>) mArgs.getSerializable("SelectedBankAndCash");
                        if (banks != null && banks.size() > 0) {

                            Bank bank = banks.get(0);
                            if (bank.getBankType() > 1L) {
                                if(!TextChecks.isBlank(bank.getBankCardNo())) {
                                    addNewBankCard(banks);
                                }
                                else {
                                    String message = "کارت انتخاب شده شماره کارت ندارد .لطفا بعد از ویرایش دوباره تلاش کنید";
                                    SnackBarHelper.showSnack(Activity_Takhfifan.this, SnackBarHelper.SnackState.Error, message);
                                }
                            } else {
                                String message = "فقط کارتهای بانکی را می توانید اضافه کنید";
                                SnackBarHelper.showSnack(Activity_Takhfifan.this, SnackBarHelper.SnackState.Error, message);
                            }
                        }
                }
            }
        }

    }

    /**
     * Both not-implemented handlers throw NotImplementedError, so the adapter must not fire these
     * events on this screen.
     */
    @Override
    public void onDataChanged(int itemCount, int action) {
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    @Override
    public void onContextMenuTapped(int position, int action) {
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    @Override
    public void onSelectionModeChanged(boolean enabled) {

    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.fragment_title_takhfifan);
    }

    @Override
    public void onViewTapped(int tappedViewId, int position) {
    }

    /**
     * Keeps each toggled bank in at most one of the two lists. Example: a row ticked from the
     * server and then unticked moves into deletedList, so the next accept removes it remotely;
     * ticking it again moves it back.
     */
    @Override
    public void onItemSelectionChanged(int position, boolean isSelected) {

        Bank bank = null;
        if (mAdapter != null && mAdapter.getDataSet() != null) {
            // The position indexes the adapter's current data set; if there is no adapter or data,
            // bank stays null and nothing is added.
            bank = mAdapter.getDataSet().get(position);
        }

        if (isSelected) {

            if (bank != null) {

                selectedList.add(bank);
                deletedList.remove(bank);
            }
        }
        else {

            selectedList.remove(bank);
            if (bank != null) {
                deletedList.add(bank);
            }

        }
    }

    /**
     * These bundle keys are read by the bottom sheet. The transaction type "NormalTransactionType"
     * is the one onEntitySelect checks for, so any other type would be ignored there.
     * getActiveWallet must not be null.
     */
    private void selectBank() {

        Wallet currentWallet = GlobalParams.getActiveWallet();

        Bundle bundle = new Bundle();
        bundle.putSerializable("ViewTypeBankSelection", 2);
        bundle.putSerializable("SelectedWalletId", currentWallet.getWalletId());
        bundle.putSerializable("isAddMenuVisible", true);
        bundle.putString("BankTransactionType", "NormalTransactionType");

        BottomSheet_BankSelectionList bs = new BottomSheet_BankSelectionList(Activity_Takhfifan.this);
        bs.setArguments(bundle);
        bs.show(getSupportFragmentManager(), "bank");
    }

    /**
     * Compares the picked bank with the adapter rows using equals. A new card is ticked, added to
     * the list and to selectedList, and shows the accept button; it only reaches the server when
     * the user presses accept.
     */
    private void addNewBankCard(ArrayList<Bank> banks) {

        boolean isSelected = false;

        if(mAdapter!=null && mAdapter.getDataSet()!=null){

            Object takhfifanBank =  mAdapter.getDataSet().stream()
                    .filter(x -> x.equals(banks.get(0))).findFirst().orElse(null);
            if ( takhfifanBank!= null) {

                isSelected=true;
            }
        }
        if (!isSelected) {

            // The flag is set before addItem so the new row is drawn as ticked.
            banks.get(0).setIsSelected(true);
            if (mAdapter != null) {

                mAdapter.addItem(banks.get(0));
                findViewById(R.id.emptyListViewContainer).setVisibility(View.GONE);
                findViewById(R.id.rcvData).setVisibility(View.VISIBLE);
            }
            // Added even when mAdapter is null, so the card can still be submitted without showing
            // in the list.
            selectedList.add(banks.get(0));
            findViewById(R.id.btn_accept).setVisibility(View.VISIBLE);
        }
        else {
            String message = "این کارت را قبلا اضافه کرده اید";
            SnackBarHelper.showSnack(Activity_Takhfifan.this, SnackBarHelper.SnackState.Error, message);
        }
    }

    /**
     * Builds the callback fetchData runs. It shows the smiley loading view in place of the list,
     * loads the banks, and then swaps in either the list or the empty view.
     */
    public final ProgressTaskRunner.ProgressTaskCallback<List<Bank>> getDialogWorkerExecuteFunction() {

        return new ProgressTaskRunner.ProgressTaskCallback<List<Bank>>() {
            @Override
            public void onPreExecute(ProgressDialog mProgressDialog) {

                    findViewById(R.id.rcvData).setVisibility(View.GONE);
                    findViewById(R.id.vBoxLoadingView).setVisibility(View.VISIBLE);
                    SmileyLoadingView progressIndicator = findViewById(R.id.progressIndicator);
                    progressIndicator.start();
            }

            @Override
            public List<Bank> onExecute(ProgressDialog mProgressDialog) {

                // Loads only banks of type 2 in the active wallet, which is the same type-above-1
                // rule onEntitySelect applies to picks.
                List<Bank> list = BankDAO.selectAllByWalletIdAndBankType(GlobalParams.getActiveWallet().getWalletId(), 2L);
                // mark the cards already registered on the server as selected
                if(slist != null && !slist.isEmpty()){

                    // A server pair ticks a local bank only when both the card number and the
                    // wallet id are equal; the same card in another wallet stays unticked. Ticks
                    // go only onto the Bank objects, not into selectedList.
                    for(TakhfifanResponse item:slist){

                        for(Bank i: list){

                            if(item.getCard().equals(i.getBankCardNo()) && item.getWallet_id().equals(i.getWalletId())){


                                System.out.println(" item:  "+i.getBankCardNo());
                                i.setIsSelected(true);

                            }

                        }
                    }
                }
                // Blank card numbers are filtered out after the marking step, so such banks never
                // show.
                return list.stream()
                        .filter(x -> !TextChecks.isBlank(x.getBankCardNo()))
                        .collect(Collectors.toList());
            }

            @Override
            public void onPostExecute(ProgressDialog mProgressDialog, List<Bank> bankList) {

                if (bankList != null && !bankList.isEmpty()) {
                    findViewById(R.id.emptyListViewContainer).setVisibility(View.GONE);
                    findViewById(R.id.rcvData).setVisibility(View.VISIBLE);
                    // clearAll before addRange replaces the rows, so fetching again does not
                    // duplicate them.
                    mAdapter.clearAll();
                    mAdapter.addRange(bankList);
                } else {
                    findViewById(R.id.emptyListViewContainer).setVisibility(View.VISIBLE);
                    findViewById(R.id.rcvData).setVisibility(View.GONE);
                }

                // The loading view is hidden and the indicator stopped in both branches.
                findViewById(R.id.vBoxLoadingView).setVisibility(View.GONE);
                SmileyLoadingView progressIndicator = findViewById(R.id.progressIndicator);
                progressIndicator.stop();
            }
        };
    }

    /**
     * Keeps the dialog in a field so that doAction can dismiss it after its button opens the bank
     * picker.
     */
    private void showModal(){

        dialog=TakhfifanDialog.getInstance(getString(R.string.takhfifan_fragment_description), getString(R.string.add_new_card), () -> {
            doAction();
        });
        dialog.show(getSupportFragmentManager(), "takhfifan");
    }

    private void doAction() {
        selectBank();
        dialog.dismiss();
    }

    /**
     * Sends the card numbers of every selected bank. With none selected it goes straight to
     * deleteCards; otherwise deleteCards runs after the submit's post step, so additions go first
     * and removals second.
     */
    private void submitCards() {

        ArrayList<String> list=new ArrayList<>();
        for(Bank s:selectedList){

            list.add(s.getBankCardNo());
        }

        if(list.isEmpty()){
            deleteCards();
        }
        else {

            ProgressTaskRunner.ProgressTaskCallback function =
                    new ProgressTaskRunner.ProgressTaskCallback<Object>() {
                        @Override
                        public void onPreExecute(ProgressDialog mProgressDialog) {

                        }

                        @Override
                        public Object onExecute(ProgressDialog mProgressDialog) {

                            Object response = null;
                            try {
                                response = TakhfifanApi.submitCards(GlobalParams.getCloudSessionId(),GlobalParams.getCloudUserId(), GlobalParams.getActiveWallet().getWalletId(), list);
                            } catch (Exception ex) {

                                if ("com.android.volley.ClientError".equals(ex.getMessage())) {

                                    String message = "خطا در دریافت اطلاعات!";
                                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_Takhfifan.this), SnackBarHelper.SnackState.Error, message);
                                }
                                response = -1;
                            }
                            return response;
                        }

                        @Override
                        public void onPostExecute(ProgressDialog mProgressDialog, Object o) throws JSONException {

                            String message="";
                            if (o instanceof JSONObject) {

                                JSONObject result = (JSONObject) o;
                                // Expects result.data to hold both an "added" and a
                                // "cards_that_not_yours" array. Example: added [] with not-yours
                                // ["1111"] shows the error snack; added ["2222"] with not-yours
                                // ["1111"] still shows success.
                                JSONObject data=result.getJSONObject("result").getJSONObject("data");
                                JSONArray jsonArray1 = data.getJSONArray("added");
                                JSONArray jsonArray2 = data.getJSONArray("cards_that_not_yours");
                                SnackBarHelper.SnackState state;
                                if(jsonArray1.length()==0&& jsonArray2.length()>0) {
                                    state = SnackBarHelper.SnackState.Error;
                                    message = "کارت مورد نظر قبلا ثبت شده!";
                                }
                                else {
                                    state = SnackBarHelper.SnackState.Success;
                                    message = "اطلاعات با موفقیت ارسال و ثبت شد.";
                                }

                                SnackBarHelper.showSnack(Activity_Takhfifan.this, state, message);
                            }

                            // Runs whether or not the submit returned a JSONObject, so pending
                            // removals are still sent after a failed submit.
                            deleteCards();

                        }
                    };

            ProgressTaskRunner taskRunner = ProgressTaskRunner.create(this, getString(R.string.msg_get_info), FontHelper.getSystemTextStyleTypeFace(), false, true, function);
            taskRunner.execute();
        }
    }

    /**
     * Does nothing when no bank is pending removal; otherwise it sends their card numbers for the
     * active wallet.
     */
    void deleteCards() {

        ArrayList<String> list=new ArrayList<>();
        for(Bank s:deletedList){

            list.add(s.getBankCardNo());
        }
        if(list.isEmpty())
            return;
        ProgressTaskRunner.ProgressTaskCallback function =
                new ProgressTaskRunner.ProgressTaskCallback<Object>() {
                    @Override
                    public void onPreExecute(ProgressDialog mProgressDialog) {

                    }

                    @Override
                    public Object onExecute(ProgressDialog mProgressDialog) {

                        Object response= null;
                        try {
                            response = TakhfifanApi.deleteCards(GlobalParams.getCloudSessionId(),GlobalParams.getCloudUserId(),GlobalParams.getActiveWallet().getWalletId() ,list);
                        }
                        catch (Exception ex) {

                            if ("com.android.volley.ClientError".equals(ex.getMessage())) {

                                String message = "خطا در دریافت اطلاعات!";
                                SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_Takhfifan.this), SnackBarHelper.SnackState.Error, message);
                            }
                            response = -1;
                        }
                        return response;
                    }

                    @Override
                    public void onPostExecute(ProgressDialog mProgressDialog, Object o) throws JSONException {

                        String message="";
                        if (o instanceof JSONObject) {

                            // Any JSONObject counts as success and its contents are not read. On
                            // -1, deletedList is kept and sent again on the next accept.
                            deletedList.clear();
                            message="اطلاعات با موفقیت ارسال و ثبت شد.";
                            SnackBarHelper.showSnack(Activity_Takhfifan.this, SnackBarHelper.SnackState.Success, message);
                        }

                    }
                };

        ProgressTaskRunner   taskRunner = ProgressTaskRunner.create(this,getString(R.string.msg_get_info) , FontHelper.getSystemTextStyleTypeFace(), false, true,function);
        taskRunner.execute();
    }

}
