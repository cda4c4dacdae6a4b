/*
 * Drives one form that creates, edits or deletes a wallet, with mActivityState choosing the mode:
 * 1 edits an existing wallet, 2 adds one, and 3 prefills and adds a guest user's first wallet. The
 * base class hooks set it up: initBundleData reads the close-lock flag, initComponents finds views
 * and applies guest defaults, and loadComponentsValues copies an edited wallet into the form.
 * Picker bottom sheets and dialogs report back through onEntitySelect and the dialog callbacks,
 * which only update the selected* fields and their labels. Saving runs validateActivity, then
 * doneActivity, whose task writes through the DAOs and whose post step sets the activity result
 * or, in state 3, restarts into the main screen.
 */
package com.pelrolio.personalaccounting.ui.activities.cu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.SimpleDialogAdapter;
import com.pelrolio.personalaccounting.application.ApplicationInitializeHelper;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AlarmManagerHelper;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.CurrencyTypeDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.CurrencyType;
import com.pelrolio.personalaccounting.database.model.SimpleDialogObject;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_CurrencyType;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_GeneralBase;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_IconSelection;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_SimpleDialog;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFragment;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import persian.calendar.PersianCalendar;

import unnamed.ProgressTaskRunner;
import unnamed.NumberParser;

/**
 * Acts as the listener for every selection dialog, yes/no dialog and bottom sheet it opens, so
 * each result comes back to this activity, keyed by an action code or a select tag.
 */
public class ActivityCU_Wallet extends ActivityCU_Base<Wallet> implements SelectionListDialogFragment.OnSimpleDialogResult, YesNoDialog.OnYesNoDialogResultListener, BottomSheet_GeneralBase.ItemSelectListener {

    public View vBox_CurrencyType, vBox_WalletType;
    public EditText txtName;
    public IconImageView imgWalletImage;
    public TextView txtCurrencyType, txtWalletType, txtCurrencyTypeIcon, txtCurrencyTypeTitle;
    /**
     * Intent extra name read in initBundleData; when the extra is true, back press and btnLeftTool
     * no longer close the screen before a successful save.
     */
    public static final String KEY_DO_NOT_CLOSE_UNTIL_DONE = "DonotCloseUntilDone";
    public UiHelper.MenuEventListener mMenuEventListener;
    public SimpleDialogAdapter currencyTypeAdapter;
    /**
     * Starts at 0, which skips the opening-balance transaction; only a value above zero makes
     * doneActivity record one.
     */
    public double selectedInitialAmount = 0;
    /**
     * Icon id in the form icon name, '#', color name; selectIcon splits on '#' to recover the
     * color, and guest mode swaps in a different default.
     */
    public String selectedImageResourceId = "nicon_1#palette_19";
    public CurrencyType selectedCurrencyType = null;
    /**
     * -1 means no type chosen; 0 to 3 are personal, home, building and business, matching the tags
     * built in selectWalletType and the switches in doneActivity and onEntitySelect.
     */
    public int selectedWalletType = -1;
    public boolean donotLetCloseUntilDone =  false;
    /**
     * Set only after a successful non-guest save, so onBackPressed stops turning back presses into
     * saves.
     */
    public boolean isDone = false;
    
    @Override
    public void OnYesDialogResult(int action, Object entity, boolean withData) {
        //action ==> DELETE
        if (action == 3001) {
            // Action 3001 is the delete confirmation; the entity passed to the dialog comes back
            // here as the wallet to remove.
            Wallet w = (Wallet) entity;
            WalletDAO.deleteById(w.getWalletId());
            // Both calls use the same id, first removing the wallet row and then clearing its
            // data.
            WalletDAO.clearWalletData(w.getWalletId());

            Intent result = new Intent();
            result.putExtra("Entity", w);
            // Result code 0 with the deleted wallet under "Entity" lets the caller tell a delete
            // apart from a save, which uses code 1.
            setResult(0, result);
            
            finish();
        }
    }

    @Override
    public void initEntity() {
        // Starts as a blank Wallet; in add and guest modes doneActivity replaces it with a newly
        // built one before inserting.
        this.mEntity = new Wallet();
    }

