/*
 * A four-character passcode pad that runs in one of three modes, chosen from the launching intent:
 * create (no key), confirm (re-enter a passcode passed in) or validate (must match a given
 * passcode, with optional biometric unlock). Taps on tagged views go through CalcButtonPressed
 * into the inputItems buffer, and updateLockView mirrors that buffer as asterisks. The fourth
 * character triggers passCompleted, which either shows an error and clears the buffer after half a
 * second, or returns the code to the caller with one of the KEY_ACTIVITY_PASSWORD_* result codes.
 * readBundleValues must run before initComponents, because the title and fingerprint visibility
 * depend on the mode flags.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.ui.helper.AnimateHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class Activity_SecurityCode extends Activity_GeneralBase {
    private static final String TAG = "security";

    /**
     * Used as activity result codes. Values 1 to 3 differ from RESULT_OK (-1) and RESULT_CANCELED
     * (0), so a caller can tell them apart from a plain back press.
     */
    public static final int KEY_ACTIVITY_PASSWORD_CREATED = 1;
    public static final int KEY_ACTIVITY_PASSWORD_CONFIRMED = 2;
    public static final int KEY_ACTIVITY_PASSWORD_ACCEPTED = 3;
    public static final String KEY_PASSWORD_VALUE = "PasswordValue";
    public static final String KEY_PASSWORD_TO_CONFIRM = "PassToConfirm";
    public static final String KEY_PASSWORD_TO_COMPARE = "PassToValidate";
    //region Activity Views
    public TextView txtTitle;
    private TextView txtSecurityCode;
    private ImageButton btnFingerprint;
    //endregion

    //region Properties
    public String strPassToValidate;
    public boolean mIsConfirmMode;
    public boolean mIsValidationMode;
    public boolean mIsPassMustChanged;
    /**
     * inputIndex counts the characters entered so far (0 to 4) and is also the next slot to fill
     * in inputItems; unfilled slots hold '\0'.
     */
    public int inputIndex = 0;
    public char[] inputItems = new char[4];
    //endregion

    //region 06- Biometric FingerPrint
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    //endregion

    //region Initialize
    public Activity_SecurityCode() {
        super();
        setNeedCheckSecurityCode(false);
    }

    /**
     * Every key is dispatched by its tag text, so tapping a view without a tag does nothing.
     */
    public View.OnClickListener viewClickListener = view -> {
        if (view.getTag() != null)
            CalcButtonPressed(view.getTag().toString());
    };

    @Override
    public int getActivityLayout() {
        return R.layout.activity_security_code;
    }

    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.title_activity_input_money_value);
    }

    @Override
    public void onActivityFirstInit() {
        readBundleValues();
        initComponents();
    }

    private void readBundleValues() {
        // With neither key present, both mode flags stay false, which selects create mode. If both
        // keys are present, the compare key is read last and validation mode wins.
        strPassToValidate = "";

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(KEY_PASSWORD_TO_CONFIRM)) {
                strPassToValidate = bundle.getString(KEY_PASSWORD_TO_CONFIRM);
                mIsConfirmMode = true;
                mIsValidationMode = false;
                mIsPassMustChanged = false;
            }
            if (bundle.containsKey(KEY_PASSWORD_TO_COMPARE)) {
                strPassToValidate = bundle.getString(KEY_PASSWORD_TO_COMPARE);
                mIsConfirmMode = false;
                mIsValidationMode = true;
                mIsPassMustChanged = false;
            }
        }
    }


    private boolean canAuthenticate() {
        // Returns true both when biometrics are ready and when none are enrolled, so the button is
        // still offered. Missing or unavailable hardware, and any other status, give false.
        switch (BiometricManager.from(this).canAuthenticate()) {
            // Everything is ready!
            case BiometricManager.BIOMETRIC_SUCCESS:
                Log.d("TAG", "canA: ==> App can authenticate using biometrics.");
                return true;

            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Log.d("TAG", "canA: ==> Biometric features are currently unavailable.");
                break;

            // Still offered, so the prompt can tell the user to set up a fingerprint
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Log.d("TAG", "canA: ==> The user hasn't associated any biometric credentials with their account.");
                return true;

            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Log.d("TAG", "canA: ==> No biometric features available on this device.");
                break;
        }
        return false;
    }

    private void initComponents() {
        txtTitle = findViewById(R.id.txtTitle);
        txtSecurityCode = findViewById(R.id.txtSecurityCode);
        View grpFingerprint = findViewById(R.id.grpFingerprint);
        btnFingerprint = findViewById(R.id.btnFingerprint);

        findViewById(R.id.calcBtnBackspace).setOnClickListener(viewClickListener);
        // Long-pressing backspace clears the whole entry; returning false leaves the event
        // unconsumed.
        findViewById(R.id.calcBtnBackspace).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                resetPassword();
                return false;
            }
        });
        //بدست آوردن تمامی کنترل‌های تکست ویوی داخل کنتینر نویسه ها و تنظیم اتصال به رویداد
        ArrayList<View> vList = UiHelper.findAllChildViewsByType((ViewGroup) findViewById(R.id.vBoxCalcButtonsContainer), TextView.class);
        for (int i = 0; i < vList.size(); i++) {
            TextView t = (TextView) vList.get(i);
            t.setOnClickListener(viewClickListener);
        }
        FontHelper.setViewTextBoldStyleTypeFace(txtTitle);
        FontHelper.setViewTextBoldStyleTypeFace(txtSecurityCode);
        FontHelper.setViewDigitBoldStyleTypeFace(findViewById(R.id.vBoxCalcButtonsContainer));


        // The fingerprint group is shown only in validation mode on a device that passes
        // canAuthenticate, but the prompt itself is built below in every mode.
        if (!mIsConfirmMode && mIsValidationMode && canAuthenticate()) {
            grpFingerprint.setVisibility(View.VISIBLE);
        } else
            grpFingerprint.setVisibility(View.GONE);

        fingerprintStart();

        if (mIsConfirmMode) txtTitle.setText(R.string.hint_confirm_password);
        else if (mIsValidationMode) txtTitle.setText(R.string.hint_input_password);
        else txtTitle.setText(R.string.hint_choose_password);
    }
    //endregion

    //region Methods
    private void CalcButtonPressed(String key) {
        switch (key) {
            case "0":
            case ".":
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
            case "9":
                // Input past four characters is ignored. For example, with inputIndex 3, pressing
                // "7" stores '7' in slot 3, raises inputIndex to 4 and calls passCompleted before
                // the asterisks are redrawn. While a wrong code waits to be reset, inputIndex
                // stays at 4, so digits are ignored until resetPassword runs.
                if (inputIndex < 4) {
                    inputItems[inputIndex] = key.toCharArray()[0];
                    inputIndex++;
                    if (inputIndex == 4) passCompleted();
                    updateLockView();
                }
                break;

            case "del":
                // Backspace sets the last filled slot back to '\0' so updateLockView stops
                // counting it; on an empty buffer it does nothing.
                if (inputIndex > 0) {
                    inputIndex--;
                    inputItems[inputIndex] = 0;
                    updateLockView();
                }
                break;
        }
        updateLockView();
    }

    /**
     * Only the "no biometrics enrolled" and "locked out" codes have a message. Every other code,
     * including the prompt's own negative button, returns an empty string, which the error
     * callback treats as "show nothing".
     */
    private String getMsgByErrorCode(int errorCode) {
        String strErrorText = "";
        switch (errorCode) {
            case BiometricPrompt.ERROR_NO_BIOMETRICS:
                strErrorText = "تنظیمات ورود با اثر انگشت دستگاه شما انجام نشده است";
                break;

            case BiometricPrompt.ERROR_LOCKOUT:
                strErrorText = "شما 5 بار تلاش ناموفق داشتید .لطفا بعدا تلاش کنید!";
                break;
        }
        return strErrorText;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void passCompleted() {
        // The whole four-slot array becomes the string, e.g. {'1','2','3','4'} gives "1234", which
        // is compared with strPassToValidate as is.
        String enteredPass = String.valueOf(inputItems);
        Intent returnIntent;
        int backResult;
        if (mIsValidationMode) {
            if (!enteredPass.equals(strPassToValidate)) {
                txtTitle.setText(R.string.error_msg_password_incorect);
                AnimateHelper.shake(txtSecurityCode);
                // The Handler is created on the UI thread and clears the entry 500 ms later, so
                // the error title and shake are visible before the asterisks vanish.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetPassword();
                    }
                }, 500);
                return;
            } else {
                Log.d(TAG, "passCompleted: accept");
                returnIntent = new Intent();
                returnIntent.putExtra(KEY_PASSWORD_VALUE, enteredPass);
                backResult = KEY_ACTIVITY_PASSWORD_ACCEPTED;
            }
        } else if (!mIsConfirmMode) {///حالت ساخت رمز عبور
            Log.d(TAG, "passCompleted: create");
            returnIntent = new Intent();
            returnIntent.putExtra(KEY_PASSWORD_VALUE, enteredPass);
            backResult = KEY_ACTIVITY_PASSWORD_CREATED;
        } else {//حالت تایید مجدد رمز عبور
            if (!enteredPass.equals(strPassToValidate)) {
                txtTitle.setText(R.string.error_msg_repassword_is_incorect);
                AnimateHelper.shake(txtSecurityCode);
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetPassword();
                    }
                }, 500);
                return;
            }
            Log.d(TAG, "passCompleted: confirm");
            returnIntent = new Intent();
            returnIntent.putExtra(KEY_PASSWORD_VALUE, enteredPass);
            backResult = KEY_ACTIVITY_PASSWORD_CONFIRMED;
        }
        // setResult comes before finish() so the caller receives both the code and the entered
        // passcode under KEY_PASSWORD_VALUE.
        setResult(backResult, returnIntent);
        finish();
    }

    private void resetPassword() {
        inputIndex = 0;
        // A fresh array has every slot set to '\0', so the redraw shows no asterisks.
        inputItems = new char[4];
        updateLockView();
    }

    private void updateLockView() {
        // For example, inputItems {'5','8','\0','\0'} draws "**". Counting non-'\0' slots gives
        // the same number as inputIndex, because slots fill and clear from the left.
        txtSecurityCode.setText("");
        // One asterisk per entered character
        for (int i = 0; i < 4; i++) {
            if (inputItems[i] != '\0')
                txtSecurityCode.setText(txtSecurityCode.getText().toString() + "*");
        }
    }

    //endregion

    //region 06- Biometric FingerPrint
    public void fingerprintStart() {
        // Callbacks run on the main thread through this executor, so they can touch views and call
        // finish directly.
        Executor executor = ContextCompat.getMainExecutor(this);
        biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                String strErrorText = getMsgByErrorCode(errorCode);
                if (!TextUtils.isEmpty(strErrorText))
                    SnackBarHelper.showSnackOnUiThread(Activity_SecurityCode.this, SnackBarHelper.SnackState.Error, "" + strErrorText);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // Fires for each unrecognised finger while the prompt stays open, so several
                // messages can appear in one attempt.
                SnackBarHelper.showSnackOnUiThread(Activity_SecurityCode.this, SnackBarHelper.SnackState.Error, "احراز هویت ناموفق بود!");
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                Intent returnIntent = new Intent();
                // A biometric match returns the passcode from GlobalParams with the same accepted
                // code as a typed one, so the caller handles both paths alike.
                returnIntent.putExtra(KEY_PASSWORD_VALUE, GlobalParams.getSettingSecurityPassword());
                setResult(KEY_ACTIVITY_PASSWORD_ACCEPTED, returnIntent);
                finish();
            }
        });

        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("ورود با اثر انگشت به Nivo")
                .setNegativeButtonText("ورود با کد دستی").build();

        // The prompt opens only when this button is tapped; nothing here starts it automatically.
        btnFingerprint.setOnClickListener(view -> biometricPrompt.authenticate(promptInfo));
    }

    //endregion

    @Override
    public void onBackPressed() {
        // In validation mode, Back sends the user to the home screen instead of finishing, so this
        // screen gives no result until the passcode matches. In other modes Back finishes with the
        // default cancelled result.
        if (mIsValidationMode) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return;
        }
        super.onBackPressed();
    }
}
