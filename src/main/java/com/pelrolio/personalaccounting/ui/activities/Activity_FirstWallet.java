/*
 * Runs a three-step wizard that creates the user's first wallet and then hands over to the main
 * screen. A ViewFlipper holds the steps. next() and previous() pick their action by comparing the
 * flipper's current child with the step views, and they update the step indicator, title and
 * forward label to match. Step one needs a name and an icon, step two has no check, and step three
 * needs a currency. Finishing step three runs submitWallet(), which inserts the wallet and its
 * starter accounts and, on success, calls startMainActivity(). The chosen icon reaches
 * selectedImageResourceId through onEntitySelect or onActivityResult, stored as a name with an
 * optional "#tint" suffix.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.SimpleDialogAdapter;
import com.pelrolio.personalaccounting.application.ApplicationInitializeHelper;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AlarmManagerHelper;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.DAO.CurrencyTypeDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.CurrencyType;
import com.pelrolio.personalaccounting.database.model.SimpleDialogObject;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_GeneralBase;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_IconSelection;
import com.pelrolio.personalaccounting.ui.helper.AnimateHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.tools.ui.view.TextViewEx;

import java.util.List;

import unnamed.ProgressTaskRunner;

public class Activity_FirstWallet extends Activity_GeneralBase implements View.OnClickListener, BottomSheet_GeneralBase.ItemSelectListener {

    /**
     * Intent extra read by initBundleData; when true, back on step one is ignored, so the wizard
     * can only be left by finishing it.
     */
    public static final String KEY_DO_NOT_CLOSE_UNTIL_DONE = "DoNotCloseUntilDone";
    public IconImageView imgWallet;
    public EditText txtWalletName;
    public TextViewEx txtStep1Title;
    public TextViewEx txtStep2Title;
    public TextViewEx txtStep3Title;
    public View vBoxStepOne;
    public View vBoxHeader;
    public View vBoxStepTwo;
    public View vBoxStepThree;
    public View vBox_Next;
    public View vBox_Prev;
    public ViewFlipper viewFlipper;
    public RadioButton rdbPersonal;
    public RadioButton rdbHome;
    public RadioButton rdbBuilding;
    public RadioButton rdbBusiness;
    public ImageView imgSteps;
    public ImageView imgNext;
    public TextView txtStepsTitle;
    public TextView txtNext;
    public ListView lstCurrencyTypes;
    /**
     * Empty means no icon chosen, which validateStepOne rejects; otherwise "name" or "name#tint",
     * as built by onEntitySelect.
     */
    public String selectedImageResourceId = "";
    /**
     * Stays null until a currency row is tapped; validateStepThree blocks submission while it is
     * null.
     */
    public CurrencyType selectedCurrencyType;
    public boolean donotLetCloseUntilDone = false;
    /**
     * Replaced in submitWallet by the inserted wallet (which carries its id), then handed to
     * GlobalParams in startMainActivity.
     */
    public Wallet wallet;
    public SimpleDialogAdapter currencyTypeAdapter;

    private void initComponents() {
        this.txtStep1Title = (TextViewEx) findViewById(R.id.txtStep1Title);
        this.txtStep2Title = (TextViewEx) findViewById(R.id.txtStep2Title);
        this.txtStep3Title = (TextViewEx) findViewById(R.id.txtStep3Title);
        // The view with layout id vBox_Back is the forward control; onClick compares clicks
        // against this field to call next().
        this.vBox_Next = findViewById(R.id.vBox_Back);
        this.vBoxStepOne = findViewById(R.id.vBoxStepOne);
        this.vBoxHeader = findViewById(R.id.vBoxHeader);
        this.vBoxStepTwo = findViewById(R.id.vBoxStepTwo);
        this.vBoxStepThree = findViewById(R.id.vBoxStepThree);
        this.viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        this.rdbPersonal = (RadioButton) findViewById(R.id.rdbPersonal);
        this.rdbHome = (RadioButton) findViewById(R.id.rdbHome);
        this.rdbBuilding = (RadioButton) findViewById(R.id.rdbBuilding);
        this.rdbBusiness = (RadioButton) findViewById(R.id.rdbBusiness);
        this.lstCurrencyTypes = (ListView) findViewById(R.id.lstCurrencyTypes);

        this.txtWalletName = (EditText) findViewById(R.id.txtWalletName);
        this.imgWallet = (IconImageView) findViewById(R.id.imgWallet);
        this.imgSteps = (ImageView) findViewById(R.id.imgSteps);
        this.imgNext = (ImageView) findViewById(R.id.imgNext);
        this.txtStepsTitle = (TextView) findViewById(R.id.txtStepsTitle);
        this.txtNext = (TextView) findViewById(R.id.txtNext);
        this.vBox_Prev = findViewById(R.id.vBox_Prev);

        this.vBox_Next.setOnClickListener(this);
        this.txtWalletName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 6 = EditorInfo.IME_ACTION_DONE
                if (actionId == 6) {
                    // Pressing Done on the keyboard acts like the forward button, so step-one
                    // validation runs before the flip.
                    Activity_FirstWallet.this.next();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // for it still runs.
                return false;
            }
        });
        this.vBox_Prev.setOnClickListener(this);
        this.imgWallet.setOnClickListener(this);
        this.txtStep1Title.setWrapEnabled(true);
        this.txtStep2Title.setWrapEnabled(true);
        this.txtStep3Title.setWrapEnabled(true);
        this.txtStep1Title.requestFocus();
        initCurrencyTypeListView();
        FontHelper.setViewDigitTypeFace(this.txtStepsTitle);
        // Hidden on step one; next() shows it when leaving step one and previous() hides it again
        // on return.
        this.vBox_Prev.setVisibility(View.GONE);
    }

    /**
     * Wraps each CurrencyType from the database in a SimpleDialogObject with the currency as its
     * tag, all unselected. If the list is empty nothing can be picked, and step three can never
     * pass.
     */
    private void initCurrencyTypeListView(){
        final SimpleDialogAdapter adapter = new SimpleDialogAdapter(this);
        List<CurrencyType> list= CurrencyTypeDAO.selectAll();
        for (CurrencyType one:list){
            adapter.addItem(new SimpleDialogObject(one,one.getCurrencyTypeName(),one.getCurrencySign()
                    ,one.getImageId(),"",false));
        }
        lstCurrencyTypes.setAdapter(adapter);
        lstCurrencyTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SimpleDialogObject item = (SimpleDialogObject) parent.getAdapter().getItem(position);
                // Clearing every flag before setting the tapped one keeps at most one row marked,
                // so the list behaves as a single choice.
                for (int i = 0; i < adapter.getCount(); i++) {
                    adapter.getItem(i).setIsSelected(false);
                }
                item.setIsSelected(true);
                selectedCurrencyType=(CurrencyType)item.getTag();
                // Without this, the rows would not redraw to show the new selection mark.
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Animations are set before any flip so showNext slides forward. Step three submits without
     * flipping, step two flips straight to step three, and step one flips only after validation.
     * Any other child does nothing.
     */
    private void next() {
        this.viewFlipper.setInAnimation(this, R.anim.slide_in_right);
        this.viewFlipper.setOutAnimation(this, R.anim.slide_out_left);
        // Nothing flips here; a successful submit leaves the screen through startMainActivity.
        if (this.viewFlipper.getCurrentView() == this.vBoxStepThree) {
            if (validateStepThree()) {
                submitWallet();
            }
        } else if (this.viewFlipper.getCurrentView() == this.vBoxStepTwo) {
            // Entering the last step turns the forward control into "done" with the accept icon;
            // previous() restores it.
            this.imgSteps.setImageResource(R.drawable.ic_walkthrough_indicator_3);
            this.txtStepsTitle.setText(R.string.first_wallet_create_step_3);
            this.txtNext.setText(R.string.done);
            this.imgNext.setImageResource(R.drawable.ic_accept);
            this.viewFlipper.showNext();
        } else if (this.viewFlipper.getCurrentView() == this.vBoxStepOne && validateStepOne()) {
            this.imgSteps.setImageResource(R.drawable.ic_walkthrough_indicator_2);
            this.txtStepsTitle.setText(R.string.first_wallet_create_step_2);
            this.vBox_Prev.setVisibility(View.VISIBLE);
            this.viewFlipper.showNext();
        }
    }

    /**
     * Mirror of next() with reversed slide animations. It undoes each state change next() made,
     * and does nothing on step one, where onBackPressed handles closing instead.
     */
    private void previous() {
        this.viewFlipper.setInAnimation(this, R.anim.slide_in_left);
        this.viewFlipper.setOutAnimation(this, R.anim.slide_out_right);
        if (this.viewFlipper.getCurrentView() == this.vBoxStepThree) {
            this.imgSteps.setImageResource(R.drawable.ic_walkthrough_indicator_2);
            this.txtStepsTitle.setText(R.string.first_wallet_create_step_2);
            this.viewFlipper.showPrevious();
            this.txtNext.setText(R.string.next_step);
            this.imgNext.setImageResource(R.drawable.ic_arrow_down_fill_small);
            // A quarter turn counterclockwise makes the downward arrow point sideways as a "next"
            // arrow again.
            this.imgNext.setRotation(-90.0f);
        } else if (this.viewFlipper.getCurrentView() == this.vBoxStepTwo) {
            this.imgSteps.setImageResource(R.drawable.ic_walkthrough_indicator_1);
            this.txtStepsTitle.setText(R.string.first_wallet_create_step_1);
            this.vBox_Prev.setVisibility(View.GONE);
            this.viewFlipper.showPrevious();
        }
    }

    /**
     * Passes the current tint so the sheet opens with it, e.g. "cash#green" sends DefaultTintColor
     * "green". The sheet gets this activity, which implements ItemSelectListener, and the result
     * comes back in onEntitySelect.
     */
    private void selectWalletIcon() {
        Bundle bundle = new Bundle();
        if (this.selectedImageResourceId != null && this.selectedImageResourceId.contains("#")) {
            // onEntitySelect adds "#" only with a non-empty tint, so the split yields a second
            // element.
            bundle.putString("DefaultTintColor", this.selectedImageResourceId.split("#")[1]);
        }
        BottomSheet_IconSelection sheet_iconSelection = new BottomSheet_IconSelection(this);
        sheet_iconSelection.setArguments(bundle);
        sheet_iconSelection.show(getSupportFragmentManager(), "icon");
    }

    /**
     * Runs only after a successful insert: it publishes the new wallet and default settings
     * globally, marks the app activated, posts the status-bar notification and resets the
     * recurring alarms.
     */
    private void startMainActivity() {
        GlobalParams.setActiveWallet(this.wallet);
        GlobalParams.setSettingDisplayWalletInStatusBar(Boolean.valueOf(true));
        GlobalParams.setSettingReadSmsBank(Boolean.valueOf(false));
        GlobalParams.setIsAppActivated(true);
        AppHelper.createActiveWalletStatusBarNotification(this, false);

        //Cancel & Create Recurring Alarms
        AlarmManagerHelper.cancelAutoBackupRecurringAlarm(this);
        AlarmManagerHelper.createAutoBackupRecurringAlarm(this);
        AlarmManagerHelper.cancelDailySubmitTransactionReminderAlarm(this);
        AlarmManagerHelper.createDailySubmitTransactionReminderAlarm(this);
        AlarmManagerHelper.cancelChequeAutoNotifierAlarm(this);
        AlarmManagerHelper.createChequeAutoNotifierAlarm(this);

        Intent targetIntent = new Intent(this, Activity_Main.class);
        // Together these flags clear the existing task so Activity_Main becomes its root and back
        // cannot return to the wizard; CLEAR_TASK only takes effect with NEW_TASK.
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(targetIntent);
        finish();
    }

    /**
     * onExecute builds and inserts the wallet, reporting any failure through showSnackOnUiThread
     * and returning false. onPostExecute navigates only on true, so after an error the user stays
     * on step three and can press done again.
     */
    private void submitWallet() {
        ProgressTaskRunner.ProgressTaskCallback<Boolean> callback = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            public Boolean onExecute(ProgressDialog progressDialog) {
                Boolean success = Boolean.TRUE;
                try {
                    // Personal is the fallback type when none of the other three radios is
                    // checked.
                    String type = Wallet.Type.personal.toString();
                    if (Activity_FirstWallet.this.rdbHome.isChecked()) {
                        type = Wallet.Type.home.toString();
                    } else if (Activity_FirstWallet.this.rdbBuilding.isChecked()) {
                        type = Wallet.Type.building.toString();
                    } else if (Activity_FirstWallet.this.rdbBusiness.isChecked()) {
                        type = Wallet.Type.business.toString();
                    }
                    // The id and the other string fields start empty and the numeric fields start
                    // at 0; the owner is the current cloud user.
                    Activity_FirstWallet.this.wallet = new Wallet("",
                            Activity_FirstWallet.this.txtWalletName.getText().toString(),
                            Activity_FirstWallet.this.selectedImageResourceId,
                            Activity_FirstWallet.this.selectedCurrencyType.getCurrencyTypeId(),
                            type, "", 0,
                            0, "", "", GlobalParams.getCloudUserId(), "", "", "");
                    // The returned wallet replaces the field because its getWalletId() keys the
                    // starter accounts inserted below.
                    Activity_FirstWallet.this.wallet = WalletDAO.insert(Activity_FirstWallet.this.wallet, true);
                    // The currency object and zero total are set only in memory, on the object
                    // later made the active wallet.
                    Activity_FirstWallet.this.wallet.setCurrencyType(Activity_FirstWallet.this.selectedCurrencyType);
                    Activity_FirstWallet.this.wallet.setTotalWalletAmount(0);
                    // If no radio is checked the type falls back to personal, but no branch
                    // matches, so no starter accounts are inserted.
                    if (Activity_FirstWallet.this.rdbPersonal.isChecked()) {
                        ApplicationInitializeHelper.insertInitialPersonalWalletAccounts(Activity_FirstWallet.this.wallet.getWalletId());
                    } else if (Activity_FirstWallet.this.rdbHome.isChecked()) {
                        ApplicationInitializeHelper.insertInitialHomeManagementWalletAccounts(Activity_FirstWallet.this.wallet.getWalletId());
                    } else if (Activity_FirstWallet.this.rdbBuilding.isChecked()) {
                        ApplicationInitializeHelper.insertInitialBuildingManagementWalletAccounts(Activity_FirstWallet.this.wallet.getWalletId());
                    } else if (Activity_FirstWallet.this.rdbBusiness.isChecked()) {
                        ApplicationInitializeHelper.insertInitialBusinessWalletAccounts(Activity_FirstWallet.this.wallet.getWalletId());
                    }
                    AnalyticsTrackHelper.trackEvent("Intent", "New Wallet", "" + type);
                    AnalyticsTrackHelper.trackEvent("Entity", "Created", "Wallet");
                    return success;
                } catch (Exception e) {
                    // Any exception, from the insert or from the starter accounts, ends up here.
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_FirstWallet.this), SnackBarHelper.SnackState.Error, Activity_FirstWallet.this.getString(R.string.error_submit_firs_wallet));
                    L.e("Wallet Cu Activity - insert : " + e.getMessage());
                    success = Boolean.FALSE;
                    return success;
                }
            }

            public void onPreExecute(ProgressDialog progressDialog) {
            }

            public void onPostExecute(ProgressDialog progressDialog, Boolean result) {
                // On false nothing happens here; the error snack was already shown from onExecute.
                if (result.booleanValue()) {
                    Activity_FirstWallet.this.startMainActivity();
                }
            }
        };
        ProgressTaskRunner.create(this, "", FontHelper.getSystemTextStyleTypeFace(), false, true, callback).execute();
    }

    /**
     * Checks the name first, so only one warning shows at a time. A name of only spaces trims to
     * length 0 and fails. A failure shakes the offending view and shows a warning snack.
     */
    private boolean validateStepOne() {
        if (this.txtWalletName.getText().toString().trim().length() == 0) {
            AnimateHelper.shake(this.txtWalletName);
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Warning, getString(R.string.error_msg_wallet_name));
            return false;
        } else if (this.selectedImageResourceId.length() != 0) {
            return true;
        } else {
            AnimateHelper.shake(this.imgWallet);
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Warning, getString(R.string.error_msg_image));
            return false;
        }
    }

    /**
     * Only checks that a currency row has been tapped; the list itself is never empty-checked.
     */
    private boolean validateStepThree() {
        if (this.selectedCurrencyType == null) {
            AnimateHelper.shake(this.lstCurrencyTypes);
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Warning, getString(R.string.error_msg_choose_currency_type));
            return false;
        }
        return true;
    }

    public Activity_FirstWallet() {
        // Turns off the base class's security-code check flag for this screen.
        setNeedCheckSecurityCode(false);
    }

    public int getActivityLayout() {
        return R.layout.activity_first_wallet;
    }

    public String getActionBarTitle() {
        return "";
    }

    /**
     * On steps two and three back moves one step back. On step one the screen closes unless
     * donotLetCloseUntilDone is set, in which case back is swallowed.
     */
    public void onBackPressed() {
        if (this.viewFlipper.getCurrentView() == this.vBoxStepTwo || this.viewFlipper.getCurrentView() == this.vBoxStepThree) {
            previous();
        } else if (!this.donotLetCloseUntilDone) {
            super.onBackPressed();
        }
    }

    /**
     * Same icon handling as onEntitySelect, for results delivered as an activity result with
     * request 1002 and result 1. For example, icon "cash" with tint "green" becomes "cash#green".
     */
    public void onActivityResult(int createIconRequesCode, int resultCode, Intent data) {
        if (createIconRequesCode == 1002 && resultCode == 1) {
            String iconName = data.getExtras().getString("SelectedIconResourceName");
            String iconTint = data.getExtras().getString("SelectedColorResourceName", "");
            if (iconTint.length() > 0) {
                iconTint = "#" + iconTint;
            }
            this.selectedImageResourceId = iconName + iconTint;
            this.imgWallet.setImageById(this.selectedImageResourceId);
        }
    }

    /**
     * Without extras the flag keeps its false default and back can close the wizard.
     */
    public void initBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.donotLetCloseUntilDone = bundle.getBoolean(KEY_DO_NOT_CLOSE_UNTIL_DONE, false);
        }
    }

    public void onClick(View v) {
        if (v == this.vBox_Next) {
            next();
        } else if (v == this.vBox_Prev) {
            previous();
        } else if (v == this.imgWallet) {
            selectWalletIcon();
        }
    }

    public void onActivityFirstInit() {
        initComponents();
    }

    /**
     * Ignores other selector tags and null bundles. For example, icon "cash" with tint "green"
     * gives "cash#green", while an empty tint gives just "cash". validateStepOne then accepts the
     * value and selectWalletIcon later splits it.
     */
    public void onEntitySelect(String selectorTag, Bundle bundle) {
        if (bundle != null && selectorTag.equals("SelectedIcon")) {
            String iconName = bundle.getString("SelectedIconResourceName");
            String iconTint = bundle.getString("SelectedColorResourceName", "");
            if (iconTint.length() > 0) {
                iconTint = "#" + iconTint;
            }
            this.selectedImageResourceId = iconName + iconTint;
            this.imgWallet.setImageById(this.selectedImageResourceId);
        }
    }
}