    @Override
    public void initComponents() {
        super.initComponents();

        vBox_CurrencyType = findViewById(R.id.vBox_CurrencyType);
        vBox_WalletType = findViewById(R.id.vBox_WalletType);
        txtName = (EditText) findViewById(R.id.txtWallet);
        txtCurrencyType = (TextView) findViewById(R.id.txtCurrencyType);
        txtWalletType = (TextView) findViewById(R.id.txtWalletType);
        txtCurrencyTypeTitle = (TextView) findViewById(R.id.txtCurrencyTypeTitle);
        txtCurrencyTypeIcon = (TextView) findViewById(R.id.txtCurrencyTypeIcon);
        imgWalletImage = (IconImageView) findViewById(R.id.imgWalletIcon);

        // All three clicks land in onClick, which routes them by comparing the view reference.
        vBox_WalletType.setOnClickListener(this);
        vBox_CurrencyType.setOnClickListener(this);
        // guestUserEntityWallet below must run after these lookups because it writes into
        // txtCurrencyType, txtWalletType and txtName.
        imgWalletImage.setOnClickListener(this);

        //Hide CurrencyType (state 1 = edit)
        if (mActivityState.intValue() == 1)
            vBox_CurrencyType.setVisibility(View.GONE);
        
        //Set Initial Value For Guest User First Wallet
        guestUserEntityWallet();
        
    }

    @Override
    public void initDataBinding() {

    }

