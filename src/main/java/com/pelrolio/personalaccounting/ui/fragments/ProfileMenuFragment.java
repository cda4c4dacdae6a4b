/*
 * Drives the profile menu: the cloud-account, backup and log-off rows open their screen or flow
 * only for a registered cloud user and otherwise show the guest-user dialog, while the invite row
 * always opens the referral screen. The security-lock switch starts a round trip through
 * Activity_SecurityCode under request code 2022, and onActivityResult stores or clears the
 * password in GlobalParams as results come back. The switch is always re-derived from whether the
 * stored password is non-empty, so paths that abandon a change push it back to match. Log off asks
 * for confirmation, then calls the server through ProgressTaskRunner and wipes local data only on
 * success.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.restService.UserAPI;
import com.pelrolio.personalaccounting.ui.activities.Activity_SecurityCode;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;

import unnamed.ProgressTaskRunner;

/**
 * Profile menu: cloud account, backup, referral invite, log off and the app security-lock switch.
 * The lock is "on" exactly when a non-empty security password is stored.
 */
public class ProfileMenuFragment extends Fragment_GeneralBase implements View.OnClickListener {
    private View vBox_CloudAccount;
    private View vBox_nav_BackUp;
    /**
     * Checked state mirrors whether a password is stored; its change listener is the only entry
     * into setSecurityLock.
     */
    private SwitchCompat switchSecurityLock;
    private View vBox_nav_logout;
    private View vBox_invite;
    private boolean notPassedSecurityCode = true;

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_profile_menu;
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
    }

    /**
     * Needs mView already inflated; every row is looked up and the font applied to the whole tree
     * before loadComponentValues attaches listeners.
     */
    private void initComponents() {
        vBox_CloudAccount = mView.findViewById(R.id.vBox_CloudAccount);
        vBox_nav_BackUp = mView.findViewById(R.id.vBox_nav_BackUp);
        switchSecurityLock = mView.findViewById(R.id.switchSecurityLock);
        vBox_nav_logout = mView.findViewById(R.id.vBox_nav_logout);
        vBox_invite = mView.findViewById(R.id.vBox_invite);
        FontHelper.setViewTextStyleTypeFace(mView);

        loadComponentValues();
    }

    private void loadComponentValues() {
        vBox_CloudAccount.setOnClickListener(this);
        vBox_nav_BackUp.setOnClickListener(this);
        vBox_nav_logout.setOnClickListener(this);
        vBox_invite.setOnClickListener(this);

        // The stored state is applied before the listener is attached, so loading it does not call
        // setSecurityLock and start a password flow.
        switchSecurityLock.setChecked(GlobalParams.getSettingSecurityPassword().length() > 0);
        switchSecurityLock.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setSecurityLock(isChecked);
        });
    }

    /**
     * Handles only request 2022. Any result code other than 1, 2 or 3 (for instance 0, which an
     * activity returns when it finishes without setting one) falls to the last branch, which
     * resets the switch from the stored password so an abandoned enable or disable is undone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2022: security code request; result 1 = entered, 2 = confirmed, 3 = removed
        if (requestCode == 2022) {
            // Result 1 is the first entry: the value is sent back to the same activity as
            // PassToConfirm under the same request code, so nothing is saved until a later result
            // 2.
            if (resultCode == 1) {
                // Codes 1 and 2 read PasswordValue from data, so they need a non-null result
                // intent; a null one throws here.
                String result = data.getStringExtra("PasswordValue");

                Intent intent = new Intent(getContext(), Activity_SecurityCode.class);
                intent.putExtra("PassToConfirm", result);
                startActivityForResult(intent, 2022);
            } else if (resultCode == 2) {
                String resultPass = data.getStringExtra("PasswordValue");
                GlobalParams.setSettingSecurityPassword(resultPass);
                GlobalParams.setIsSecurityLockPassed(true);
            } else if (resultCode == 3) {
                // Clearing to empty is what the switch reads as off; the user had already
                // unchecked it to start removal, so it is not reset here.
                GlobalParams.setSettingSecurityPassword("");
            } else if (requestCode == 2023) {
                notPassedSecurityCode = resultCode != 3;
            } else
                switchSecurityLock.setChecked(GlobalParams.getSettingSecurityPassword().length() > 0);
        }
    }

    /**
     * Only two cases act: checking with no stored password starts entry, and unchecking with a
     * stored password asks for confirmation. Other combinations do nothing, which matters because
     * the dialog callbacks and onActivityResult call setChecked, which re-enters this method; for
     * example, after Cancel, setChecked(true) arrives while a password is stored and falls through
     * both branches, so no loop starts.
     */
    private void setSecurityLock(boolean setForLock) {
        if (setForLock && GlobalParams.getSettingSecurityPassword().length() == 0) {
            // Launched with no extra, unlike the confirm launch (PassToConfirm) and the removal
            // launch (PassToValidate).
            Intent intent = new Intent(getContext(), Activity_SecurityCode.class);
            startActivityForResult(intent, 2022);
        } else if (!setForLock && (GlobalParams.getSettingSecurityPassword().length() > 0 && !GlobalParams.getSettingSecurityPassword().isEmpty())) {
            //remove security
            mView.findViewById(R.id.vBox_SecurityLock).setClickable(true);

            // Removal needs Yes here and then result 3; Cancel and No re-check the switch because
            // the password is still stored.
            YesNoDialog.getNewInstance(0,
                    getString(R.string.attention),
                    getString(R.string.question_remove_security_pass),
                    getString(R.string.dialog_yes_button_title),
                    getString(R.string.dialog_cancel_button_title),
                    new YesNoDialog.OnYesNoDialogResultListener() {
                        @Override
                        public void OnCancelDialogResult(int requestCode, Object payload) {
                            switchSecurityLock.setChecked(GlobalParams.getSettingSecurityPassword().length() > 0);
                        }

                        @Override
                        public void OnNoDialogResult(int requestCode, Object payload) {
                            switchSecurityLock.setChecked(GlobalParams.getSettingSecurityPassword().length() > 0);
                        }

                        @Override
                        public void OnYesDialogResult(int requestCode, Object payload, boolean status) {
                            Intent intent = new Intent(getActivity(), Activity_SecurityCode.class);
                            // The stored password goes out as PassToValidate; it is cleared only
                            // when onActivityResult later receives result 3.
                            intent.putExtra("PassToValidate", GlobalParams.getSettingSecurityPassword());
                            startActivityForResult(intent, 2022);
                        }
                    }, null, false).show(getFragmentManager(), "msg");
        }
    }

    /**
     * Matches the clicked id against each bound row's id; cloud account and log off show the guest
     * dialog with the create-account message, backup with the backup message.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == vBox_CloudAccount.getId()) {
            if (GlobalParams.isRegisteredCloudUser())
                mFragmentNavigation.pushFragment(new Fragment_CloudSetting(), null);
            else
                AppHelper.showingGuestUserDialog(getContext(), getFragmentManager(),
                        getString(R.string.guest_user_version),
                        getString(R.string.create_account_msg_in_more_menu));

        } else if (id == vBox_nav_BackUp.getId()) {
            if (!GlobalParams.isRegisteredCloudUser())
                AppHelper.showingGuestUserDialog(getContext(), getFragmentManager(),
                        getString(R.string.guest_user_version),
                        getString(R.string.backup_msg_in_more_menu));
            else
                mFragmentNavigation.pushFragment(new Fragment_SettingBackUp(), null);

        } else if (id == vBox_invite.getId())
            mFragmentNavigation.pushFragment(new Fragment_ReferralCode(), null);
        else if (id == vBox_nav_logout.getId()) {
            if (!GlobalParams.isRegisteredCloudUser())
                AppHelper.showingGuestUserDialog(getContext(), getFragmentManager(),
                        getString(R.string.guest_user_version),
                        getString(R.string.create_account_msg_in_more_menu));
            else
                YesNoDialog.getNewInstance(0,
                        getString(R.string.attention),
                        getString(R.string.question_logoff),
                        getString(R.string.dialog_yes_button_title),
                        getString(R.string.dialog_cancel_button_title),
                        new YesNoDialog.OnYesNoDialogResultListener() {
                            @Override
                            public void OnCancelDialogResult(int requestCode, Object payload) {
                            }

                            @Override
                            public void OnNoDialogResult(int requestCode, Object payload) {
                            }

                            @Override
                            public void OnYesDialogResult(int requestCode, Object payload, boolean status) {
                                logoff();
                            }
                        }, null, false).show(getFragmentManager(), "logoff");
        }
    }

    /**
     * Signs this installation out on the server, then wipes the local data and restarts, as
     * logging off this device's session does. A failed call keeps the data and shows the error.
     */
    private void logoff() {
        ProgressTaskRunner.create(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false, true,
                new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
                    @Override
                    public void onPreExecute(ProgressDialog progressDialog) {
                    }

                    @Override
                    public Boolean onExecute(ProgressDialog progressDialog) {
                        try {
                            // Success means only that UserAPI.logoff returned without throwing,
                            // using the stored cloud session id and installation id.
                            UserAPI.logoff(GlobalParams.getCloudSessionId(), GlobalParams.getInstallationID());
                            return true;
                        } catch (Exception ex) {
                            // Any exception, not only a network failure, is shown as an error
                            // snack with its message and turns into false.
                            SnackBarHelper.showSnackOnUiThread(getActivity(), SnackBarHelper.SnackState.Error, ex.getMessage());
                            return false;
                        }
                    }

                    @Override
                    public void onPostExecute(ProgressDialog progressDialog, Boolean result) {
                        // Only true recreates the database and restarts the application; with
                        // false the error snack is the only feedback.
                        if (result)
                            AppHelper.RecreateDatabaseAndRestartApplication(getActivity());
                    }
                }).execute();
    }
}
