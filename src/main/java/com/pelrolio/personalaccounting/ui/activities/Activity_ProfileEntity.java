/*
 * Edits one profile field of the cloud user (the display name, or an email together with a new
 * password) on a single screen. The static KEY_PROFILE_ENTITY_TYPE chooses how the screen is built
 * and how a submit is handled. initComponents sets up the input for that type on first init. The
 * submit view's onClick reads the field, validates it (checkEmailAndPassword for email) and passes
 * the values to updateUserProfileInfo. That method calls UserAPI.updateUserProfile inside a
 * ProgressTaskRunner and acts on the JSON "result" string, reading KEY_PROFILE_ENTITY_TYPE again
 * when the response arrives.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.restService.UserAPI;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.ui.dialogs.CustomViewDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateTextFormatter;
import unnamed.ProgressTaskRunner;

public class Activity_ProfileEntity extends Activity_GeneralBase implements View.OnClickListener {

    /**
     * Static and not final, so one value is shared by every instance. It defaults to 0, the
     * phone-number type, and is read at setup, on each click and in the response handler. Any
     * value other than 0, 1 or 2 makes the screen call finish().
     */
    public static int KEY_PROFILE_ENTITY_TYPE = 0;
    public static final int KEY_PROFILE_ENTITY_PHONE_NUMBER = 0;
    public static final int KEY_PROFILE_ENTITY_USERNAME = 1;
    public static final int KEY_PROFILE_ENTITY_EMAIL = 2;

    private TextView txtTitle;
    private View txtButtonProfileEntity;
    private EditText editTxtProfileEntity, editTxtEmailPassCloud, editTxtEmailPassCloudRepeat;
    private View layoutEmailPassCloudRepeat, layoutEmailPassCloud;
    private TextView txtEmailPassWarning, passDescription;
    /**
     * Filled with the entry text on each click of the submit view and read only inside onClick.
     */
    private String strUsername;

    /**
     * The checks run in a fixed order and stop at the first failure, which shows an error snackbar
     * and sometimes marks a field. Example: email valid, both passwords "abcdefg1" passes every
     * check; "ABCDEFGH" twice fails only at passwordValidate, because it has no digit.
     */
    private void checkEmailAndPassword() {
        String strEmail = editTxtProfileEntity.getText().toString(),
                strPassword = editTxtEmailPassCloud.getText().toString(),
                strRepeatPassword = editTxtEmailPassCloudRepeat.getText().toString();
        if (DateTextFormatter.isEmpty(strEmail)) {
            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(this),
                    SnackBarHelper.SnackState.Error, getString(R.string.profile_email_empty_message));
            editTxtProfileEntity.setError(getString(R.string.profile_email_error));
            return;
        } else if (!DateTextFormatter.isValidEmail(strEmail)) {
            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(this),
                    SnackBarHelper.SnackState.Error, getString(R.string.profile_correct_email_message));
            return;
        } else if (strPassword.isEmpty() || strRepeatPassword.isEmpty()) {
            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(this),
                    SnackBarHelper.SnackState.Error, getString(R.string.profile_empty_password_message));
            // Both fields cannot be non-empty here, so a non-empty first field means the repeat
            // field is the empty one. When both are empty, only the first password field is
            // marked.
            if (!strPassword.isEmpty())
                editTxtEmailPassCloudRepeat.setError(getString(R.string.profile_password_error));
            else
                editTxtEmailPassCloud.setError(getString(R.string.profile_password_error));
            return;
        } else if (!strPassword.equals(strRepeatPassword)) {
            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(this),
                    SnackBarHelper.SnackState.Error, getString(R.string.profile_passwords_match_error));
            editTxtEmailPassCloud.setError(getString(R.string.profile_password_error));
            editTxtEmailPassCloudRepeat.setError(getString(R.string.profile_password_error));
            return;
        } else if (strPassword.length() < 8 || strRepeatPassword.length() < 8) {
            // Reached only after the two passwords are known to be equal, so both length tests
            // agree. Eight characters is the minimum; "abcdef1" (7) fails and "abcdefg1" (8)
            // passes.
            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(this),
                    SnackBarHelper.SnackState.Error, getString(R.string.profile_password_eight_character_message));
            editTxtEmailPassCloud.setError(getString(R.string.profile_password_error));
            editTxtEmailPassCloudRepeat.setError(getString(R.string.profile_password_error));
            return;
        } else if (!passwordValidate(strPassword)) {
            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(this),
                    SnackBarHelper.SnackState.Error, getString(R.string.profile_validation_message));
            editTxtEmailPassCloud.setError(getString(R.string.profile_password_error));
            return;
        }

        // Sends the name already stored in GlobalParams, so an email update does not change the
        // user name.
        updateUserProfileInfo(GlobalParams.getCloudUserName(), strEmail, strPassword);
    }

    @Override
    public String getActionBarTitle() {
        return null;
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_profile_entity;
    }

    @Override
    public GeneralActionBar getGeneralActionBar() {
        return super.getGeneralActionBar();
    }

    private void initComponents() {
        txtTitle = findViewById(R.id.txtTitle);
        txtButtonProfileEntity = findViewById(R.id.txtButtonProfileEntity);
        txtButtonProfileEntity.setOnClickListener(this);
        editTxtProfileEntity = findViewById(R.id.editTxtProfileEntity);
        editTxtEmailPassCloud = findViewById(R.id.editTxtEmailPassCloud);
        editTxtEmailPassCloudRepeat = findViewById(R.id.editTxtEmailPassCloudRepeat);
        layoutEmailPassCloudRepeat = findViewById(R.id.layoutEmailPassCloudRepeat);
        layoutEmailPassCloud = findViewById(R.id.layoutEmailPassCloud);
        txtEmailPassWarning = findViewById(R.id.txtEmailPassWarning);
        passDescription = findViewById(R.id.passDescription);

        // The base action bar's confirm view is hidden; this screen submits through
        // txtButtonProfileEntity instead.
        txtRightActionConfirm.setVisibility(View.GONE);

        switch (KEY_PROFILE_ENTITY_TYPE) {
            case KEY_PROFILE_ENTITY_PHONE_NUMBER:
                editTxtProfileEntity.setHint(R.string.profile_phoneNumber_title);
                editTxtProfileEntity.setInputType(InputType.TYPE_CLASS_PHONE);
                txtTitle.setText(R.string.profile_edit_phoneNumber);
                break;
            case KEY_PROFILE_ENTITY_USERNAME:
                editTxtProfileEntity.setHint(R.string.profile_firstname_familyname_hint);
                editTxtProfileEntity.setInputType(InputType.TYPE_CLASS_TEXT);
                txtTitle.setText(R.string.profile_edit_firstname_familyname_title);
                // Only the name type pre-fills the field; the phone type starts empty.
                editTxtProfileEntity.setText(GlobalParams.getCloudUserName());
                break;
            case KEY_PROFILE_ENTITY_EMAIL:
                editTxtProfileEntity.setHint(R.string.profile_email_hint);
                editTxtProfileEntity.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                txtTitle.setText(R.string.profile_edit_email_title);
                // A stored and verified email is shown read-only and the submit view is hidden, so
                // no email click can reach onClick. Otherwise the password inputs are revealed,
                // and onClick uses their visibility to decide whether to validate.
                if (!GlobalParams.getCloudUserEmail().isEmpty() && GlobalParams.getIsCloudUserEmailVerified()) {
                    editTxtProfileEntity.setText(GlobalParams.getCloudUserEmail());
                    editTxtProfileEntity.setEnabled(false);
                    txtButtonProfileEntity.setVisibility(View.GONE);
                } else {
                    layoutEmailPassCloudRepeat.setVisibility(View.VISIBLE);
                    layoutEmailPassCloud.setVisibility(View.VISIBLE);
                    txtEmailPassWarning.setVisibility(View.VISIBLE);
                    passDescription.setVisibility(View.VISIBLE);
                    editTxtEmailPassCloud.setHint(R.string.profile_password_hint);
                    editTxtEmailPassCloudRepeat.setHint(R.string.profile_password_repeat_hint);
                }
                break;
            default:
                // An unknown type closes the screen before anything can be submitted.
                finish();
                break;
        }
    }

    // password must contain at least one digit and one lowercase letter
    private boolean passwordValidate(String password) {
        // String.matches must match the whole string, hence the surrounding ".*". Example:
        // "password1" passes both checks; "12345678" has a digit but no lowercase letter and fails
        // at the second; "abcdefgh" fails at the first.
        if (!password.matches(".*\\d.*")) {
            return false;
        }
        return password.matches(".*[a-z].*");
    }

    @Override
    public void onActivityFirstInit() {
        initComponents();
    }

    @Override
    public void onClick(View v) {
        if (v == txtButtonProfileEntity) {
            // Read for every type, although only the name type sends it.
            strUsername = editTxtProfileEntity.getText().toString();
            switch (KEY_PROFILE_ENTITY_TYPE) {
                case KEY_PROFILE_ENTITY_PHONE_NUMBER:
                    break;
                case KEY_PROFILE_ENTITY_USERNAME:
                    // The break inside the if leaves the switch, so the empty-name snackbar is
                    // shown only when the text is empty. A name update sends null for both email
                    // and password.
                    if (!strUsername.isEmpty()) {
                        updateUserProfileInfo(strUsername, null, null);
                        break;
                    }
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(this),
                            SnackBarHelper.SnackState.Error, getString(R.string.profile_empty_firstname_familyname_message));
                    break;
                case KEY_PROFILE_ENTITY_EMAIL:
                    // The password layout is visible only in the unverified-email setup, so this
                    // guards against a submit while the email is locked.
                    if (layoutEmailPassCloud.getVisibility() == View.VISIBLE) {
                        checkEmailAndPassword();
                    }
                    break;
                default:
                    finish();
                    break;
            }
        }
    }

    private void updateUserProfileInfo(String userName, String email, String password) {
        // The values are copied into final locals so the anonymous callback can capture them. The
        // session id is read once, when the update starts.
        final String sessionId = GlobalParams.getCloudSessionId();
        final String username = userName;
        final String userEmail = email;
        final String userPassword = password;
        ProgressTaskRunner.ProgressTaskCallback responseUpdateProfile = new ProgressTaskRunner.ProgressTaskCallback() {
            // Holds the API response between the try block and the return in onExecute.
            Object responseObj;

            @Override
            public void onPreExecute(ProgressDialog progressDialog) {

            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Object arguments) {
                // onExecute returns the Integer -1 on failure, so this check skips the failure
                // path; its snackbar was already shown there.
                if (arguments instanceof JSONObject) {
                    try {
                        String result = ((JSONObject) arguments).getString("result");
                        // Only the exact strings "successful." and "email already exist." are
                        // treated specially. Any other result text shows the general error
                        // message.
                        if (result.equals("successful.")) {
                            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_ProfileEntity.this),
                                    SnackBarHelper.SnackState.Success, getString(R.string.profile_success_message));
                            // The type is read again here, after the network call, not captured
                            // when the update started.
                            switch (KEY_PROFILE_ENTITY_TYPE) {
                                case KEY_PROFILE_ENTITY_USERNAME:
                                    GlobalParams.setCloudUserName(username);
                                    // The new name is saved to GlobalParams only after the server
                                    // confirms it. The screen closes 1000 ms later, leaving the
                                    // success snackbar visible until then.
                                    new Handler().postDelayed(() -> finish(), 1000);
                                    break;
                                case KEY_PROFILE_ENTITY_EMAIL:
                                    // The password inputs and the submit view are hidden so the
                                    // same email cannot be sent again. The verification dialog
                                    // opens 1000 ms later.
                                    layoutEmailPassCloudRepeat.setVisibility(View.GONE);
                                    layoutEmailPassCloud.setVisibility(View.GONE);
                                    txtEmailPassWarning.setVisibility(View.GONE);
                                    passDescription.setVisibility(View.GONE);
                                    txtButtonProfileEntity.setVisibility(View.GONE);
                                    new Handler().postDelayed(() -> emailVerification(getSupportFragmentManager(), Activity_ProfileEntity.this), 1000);
                                    break;
                                default:
                                    break;
                            }
                        } else if (result.equals("email already exist.")) {
                            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_ProfileEntity.this),
                                    SnackBarHelper.SnackState.Info, getString(R.string.profile_email_exist_message));
                        } else {
                            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_ProfileEntity.this),
                                    SnackBarHelper.SnackState.Error, getString(R.string.profile_error_message));
                        }
                    } catch (JSONException jsonException) {
                        // A response without a "result" string is only logged; no message reaches
                        // the user.
                        jsonException.printStackTrace();
                    }
                }
            }

            @Override
            public Object onExecute(ProgressDialog progressDialog) {
                try {
                    // The returned object is passed on to onPostExecute as its arguments.
                    responseObj = UserAPI.updateUserProfile(sessionId, username, userEmail, userPassword);
                } catch (Exception e) {
                    // Compares the exception message as an exact string. Any other failure shows
                    // the general error message.
                    if ("com.android.volley.ClientError".equals(e.getMessage())) {
                        SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_ProfileEntity.this),
                                SnackBarHelper.SnackState.Error, getString(R.string.profile_email_exist_message));
                    } else {
                        SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_ProfileEntity.this),
                                SnackBarHelper.SnackState.Error, getString(R.string.profile_error_message));
                    }
                    // Any non-JSONObject value makes onPostExecute do nothing.
                    return -1;
                }
                return responseObj;
            }
        };


        // execute() starts the task with a progress dialog showing the updating message. The
        // callback above receives that dialog in each phase.
        ProgressTaskRunner.create(this, getString(R.string.profile_updating_message),
                FontHelper.getSystemTextStyleTypeFace(), false, true, responseUpdateProfile).execute();
    }


    /**
     * Shows the dialog_verification layout inside a CustomViewDialog whose title and message
     * strings are empty. Its accept button dismisses the dialog and closes this screen.
     */
    public void emailVerification(FragmentManager fragmentManager, Activity activity) {
        View view = getLayoutInflater().inflate(R.layout.dialog_verification, null);
        FontHelper.setViewTextStyleTypeFace(view);
        CustomViewDialog instance = CustomViewDialog.getNewInstance(0, "", "", "", null, view, false);
        View btnSingleInstruction = view.findViewById(R.id.btnAccept);
        instance.show(fragmentManager, "email_verification");
        // Wired after show(); the listener belongs to the inflated view, which exists before the
        // dialog is displayed.
        btnSingleInstruction.setOnClickListener(view1 -> {
            instance.dismiss();
            finish();
        });
    }
}