    @Override
    public void loadComponentsValues() {
        // Edit mode copies the wallet into the form and hides the wallet type rows, since the
        // update path in doneActivity never changes the type.
        if (mEntity != null && mActivityState.intValue() == 1) {
            txtName.setText(mEntity.getWalletName());
            txtCurrencyTypeTitle.setVisibility(View.GONE);
            txtCurrencyTypeIcon.setBackground(getDrawable(R.drawable.circle_text_view));
            // The sign comes from the entity's attached currency, while the name comes from a
            // fresh lookup by id; if that lookup returns null, the name label stays empty and
            // validateActivity later rejects the missing currency.
            txtCurrencyTypeIcon.setText(mEntity.getCurrencyType().getCurrencySign());
            selectedCurrencyType = CurrencyTypeDAO.selectByCurrencyTypeID(mEntity.getCurrencyTypeId());
            if (selectedCurrencyType != null)
                txtCurrencyType.setText(selectedCurrencyType.getCurrencyTypeName());
            imgWalletImage.setImageById(mEntity.getImageId());
            selectedImageResourceId = mEntity.getImageId();
            vBox_WalletType.setVisibility(View.GONE);
            findViewById(R.id.sepTxtTypeName).setVisibility(View.GONE);
            findViewById(R.id.sepTxtWalletTypeName).setVisibility(View.GONE);
        } else {
            // Add and guest modes show the current default icon, which guestUserEntityWallet may
            // already have replaced.
            imgWalletImage.setImageById(selectedImageResourceId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == imgWalletImage)
            selectIcon();
        else if (v == vBox_CurrencyType)
            selectCurrencyType();
        else if (v == vBox_WalletType)
            selectWalletType();

    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_cu_wallet;
    }

    @Override
    public void doneActivity() {
        // onExecute does all the database work and returns whether it succeeded; onPostExecute
        // receives that Boolean and decides between an error dialog, a guest restart and a normal
        // result.
        ProgressTaskRunner.ProgressTaskCallback callback = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
            }

            @Override
            public Boolean onExecute(ProgressDialog progressDialog) {
                try {
                    String keyTrack = "";
                    // state 2 = add, state 3 = guest user's first wallet
                    if (mActivityState.intValue() == 2 || mActivityState.intValue() == 3) {
                        // Maps the chosen type to its stored string, for example 2 becomes
                        // "building"; 0 and any value outside 1 to 3 keep "personal".
                        String type = "personal";
                        if (selectedWalletType == 1)
                            type = "home";
                        else if (selectedWalletType == 2)
                            type = "building";
                        else if (selectedWalletType == 3)
                            type = "business";


                        // selectedCurrencyType must be non-null here, which validateActivity
                        // ensures; otherwise this throws and the catch below returns false.
                        mEntity = new Wallet("", txtName.getText().toString(), selectedImageResourceId, selectedCurrencyType.getCurrencyTypeId(), type, "", 0L, 0L, "", "", GlobalParams.getCloudUserId(), "", "", "");
                        // insert returns the stored wallet, and every later step takes its id from
                        // that returned object.
                        mEntity = WalletDAO.insert(mEntity, true);

                        // The currency object and a zero total are set on the returned wallet in
                        // memory so the result intent carries a complete wallet.
                        mEntity.setCurrencyType(selectedCurrencyType);
                        mEntity.setTotalWalletAmount(0);

                        //Add Pre Defined Accounts For Each Wallet Type
                        switch (selectedWalletType) {
                            // Seeds predefined accounts for the chosen type; a value outside 0 to
                            // 3 matches no case and seeds none.
                            case 0:
                                ApplicationInitializeHelper.insertInitialPersonalWalletAccounts(mEntity.getWalletId());
                                break;
                            case 1:
                                ApplicationInitializeHelper.insertInitialHomeManagementWalletAccounts(mEntity.getWalletId());
                                break;
                            case 2:
                                ApplicationInitializeHelper.insertInitialBuildingManagementWalletAccounts(mEntity.getWalletId());
                                break;
                            case 3:
                                ApplicationInitializeHelper.insertInitialBusinessWalletAccounts(mEntity.getWalletId());
                                break;
                        }

                        if (selectedInitialAmount > 0) {
                            // The opening balance is booked against the account of predefined type
                            // 103.
                            Account account = AccountDAO.selectByPredefinedType(103L);
                            if (account == null) {
                                // By this point the wallet and its seeded accounts are already
                                // inserted; returning false also makes onPostExecute show the
                                // generic error.
                                MessageDialog md = MessageDialog.getNewInstance(0, getString(R.string.attention), getString(R.string.can_not_find_account));
                                md.show(getSupportFragmentManager(), "msg");
                                return false;
                            } else {

                                // One calendar instance supplies both the Persian short date and
                                // the millisecond time, so the two fields agree.
                                PersianCalendar pc = new PersianCalendar();

                                // The transaction carries the wallet's id and name, the initial
                                // amount and the "exclude_report" value.
                                AccTransaction at = new AccTransaction("", account.getAccountId(), account.getAccountName(), account.getImageId(), account.getGroupId(),
                                        pc.getPersianShortDate(), pc.getTimeInMillis(), getString(R.string.hint_wallet_initial_balance),
                                        selectedInitialAmount, "", "", 0L,
                                        "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0.0, false, "exclude_report",
                                        mEntity.getWalletId(), mEntity.getWalletName(), 0L, 0L, "", "", "");
                                AccTransactionDAO.insert(at, true);
                            }
                        }

                        //Track Wallet Create
                        AnalyticsTrackHelper.trackEvent("Intent", "New Wallet", selectedWalletType + "");
                        keyTrack = "Created";
                    } else {
                        // Editing changes only name, icon and currency; the total is recomputed
                        // from the wallet's transaction sum so the saved copy carries the current
                        // balance.
                        mEntity.setWalletName(txtName.getText().toString());
                        mEntity.setImageId(selectedImageResourceId);
                        mEntity.setCurrencyTypeId(selectedCurrencyType.getCurrencyTypeId());
                        mEntity.setCurrencyType(selectedCurrencyType);
                        mEntity.setTotalWalletAmount(AccTransactionDAO.getTotalSumAmountByWalletId(mEntity.getWalletId()));
                        WalletDAO.update(mEntity, true);

                        // If the edited wallet is the active one, the global copy is replaced so
                        // it shows the new name, icon and currency.
                        if (mEntity.getWalletId().equals(GlobalParams.getActiveWallet().getWalletId())) {
                            GlobalParams.setActiveWallet(mEntity);
                        }
                        keyTrack = "Edited";
                    }

                    AnalyticsTrackHelper.trackEvent("Entity", keyTrack, "Wallet");

                    return true;
                } catch (Exception ex) {
                    // Any exception in either path is logged with its message and reported as
                    // failure rather than thrown.
                    L.e("Wallet Cu Activity - insert : " + ex.getMessage());
                    return false;
                }
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Boolean success) {

                // A failed save keeps the form open and says so. State 3 switches the app to the
                // new wallet and opens the main screen.
                if (!success) {
                    MessageDialog.getNewInstance(0, getString(R.string.error_title), getString(R.string.error_description)).show(getSupportFragmentManager(), "error_message");
                    return;
                }
                if (mActivityState.intValue() == 3) {
                    //First Wallet Created For Guest Users Restart Application And Start With Wallet Context
                    GlobalParams.setActiveWallet(mEntity);
                    // The first wallet turns on the status bar display, turns off bank SMS reading
                    // and marks the app as activated.
                    GlobalParams.setSettingDisplayWalletInStatusBar(true);
                    GlobalParams.setSettingReadSmsBank(false);
                    GlobalParams.setIsAppActivated(true);
                    AppHelper.createActiveWalletStatusBarNotification(getApplicationContext(), false);

                    // Each alarm is cancelled before it is created, so each starts over with a
                    // fresh schedule.
                    AlarmManagerHelper.cancelAutoBackupRecurringAlarm(getApplicationContext());
                    AlarmManagerHelper.createAutoBackupRecurringAlarm(getApplicationContext());

                    AlarmManagerHelper.cancelDailySubmitTransactionReminderAlarm(getApplicationContext());
                    AlarmManagerHelper.createDailySubmitTransactionReminderAlarm(getApplicationContext());

                    AlarmManagerHelper.cancelChequeAutoNotifierAlarm(getApplicationContext());
                    AlarmManagerHelper.createChequeAutoNotifierAlarm(getApplicationContext());


                    Intent intent = new Intent(getApplicationContext(), Activity_Main.class);

                    // Guest bookkeeping runs only for users who are not registered cloud users,
                    // and only then does the start intent carry "GuestUserFirstWallet".
                    if (!GlobalParams.isRegisteredCloudUser()) {
                        GlobalParams.setFirstGuestUserDay(GregorianCalendar.getInstance().getTimeInMillis());
                        GlobalParams.setUserWasGuest(true);
                        NivoAnalyticsHelper.userChoseGuest();
                        intent.putExtra("GuestUserFirstWallet", true);
                    }

                    // NEW_TASK together with CLEAR_TASK clears the existing task, so the main
                    // screen starts as the only activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                else{
                    // Marks the screen as saved so a later back press closes it instead of saving
                    // again.
                    isDone = true;
                    Intent result = new Intent();
                    result.putExtra("Entity", mEntity);
                    result.putExtra("ActivityState", mActivityState);
                    // Result code 1 returns the saved wallet with the state, so the caller can
                    // tell a new wallet (2) from an edit (1).
                    setResult(1, result);
                }

                // Reached after any successful save; failures returned earlier and left the form
                // open.
                finish();
            }
        };

