/*
 * Runs the app's sign-in screen: phone sign-in with a four-digit code, email and password sign-in,
 * password recovery, guest entry, and restore from a backup file. The views sit inside two
 * ViewFlippers, and mCurrentView records which one is showing so the show methods can return early
 * on repeats and onBackPressed can route back. Each network call goes through ProgressTaskRunner,
 * whose onPostExecute turns the server reply into a HashMap and passes it to completeLoginProcess.
 * That method stores the session in GlobalParams and starts replication. Then, depending on the
 * server's change count, it either creates a first wallet or waits for CBLReplicationEvent and
 * LocalSyncEvent before localSyncDone opens Activity_Main.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.hbb20.CountryCodePicker;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.ApplicationInitializeHelper;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AlarmManagerHelper;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.ApplicationUpgradeHelper;
import com.pelrolio.personalaccounting.application.common.BackupHelper;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.application.event.CBLReplicationEvent;
import com.pelrolio.personalaccounting.application.event.LocalSyncEvent;
import com.pelrolio.personalaccounting.application.restService.UpdateAPI;
import com.pelrolio.personalaccounting.application.restService.UserAPI;
import com.pelrolio.personalaccounting.database.DAO.CommonDAO;
import com.pelrolio.personalaccounting.database.DAO.CurrencyTypeDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.DatabaseHelper;
import com.pelrolio.personalaccounting.database.LocalDatabasesSyncManager;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Wallet;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.AnimateHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.tools.common.PermissionHelper;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import io.reactivex.CompletableObserver;
import io.reactivex.Completable;
import unnamed.DateTextFormatter;
import org.greenrobot.eventbus.EventBus;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.NumberParser;
import unnamed.ProgressTaskRunner;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

public class Activity_AppLoginProcess extends Activity_GeneralBase implements View.OnClickListener {

    private static final int BACKUP_SELECT_CODE = 1000;
    /**
     * Values stored in mCurrentView and accepted through the KEY_DEFAULT_VIEW extra;
     * initComponents acts on only 0 and 2 at start, and onBackPressed acts on 0 and 1.
     */
    public static int VIEW_MOBILE_AUTHENTICATION_STEP_ONE = 0;
    public static int VIEW_MOBILE_AUTHENTICATION_STEP_TWO = 1;
    public static int VIEW_EMAIL_LOG_IN = 2;
    public static int VIEW_RECOVER_PASSWORD = 3;
    public static int VIEW_RECOVER_PASSWORD_RESULT = 4;
    /**
     * Key names passed to getIntent extras; only KEY_DEFAULT_VIEW is read in this class.
     */
    public static final String KEY_ACTIVITY_RESULT_VALUE = "ActivityResultValue";
    public static final String KEY_DEFAULT_VIEW = "DefaultView";
    public static final String KEY_ERROR_MAX_SIMULTANEOUS_LOGIN = "max_simultaneous_login";

    /**
     * JSON keys read from the login reply, reused as keys of the HashMap given to
     * completeLoginProcess, so each key must match both the server field and the lookup there.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_USER = "user";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_USER_EMAIL = "email";
    public static final String KEY_USER_PHONE_NUMBER = "phoneNumber";
    public static final String KEY_PROFILE = "profile";
    public static final String KEY_PROFILE_ID = "profileId";
    public static final String KEY_USER_NAME = "Name";
    public static final String KEY_USER_CHANGES = "changesCount";
    public static final String KEY_COOKIE_NAME = "cookieName";
    public static final String KEY_SESSION_ID = "sessionId";
    public static final String KEY_ERROR = "error";
    public static final String KEY_USER_IS_EMAIL_VERIFIED = "isEmailVerified";
    /**
     * When the typed code equals DEFAULT_PASS and fullPhoneNumber equals DEFAULT_NUM,
     * loginWithToken sends the fixed string "DEMO_LOGIN_CODE" in place of the typed code.
     */
    public static final String DEFAULT_NUM = "09000000000";
    public static final String DEFAULT_PASS = "0000";
    private static final String KEY_APP_USAGE_MODEL = "AppUsageModel";

    //region init components
    public ViewFlipper vpMain;
    public ViewFlipper vpPhoneAuthentication;

    public View vBoxMainContent;
    public View vBoxProgress;

    public View vBoxPhoneAuthentication;
    public View vBoxPhoneNumberCheck;
    public View vBoxAuthenticationCodeCheck;
    public View showPhoneAuthenticationStepTwo;

    public View vBoxLogin;
    public View vBoxRecoverPassword;
    public View vBoxRecoverPasswordResult;
    public View groupOptions;
    public View vBoxIntroRestoreDb;
    public View vBoxGuestUser;
    public View progressIndicator;

    public TextView txtPercentage;
    public TextView txtProgressMsg;
    public TextView txtMsgCodeSent;
    public TextView txtEditPhoneNumber;
    public TextView txtReceiveAuthCodeCounter;
    public EditText txtAuthenticationCode;
    public TextView txtTermsAndConditions;
    public EditText editTxtPhoneNumber;
    public TextView btnGetAuthenticationCode;
    public View btnRetryAuthenticationCodeCallMe;
    public View btnRetryAuthenticationCode;
    public CountryCodePicker countryCodePicker;
    public CheckBox termAndConditionChBox;
    public TextView txtLoginFromRecoverySegment;
    public TextView txtOpenEmail;
    public TextView txtRecoverPasswordResult;
    public TextView txtLoginFromRecoveryResultSegment;
    public EditText txtLoginPassword;
    public EditText txtLoginUserName;
    public TextView txtRecoverPassword;
    public TextView txtRecoverPasswordMsg;
    public EditText txtRecoveryEmail;
    public TextView btnResetPassword;
    public TextView btnLogin;
    public ImageView imgShowLoginPassword;
    public ImageView imgLogo;
    public ImageView imgDoneCharacter;
    public View btnLoginWithEmail;
    //endregion

    //region init variables
    public int percentage = 0;
    /**
     * Currency id for the first wallet; setCurrencyTypeId changes it only for country codes "98"
     * and "93", so every other country, and email sign-in where selectedCountry stays "", keeps 2.
     */
    public int currencyTypeId = 2;
    /**
     * Change count from the login reply; 0 sends completeLoginProcess down the
     * new-or-empty-account path, and any positive value clears local data and waits for
     * replication progress.
     */
    public int syncChanges = 0;
    /**
     * Set on the first localSyncDone run so that repeated LocalSyncEvent deliveries do not redo
     * the upgrade and navigation steps.
     */
    public boolean isSyncDone = false;
    /**
     * When true and the server reports zero changes, completeLoginProcess moves wallets to the
     * cloud user and goes straight to Activity_Main without waiting for sync events.
     */
    public boolean loginUpdatePhoneNumberMode = false;
    public boolean isFakeDoor = false;
    /**
     * Index of the visible step, one of the VIEW_ constants, or -1 briefly in initComponents to
     * force the first show call past its early return.
     */
    public int mCurrentView = 0;
    /**
     * Created lazily on the first startCountDown and then reused; later calls cancel and restart
     * it.
     */
    public CountDownTimer counter = null;
    /**
     * phoneNumber and selectedCountry are captured when the get-code button is pressed. The retry
     * buttons reuse them, so they must stay set while step two is shown.
     */
    public String phoneNumber = "";
    public String selectedCountry = "";
    /**
     * Number shown in the code-sent message and sent with the code in loginWithToken; set inside
     * getAuthenticationToken's onExecute.
     */
    public String fullPhoneNumber = "";
    /**
     * Set while a code check is running, so that text changes arriving before onPostExecute do not
     * start a second loginByToken call.
     */
    private boolean isChecking = false;
    /**
     * Local broadcast with action "smsValidate" carries the code in the "Entity" extra. Setting it
     * into txtAuthenticationCode fires the TextWatcher, which runs loginWithToken once four
     * characters remain.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("smsValidate")) {
                String code = intent.getSerializableExtra("Entity").toString();
                txtAuthenticationCode.setText(code);
                if (Activity_AppLoginProcess.this.getCurrentFocus() != null)
                    UiHelper.hideSoftKeyboard(Activity_AppLoginProcess.this);
            }

        }
    };

    /**
     * Fetches update info on the io scheduler and stores the "android" entry and the whole JSON in
     * GlobalParams. Because no observeOn is applied, onComplete runs on that io thread. Errors are
     * dropped, which leaves isFakeDoor at false.
     */
    private void appConfig() {
         Completable.fromAction(() -> {
          JSONObject jsonObject = new JSONObject(UpdateAPI.getUpdateJson().toString());
            GlobalParams.setUpdateInfo(jsonObject.getString("android"));
            GlobalParams.setAppConfig(jsonObject.toString());
        }).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver() {
             @Override
             public void onSubscribe(Disposable d) {

             }

             @Override
             public void onComplete() {
                 isFakeDoor = GlobalParams.getAppConfig().getFakeDoor().active;
             }

             @Override
             public void onError(Throwable e) {
             }
         });
    }
    //endregion

    @Override
    public String getActionBarTitle() {
        return "";
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_app_login_process;
    }

    @Override
    public void onActivityFirstInit() {
        // appConfig only starts an asynchronous task, so initComponents runs right away without
        // waiting for the config.
        appConfig();

        initComponents();
    }

    @Override
    public void initBundleData() {
        // Runs before initComponents reads mCurrentView; if the extra is absent, mCurrentView
        // keeps its field default of 0, which is phone step one.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(KEY_DEFAULT_VIEW))
                mCurrentView = extras.getInt(KEY_DEFAULT_VIEW, 0);
        }
    }

    //region initComponents

    private void initComponents() {
        // Binds every view field, applies fonts, wires click and touch listeners, and then shows
        // the starting view. The field bindings must come first, because the show methods and the
        // listeners use them.
        vBoxMainContent = findViewById(R.id.vBoxMainContent);
        vBoxProgress = findViewById(R.id.vBoxProgress);
        vpMain = (ViewFlipper) findViewById(R.id.vpMain);
        vpPhoneAuthentication = (ViewFlipper) findViewById(R.id.vpPhoneAuthentication);
        vBoxPhoneAuthentication = findViewById(R.id.vBoxPhoneAuthentication);
        vBoxPhoneNumberCheck = findViewById(R.id.vBoxPhoneNumberCheck);
        vBoxAuthenticationCodeCheck = findViewById(R.id.vBoxAuthenticationCodeCheck);
        vBoxIntroRestoreDb = findViewById(R.id.vBoxIntroRestoreDb);
        vBoxGuestUser = findViewById(R.id.vBoxGuestUser);
        groupOptions = findViewById(R.id.groupOptions);
        txtPercentage = (TextView) findViewById(R.id.txtPercentage);
        txtProgressMsg = (TextView) findViewById(R.id.txtProgressMsg);
        txtMsgCodeSent = (TextView) findViewById(R.id.txtMsgCodeSent);
        txtEditPhoneNumber = (TextView) findViewById(R.id.txtEditPhoneNumber);
        txtReceiveAuthCodeCounter = (TextView) findViewById(R.id.txtReceiveAuthCodeCounter);
        btnGetAuthenticationCode = (TextView) findViewById(R.id.btnGetAuthenticationCode);
        btnRetryAuthenticationCodeCallMe = findViewById(R.id.btnRetryAuthenticationCodeCallMe);
        btnRetryAuthenticationCode = findViewById(R.id.btnRetryAuthenticationCode);
        txtAuthenticationCode = (EditText) findViewById(R.id.txtAuthenticationCode);
        txtTermsAndConditions = (TextView) findViewById(R.id.txtTermsAndConditions);
        editTxtPhoneNumber = (EditText) findViewById(R.id.editTxtPhoneNumber);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.countryCodePicker);
        termAndConditionChBox = (CheckBox) findViewById(R.id.termAndConditionChBox);
        txtLoginFromRecoverySegment = (TextView) findViewById(R.id.txtLoginFromRecoverySegment);
        txtOpenEmail = (TextView) findViewById(R.id.txtOpenEmail);
        txtRecoverPasswordResult = (TextView) findViewById(R.id.txtRecoverPasswordResult);
        txtLoginFromRecoveryResultSegment = (TextView) findViewById(R.id.txtLoginFromRecoveryResultSegment);
        txtLoginPassword = (EditText) findViewById(R.id.txtLoginPassword);
        txtLoginUserName = (EditText) findViewById(R.id.txtLoginUserName);
        txtRecoverPassword = (TextView) findViewById(R.id.txtRecoverPassword);
        txtRecoverPasswordMsg = (TextView) findViewById(R.id.txtRecoverPasswordMsg);
        txtRecoveryEmail = (EditText) findViewById(R.id.txtRecoveryEmail);
        btnResetPassword = (TextView) findViewById(R.id.btnResetPassword);
        btnLogin = (TextView) findViewById(R.id.btnLogin);
        btnLoginWithEmail = findViewById(R.id.vBoxLoginWithEmail);
        imgShowLoginPassword = (ImageView) findViewById(R.id.imgShowLoginPassword);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        vBoxLogin = findViewById(R.id.vBoxLogin);
        vBoxRecoverPassword = findViewById(R.id.vBoxRecoverPassword);
        vBoxRecoverPasswordResult = findViewById(R.id.vBoxRecoverPasswordResult);
        imgDoneCharacter = (ImageView) findViewById(R.id.imgDoneCharacter);
        progressIndicator = findViewById(R.id.progressIndicator);

        // Applies the text typeface to the whole content tree first. The digit typeface calls that
        // follow then override it on the number fields.
        FontHelper.setViewTextStyleTypeFace((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));
        FontHelper.setViewDigitTypeFace(findViewById(R.id.txtPercentage));
        FontHelper.setViewDigitTypeFace(editTxtPhoneNumber);
        FontHelper.setViewDigitTypeFace(txtAuthenticationCode);
        FontHelper.setViewDigitTypeFace(txtReceiveAuthCodeCounter);
        FontHelper.setViewDigitTypeFace(txtMsgCodeSent);
        FontHelper.setViewDigitTypeFace(txtEditPhoneNumber);

        txtRecoverPassword.setOnClickListener(this);
        btnGetAuthenticationCode.setOnClickListener(this);
        btnRetryAuthenticationCodeCallMe.setOnClickListener(this);
        btnRetryAuthenticationCode.setOnClickListener(this);
        btnResetPassword.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnLoginWithEmail.setOnClickListener(this);
        vBoxIntroRestoreDb.setOnClickListener(this);
        txtEditPhoneNumber.setOnClickListener(this);
        vBoxGuestUser.setOnClickListener(this);
        txtOpenEmail.setOnClickListener(this);
        txtLoginFromRecoveryResultSegment.setOnClickListener(this);
        txtLoginFromRecoverySegment.setOnClickListener(this);

        // Links the picker to the phone field, so isValidFullNumber and getFullNumber in
        // getAuthenticationToken can read the typed number with the chosen country.
        countryCodePicker.registerCarrierNumberEditText(editTxtPhoneNumber);
        countryCodePicker.setTypeFace(FontHelper.getSystemTextStyleTypeFace());
        FontHelper.setViewDigitTypeFace(countryCodePicker);

        // Shows the password as plain text only while the eye icon is pressed and masks it again
        // on release. Returning false leaves the event unconsumed.
        imgShowLoginPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    txtLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    txtLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    return false;
                }
                return false;
            }
        });

        // Hides the logo while the soft keyboard is open and shows it again when the keyboard
        // closes.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    imgLogo.setVisibility(View.GONE);

                } else {
                    imgLogo.setVisibility(View.VISIBLE);
                }
            }
        });

        // Sets default slide animations; the phone step methods set the inner flipper's animations
        // again each time they switch.
        vpMain.setInAnimation(this, R.anim.slide_in_right);
        vpMain.setOutAnimation(this, R.anim.slide_out_right);

        vpPhoneAuthentication.setInAnimation(this, R.anim.slide_in_right);
        vpPhoneAuthentication.setOutAnimation(this, R.anim.slide_out_left);

        // mCurrentView is set to -1 so that the show method's "already here" check does not return
        // before the flipper is switched. For example, a start value of 2 becomes -1, and
        // showEmailLoginView then displays vBoxLogin and sets mCurrentView back to 2.
        if (mCurrentView == VIEW_EMAIL_LOG_IN) {
            mCurrentView = -1;
            showEmailLoginView();
        } else if (mCurrentView == VIEW_MOBILE_AUTHENTICATION_STEP_ONE) {
            mCurrentView = -1;
            showPhoneAuthenticationStepOne();
        }

        txtAuthenticationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit and fires only when the cleaned code reaches exactly 4
                // characters; "12-34" counts as 4 and starts loginWithToken.
                if (getTxtAuthenticationCode().length() == 4) {
                    UiHelper.hideSoftKeyboard(Activity_AppLoginProcess.this);

                    NivoAnalyticsHelper.enterAcceptCodeEvent();
                    loginWithToken();
                }

            }
        });

        termsAndConditions();
    }

    /**
     * Removes surrounding whitespace, inner spaces and dashes, so "1 2-3 4" becomes "1234" before
     * the length check and before sending.
     */
    private String getTxtAuthenticationCode() {
        return txtAuthenticationCode.getText().toString().trim().replace(" ", "").replace("-", "");
    }

    //endregion


    @Override
    public void onResume() {
        // Registers the SMS code receiver only when SMS permission is granted, and before
        // super.onResume.
        if (permissionHelper.getSmsStatus() == PermissionHelper.PermissionStatus.Granted) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("smsValidate"));
        }

        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters under the same permission check as onResume, so registration and removal
        // stay paired while the permission state is unchanged.
        if (permissionHelper.getSmsStatus() == PermissionHelper.PermissionStatus.Granted) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }

    //region onCLick

    @Override
    public void onClick(View view) {
        // Dispatches by comparing the view reference against each bound field, so every view given
        // this listener in initComponents needs a branch here.
        if (view == txtLoginFromRecoverySegment || view == txtLoginFromRecoveryResultSegment) {
            UiHelper.hideSoftKeyboard(this);
            showEmailLoginView();
        } else if (view == txtRecoverPassword) {
            UiHelper.hideSoftKeyboard(this);
            showRecoverPasswordView();
        } else if (view == btnLogin) {
            UiHelper.hideSoftKeyboard(this);
            beginLoginProcess();

            dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.enterButtonWithEmail), System.currentTimeMillis());
        } else if (view == btnLoginWithEmail) {
            showEmailLoginView();

            dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.signInEmail), System.currentTimeMillis());
        } else if (view == btnResetPassword) {
            UiHelper.hideSoftKeyboard(this);
            resetUserPassword();
        } else if (view == txtOpenEmail) {
            UiHelper.hideSoftKeyboard(this);
            openEmail();
        } else if (view == btnGetAuthenticationCode) {
            // The get-code button does nothing until the terms checkbox is ticked.
            if (termAndConditionChBox.isChecked() == false)
                return;
            NivoAnalyticsHelper.getAuthenticationCode();
            // Strips spaces and normalizes digits before storing the number;
            // getAuthenticationToken then rewrites phoneNumber again in its onExecute.
            phoneNumber = DateTextFormatter.normalizeDigits(editTxtPhoneNumber.getText().toString().trim().replace(" ", ""));
            selectedCountry = countryCodePicker.getSelectedCountryCode();
            getAuthenticationToken(false);

            dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.getActivationCode), System.currentTimeMillis());
        } else if (view == btnRetryAuthenticationCodeCallMe) {
            txtMsgCodeSent.setText(getString(R.string.please_enter_the_code));
            txtMsgCodeSent.setVisibility(View.VISIBLE);
            txtEditPhoneNumber.setVisibility(View.VISIBLE);
            showPhoneAuthenticationStepTwo();
            startCountDown();
            getAuthenticationToken(true);

            dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.callMeUnsuccessful), System.currentTimeMillis());
        } else if (view == btnRetryAuthenticationCode) {
            txtMsgCodeSent.setVisibility(View.VISIBLE);
            startCountDown();
            getAuthenticationToken(false);

            dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.retryGetActivationCode), System.currentTimeMillis());
        } else if (view == vBoxIntroRestoreDb) {
            selectRestoreFile();

            dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.signInBackup), System.currentTimeMillis());
        } else if (view == txtEditPhoneNumber) {
            showPhoneAuthenticationStepOne();

            dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.editPhoneNumber), System.currentTimeMillis());
        } else if (view == vBoxGuestUser) {
            GlobalParams.setIsRegisteredCloudUser(false);

            Intent i = new Intent(this, ActivityCU_Wallet.class);
            i.putExtra("ActivityState", 3);
            startActivity(i);
        }
    }

    //endregion

    //region onResult

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the document picker started by openFile with request code 2; any other code, a
        // cancel, or a null intent is ignored.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            Uri backupUri = data.getData();
            // Keeps read access to the picked document so the restore helper can read the Uri.
            getContentResolver().takePersistableUriPermission(backupUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Accepts only Uris whose path contains ".bak.nivo"; other files get the wrong-format
            // snack, and no restore is attempted.
            if (backupUri.getPath().contains(".bak.nivo")) {
                if (BackupHelper.restoreDBAboveAndroidQ(this, backupUri)) {
                    Toast.makeText(this, getString(R.string.setting_database_restore_successful), Toast.LENGTH_SHORT).show();
                    AppHelper.restartApplication(this);
                } else {
                    SnackBarHelper.showSnack(this, SnackBarHelper.SnackState.Error, getString(R.string.error_msg_restore_db));

                }
            } else {
                SnackBarHelper.showSnack(this, SnackBarHelper.SnackState.Error, getString(R.string.error_msg_restore_db_wrong_file_format));
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity only on phone step one. On step two it does nothing, and on the
        // email or recovery views it returns to step one.
        if (mCurrentView == VIEW_MOBILE_AUTHENTICATION_STEP_ONE)
            super.onBackPressed();
        else if (mCurrentView != VIEW_MOBILE_AUTHENTICATION_STEP_TWO)
            showPhoneAuthenticationStepOne();
    }

    //endregion

    //region other method

    private void selectRestoreFile() {
        // Without storage permission, checkPermission shows an explanation dialog and this branch
        // also requests the permission directly. A grant result then comes back through
        // onRequestPermissionsResult case 0, which calls this method again.
        if (checkPermission()) {
            // On Android Q and later, restore goes through the system document picker, with the
            // backup folder path as the initial Uri. Older versions use a file-path dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri uri = Uri.parse(DatabaseHelper.getBackupFolderPath(this));
                openFile(uri);
            } else {
                // Dialog starts at the backup folder under external storage and lists only names
                // ending in "nivo" or "bak.nivo".
                DialogProperties config = new DialogProperties();
                config.selection_mode = 0;
                config.selection_type = 0;
                config.root = Environment.getExternalStorageDirectory();
                config.error_dir = new File("/mnt");
                config.offset = new File(DatabaseHelper.getBackupFolderPath(getApplicationContext()));
                config.extensions = new String[]{"nivo", "bak.nivo"};


                FilePickerDialog chooserDialog = new FilePickerDialog(this, config);
                chooserDialog.setTitle(getString(R.string.select_backup));
                chooserDialog.show();

                // Only the first selected path is used; an empty selection does nothing. A missing
                // file shows a snack whose retry action reopens the picker.
                chooserDialog.setDialogSelectionListener(new DialogSelectionListener() {
                    @Override
                    public void onSelectedFilePaths(String[] files) {
                        if (files.length > 0) {
                            File selectedFile = new File(files[0]);

                            if (selectedFile.exists())
                                restoreFile(selectedFile);
                            else
                                SnackBarHelper.showSnack(Activity_AppLoginProcess.this, SnackBarHelper.SnackState.Error, getString(R.string.file_not_found), getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        selectRestoreFile();
                                    }
                                });
                        }
                    }
                });

            }
        } else {
            permissionHelper.requestStoragePermission();
        }
    }

    /**
     * Opens any openable document type; the ".bak.nivo" check happens in onActivityResult, which
     * matches this request by code 2.
     */
    private void openFile(Uri pickerInitialUri) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickerInitialUri);
        startActivityForResult(intent, 2);
    }

    /**
     * Returns true only when storage status is Granted. In every other state it shows the
     * explanation dialog and returns false.
     */
    private boolean checkPermission() {
        PermissionHelper.PermissionStatus permissionStatus = permissionHelper.getStorageStatus();
        if (permissionStatus == PermissionHelper.PermissionStatus.Granted)
            return true;
        else
            checkExternalStorageAccessStatus();

        return false;
    }

    private void checkExternalStorageAccessStatus() {
        // The Yes button requests storage permission; No and Cancel do nothing.
        YesNoDialog.getNewInstance(0, getString(R.string.enable_storage_access_title), getString(R.string.enable_storage_access_description), "", getString(R.string.activate), getString(R.string.dialog_cancel_button_title), new YesNoDialog.OnYesNoDialogResultListener() {
            @Override
            public void OnYesDialogResult(int id, Object data, boolean isCheck) {
                permissionHelper.requestStoragePermission();
            }

            @Override
            public void OnNoDialogResult(int id, Object data) {

            }

            @Override
            public void OnCancelDialogResult(int id, Object data) {

            }
        }, null, false).show(getSupportFragmentManager(), "storage_access");
    }

    private void beginLoginProcess() {
        // Validates the email field, then the password field, and shows one warning snack per
        // failure. The request runs only when both checks pass.
        if (DateTextFormatter.isValidEmail(txtLoginUserName.getText().toString()) == false || DateTextFormatter.isEmpty(txtLoginUserName.getText())) {
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Warning, getString(R.string.incorrect_email_address));
        } else if (DateTextFormatter.isEmpty(txtLoginPassword.getText())) {
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Warning, getString(R.string.empty_password));
        } else {

            ProgressTaskRunner.ProgressTaskCallback<Object> progressTaskCallback = new ProgressTaskRunner.ProgressTaskCallback<Object>() {
                @Override
                public void onPreExecute(ProgressDialog progressDialog) {
                    // Opens the local CBL database before the login call; a failure is only
                    // tracked, and login continues.
                    try {
                        CBLDatabaseManager.getDatabaseInstance();
                    } catch (Exception e) {
                        AnalyticsTrackHelper.trackException(this, e);
                    }
                }

                @Override
                public Object onExecute(ProgressDialog progressDialog) {
                    // Returns whatever UserAPI.login gives, a JSONObject or an Integer, and
                    // returns -1 on any exception after the error has been shown.
                    try {
                        return UserAPI.login(txtLoginUserName.getText().toString(), txtLoginPassword.getText().toString(), GlobalParams.getInstallationID());
                    } catch (Exception e) {
                        // Matching relies on the exception message equal to the canonical class
                        // name of the Volley AuthFailureError; that case shows the wrong-password
                        // text and is not tracked.
                        if (AuthFailureError.class.getCanonicalName().equals(e.getMessage()))
                            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppLoginProcess.this), SnackBarHelper.SnackState.Error, getString(R.string.error_msg_password_is_incorect));
                        else {
                            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppLoginProcess.this), SnackBarHelper.SnackState.Error, e.getMessage());
                            AnalyticsTrackHelper.trackEvent("User", "Login Failed", e.getMessage());
                        }
                        return -1;
                    }
                }

                @Override
                public void onPostExecute(ProgressDialog progressDialog, Object result) {
                    try {
                        String userId = "";
                        String profileId = "";
                        String sessionId = "";
                        String cookieName = "";
                        Integer changesCount = 0;

                        HashMap<String, Object> map = new HashMap<>();
                        // Integer results are error codes: -1 means the error was already shown,
                        // so nothing more runs; -2 becomes a max-simultaneous-login error in the
                        // map.
                        if (result instanceof Integer) {
                            Integer res = NumberParser.toInteger(result.toString());

                            // Returns before completeLoginProcess, so the progress box is never
                            // shown and the form stays usable.
                            if (res == -1)
                                return;

                            if (res == -2) {
                                AnalyticsTrackHelper.trackEvent("User", "Login Failed", "Max Simultaneous Login");
                                map.put(KEY_ERROR, KEY_ERROR_MAX_SIMULTANEOUS_LOGIN);
                            }
                        } else if (result instanceof JSONObject) {
                            AnalyticsTrackHelper.trackEvent("User", "Login Successful", "Android");

                            // userId, profile._id, sessionId, cookieName and changesCount are
                            // required, and a missing one throws into the catch below. The email,
                            // phone number, Name and isEmailVerified fields are copied only when
                            // present.
                            JSONObject jsonObject = (JSONObject) result;
                            userId = jsonObject.getString(KEY_USER_ID);
                            profileId = jsonObject.getJSONObject(KEY_PROFILE).getString(KEY_ID);
                            sessionId = jsonObject.getString(KEY_SESSION_ID);
                            cookieName = jsonObject.getString(KEY_COOKIE_NAME);
                            changesCount = jsonObject.getInt(KEY_USER_CHANGES);

                            if (jsonObject.has(KEY_USER)) {
                                JSONObject userObj = jsonObject.getJSONObject(KEY_USER);
                                if (userObj.has(KEY_USER_EMAIL))
                                    map.put(KEY_USER_EMAIL, userObj.getString(KEY_USER_EMAIL));
                                if (userObj.has(KEY_USER_PHONE_NUMBER))
                                    map.put(KEY_USER_PHONE_NUMBER, userObj.getString(KEY_USER_PHONE_NUMBER));
                            }
                            if (jsonObject.has(KEY_PROFILE) && jsonObject.getJSONObject(KEY_PROFILE).has(KEY_USER_NAME)) {
                                map.put(KEY_USER_NAME, jsonObject.getJSONObject(KEY_PROFILE).getString(KEY_USER_NAME));
                            }
                            if (jsonObject.has(KEY_PROFILE) && jsonObject.getJSONObject(KEY_PROFILE).has(KEY_USER_IS_EMAIL_VERIFIED)) {
                                map.put(KEY_USER_IS_EMAIL_VERIFIED, jsonObject.getJSONObject(KEY_PROFILE).getBoolean(KEY_USER_IS_EMAIL_VERIFIED));
                            }
                            map.put(KEY_USER_ID, userId);
                            map.put(KEY_PROFILE_ID, profileId);
                            map.put(KEY_SESSION_ID, sessionId);
                            map.put(KEY_COOKIE_NAME, cookieName);
                            map.put(KEY_USER_CHANGES, changesCount);
                        }

                        // An Integer result other than -1 or -2 reaches here with an empty map,
                        // which completeLoginProcess treats as neither an error nor a session.
                        completeLoginProcess(map);

                    } catch (Exception ex) {
                        SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppLoginProcess.this), SnackBarHelper.SnackState.Error, ex.getMessage());

                        // A parse failure is shown twice, once here and once again by
                        // completeLoginProcess through the KEY_ERROR entry, which also restores
                        // the form.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put(KEY_ERROR, ex.getMessage());
                        completeLoginProcess(map);
                    }
                }
            };

            ProgressTaskRunner progressTaskRunner = ProgressTaskRunner.create(this, "", FontHelper.getSystemTextStyleTypeFace(), false, true, progressTaskCallback);
            progressTaskRunner.execute();
        }
    }

    //endregion

    //region resetUserPassword
    private void resetUserPassword() {
        // Needs a valid, non-empty email before any request; otherwise only a warning is shown.
        if (DateTextFormatter.isValidEmail(txtRecoveryEmail.getText().toString()) == false || DateTextFormatter.isEmpty(txtRecoveryEmail.getText())) {
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Warning, getString(R.string.error_msg_email_is_incorrect));

        } else {

            ProgressTaskRunner.ProgressTaskCallback<Boolean> progressTaskCallback = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
                @Override
                public void onPreExecute(ProgressDialog progressDialog) {

                }

                @Override
                public Boolean onExecute(ProgressDialog progressDialog) {
                    try {
                        // The address is lowercased before sending. Any exception shows its
                        // message and makes the call return false.
                        UserAPI.recoverPassword(txtRecoveryEmail.getText().toString().toLowerCase());

                        return true;
                    } catch (Exception e) {
                        SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppLoginProcess.this), SnackBarHelper.SnackState.Error, e.getMessage());
                        AnalyticsTrackHelper.trackEvent("User", "Recover Failed", e.getMessage());
                    }
                    return false;
                }

                @Override
                public void onPostExecute(ProgressDialog progressDialog, Boolean result) {

                    // On success, the email is copied into the login field and the recovery field
                    // is cleared. That way openEmail and the login form both use it on the result
                    // view.
                    if (result == false)
                        return;
                    AnalyticsTrackHelper.trackEvent("User", "Recover Successful", "Android");
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppLoginProcess.this), SnackBarHelper.SnackState.Info, getString(R.string.successful_reset_password));

                    txtLoginUserName.setText(txtRecoveryEmail.getText());
                    txtRecoveryEmail.setText("");

                    showRecoverPasswordResultView();

                }
            };

            ProgressTaskRunner progressTaskRunner = ProgressTaskRunner.create(this, "", FontHelper.getSystemTextStyleTypeFace(), false, true, progressTaskCallback);
            progressTaskRunner.execute();
        }
    }

    //endregion

    //region openEmail
    private void openEmail() {


        // Reads the login field, which resetUserPassword filled with the recovery address.
        String email = txtLoginUserName.getText().toString();

        // An address containing "gmail" in any case launches the app package named here. Any other
        // address opens its domain as a web page.
        if (email.toLowerCase().contains("gmail")) {
            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage("com.google.android.gm");
            startActivity(intent);
        } else {
            String url = "http://" + email.substring(email.indexOf("@") + 1);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    //endregion

    //region restore
    private void restoreFile(final File file) {


        // Restores a picked backup file, reloads global parameters and pushes SQL data to CBL. Any
        // exception in these steps gives false and an error snack; success restarts the app.
        ProgressTaskRunner.ProgressTaskCallback<Boolean> progressTaskCallback = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {

            }

            @Override
            public Boolean onExecute(ProgressDialog progressDialog) {
                try {
                    // If the file is missing, the restore is skipped, but the parameter reload and
                    // sync below still run, and success is reported.
                    if (file != null && file.exists())
                        BackupHelper.restoreDB(Activity_AppLoginProcess.this, UiHelper.getActivityRootView(Activity_AppLoginProcess.this), file, true);

                    ApplicationInitializeHelper.initAllGlobalParamsMethods();
                    LocalDatabasesSyncManager.getInstance().syncSQLDataToCBL(false);
                } catch (Exception e) {
                    return false;
                }

                return true;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Boolean result) {
                if (result)
                    AppHelper.restartApplication(Activity_AppLoginProcess.this);
                else
                    SnackBarHelper.showSnack(UiHelper.getActivityRootView(Activity_AppLoginProcess.this), SnackBarHelper.SnackState.Error, getString(R.string.error_msg_restore_db));
            }
        };
        ProgressTaskRunner progressTaskRunner = ProgressTaskRunner.create(this, "", FontHelper.getSystemTextStyleTypeFace(), false, true, progressTaskCallback);
        progressTaskRunner.execute();
    }

    //endregion

    //region getPhoneNumberAuth
    private void getAuthenticationToken(final boolean forceGenerate) {


        // Rejects an empty field or a number the picker cannot validate, with a shake and an error
        // snack, before any request.
        if (editTxtPhoneNumber.getText().length() == 0 || countryCodePicker.isValidFullNumber() == false) {
            AnimateHelper.shake(editTxtPhoneNumber);
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Error, getString(R.string.incorrect_phone_number));
        } else {

            ProgressTaskRunner.ProgressTaskCallback<Object> progressTaskCallback = new ProgressTaskRunner.ProgressTaskCallback<Object>() {

                @Override
                public void onPreExecute(ProgressDialog progressDialog) {

                }

                @Override
                public Object onExecute(ProgressDialog progressDialog) {

                    try {

                        // For country code "98", a number starting with 9 gets a leading 0 and is
                        // sent whole. For example, "9876543210" becomes "09876543210". A number
                        // that already starts with 0 is sent unchanged, so retries do not add a
                        // second 0.
                        if (selectedCountry.equals("98")) {

                            if (phoneNumber.matches("9(.*)")) {
                                phoneNumber = "0" + phoneNumber;
                                fullPhoneNumber = phoneNumber;
                                return UserAPI.registerUserByIranPhone(fullPhoneNumber, forceGenerate);
                            }

                            fullPhoneNumber = phoneNumber;
                            return UserAPI.registerUserByIranPhone(fullPhoneNumber, forceGenerate);

                        } else {
                            // For other countries, leading zeros are removed but one character is
                            // always kept. "0044" becomes "44", while "0" stays "0" because of the
                            // (?!$) look-ahead.
                            phoneNumber = phoneNumber.replaceFirst("^0+(?!$)", "");
                            // Shown number and login number come from the picker's full number,
                            // while the register call gets the country code and local number
                            // separately.
                            fullPhoneNumber = countryCodePicker.getFullNumber();
                            return UserAPI.registerUserByInternationalPhone(selectedCountry, phoneNumber, forceGenerate);
                        }
                    } catch (Exception e) {

                        // Checks the exception message for the AuthFailureError canonical name,
                        // which is shown as a locked-account message. The method then returns
                        // false, so onPostExecute does nothing.
                        if (e.getMessage().equals(AuthFailureError.class.getCanonicalName()))
                            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppLoginProcess.this), SnackBarHelper.SnackState.Error, getString(R.string.your_account_has_been_locked));
                        else {
                            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppLoginProcess.this), SnackBarHelper.SnackState.Error, e.getMessage());
                            AnalyticsTrackHelper.trackEvent("User", "Recover Failed", e.getMessage());
                        }
                    }

                    return false;
                }

                @Override
                public void onPostExecute(ProgressDialog progressDialog, Object result) {
                    // Only a JSONObject reply moves to step two and starts the countdown; the
                    // "number" placeholder in the message is replaced by fullPhoneNumber.
                    if (result != null && result instanceof JSONObject) {
                        txtMsgCodeSent.setText(getString(R.string.token_has_been_sent_to_number).replace("number", fullPhoneNumber));
                        txtMsgCodeSent.setVisibility(View.VISIBLE);
                        txtEditPhoneNumber.setVisibility(View.VISIBLE);
                        showPhoneAuthenticationStepTwo();
                        startCountDown();
                    }
                }
            };

            ProgressTaskRunner progressTaskRunner = ProgressTaskRunner.create(this, "", FontHelper.getSystemTextStyleTypeFace(), false, true, progressTaskCallback);
            progressTaskRunner.execute();
        }
    }

    //endregion

    //region setCurrencyTypeId
    private void setCurrencyTypeId() {
        // Maps the selected country code to a currency id for the first wallet; unmatched codes
        // leave the current value, 2 by default.
        switch (selectedCountry) {
            case "98":
                currencyTypeId = 2;
                break;
            case "93":
                currencyTypeId = 26;
                break;
        }
    }

    //endregion

    //region loginWithToken
    private void loginWithToken() {
        // Guard against re-entry from the TextWatcher; it is cleared at the top of onPostExecute,
        // so every result path, including the -1 return, releases it.
        if (isChecking)
            return;
        else {
            isChecking = true;
        }
        // Normalizes digits in the cleaned code before it is sent or compared with DEFAULT_PASS.
        final String token = DateTextFormatter.normalizeDigits(getTxtAuthenticationCode());

        ProgressTaskRunner.ProgressTaskCallback<Object> progressTaskCallback = new ProgressTaskRunner.ProgressTaskCallback<Object>() {

            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
                try {
                    CBLDatabaseManager.getDatabaseInstance();
                } catch (Exception e) {
                    AnalyticsTrackHelper.trackException(this, e);
                }
            }

            @Override
            public Object onExecute(ProgressDialog progressDialog) {
                // Returns the server JSON on success; any exception is turned into a snack and a
                // -1 result.
                try {
                    // The demo account logs in with a fixed code
                    if (token.equals(Activity_AppLoginProcess.DEFAULT_PASS) && fullPhoneNumber.equals(Activity_AppLoginProcess.DEFAULT_NUM))
                        return UserAPI.loginByToken(fullPhoneNumber, "DEMO_LOGIN_CODE", GlobalParams.getInstallationID());
                    else
                        return UserAPI.loginByToken(fullPhoneNumber, token, GlobalParams.getInstallationID());
                } catch (Exception e) {
                    // A message containing "incorrect phonenumber or code" shows a snack whose
                    // retry action clears the code field, which lets the user type a fresh four
                    // digits.
                    if (e.getMessage() != null && e.getMessage().toLowerCase().contains("incorrect phonenumber or code"))
                        SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppLoginProcess.this), SnackBarHelper.SnackState.Error, getString(R.string.wrong_authentication_code), getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                txtAuthenticationCode.setText("");
                            }
                        });
                    else {
                        // ClientError is read as a wrong code and AuthFailureError as a locked
                        // account, both matched by canonical class name in the message; any other
                        // message is shown as is.
                        if (ClientError.class.getCanonicalName().equals(e.getMessage())) {
                            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppLoginProcess.this), SnackBarHelper.SnackState.Error, getString(R.string.wrong_authentication_code));
                            AnalyticsTrackHelper.trackEvent("User", "Login Failed", e.getMessage());
                        } else if (AuthFailureError.class.getCanonicalName().equals(e.getMessage())) {
                            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppLoginProcess.this), SnackBarHelper.SnackState.Error, getString(R.string.your_account_has_been_locked));
                        } else {
                            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppLoginProcess.this), SnackBarHelper.SnackState.Error, e.getMessage());
                            AnalyticsTrackHelper.trackEvent("User", "Login Failed", e.getMessage());
                        }
                    }

                    return -1;
                }
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Object result) {
                try {
                    // Reset before any early return or exception, so the next four-digit entry can
                    // start a new check.
                    isChecking = false;
                    String userId = "";
                    String profileId = "";
                    String sessionId = "";
                    String cookieName = "";
                    Integer changesCount = 0;

                    HashMap<String, Object> map = new HashMap<>();
                    if (result instanceof Integer) {
                        Integer res = NumberParser.toInteger(result.toString());

                        // -1 means the error was already shown in onExecute; the screen stays on
                        // step two.
                        if (res == -1)
                            return;

                        if (res == -2) {
                            AnalyticsTrackHelper.trackEvent("User", "Login Failed", "Max Simultaneous Login");
                            map.put(KEY_ERROR, KEY_ERROR_MAX_SIMULTANEOUS_LOGIN);
                        }
                    } else if (result instanceof JSONObject) {
                        AnalyticsTrackHelper.trackEvent("User", "Login Successful", "Android");

                        JSONObject jsonObject = (JSONObject) result;
                        userId = jsonObject.getString(KEY_USER_ID);
                        profileId = jsonObject.getJSONObject(KEY_PROFILE).getString(KEY_ID);
                        sessionId = jsonObject.getString(KEY_SESSION_ID);
                        cookieName = jsonObject.getString(KEY_COOKIE_NAME);
                        changesCount = jsonObject.getInt(KEY_USER_CHANGES);

                        if (jsonObject.has(KEY_USER)) {
                            JSONObject userObj = jsonObject.getJSONObject(KEY_USER);
                            if (userObj.has(KEY_USER_EMAIL))
                                map.put(KEY_USER_EMAIL, userObj.getString(KEY_USER_EMAIL));
                            if (userObj.has(KEY_USER_PHONE_NUMBER))
                                map.put(KEY_USER_PHONE_NUMBER, userObj.getString(KEY_USER_PHONE_NUMBER));
                        }
                        if (jsonObject.has(KEY_PROFILE) && jsonObject.getJSONObject(KEY_PROFILE).has(KEY_USER_NAME)) {
                            map.put(KEY_USER_NAME, jsonObject.getJSONObject(KEY_PROFILE).getString(KEY_USER_NAME));
                        }
                        if (jsonObject.has(KEY_PROFILE) && jsonObject.getJSONObject(KEY_PROFILE).has(KEY_USER_IS_EMAIL_VERIFIED)) {
                            map.put(KEY_USER_IS_EMAIL_VERIFIED, jsonObject.getJSONObject(KEY_PROFILE).getBoolean(KEY_USER_IS_EMAIL_VERIFIED));
                        }
                        map.put(KEY_USER_ID, userId);
                        map.put(KEY_PROFILE_ID, profileId);
                        map.put(KEY_SESSION_ID, sessionId);
                        map.put(KEY_COOKIE_NAME, cookieName);
                        map.put(KEY_USER_CHANGES, changesCount);
                    }

                    // Same reply handling as beginLoginProcess: a JSON reply fills session and
                    // profile fields, and -2 becomes the max-simultaneous-login error.
                    completeLoginProcess(map);

                } catch (Exception ex) {
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppLoginProcess.this), SnackBarHelper.SnackState.Error, ex.getMessage());

                    HashMap<String, Object> map = new HashMap<>();
                    map.put(KEY_ERROR, ex.getMessage());
                    completeLoginProcess(map);
                }
            }
        };

        ProgressTaskRunner progressTaskRunner = ProgressTaskRunner.create(this, "", FontHelper.getSystemTextStyleTypeFace(), false, true, progressTaskCallback);
        progressTaskRunner.execute();
    }

    //endregion

    private void startCountDown() {
        // Hides both retry buttons and shows the counter. The country decides in onFinish which
        // retry button appears: call-me for "98", plain retry for others.
        txtReceiveAuthCodeCounter.setVisibility(View.VISIBLE);
        btnRetryAuthenticationCodeCallMe.setVisibility(View.GONE);
        btnRetryAuthenticationCode.setVisibility(View.GONE);
        if (counter == null) {
            counter = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Shows whole seconds left in place of the word "seconds"; 45900 ms remaining
                    // shows 45.
                    txtReceiveAuthCodeCounter.setText(getString(R.string.retry_on_some_seconds).replace("seconds", "" + millisUntilFinished / 1000));
                }

                public void onFinish() {
                    txtReceiveAuthCodeCounter.setVisibility(View.GONE);
                    (selectedCountry.equals("98") ? btnRetryAuthenticationCodeCallMe : btnRetryAuthenticationCode).setVisibility(View.VISIBLE);
                }
            };
        } else {
            // Restarting an existing timer cancels it first, so a retry always counts a fresh 60
            // seconds.
            counter.cancel();
        }
        counter.start();
    }

    private void setSyncPercentage(int temp) {
        // Progress only moves forward: a lower value from a later event is ignored, so the shown
        // percentage never drops.
        if (percentage < temp) {
            percentage = temp;
            txtPercentage.setText(getString(R.string.syncing_percentage).replace("percentage", String.valueOf(percentage)));
        }
    }

    private void showSmsPermissionDialog() {
        // The first button requests SMS permission; the second requests a code without it.
        YesNoDialog.getNewInstance(0, "", getString(R.string.enable_sms_receiver_message), "", getString(R.string.activate), getString(R.string.dialog_confirm_button_title), new YesNoDialog.OnYesNoDialogResultListener() {
            @Override
            public void OnYesDialogResult(int id, Object data, boolean isCheck) {
                permissionHelper.requestSmsPermission();
            }

            @Override
            public void OnNoDialogResult(int id, Object data) {
                getAuthenticationToken(false);
            }

            @Override
            public void OnCancelDialogResult(int id, Object data) {

            }
        }, null, false).show(getSupportFragmentManager(), "msg");
    }
    //endregion

    //region show Views

    private void showEmailLoginView() {
        // Each show method returns early when its view is already current, which avoids re-running
        // the flipper switch and focus changes.
        if (mCurrentView == VIEW_EMAIL_LOG_IN)
            return;

        vpMain.setDisplayedChild(vpMain.indexOfChild(vBoxLogin));
        mCurrentView = VIEW_EMAIL_LOG_IN;
    }

    private void showRecoverPasswordView() {
        if (mCurrentView == VIEW_RECOVER_PASSWORD)
            return;

        vpMain.setDisplayedChild(vpMain.indexOfChild(vBoxRecoverPassword));

        // Forces the soft keyboard open only when the recovery field actually takes focus.
        if (txtRecoveryEmail.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        mCurrentView = VIEW_RECOVER_PASSWORD;
    }

    private void showRecoverPasswordResultView() {
        // Keyboard is hidden before the early-return check, so it closes even when this view is
        // already showing.
        UiHelper.hideSoftKeyboard(this);

        if (mCurrentView == VIEW_RECOVER_PASSWORD_RESULT)
            return;

        vpMain.setDisplayedChild(vpMain.indexOfChild(vBoxRecoverPasswordResult));

        if (txtLoginFromRecoveryResultSegment.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        mCurrentView = VIEW_RECOVER_PASSWORD_RESULT;
    }

    private void showPhoneAuthenticationStepOne() {
        // Hides the code-sent message and edit link, since they belong to step two; switches the
        // outer flipper only when needed, and then the inner one.
        UiHelper.hideSoftKeyboard(this);

        if (mCurrentView == VIEW_MOBILE_AUTHENTICATION_STEP_ONE)
            return;

        txtMsgCodeSent.setVisibility(View.GONE);
        txtEditPhoneNumber.setVisibility(View.GONE);

        if (vpMain.getCurrentView() != vBoxPhoneAuthentication)
            vpMain.setDisplayedChild(vpMain.indexOfChild(vBoxPhoneAuthentication));

        vpPhoneAuthentication.setDisplayedChild(vpPhoneAuthentication.indexOfChild(vBoxPhoneNumberCheck));
        mCurrentView = VIEW_MOBILE_AUTHENTICATION_STEP_ONE;
        // Animations are set again after switching, so the next flip uses slide-in-right and
        // slide-out-left.
        vpPhoneAuthentication.setInAnimation(this, R.anim.slide_in_right);
        vpPhoneAuthentication.setOutAnimation(this, R.anim.slide_out_left);

        // Logs a login page view each time step one is actually switched to, but not on early
        // returns.
        dataAnalysis.addPageView(DataAnalysis.getLogPage(DataAnalysis.LogTypePage.loginPage), System.currentTimeMillis());
    }

    private void showPhoneAuthenticationStepTwo() {
        // Switches to the code-entry page and focuses the code field; the keyboard is forced open
        // only when focus succeeds.
        UiHelper.hideSoftKeyboard(this);

        if (mCurrentView == VIEW_MOBILE_AUTHENTICATION_STEP_TWO)
            return;


        if (vpMain.getCurrentView() != vBoxPhoneAuthentication)
            vpMain.setDisplayedChild(vpMain.indexOfChild(vBoxPhoneAuthentication));

        vpPhoneAuthentication.setDisplayedChild(vpPhoneAuthentication.indexOfChild(vBoxAuthenticationCodeCheck));

        if (txtAuthenticationCode.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        mCurrentView = VIEW_MOBILE_AUTHENTICATION_STEP_TWO;
        vpPhoneAuthentication.setInAnimation(this, R.anim.slide_in_right);
        vpPhoneAuthentication.setOutAnimation(this, R.anim.slide_out_left);
    }
    //endregion

    //region login process

    private void createFirstWallet(boolean showExc) {
        // The flag is not read here; the call always goes straight to submitWallet.
        submitWallet();
    }

    private void submitWallet() {
        // Must run before the task, because the wallet built in onExecute reads currencyTypeId.
        setCurrencyTypeId();

        ProgressTaskRunner.ProgressTaskCallback<Wallet> progressTaskCallback = new ProgressTaskRunner.ProgressTaskCallback<Wallet>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {

            }

            @Override
            public Wallet onExecute(ProgressDialog progressDialog) {
                try {
                    // Inserts a personal wallet with the default name, zero amounts and the cloud
                    // user id as owner. Currency type and total are then set on the returned
                    // object, and the initial accounts are inserted for its id.
                    Wallet wallet = WalletDAO.insert(new Wallet("", getString(R.string.first_wallet_default_name), "nicon_1#palette_17", currencyTypeId, Wallet.Type.personal.toString(), "", 0L, 0L, "", "", GlobalParams.getCloudUserId(), "", "", ""), true);
                    wallet.setCurrencyType(CurrencyTypeDAO.selectByCurrencyTypeID((long) currencyTypeId));
                    wallet.setTotalWalletAmount(0.0);

                    ApplicationInitializeHelper.insertInitialPersonalWalletAccounts(wallet.getWalletId());
                    AnalyticsTrackHelper.trackEvent("Intent", "New Wallet", "personal");
                    AnalyticsTrackHelper.trackEvent("Entity", "Created", "Wallet");

                    return wallet;
                } catch (Exception ex) {
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppLoginProcess.this), SnackBarHelper.SnackState.Error, getString(R.string.error_submit_firs_wallet));
                    L.e("Wallet Cu Activity - insert : " + ex.getMessage());
                }

                return null;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Wallet result) {
                // A null result means insert failed and the error snack was shown; the screen
                // stays on the progress view.
                if (result != null)
                    startMainActivity(result);
            }
        };

        ProgressTaskRunner progressTaskRunner = ProgressTaskRunner.create(this, "", FontHelper.getSystemTextStyleTypeFace(), false, true, progressTaskCallback);
        progressTaskRunner.execute();
    }

    private void startMainActivity(Wallet wallet) {
        // Makes the new wallet active, turns on the status bar wallet display, turns off bank SMS
        // reading, and marks the app activated before leaving.
        GlobalParams.setActiveWallet(wallet);
        GlobalParams.setSettingDisplayWalletInStatusBar(true);
        GlobalParams.setSettingReadSmsBank(false);
        GlobalParams.setIsAppActivated(true);
        AppHelper.createActiveWalletStatusBarNotification(this, false);

        // Each alarm is cancelled and then created again, so the schedule starts from this
        // sign-in.
        AlarmManagerHelper.cancelAutoBackupRecurringAlarm(this);
        AlarmManagerHelper.createAutoBackupRecurringAlarm(this);
        AlarmManagerHelper.cancelDailySubmitTransactionReminderAlarm(this);
        AlarmManagerHelper.createDailySubmitTransactionReminderAlarm(this);
        AlarmManagerHelper.cancelChequeAutoNotifierAlarm(this);
        AlarmManagerHelper.createChequeAutoNotifierAlarm(this);

        dataAnalysis.addEvent(DataAnalysis.getLogEvent(DataAnalysis.LogTypeEvent.successfulSignIn), System.currentTimeMillis(), "");

        Intent i = new Intent(this, Activity_Main.class);
        // Clears the task, so back from the main screen cannot return to this sign-in screen; this
        // activity also finishes.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        this.finish();
    }

    private void completeLoginProcess(HashMap<String, Object> map) {
        // Resets progress and swaps the form for the progress box. The error branch swaps them
        // back. A map with neither an error nor a session id leaves the progress box showing.
        percentage = 0;
        vBoxMainContent.setVisibility(View.GONE);
        txtPercentage.setVisibility(View.GONE);
        vBoxProgress.setVisibility(View.VISIBLE);
        // Error text comes from the map value, either the max-simultaneous-login key or an
        // exception message.
        if (map.containsKey(KEY_ERROR)) {

            vBoxMainContent.setVisibility(View.VISIBLE);
            vBoxProgress.setVisibility(View.GONE);
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Error, map.get(KEY_ERROR).toString());

        } else if (map.containsKey(KEY_SESSION_ID)){
            // Saves the session, cookie, user and profile ids; the map must hold all four, which
            // the JSON branch of both login callbacks guarantees.
            GlobalParams.setCloudSessionId(map.get(KEY_SESSION_ID).toString());
            GlobalParams.setCloudCookieName(map.get(KEY_COOKIE_NAME).toString());
            GlobalParams.setCloudUserId(map.get(KEY_USER_ID).toString());
            GlobalParams.setCloudProfileId(map.get(KEY_PROFILE_ID).toString());

            // Email is stored only when the profile Name is also present.
            if (map.containsKey(KEY_USER_NAME) && map.containsKey(KEY_USER_EMAIL))
                GlobalParams.setCloudUserEmail(map.get(KEY_USER_EMAIL).toString());

            if (map.containsKey(KEY_USER_IS_EMAIL_VERIFIED))
                GlobalParams.setIsCloudUserEmailVerified((Boolean) map.get(KEY_USER_IS_EMAIL_VERIFIED));

            if (map.containsKey(KEY_USER_PHONE_NUMBER))
                GlobalParams.setCloudUserPhoneNumber(map.get(KEY_USER_PHONE_NUMBER).toString());

            // Either an email or a phone number in the reply marks user info as fetched.
            if (map.containsKey(KEY_USER_EMAIL) || map.containsKey(KEY_USER_PHONE_NUMBER))
                GlobalParams.setIsUserInfoFetched(true);

            // Reads the server change count placed in the map; 0 and positive counts take
            // different paths, and a negative count takes neither.
            syncChanges = NumberParser.toInteger(map.get(KEY_USER_CHANGES).toString());
            if (syncChanges == 0) {
                // Update mode goes to the main screen at once after assigning wallets to the cloud
                // user and starting replication, with onboarding steps marked done.
                if (loginUpdatePhoneNumberMode) {
                    WalletDAO.updateWalletsOwner(GlobalParams.getCloudUserId(), false);
                    GlobalParams.setIsRegisteredCloudUser(true);
                    progressIndicator.setVisibility(View.VISIBLE);
                    txtPercentage.setVisibility(View.INVISIBLE);
                    txtProgressMsg.setText(R.string.syncing);

                    GlobalParams.setFirstStepOnboarding(true);
                    GlobalParams.setSecondStepOnboarding(true);
                    CBLDatabaseManager.startReplications();
                    dataAnalysis.addEvent(DataAnalysis.getLogEvent(DataAnalysis.LogTypeEvent.successfulSignIn), System.currentTimeMillis(), "");
                    NivoAnalyticsHelper.login();
                    Intent i = new Intent(this, Activity_Main.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    this.finish();
                } else {
                    // New or empty account: this shows the create-wallet message, marks the app
                    // activated, and registers for events. Onboarding is reset only when no local
                    // wallet exists.
                    GlobalParams.setIsRegisteredCloudUser(true);
                    progressIndicator.setVisibility(View.INVISIBLE);
                    txtPercentage.setVisibility(View.INVISIBLE);
                    txtProgressMsg.setText(R.string.to_start_create_wallet);
                    GlobalParams.setIsAppActivated(true);
                    // Registers for the replication events handled below (onResume has
                    // registered a resumed screen already).
                    // WalletDAO.getCountItems() is checked after replication starts; with no
                    // wallets a first wallet is created, otherwise this waits for sync events.
                    if (!EventBus.getDefault().isRegistered(this))
                        EventBus.getDefault().register(this);

                    CBLDatabaseManager.startReplications();

                    // With no wallets, a first wallet is created, and startMainActivity then opens
                    // the main screen. With existing wallets, the screen waits for a
                    // LocalSyncEvent to reach localSyncDone.
                    if (WalletDAO.getCountItems() == 0) {
                        NivoAnalyticsHelper.firstLogin();
                        GlobalParams.setFirstStepOnboarding(false);
                        GlobalParams.setSecondStepOnboarding(false);

                        createFirstWallet(true);
                        dataAnalysis.addEvent(DataAnalysis.getLogEvent(DataAnalysis.LogTypeEvent.signUp), System.currentTimeMillis(), "");
                    }
                }

            } else if (syncChanges > 0) {
                // Existing account with changes: local data is cleared, and the percentage starts
                // at 1%. Replication events then advance it, and the CBL-to-SQL sync event
                // finishes in localSyncDone.
                GlobalParams.setIsRegisteredCloudUser(true);
                progressIndicator.setVisibility(View.VISIBLE);
                txtPercentage.setVisibility(View.VISIBLE);
                txtProgressMsg.setText(R.string.syncing);
                GlobalParams.setFirstStepOnboarding(true);
                GlobalParams.setSecondStepOnboarding(true);

                setSyncPercentage(1);
                // Runs before startReplications, so the data pulled from the server does not mix
                // with what was stored locally.
                AppHelper.clearAllLocalData(this);

                CBLDatabaseManager.startReplications();
            }

            NivoAnalyticsHelper.completeLoginProcessEvent();
        }
    }
    //endregion

    private void localSyncDone() {
        // Runs once: stops replication, applies data upgrades, then opens the main screen with the
        // first wallet or creates one when none exist.
        if (this.isSyncDone)
            return;

        this.isSyncDone = true;


        // Replication is stopped before the upgrade steps change local data.
        CBLDatabaseManager.stopReplication();

        ApplicationUpgradeHelper.upgradeToNivo3();
        ApplicationUpgradeHelper.fixDebtAccounts();
        // After an icon-name upgrade, the SQL data is pushed to CBL again so both stores hold the
        // new names.
        if (CommonDAO.needUpgradeIconNames(this)) {
            CommonDAO.upgradeIconsToNewStyle(this);

            LocalDatabasesSyncManager.getInstance().syncSQLDataToCBL(true);
        }

        progressIndicator.setVisibility(View.GONE);
        txtProgressMsg.setVisibility(View.GONE);

        GlobalParams.setIsAppActivated(true);
        if (WalletDAO.getCountItems() > 0) {
            GlobalParams.setIsAppActivated(true);
            // The first wallet returned by selectAll becomes the active wallet, then alarms are
            // reset and the main screen opens, as in startMainActivity.
            GlobalParams.setActiveWallet(WalletDAO.selectAll().get(0));
            GlobalParams.setSettingDisplayWalletInStatusBar(true);
            AppHelper.createActiveWalletStatusBarNotification(this, false);

            AlarmManagerHelper.cancelAutoBackupRecurringAlarm(this);
            AlarmManagerHelper.createAutoBackupRecurringAlarm(this);
            AlarmManagerHelper.cancelDailySubmitTransactionReminderAlarm(this);
            AlarmManagerHelper.createDailySubmitTransactionReminderAlarm(this);
            AlarmManagerHelper.cancelChequeAutoNotifierAlarm(this);
            AlarmManagerHelper.createChequeAutoNotifierAlarm(this);

            dataAnalysis.addEvent(DataAnalysis.getLogEvent(DataAnalysis.LogTypeEvent.successfulSignIn), System.currentTimeMillis(), "");

            Intent i = new Intent(this, Activity_Main.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            this.finish();
        } else {
            // Without wallets, a first wallet is created and startMainActivity takes over
            // navigation; onboarding is reset and a sign-up event is logged.
            createFirstWallet(true);
            GlobalParams.setFirstStepOnboarding(false);
            GlobalParams.setSecondStepOnboarding(false);
            dataAnalysis.addEvent(DataAnalysis.getLogEvent(DataAnalysis.LogTypeEvent.signUp), System.currentTimeMillis(), "");
        }
    }


    //region cloud sync

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CBLReplicationEvent event) {

        // Ignores replication events unless completeLoginProcess has marked the user as a
        // registered cloud user.
        if (!GlobalParams.isRegisteredCloudUser())
            return;

        if (event.getTotalChanges() > 0) {
            // Integer percentage of completed changes. For example, 37 of 150 gives 3700 / 150 =
            // 24. A total of 0 skips the division.
            int progress = (event.getCompletedChanges() * 100) / event.getTotalChanges();
            setSyncPercentage(progress);
            L.d(progress + "");
        }
        // On a replication error, this shows the message, stops replication, deletes the local CBL
        // database and all wallets, and then shows the form again so sign-in can be retried.
        if (event.getError() != null) {
            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Error, event.getError().getMessage());

            CBLDatabaseManager.stopReplication();
            CBLDatabaseManager.deleteCouchDatabase();
            WalletDAO.deleteAll();

            vBoxMainContent.setVisibility(View.VISIBLE);
            vBoxProgress.setVisibility(View.GONE);
        }
    }
    //endregion

    @Override
    public void onEventMainThread(LocalSyncEvent event) {
        super.onEventMainThread(event);

        // Only a CBL-to-SQL sync event ends the sign-in, after the base class has handled it.
        if (event.getLocalSyncType() == LocalSyncEvent.LocalSyncType.CBLToSQL) {
            Activity_AppLoginProcess mContext = this;

            // localSyncDone touches views and starts activities, so it is posted to the UI thread.
            runOnUiThread(() -> mContext.localSyncDone());
        }
    }

    //region terms and condition
    private void termsAndConditions() {
        // Builds one spannable used by both the terms text and the checkbox, with two clickable
        // ranges that open the terms and privacy links.
        final SpannableString sTerms = new SpannableString(getString(R.string.agree_terms_privacy_chbox));

        ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                AppHelper.termsAndConditionsLink(getApplicationContext());
            }
        };

        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                AppHelper.privacyPolicyLink(getApplicationContext());
            }
        };
        // Offsets 23–39 mark the terms link and 6–21 the privacy link inside the string resource
        // text. A change to that text needs these offsets changed too.
        sTerms.setSpan(clickableSpanTerms, 23, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sTerms.setSpan(clickableSpanPrivacy, 6, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtTermsAndConditions.setText(sTerms);
        txtTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        txtTermsAndConditions.setHighlightColor(Color.TRANSPARENT);

        // LinkMovementMethod on the checkbox makes the spans clickable, and the transparent
        // highlight hides the press colour.
        termAndConditionChBox.setText(sTerms);
        termAndConditionChBox.setMovementMethod(LinkMovementMethod.getInstance());
        termAndConditionChBox.setHighlightColor(Color.TRANSPARENT);
    }

    //endregion

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 comes back from the storage permission request and 8 from a request that
        // ends by fetching a code. Any other code is ignored.
        switch (requestCode) {
            case 0:

                // A grant reopens the restore picker; a denial shows a snack whose retry action
                // requests storage permission again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectRestoreFile();
                } else {
                    SnackBarHelper.showSnack(this, SnackBarHelper.SnackState.Error, getString(R.string.grant_permission_to_restore_file), getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            permissionHelper.requestStoragePermission();
                        }
                    });
                }
                break;
            // Requests a code with the stored number whatever the grant result, since grantResults
            // is not checked here.
            case 8: {
                getAuthenticationToken(false);
                break;
            }
        }
    }

}
