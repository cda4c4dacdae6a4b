/*
 * Runs a two-step phone verification screen that turns the current user into a registered cloud
 * user. In step one the user enters a number and picks a country code, and UserAPI is asked to
 * send a token; a JSON reply slides a ViewFlipper to step two and starts a 60-second countdown.
 * Typing a 4-character code triggers a token login. A reply with zero changes stores the returned
 * ids and session in GlobalParams, starts replication and relaunches Activity_Main as a fresh
 * task. The number, country code and shown page are shared fields written by click handlers and
 * ProgressTaskRunner callbacks.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.hbb20.CountryCodePicker;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.cloud.CloudHelper;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.application.restService.UserAPI;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.ui.helper.AnimateHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.DateTextFormatter;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import unnamed.NumberParser;
import unnamed.ProgressTaskRunner;
import unnamed.ProgressTaskRunner.ProgressTaskCallback;

public class Activity_AppUpgradePhoneNumberProcess extends Activity_GeneralBase implements View.OnClickListener {

    /**
     * Keys into the login reply: profile and user name nested objects, while userId, sessionId and
     * cookieName are read as top-level strings.
     */
    public static final String KEY_PROFILE = "profile";
    public static final String KEY_USER = "user";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_USER_NAME = "Name";
    public static final String KEY_SESSION_ID = "sessionId";
    public static final String KEY_COOKIE_NAME = "cookieName";

    /**
     * _id is read from the profile object; error is the key of the map returned in the result
     * Intent when handling the login reply throws.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_ERROR = "error";

    /**
     * email and phoneNumber are read from the user object and default to empty when absent;
     * changesCount is a top-level int, and only the value 0 completes the upgrade.
     */
    public static final String KEY_USER_EMAIL = "email";
    public static final String KEY_USER_PHONE_NUMBER = "phoneNumber";
    public static final String KEY_USER_CHANGES = "changesCount";
    private static final String KEY_APP_USAGE_MODEL = "AppUsageModel";
    /**
     * Extra name under which the error map is returned together with result code 1.
     */
    public static final String KEY_ACTIVITY_RESULT_VALUE = "ActivityResultValue";

    /**
     * Page ids stored in mCurrentView: 1 is the number entry page, 2 the code entry page.
     */
    public static int VIEW_MOBILE_AUTHENTICATION_STEP_ONE = 1;
    public static int VIEW_MOBILE_AUTHENTICATION_STEP_TWO = 2;

    public EditText txtAuthenticationCode;
    /**
     * One timer reused across sends; startCountDown creates it on first use and cancels and
     * restarts it afterwards.
     */
    public CountDownTimer counter = null;

    public ViewFlipper vpPhoneAuthentication;
    public View vBoxPhoneAuthentication, vBoxPhoneNumberCheck, vBoxAuthenticationCodeCheck, btnRetryAuthenticationCode;
    /**
     * Tracks the shown flipper page so the show methods can return early when already on it;
     * starts on the number entry page.
     */
    private int mCurrentView = VIEW_MOBILE_AUTHENTICATION_STEP_ONE;
    public TextView txtMsgCodeSent, txtReceiveAuthCodeCounter, btnGetAuthenticationCode, txtEditPhoneNumber;

    public ImageView imgLogo;
    public EditText editTxtPhoneNumber;
    public CountryCodePicker countryCodePicker;

    /**
     * Number as typed, with spaces removed and digits normalized. The token task then rewrites it,
     * adding or stripping a leading zero, and that value is reused for the login call and the
     * sent-to message.
     */
    public String phoneNumber = "";
    /**
     * Country calling code from the picker, such as 98, re-read on each send click.
     */
    public String selectedCountry = "";
    /**
     * Set by the token task: the local number for code 98, otherwise the picker's full number.
     */
    public String fullPhoneNumber = "";
    public String codeNumber = "";

    /**
     * Set while a login request runs so further text changes on a 4-character code don't start a
     * second request; cleared first thing in onPostExecute.
     */
    public boolean isChecking = false;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_app_upgrade_phone_number_process;
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }

    @Override
    public void initBundleData() {
        getIntent().getExtras();
    }

    @Override
    public void onActivityFirstInit() {
        txtAuthenticationCode = (EditText) findViewById(R.id.txtAuthenticationCode);
        txtEditPhoneNumber = (TextView) findViewById(R.id.txtEditPhoneNumber);

        // txtEditPhoneNumber is looked up only here, so it must be assigned before initComponents
        // attaches its click listener.
        initComponents();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles three clickable views. Send and retry both end in a token request, the edit link
     * only flips back to step one, and any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == btnGetAuthenticationCode) {
            // The raw field is re-read on every send, so a leading zero added or stripped by an
            // earlier token request is discarded and applied afresh.
            phoneNumber = editTxtPhoneNumber.getText().toString().trim().replace(" ", "");
            phoneNumber = DateTextFormatter.normalizeDigits(phoneNumber);
            selectedCountry = countryCodePicker.getSelectedCountryCode();
        } else if (v == btnRetryAuthenticationCode) {
            // Retry reuses the phoneNumber left by the last request, which for code 98 is already
            // zero-prefixed. It shows step two and restarts the timer, then falls through to
            // request the token again.
            txtMsgCodeSent.setText(getString(R.string.token_has_been_sent_to_number).replace("number", phoneNumber));
            txtEditPhoneNumber.setVisibility(View.VISIBLE);
            txtMsgCodeSent.setVisibility(View.VISIBLE);
            showPhoneAuthenticationStepTwo();
            startCountDown();
        } else if (v == txtEditPhoneNumber) {
            showPhoneAuthenticationStepOne();
            return;
        } else {
            return;
        }

        // The only call to getAuthenticationToken, with isCall false.
        getAuthenticationToken(false);

    }

    private void checkProcessValidity() {
        boolean isUserAUserAPIUser = !GlobalParams.isRegisteredCloudUser() && GlobalParams.getCloudSessionId().trim().length() == 0;
        boolean isRegistered = GlobalParams.isRegisteredCloudUser() && GlobalParams.getCloudSessionId().trim().length() == 0;

        if (isUserAUserAPIUser) {
            ProgressTaskCallback<Boolean> task = new ProgressTaskCallback<Boolean>() {
                @Override
                public void onPreExecute(ProgressDialog dialog) {
                }

                @Override
                public Boolean onExecute(ProgressDialog dialog) {
                    return CloudHelper.registerAsTempUser();
                }

                @Override
                public void onPostExecute(ProgressDialog dialog, Boolean returnObject) {
                    boolean isRegistered = returnObject;
                    if (!isRegistered) {
                        SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppUpgradePhoneNumberProcess.this),
                                SnackBarHelper.SnackState.Error,
                                Activity_AppUpgradePhoneNumberProcess.this.getString(R.string.network_unavailable),
                                Activity_AppUpgradePhoneNumberProcess.this.getString(R.string.retry),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        checkProcessValidity();
                                    }
                                });
                    } else {
                        initComponents();
                    }
                }
            };

            ProgressTaskRunner task2 = ProgressTaskRunner.create(this, "", FontHelper.getSystemDigitBoldStyleTypeFace(), false, true, task);
            task2.execute();
        } else if (isRegistered) {
            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Error,
                    getString(R.string.error_msg_unable_connect_to_server));
        } else {
            initComponents();
        }
    }

    /**
     * Validates the entered number, then asks UserAPI to send a token. A JSONObject reply moves to
     * step two; an exception shows its message, and the task then yields Boolean false, which
     * onPostExecute ignores.
     */
    private void getAuthenticationToken(final boolean isCall) {
        // The picker checks the number through its registered carrier field. An empty or invalid
        // number shakes the field and shows an error, and no request is made.
        if (editTxtPhoneNumber.getText().length() != 0 && countryCodePicker.isValidFullNumber()) {
            final ProgressTaskCallback<Object> task = new ProgressTaskCallback<Object>() {
                @Override
                public void onPreExecute(ProgressDialog dialog) {

                }

                @Override
                public Object onExecute(ProgressDialog dialog) {
                    JSONObject o = null;
                    try {
                        // Code 98 goes to the Iran-specific registration and keeps the local
                        // number itself as fullPhoneNumber.
                        if (selectedCountry.equals("98")) {
                            // Iranian numbers entered without the leading zero get it prepended
                            if (phoneNumber.matches("9(.*)") == true) {
                                // For example 9121234567 becomes 09121234567, while a number
                                // already starting with 0 takes the else branch unchanged.
                                phoneNumber = "0" + phoneNumber;
                                fullPhoneNumber = phoneNumber;
                                o = UserAPI.registerUserByIranPhone(phoneNumber, isCall);
                            } else {

                                fullPhoneNumber = phoneNumber;
                                o = UserAPI.registerUserByIranPhone(phoneNumber, isCall);
                            }
                        } else {
                            // Other countries drop leading zeros but never the whole string. 0044
                            // gives 44, and 000 gives 0 because the lookahead refuses a match that
                            // reaches the end.
                            phoneNumber = phoneNumber.replaceFirst("^0+(?!$)", "");
                            fullPhoneNumber = countryCodePicker.getFullNumber();
                            o = UserAPI.registerUserByInternationalPhone(selectedCountry, phoneNumber, isCall);

                        }
                        return o;
                    } catch (final Exception ex) {
                        // The error message is shown and tracked, then control falls through to
                        // return false.
                        SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppUpgradePhoneNumberProcess.this),
                                SnackBarHelper.SnackState.Error, ex.getMessage());
                        AnalyticsTrackHelper.trackEvent("User", "Recover Failed", ex.getMessage());
                    }
                    return false;
                }

                @Override
                public void onPostExecute(ProgressDialog dialog, Object returnObject) {
                    // Only a JSONObject reply advances. A null reply or the Boolean false from a
                    // failure leaves the screen on step one.
                    if (returnObject != null) {
                        if (returnObject instanceof JSONObject) {
                            txtMsgCodeSent.setText(getString(R.string.token_has_been_sent_to_number).replace("number", phoneNumber));
                            txtEditPhoneNumber.setVisibility(View.VISIBLE);
                            txtMsgCodeSent.setVisibility(View.VISIBLE);
                            showPhoneAuthenticationStepTwo();
                            startCountDown();
                        }
                    }
                }
            };

            ProgressTaskRunner task2 = ProgressTaskRunner.create(this, "", FontHelper.getSystemTextStyleTypeFace(), false, true, task);
            task2.execute();
        } else {
            AnimateHelper.shake(editTxtPhoneNumber);
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(Activity_AppUpgradePhoneNumberProcess.this), SnackBarHelper.SnackState.Error,
                    getString(R.string.incorrect_phone_number));

        }
    }

    /**
     * Logs in with the typed token and the number from the last token request. The reply's
     * changesCount decides between completing the upgrade and reporting that the number is in use.
     */
    private void confirmUserPhoneNumber() {
        if (isChecking) {
            return;
        }
        isChecking = true;
        UiHelper.hideSoftKeyboard(this);
        // getAuthenticationCode strips spaces and dashes, then the digits are normalized before
        // sending.
        final String token = DateTextFormatter.normalizeDigits(getAuthenticationCode());
        final ProgressTaskCallback<Object> task = new ProgressTaskCallback<Object>() {
            @Override
            public void onPreExecute(ProgressDialog dialog) {
                try {
                    // Obtains the local database instance before the login. A failure here is only
                    // tracked, so the login still goes ahead.
                    CBLDatabaseManager.getDatabaseInstance();
                } catch (Exception ex2) {
                    AnalyticsTrackHelper.trackException(this, ex2);
                }
            }

            @Override
            public Object onExecute(ProgressDialog dialog) {
                try {
                    // phoneNumber holds the value rewritten by the last token request, so a
                    // code-98 number is sent zero-prefixed.
                    return UserAPI.loginByToken(phoneNumber, token, GlobalParams.getInstallationID());
                } catch (final Exception ex) {
                    // A message containing incorrect token, in any letter case, gets a wrong-code
                    // snack whose retry action clears the code field for a new entry. A null or
                    // other message is shown as is and tracked as a failed login.
                    if (ex.getMessage() != null && ex.getMessage().toLowerCase().contains("incorrect token")) {
                        SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppUpgradePhoneNumberProcess.this),
                                SnackBarHelper.SnackState.Error,
                                Activity_AppUpgradePhoneNumberProcess.this.getString(R.string.wrong_authentication_code)
                                , Activity_AppUpgradePhoneNumberProcess.this.getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        txtAuthenticationCode.setText("");
                                    }
                                });
                    } else {
                        SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppUpgradePhoneNumberProcess.this),
                                SnackBarHelper.SnackState.Error, ex.getMessage());
                        AnalyticsTrackHelper.trackEvent("User", "Login Failed", ex.getMessage());
                    }
                }
                // Integer -1 marks a failed login; onPostExecute leaves the screen unchanged for
                // it.
                return Integer.valueOf(-1);
            }

            @Override
            public void onPostExecute(ProgressDialog dialog, Object returnObject) {
                try {
                    // Reset first so a failed or rejected login allows another attempt.
                    isChecking = false;

                    if (returnObject instanceof Integer) {
                        Integer.valueOf(NumberParser.parse(returnObject.toString())).intValue();
                    } else if (returnObject instanceof JSONObject) {
                        // if a guest user logins to the app
                        JSONObject json = (JSONObject) returnObject;
                        // getInt throws if changesCount is missing, which lands in the catch below
                        // and finishes the screen with result 1. Only 0 proceeds; any other count
                        // shows the number-in-use error.
                        if (json.getInt(KEY_USER_CHANGES) == 0) {
                            NivoAnalyticsHelper.signedUpGuest();
                            AnalyticsTrackHelper.trackEvent("User", "Login Successful", "Android");
                            JSONObject user = json.getJSONObject(KEY_USER);
                            JSONObject profile = json.getJSONObject(KEY_PROFILE);

                            // Read data
                            String userId = json.getString(KEY_USER_ID);
                            String profileId = json.getJSONObject(KEY_PROFILE).getString(KEY_ID);
                            String sessionId = json.getString(KEY_SESSION_ID);
                            String cookieName = json.getString(KEY_COOKIE_NAME);
                            // email, phoneNumber and Name are optional and default to empty.
                            // userId, profile _id, sessionId and cookieName are required, and a
                            // missing one throws into the catch below.
                            String userEmail = user.has(KEY_USER_EMAIL) ? user.getString(KEY_USER_EMAIL) : "";
                            String userPhone = user.has(KEY_USER_PHONE_NUMBER) ? user.getString(KEY_USER_PHONE_NUMBER) : "";
                            String userName = profile.has(KEY_USER_NAME) ? profile.getString(KEY_USER_NAME) : "";

                            // Assign data
                            GlobalParams.setCloudUserId(userId);
                            GlobalParams.setCloudProfileId(profileId);
                            GlobalParams.setCloudSessionId(sessionId);
                            GlobalParams.setCloudCookieName(cookieName);
                            GlobalParams.setCloudUserEmail(userEmail);
                            GlobalParams.setCloudUserPhoneNumber(userPhone);
                            GlobalParams.setCloudUserName(userName);

                            // Set User Info Fetched Flag
                            if (GlobalParams.getCloudUserEmail().length() > 0 || GlobalParams.getCloudUserPhoneNumber().length() > 0) {
                                // Set only when at least one contact value came back; with both
                                // empty the flag keeps whatever value it had.
                                GlobalParams.setIsUserInfoFetched(true);
                            }

                            // From here on the user counts as a registered cloud user, and both
                            // onboarding steps are marked done.
                            GlobalParams.setIsRegisteredCloudUser(true);

                            GlobalParams.setFirstStepOnboarding(true);
                            GlobalParams.setSecondStepOnboarding(true);

                            // Wallets are updated with the new user id after the credentials are
                            // stored and before replication starts.
                            WalletDAO.updateWalletsOwner(userId, false);

                            CBLDatabaseManager.startReplications();

                            Intent intent = new Intent(Activity_AppUpgradePhoneNumberProcess.this, Activity_Main.class);
                            // to close application and launch it again!!
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // NEW_TASK together with CLEAR_TASK clears the existing task, so
                            // Activity_Main becomes its new root and back navigation cannot return
                            // to this screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            // A non-zero changesCount stores nothing and leaves the user on the
                            // code page with the number-in-use error.
                            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppUpgradePhoneNumberProcess.this),
                                    SnackBarHelper.SnackState.Error, getResources()
                                            .getString(R.string.error_msg_phone_number_in_use));
                        }
                    }
                } catch (Exception ex) {
                    // Any exception while reading the reply, such as a missing key, closes the
                    // screen with result code 1. The result carries a map holding the message
                    // under the error key.
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppUpgradePhoneNumberProcess.this),
                            SnackBarHelper.SnackState.Error, ex.getMessage());

                    Intent intent = new Intent();
                    HashMap<String, String> result = new HashMap<String, String>();
                    result.put(KEY_ERROR, ex.getMessage());
                    intent.putExtra(KEY_ACTIVITY_RESULT_VALUE, result);
                    setResult(1, intent);
                    finish();

                }
            }
        };

        ProgressTaskRunner task2 = ProgressTaskRunner.create(this, "", FontHelper.getSystemTextStyleTypeFace(), false, true, task);
        task2.execute();
    }

    private String getAuthenticationCode() {
        // Spaces and dashes are removed, so 12 34 and 12-34 both count as 4 characters for the
        // auto-submit check.
        return txtAuthenticationCode.getText().toString().trim().replace(" ", "").replace("-", "");
    }

    private String getPhoneNumber() {
        return editTxtPhoneNumber.getText().toString().trim().replace(" ", "").replace("-", "");
    }

    /**
     * Looks up the views, applies fonts and wires listeners and animations; onActivityFirstInit
     * calls it after its own two lookups.
     */
    private void initComponents() {

        vpPhoneAuthentication = (ViewFlipper) findViewById(R.id.vpPhoneAuthentication);

        vBoxPhoneAuthentication = findViewById(R.id.vBoxPhoneAuthentication);
        vBoxPhoneNumberCheck = findViewById(R.id.vBoxPhoneNumberCheck);
        vBoxAuthenticationCodeCheck = findViewById(R.id.vBoxAuthenticationCodeCheck);
        txtMsgCodeSent = (TextView) findViewById(R.id.txtMsgCodeSent);
        txtReceiveAuthCodeCounter = (TextView) findViewById(R.id.txtReceiveAuthCodeCounter);
        btnGetAuthenticationCode = (TextView) findViewById(R.id.btnGetAuthenticationCode);
        btnRetryAuthenticationCode = findViewById(R.id.btnRetryAuthenticationCode);
        txtAuthenticationCode = (EditText) findViewById(R.id.txtAuthenticationCode);

        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        editTxtPhoneNumber = (EditText) findViewById(R.id.editTxtPhoneNumber);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.countryCodePicker);

        // change font style
        FontHelper.setViewTextStyleTypeFace((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));

        // Digit typefaces are set on the number, code, counter and message views after the
        // whole-content pass above.
        FontHelper.setViewDigitTypeFace(editTxtPhoneNumber);
        FontHelper.setViewDigitTypeFace(txtAuthenticationCode);
        FontHelper.setViewDigitTypeFace(txtReceiveAuthCodeCounter);
        FontHelper.setViewDigitTypeFace(txtMsgCodeSent);

        btnGetAuthenticationCode.setOnClickListener(this);
        btnRetryAuthenticationCode.setOnClickListener(this);
        txtEditPhoneNumber.setOnClickListener(this);

        // Binding the field to the picker lets isValidFullNumber and getFullNumber work on what
        // the user typed.
        countryCodePicker.registerCarrierNumberEditText(editTxtPhoneNumber);
        countryCodePicker.setTypeFace(FontHelper.getSystemTextStyleTypeFace());
        FontHelper.setViewDigitTypeFace(countryCodePicker);

        // hide the logo while the soft keyboard is shown
        KeyboardVisibilityEvent.setEventListener(this, isVisible -> {
            if (isVisible) {
                imgLogo.setVisibility(View.GONE);

            } else {
                imgLogo.setVisibility(View.VISIBLE);

            }
        });

        // Both page switches slide in from the right and out to the left; the show methods set the
        // same pair again after each switch.
        vpPhoneAuthentication.setInAnimation(this, R.anim.slide_in_right);
        vpPhoneAuthentication.setOutAnimation(this, R.anim.slide_out_left);

        txtAuthenticationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submits as soon as the cleaned code reaches 4 characters; isChecking stops a
                // second request while one is running.
                if (getAuthenticationCode().length() == 4) {
                    confirmUserPhoneNumber();
                }
            }
        });
    }

    /**
     * Returns to number entry and hides the sent-to message and edit link. The keyboard is hidden
     * even when this page is already shown.
     */
    private void showPhoneAuthenticationStepOne() {
        UiHelper.hideSoftKeyboard(this);

        if (mCurrentView == VIEW_MOBILE_AUTHENTICATION_STEP_ONE) return;
        txtMsgCodeSent.setVisibility(View.GONE);
        txtEditPhoneNumber.setVisibility(View.GONE);
        // The page is chosen by its child index, so the order of the flipper's children in the
        // layout does not matter.
        vpPhoneAuthentication.setDisplayedChild(vpPhoneAuthentication.indexOfChild(vBoxPhoneNumberCheck));
        mCurrentView = VIEW_MOBILE_AUTHENTICATION_STEP_ONE;
        vpPhoneAuthentication.setInAnimation(this, R.anim.slide_in_right);
        vpPhoneAuthentication.setOutAnimation(this, R.anim.slide_out_left);
    }

    /**
     * Shows the code entry page. If the code field takes focus, the window is asked to keep the
     * soft keyboard visible.
     */
    private void showPhoneAuthenticationStepTwo() {
        UiHelper.hideSoftKeyboard(this);

        if (mCurrentView == VIEW_MOBILE_AUTHENTICATION_STEP_TWO) return;
        vpPhoneAuthentication.setDisplayedChild(vpPhoneAuthentication.indexOfChild(vBoxAuthenticationCodeCheck));

        if (txtAuthenticationCode.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        mCurrentView = VIEW_MOBILE_AUTHENTICATION_STEP_TWO;
        vpPhoneAuthentication.setInAnimation(this, R.anim.slide_in_right);
        vpPhoneAuthentication.setOutAnimation(this, R.anim.slide_out_left);

    }



    /**
     * Shows the counter and hides retry for 60 seconds, ticking once a second; when it ends, the
     * retry button appears in its place.
     */
    private void startCountDown() {
        txtReceiveAuthCodeCounter.setVisibility(View.VISIBLE);
        btnRetryAuthenticationCode.setVisibility(View.GONE);
        if (counter == null) {
            counter = new CountDownTimer(60000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // The remaining milliseconds are divided by 1000, so 59400 shows as 59 in
                    // place of the word seconds in the string.
                    txtReceiveAuthCodeCounter.setText(getString(R.string.retry_on_some_seconds).replace("seconds", "" + millisUntilFinished / 1000));
                }

                public void onFinish() {
                    txtReceiveAuthCodeCounter.setVisibility(View.GONE);
                    btnRetryAuthenticationCode.setVisibility(View.VISIBLE);
                }
            };
        } else {
            // A resend cancels the running timer before the shared start below, so the count
            // restarts from 60 seconds and only one timer runs.
            counter.cancel();
        }
        counter.start();
    }

    private void updateUserPhoneNumber() {
        if (phoneNumber.length() != 0 && phoneNumber.matches("09([0123])\\d{8}") == true) {
            final ProgressTaskCallback<Object> task = new ProgressTaskCallback<Object>() {
                @Override
                public void onPreExecute(ProgressDialog dialog) {

                }

                @Override
                public Object onExecute(ProgressDialog dialog) {
                    JSONObject o = null;
                    try {
                        o = UserAPI.updateUserPhoneNumber(GlobalParams.getCloudSessionId(), phoneNumber);

                        return o;
                    } catch (final Exception ex) {
                        String strErr = ex.getMessage();
                        if (strErr.contains("phone number is already in use")) {
                            strErr = getString(R.string.error_msg_phone_number_in_use);
                        }
                        SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_AppUpgradePhoneNumberProcess.this),
                                SnackBarHelper.SnackState.Error, strErr);
                        AnalyticsTrackHelper.trackEvent("User", "Recover Failed", ex.getMessage());
                    }
                    return false;
                }

                @Override
                public void onPostExecute(ProgressDialog dialog, Object returnObject) {
                    if (returnObject != null) {
                        if (returnObject instanceof JSONObject) {
                            txtMsgCodeSent.setText(getString(R.string.token_has_been_sent_to_number).replace("number", phoneNumber));
                            txtEditPhoneNumber.setVisibility(View.VISIBLE);
                            txtMsgCodeSent.setVisibility(View.VISIBLE);
                            showPhoneAuthenticationStepTwo();
                            startCountDown();
                        }
                    }
                }
            };

            ProgressTaskRunner task2 = ProgressTaskRunner.create(this, "", FontHelper.getSystemTextStyleTypeFace(), false, true, task);
            task2.execute();
        } else {
            AnimateHelper.shake(editTxtPhoneNumber);
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(Activity_AppUpgradePhoneNumberProcess.this), SnackBarHelper.SnackState.Warning,
                    getString(R.string.incorrect_phone_number));
        }
    }
}