        ProgressTaskRunner.create(this, "", FontHelper.getSystemTextStyleTypeFace(), false, true, callback).execute();

    }

    @Override
    public boolean validateActivity() {

        // Every failed check appends its own line, so one dialog lists all problems; an empty name
        // with no currency yields two lines.
        boolean result = true;
        String errMsg = "";

        // The name must be 1 to 100 characters long.
        if (txtName.getText().length() == 0 || txtName.getText().length() > 100) {
            errMsg += "- " + getString(R.string.error_msg_wallet_name) + "\n";
            result = false;
        }

        //SelectedWalletType
        if (selectedWalletType == -1 && mActivityState.intValue() == 2) {
            // Only add mode requires a type: guest mode presets type 0, and edit mode never saves
            // a type.
            errMsg += "- " + getString(R.string.error_msg_wallet_type) + "\n";
            result = false;
        }

        //Validation CurrencyType
        if (selectedCurrencyType == null) {
            errMsg += "- " + getString(R.string.error_msg_choose_currency_type) + "\n";
            result = false;
        }

        if (!result) {
            MessageDialog md = MessageDialog.getNewInstance(0, getString(R.string.error_title), errMsg);
            md.show(getSupportFragmentManager(), "error_message");
        }

        return result;
    }

    @Override
    public void OnNoDialogResult(int i, Object o) {
    }

    @Override
    public void OnCancelDialogResult(int i, Object o) {
    }

    @Override
    public void hideKeyboard(Activity activity) {
    }

    @Override
    public String getActionBarTitle() {
        // State 2 and state 3 have their own titles; state 1 and any other value get the edit
        // title.
        String res = "";
        if (mActivityState.intValue() == 2)
            res = getString(R.string.title_activity_cu_new_wallet);
        else if (mActivityState.intValue() == 3)
            res = getString(R.string.title_activity_cu_guest_user_wallet);
        else
            res = getString(R.string.title_activity_cu_edit_wallet);

        return res;
    }

    /* Cu Functions */
    private void selectIcon() {
        Bundle args = new Bundle();
        // Passes the color part as the default tint, for example "nicon_1#palette_19" gives
        // "palette_19"; an id without '#' sends no tint.
        if (selectedImageResourceId != null && selectedImageResourceId.contains("#"))
            args.putString("DefaultTintColor", selectedImageResourceId.split("#")[1]);

        BottomSheet_IconSelection bsIconSelection = new BottomSheet_IconSelection(this);
        bsIconSelection.setArguments(args);
        bsIconSelection.show(getSupportFragmentManager(), "icon");
    }

    private void selectCurrencyType() {
        Bundle args = new Bundle();
        // The current currency, which may be null, goes to the sheet under the same key the sheet
        // uses to return its choice.
        args.putSerializable(BottomSheet_CurrencyType.KEY_SELECTED_CURRENCY_TYPE, selectedCurrencyType);
        BottomSheet_CurrencyType bsCurrencyType = new BottomSheet_CurrencyType(this);
        bsCurrencyType.setArguments(args);
        bsCurrencyType.show(getSupportFragmentManager(), "currencyType");
    }

    private void selectWalletType() {

        // Builds four options with tags 0 to 3; the last argument marks the current choice, so
        // with -1 none is marked.
        ArrayList<SimpleDialogObject> itemList = new ArrayList<>();

        SimpleDialogObject simpleDialogObject1 = new SimpleDialogObject(0, getString(R.string.personal_wallet), getString(R.string.personal_wallet_description), "", "", selectedWalletType == 0);
        itemList.add(simpleDialogObject1);

        SimpleDialogObject simpleDialogObject2 = new SimpleDialogObject(1, getString(R.string.home_management_wallet), getString(R.string.home_management_wallet_description), "", "", selectedWalletType == 1);
        itemList.add(simpleDialogObject2);

        SimpleDialogObject simpleDialogObject3 = new SimpleDialogObject(2, getString(R.string.building_management_wallet), getString(R.string.building_management_wallet_description), "", "", selectedWalletType == 2);
        itemList.add(simpleDialogObject3);

        SimpleDialogObject simpleDialogObject4 = new SimpleDialogObject(3, getString(R.string.business_wallet), getString(R.string.business_wallet_description), "", "", selectedWalletType == 3);
        itemList.add(simpleDialogObject4);

        Bundle args = new Bundle();
        args.putSerializable(BottomSheet_SimpleDialog.KEY_SIMPLE_DIALOG_ITEM_LIST, itemList);
        BottomSheet_SimpleDialog bsSelectWalletType = new BottomSheet_SimpleDialog(this);
        bsSelectWalletType.setArguments(args);
        bsSelectWalletType.show(getSupportFragmentManager(), "walletTypes");

    }

    @Override
    public void onEntitySelect(String selectTag, Bundle args) {

        // Icon results come with a resource name and an optional color, and an empty color string
        // stands in for a missing one.
        if (args != null && selectTag.equals("SelectedIcon")) {
            String res = args.getString("SelectedIconResourceName");
            String color = args.getString("SelectedColorResourceName", "");

            imgWalletImage.setImageById(res + "#" + color);

            // The view always gets a '#' joined id, but the stored id drops the '#' when there is
            // no color: "nicon_3" with "" shows "nicon_3#" and stores "nicon_3".
            selectedImageResourceId = res + (color.length() > 0 ? "#" + color : "");

        } else if (args != null && selectTag.equals(BottomSheet_CurrencyType.KEY_SELECTED_CURRENCY_TYPE)) {
            // Matches the edit-mode display: the sign goes in the circle, and the title label is
            // hidden.
            selectedCurrencyType = (CurrencyType) args.getSerializable(BottomSheet_CurrencyType.KEY_SELECTED_CURRENCY_TYPE);
            txtCurrencyType.setText(selectedCurrencyType.getCurrencyTypeName());
            txtCurrencyTypeIcon.setText(selectedCurrencyType.getCurrencySign());
            txtCurrencyTypeIcon.setBackground(getDrawable(R.drawable.circle_text_view));
            txtCurrencyTypeTitle.setVisibility(View.GONE);
        } else if (args != null && selectTag.equals(BottomSheet_SimpleDialog.KEY_SELECTED_SIMPLE_DIALOG_ITEM)) {
            SimpleDialogObject selectedObj = (SimpleDialogObject) args.getSerializable(BottomSheet_SimpleDialog.KEY_SELECTED_SIMPLE_DIALOG_ITEM);
            // The tag is turned into a string and parsed back to an int; a value outside 0 to 3
            // updates selectedWalletType but leaves the label unchanged.
            selectedWalletType = NumberParser.parseInt(selectedObj.getTag() + "");

            switch (selectedWalletType) {
                case 0:
                    txtWalletType.setText(getString(R.string.personal_wallet));
                    break;
                case 1:
                    txtWalletType.setText(getString(R.string.home_management_wallet));
                    break;
                case 2:
                    txtWalletType.setText(getString(R.string.building_management_wallet));
                    break;
                case 3:
                    txtWalletType.setText(getString(R.string.business_wallet));
                    break;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if(donotLetCloseUntilDone){
            // With the lock on, btnLeftTool loses its click listener on each resume, so tapping it
            // does nothing.
            btnLeftTool.setOnClickListener(null);
        }
    }

    @Override
    public void onBackPressed() {
        // While locked and unsaved, back validates and saves instead of closing; if validation
        // fails, the error dialog shows and the screen stays open.
        if(donotLetCloseUntilDone && !isDone){
            if(validateActivity())
                doneActivity();
        }
        else
            super.onBackPressed();
    }

    @Override
    public void OnSimpleDialogPositiveResult(int action, Object data) {
        // Action 1006 sets the currency and its name label only, leaving the sign circle as it
        // was.
        if (action == 1006) {
            selectedCurrencyType = (CurrencyType) data;
            txtCurrencyType.setText(selectedCurrencyType.getCurrencyTypeName());
        }
    }

    @Override
    public void OnSimpleDialogNegativeResult(int action) {
    }

    @Override
    public void OnSimpleDialogNeutralResult(int action) {
        // Clearing the currency makes validateActivity fail until another one is chosen.
        if (action == 1006) {
            selectedCurrencyType = null;
            txtCurrencyType.setText("");
        }
    }

    @Override
    public void initBundleData() {
        super.initBundleData();

        //Read whether the activity may be closed before saving
        Bundle b = getIntent().getExtras();
        // Defaults to false when the extra is absent, leaving normal back behavior.
        donotLetCloseUntilDone = b.getBoolean(KEY_DO_NOT_CLOSE_UNTIL_DONE, false);
    }

    private void guestUserEntityWallet(){

        // Guest mode prefills everything validation needs: currency type id 2, the personal type,
        // the guest icon and a default name.
        if(mActivityState.intValue() == 3){
            selectedCurrencyType = CurrencyTypeDAO.selectByCurrencyTypeID(2L);
            txtCurrencyType.setText(selectedCurrencyType.getCurrencyTypeName());
            // Parsing "0" yields 0, the personal type, which matches the label set next.
            selectedWalletType = NumberParser.parseInt(String.valueOf(0));
            txtWalletType.setText(getString(R.string.personal_wallet));
            selectedImageResourceId = "nicon_1#palette_17";
            txtName.setText(getString(R.string.first_wallet_default_name));
        }

    }
}
