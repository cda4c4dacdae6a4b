/*
 * Lets a user whose cloud session was ended sign back in by phone. It shows the stored number in
 * the terminated-session message and requests a one-time code. On a JSONObject reply it flips the
 * ViewFlipper to the code-entry page and starts a 60-second retry countdown. Typing four digits
 * calls loginWithToken, which turns the server reply or error into a feedData map.
 * completeLoginProcess then either shows the error or saves the session fields in GlobalParams,
 * shows the success page and closes the screen five seconds later. isChecking keeps a second login
 * request from starting while one is in flight.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.app.ProgressDialog;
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
import android.widget.ViewSwitcher;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.restService.UserAPI;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.DateTextFormatter;
import unnamed.NumberParser;
import unnamed.ProgressTaskRunner;

public class Activity_TerminatedSession extends Activity_GeneralBase implements View.OnClickListener {

    /**
     * These names serve as keys for reading the login reply JSON and as keys of the feedData map
     * read by completeLoginProcess, so each must match both the server field and the map lookup.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_COOKIE_NAME = "cookieName";
    public static final String KEY_SESSION_ID = "sessionId";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_PROFILE_ID = "profileId";

    /**
     * Any KEY_ERROR entry in feedData makes completeLoginProcess show a snack instead of saving a
     * session. KEY_ERROR_MAX_SIMULTANEOUS_LOGIN is the value stored there when the login result is
     * the integer -2.
     */
    public static final String KEY_ERROR = "error";
    public static final String KEY_ERROR_MAX_SIMULTANEOUS_LOGIN = "max_simultaneous_login";

    public static final String KEY_DEFAULT_VIEW = "DefaultView";

    public static final String KEY_ACTIVITY_RESULT_VALUE = "ActivityResultValue";


    public static final String KEY_USER_CHANGES = "changesCount";
    public static final String KEY_USER = "user";
    public static final String KEY_USER_EMAIL = "email";
    public static final String KEY_USER_NAME = "Name";
    public static final String KEY_USER_PHONE_NUMBER = "phoneNumber";
    public static final String KEY_PROFILE = "profile";
    public static final String KEY_USER_IS_EMAIL_VERIFIED = "isEmailVerified";
    private ViewSwitcher cloudOffOn;
    private ImageView btnClose;
    private TextView btnGetAuthenticationCode;
    /**
     * The timer is created on the first startCountDown call and reused after that, being cancelled
     * and restarted on later calls. It is also cancelled in onDestroy.
     */
    private CountDownTimer counter = null;
    private ViewFlipper vpPhoneAuthentication;
    private View vBoxAuthenticationCodeCheck;
    private View vBoxCloudOff;
    private View vBoxSessionWasConnected;
    private EditText txtAuthenticationCode;
    private TextView txtReceiveAuthCodeCounter;
    private TextView txtMsgCodeSent;
    private TextView txtCloudOff;
    private View btnRetryAuthenticationCode;
    private View btnRetryAuthenticationCodeCallMe;
    private int mCurrentView = 0;
    /**
     * Read from GlobalParams in initComponents and used for both the code request and the login
     * call.
     */
    private String userPhoneNumber;
    /**
     * Set in loginWithToken and cleared at the start of its onPostExecute, so a complete code
     * typed during a pending request is ignored.
     */
    private boolean isChecking = false;

    @Override
    public String getActionBarTitle() {
        return "";
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_terminated_session;
    }

    @Override
    public void initBundleData() {
        super.initBundleData();
        getIntent().getExtras();
    }

    @Override
    public void onActivityFirstInit() {
        initComponents();
    }

    /**
     * Binds the views, applies fonts, wires the listeners and the code watcher. It must run before
     * the other methods, since they all use these fields.
     */
    private void initComponents() {
        txtCloudOff = (TextView) findViewById(R.id.txt_cloud_off);
        cloudOffOn = (ViewSwitcher) findViewById(R.id.cloud_off_on);
        btnClose = (ImageView) findViewById(R.id.btn_close);
        btnGetAuthenticationCode = (TextView) findViewById(R.id.btn_get_authentication_code);
        txtMsgCodeSent = (TextView) findViewById(R.id.txtMsgCodeSent);
        vBoxAuthenticationCodeCheck = findViewById(R.id.vBoxAuthenticationCodeCheck);
        vBoxCloudOff = findViewById(R.id.vBoxCloudOff);
        vBoxSessionWasConnected = findViewById(R.id.vBoxSessionWasConnected);
        vpPhoneAuthentication = (ViewFlipper) findViewById(R.id.vpPhoneAuthentication);
        txtAuthenticationCode = (EditText) findViewById(R.id.txtAuthenticationCode);
        txtReceiveAuthCodeCounter = (TextView) findViewById(R.id.txtReceiveAuthCodeCounter);
        btnRetryAuthenticationCodeCallMe = findViewById(R.id.btnRetryAuthenticationCodeCallMe);
        btnRetryAuthenticationCode = findViewById(R.id.btnRetryAuthenticationCode);

        // The text typeface is applied to the whole content tree first, then the digit typeface is
        // applied to these four number fields.
        FontHelper.setViewTextStyleTypeFace((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));

        FontHelper.setViewDigitTypeFace(findViewById(R.id.txtPhoneNumber));
        FontHelper.setViewDigitTypeFace(txtAuthenticationCode);
        FontHelper.setViewDigitTypeFace(txtReceiveAuthCodeCounter);
        FontHelper.setViewDigitTypeFace(txtMsgCodeSent);

        btnGetAuthenticationCode.setOnClickListener(this);
        btnRetryAuthenticationCode.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        cloudOffOn.setOnClickListener(this);

        userPhoneNumber = GlobalParams.getCloudUserPhoneNumber();
        // The word "phoneNumber" in the string resource is replaced with the formatted stored
        // number.
        txtCloudOff.setText(getString(R.string.your_session_is_terminated).replace("phoneNumber", DateTextFormatter.formatPhoneNumber(userPhoneNumber)));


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
                // A complete 4-digit code triggers the login automatically
                if (getTxtAuthenticationCode().length() == 4) {
                    UiHelper.hideSoftKeyboard(Activity_TerminatedSession.this);
                    loginWithToken();
                }
            }
        });
    }

    /**
     * forceCall is passed straight through to the UserAPI registration call, and every caller here
     * passes false.
     */
    private void getAuthenticationToken(final boolean forceCall) {

        ProgressTaskRunner.ProgressTaskCallback<Object> progressTaskCallback = new ProgressTaskRunner.ProgressTaskCallback<Object>() {

            @Override
            public void onPreExecute(ProgressDialog dialog) {

            }

            @Override
            public Object onExecute(ProgressDialog dialog) {
                try {
                    // Numbers accepted by isIranPhoneNumber go to registerUserByIranPhone. Any
                    // other number goes to registerUserByInternationalPhone with the fixed first
                    // argument "93".
                    if (DateTextFormatter.isIranPhoneNumber(userPhoneNumber)) {
                        return UserAPI.registerUserByIranPhone(userPhoneNumber, forceCall);
                    } else {
                        return UserAPI.registerUserByInternationalPhone("93", userPhoneNumber, forceCall);
                    }
                } catch (final Exception e) {
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_TerminatedSession.this), SnackBarHelper.SnackState.Error, e.getMessage());

                    AnalyticsTrackHelper.trackEvent("User", "Recover Failed", e.getMessage());
                }
                // After an exception the result is false, which is not a JSONObject, so
                // onPostExecute changes nothing and the user stays on the current page.
                return false;
            }

            @Override
            public void onPostExecute(ProgressDialog dialog, Object result) {
                // Only a JSONObject reply counts as success. The message, the page flip and the
                // countdown all happen only in that case.
                if (result != null && result instanceof JSONObject) {
                    // Here the "number" placeholder is replaced with the raw userPhoneNumber, not
                    // the formatted one used in the header text.
                    txtMsgCodeSent.setText(getString(R.string.token_has_been_sent_to_number).replace("number", userPhoneNumber));
                    txtMsgCodeSent.setVisibility(View.VISIBLE);
                    showPhoneAuthentication();
                    startCountDown();
                }

            }
        };

        ProgressTaskRunner.newTask(this,
                "",
                FontHelper.getSystemTextStyleTypeFace(), false, true, progressTaskCallback).execute();
    }

    /**
     * Jumps the flipper straight to the code-entry child by looking up its index. If the code
     * field takes focus, the window is asked to keep the soft keyboard visible. The slide
     * animations are set again after the jump, for later flips.
     */
    private void showPhoneAuthentication() {
        UiHelper.hideSoftKeyboard(this);
        View current = vpPhoneAuthentication.getCurrentView();
        View next = vBoxAuthenticationCodeCheck;
        vpPhoneAuthentication.setDisplayedChild(vpPhoneAuthentication.indexOfChild(next));
        if (txtAuthenticationCode.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        vpPhoneAuthentication.setInAnimation(this, R.anim.slide_in_right);
        vpPhoneAuthentication.setOutAnimation(this, R.anim.slide_out_left);
    }

    /**
     * Jumps to the success page the same way and hides the keyboard. It is reached only after a
     * session has been stored.
     */
    private void showSessionWasConnectedSuccessful() {
        UiHelper.hideSoftKeyboard(this);
        View current = vpPhoneAuthentication.getCurrentView();
        View next = vBoxSessionWasConnected;
        vpPhoneAuthentication.setDisplayedChild(vpPhoneAuthentication.indexOfChild(next));
        vpPhoneAuthentication.setInAnimation(this, R.anim.slide_in_right);
        vpPhoneAuthentication.setOutAnimation(this, R.anim.slide_out_left);
    }

    /**
     * Shows the counter, hides both retry buttons and runs a 60 s timer that ticks every second.
     * onFinish brings back only the plain retry button, so the call-me button stays hidden. For
     * example, with 42 500 ms left, integer division puts "42" in place of "seconds".
     */
    private void startCountDown() {
        txtReceiveAuthCodeCounter.setVisibility(View.VISIBLE);
        btnRetryAuthenticationCodeCallMe.setVisibility(View.GONE);
        btnRetryAuthenticationCode.setVisibility(View.GONE);

        // With no braces, the if assigns a new timer when none exists, and the else cancels the
        // running one. Either way the start call below runs, so one timer never has two countdowns
        // updating the same text.
        if (counter == null)

            counter = new CountDownTimer(60000, 1000) {

                public void onTick(long millisUntilFinished) {
                    txtReceiveAuthCodeCounter.setText(getString(R.string.retry_on_some_seconds).replace("seconds", "" + millisUntilFinished / 1000));
                }

                public void onFinish() {
                    txtReceiveAuthCodeCounter.setVisibility(View.GONE);
                    btnRetryAuthenticationCode.setVisibility(View.VISIBLE);

                }
            };
        else
            counter.cancel();

        counter.start();
    }

    /**
     * cloudOffOn also uses this listener but matches no branch, so tapping it does nothing. On
     * retry, the countdown restarts right away, before the request. A successful reply then
     * restarts it again in getAuthenticationToken.
     */
    @Override
    public void onClick(View v) {
        if (v == btnGetAuthenticationCode)
            getAuthenticationToken(false);
        else if (v == btnClose) {
            finish();
        } else if (v == btnRetryAuthenticationCode) {
            txtMsgCodeSent.setVisibility(View.VISIBLE);
            startCountDown();
            getAuthenticationToken(false);
        }
    }

    /**
     * The token is built from the cleaned field text by DateTextFormatter.toToken and captured
     * before the task starts. isChecking is set before the task so repeated watcher calls return
     * at once.
     */
    private void loginWithToken() {
        if (isChecking)
            return;

        isChecking = true;
        final String token = DateTextFormatter.toToken(getTxtAuthenticationCode());
        ProgressTaskRunner.ProgressTaskCallback<Object> progressTaskCallback = new ProgressTaskRunner.ProgressTaskCallback<Object>() {

            @Override
            public void onPreExecute(ProgressDialog dialog) {

            }

            @Override
            public Object onExecute(ProgressDialog dialog) {
                try {
                    return UserAPI.loginByToken(userPhoneNumber, token, GlobalParams.getInstallationID());
                } catch (Exception e) {
                    // A message containing "incorrect phonenumber or code" (any case) gives a
                    // wrong-code snack with a retry action that clears the field, so entering four
                    // digits again starts a new login. A message exactly equal to
                    // "com.android.volley.ClientError" gives the same text without an action. Any
                    // other message is shown as is.
                    if (e.getMessage() != null && e.getMessage().toLowerCase().contains("incorrect phonenumber or code")) {
                        SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_TerminatedSession.this), SnackBarHelper.SnackState.Error, getString(R.string.wrong_authentication_code), getString(R.string.retry), (View v) -> {
                            txtAuthenticationCode.setText("");
                        });
                    } else if ("com.android.volley.ClientError".equals(e.getMessage()))
                        SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_TerminatedSession.this), SnackBarHelper.SnackState.Error, getString(R.string.wrong_authentication_code));
                    else
                        SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_TerminatedSession.this), SnackBarHelper.SnackState.Error, e.getMessage());
                    // -1 marks an error already reported above, and onPostExecute returns on it
                    // without calling completeLoginProcess.
                    return -1;
                }
            }

            @Override
            public void onPostExecute(ProgressDialog dialog, Object result) {
                try {
                    // isChecking is cleared first, so the user can try again even if parsing below
                    // throws.
                    isChecking = false;
                    HashMap<String, Object> feedData = new HashMap<>();
                    // For an Integer result, -1 returns at once and -2 records the
                    // max-simultaneous-login error. Any other integer leaves feedData empty, which
                    // completeLoginProcess treats as a no-op.
                    if (result instanceof Integer) {
                        int error = NumberParser.parseInteger(result.toString());
                        if (error == -1) return;
                        if (error == -2) {
                            feedData.put(KEY_ERROR, KEY_ERROR_MAX_SIMULTANEOUS_LOGIN);
                        }
                    } else if (result instanceof JSONObject) {
                        JSONObject jsonResult = (JSONObject) result;

                        // userId, profile._id, sessionId, cookieName and changesCount are
                        // required. org.json's getString, getJSONObject and getInt throw
                        // JSONException when a key is missing, which sends control to the catch
                        // below.
                        String userId = jsonResult.getString(KEY_USER_ID);

                        String profileId = jsonResult.getJSONObject(KEY_PROFILE).getString(KEY_ID);
                        String sessionId = jsonResult.getString(KEY_SESSION_ID);
                        String cookieName = jsonResult.getString(KEY_COOKIE_NAME);
                        int changesCount = jsonResult.getInt(KEY_USER_CHANGES);

                        // Email, phone number, name and email-verified flag are optional and
                        // copied only when their keys exist.
                        if (jsonResult.has(KEY_USER)) {
                            JSONObject jsonObject = jsonResult.getJSONObject(KEY_USER);
                            if (jsonObject.has(KEY_USER_EMAIL))
                                feedData.put(KEY_USER_EMAIL, jsonObject.getString(KEY_USER_EMAIL));
                            if (jsonObject.has(KEY_USER_PHONE_NUMBER))
                                feedData.put(KEY_USER_PHONE_NUMBER, jsonObject.getString(KEY_USER_PHONE_NUMBER));
                        }
                        if (jsonResult.has(KEY_PROFILE) && jsonResult.getJSONObject(KEY_PROFILE).has(KEY_USER_NAME)) {
                            feedData.put(KEY_USER_NAME, jsonResult.getJSONObject(KEY_PROFILE).getString(KEY_USER_NAME));
                        }

                        if (jsonResult.has(KEY_PROFILE) && jsonResult.getJSONObject(KEY_PROFILE).has(KEY_USER_IS_EMAIL_VERIFIED)) {
                            feedData.put(KEY_USER_IS_EMAIL_VERIFIED, jsonResult.getJSONObject(KEY_PROFILE).getBoolean(KEY_USER_IS_EMAIL_VERIFIED));
                        }

                        feedData.put(KEY_USER_ID, userId);
                        feedData.put(KEY_PROFILE_ID, profileId);
                        feedData.put(KEY_SESSION_ID, sessionId);
                        feedData.put(KEY_COOKIE_NAME, cookieName);
                        feedData.put(KEY_USER_CHANGES, changesCount);

                    }
                    completeLoginProcess(feedData);


                } catch (Exception e) {
                    // The exception message is both shown in a snack here and placed under
                    // KEY_ERROR, so completeLoginProcess shows it again.
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_TerminatedSession.this), SnackBarHelper.SnackState.Error, e.getMessage());
                    HashMap<String, Object> feedData = new HashMap<>();
                    feedData.put(KEY_ERROR, e.getMessage());
                    completeLoginProcess(feedData);
                }
            }
        };

        ProgressTaskRunner.newTask(this,
                "",
                FontHelper.getSystemTextStyleTypeFace(), false, true, progressTaskCallback).execute();

    }

    /**
     * Saves nothing unless KEY_SESSION_ID is present, so an empty map changes nothing. On success
     * it stores the session id, cookie name, user id and profile id, plus any email, verified flag
     * or phone number received. The user info is marked as fetched when an email or phone number
     * arrived.
     */
    private void completeLoginProcess(HashMap<String, Object> feedData) {


        if (feedData.containsKey(KEY_ERROR)) {
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(Activity_TerminatedSession.this), SnackBarHelper.SnackState.Error, feedData.get(KEY_ERROR).toString());
        } else {
            if (feedData.containsKey(KEY_SESSION_ID)) {
                GlobalParams.setCloudSessionId(feedData.get(KEY_SESSION_ID).toString());
                GlobalParams.setCloudCookieName(feedData.get(KEY_COOKIE_NAME).toString());
                GlobalParams.setCloudUserId(feedData.get(KEY_USER_ID).toString());
                GlobalParams.setCloudProfileId(feedData.get(KEY_PROFILE_ID).toString());
                if (feedData.containsKey(KEY_USER_EMAIL)) {
                    GlobalParams.setCloudUserEmail(feedData.get(KEY_USER_EMAIL).toString());
                }
                if (feedData.containsKey(KEY_USER_IS_EMAIL_VERIFIED)) {
                    GlobalParams.setIsCloudUserEmailVerified((Boolean) feedData.get(KEY_USER_IS_EMAIL_VERIFIED));
                }
                if (feedData.containsKey(KEY_USER_PHONE_NUMBER)) {
                    GlobalParams.setCloudUserPhoneNumber(feedData.get(KEY_USER_PHONE_NUMBER).toString());
                }
                if (feedData.containsKey(KEY_USER_EMAIL) || feedData.containsKey(KEY_USER_PHONE_NUMBER)) {
                    GlobalParams.setIsUserInfoFetched(true);
                }

                // After saving, it switches to the success page and moves the cloud icon switcher
                // to its next child. Then it posts finish() after 5000 ms on a Handler for the
                // calling thread's looper.
                showSessionWasConnectedSuccessful();
                cloudOffOn.showNext();

                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 5000);


            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from updating views after the activity is
        // destroyed.
        if (counter != null)
            counter.cancel();
        super.onDestroy();
    }

    /**
     * Trims the field text and removes every space and dash, so " 1 2-34 " becomes "1234".
     */
    private String getTxtAuthenticationCode() {
        return txtAuthenticationCode.getText().toString().trim().replace(" ", "").replace("-", "");
    }


}
