/*
 * Builds the settings screen and keeps each row and switch in step with the values stored in
 * GlobalParams. onCreateFragmentView calls initComponents, which looks up every row, label and
 * switch in the inflated view and then calls loadComponentValues to set visibility and checked
 * states and attach listeners. Clicks on rows go through one onClick, which starts activities or
 * pushes fragments through mFragmentNavigation, often after checking whether the user is a
 * registered cloud user. The security lock runs a multi-step exchange with Activity_SecurityCode
 * under request code 2022, and the two SMS switches depend on runtime permission results. onResume
 * highlights and scrolls to rows named in the host activity's intent.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.LinkHelper;
import com.pelrolio.personalaccounting.application.common.NotificationHelper;
import com.pelrolio.personalaccounting.application.restService.UserAPI;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.ui.activities.Activity_AboutNivo;
import com.pelrolio.personalaccounting.ui.activities.Activity_AppLoginProcess;
import com.pelrolio.personalaccounting.ui.activities.Activity_AppUpgradePhoneNumberProcess;
import com.pelrolio.personalaccounting.ui.activities.Activity_ConnectToBank;
import com.pelrolio.personalaccounting.ui.activities.Activity_SecurityCode;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.tools.common.PermissionHelper;

import java.util.List;

import unnamed.ConnectivityChecker;
import androidx.core.content.ContextCompat;
import unnamed.ProgressTaskRunner;

/**
 * Implements View.OnClickListener so that a single onClick serves every row; rows are told apart
 * by comparing the clicked view against the stored fields.
 */
public class Fragment_Settings extends Fragment_GeneralBase implements View.OnClickListener {


    /**
     * Intent extra key read by checkForHighlightedViews; its value is an integer list of view ids
     * to highlight, and the first id in the list decides where the screen scrolls.
     */
    public static final String KEY_HIGHLIGHTED_VIEWS = "HighlightedViews";
    /**
     * Each switch mirrors a GlobalParams setting; the two SMS switches show on only while their
     * runtime permission is also granted.
     */
    private SwitchCompat switchShowWalletInStatusBar;
    private SwitchCompat switchSyncContacts;
    private SwitchCompat switchSecurityLock;
    private SwitchCompat switchReadSmsBank;
    private SwitchCompat switchReceiveSmsBank;


    /**
     * Clickable row containers; onClick matches the clicked view against these by reference, so
     * each must be assigned in initComponents before any click can arrive.
     */
    private View vBox_CloudAccount;
    private View vBox_ConnectToBank;
    private View vBox_Contact_Us;
    private View vBox_About;
    private View vBox_nav_BackUp;
    private View vBox_nav_showTransactionSetting;
    private View vBox_ConnectToTelegram;
    private View syncContactDivider;
    private View vBox_SyncContacts;
    private View vBox_UpdatePhoneNumber;

    private TextView txtCloudAccount;
    private TextView txtConnectToBank;
    private TextView txtBackUp;
    private TextView txtShowTransaction;
    private TextView txtReadSmsBank;
    private TextView txtShowWalletInStatusBar;
    private TextView txtSyncContacts;
    private TextView txtSecurityLock;
    /**
     * Reads as set or not set; updated in loadComponentValues and again after results 2 and 3 of
     * request 2022.
     */
    private TextView txtSecurityLockStatus;
    private TextView txtAbout;
    private TextView txtVersion;
    private TextView txtUpdatePhoneNumberTitle;
    private TextView txtUpdatePhoneNumber;
    private boolean notPassedSecurityCode = true;
    /**
     * Scrolled by checkForHighlightedViews to bring the first highlighted row into view.
     */
    private ScrollView scroller;

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_settings;
    }

    @Override
    public GeneralActionBar getActionBar() {
        // The title comes from string resources, and the background color is resolved through
        // ContextCompat from the nivo3 color resource.
        GeneralActionBar actionBar = new GeneralActionBar(getString(R.string.title_actionbar_setting), null, true);
        actionBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.nivo3));
        return actionBar;

    }

    @Override
    public void onClick(View v) {
        // Rows are matched by identity, not by id; a view that matches none of these fields falls
        // through and nothing happens.
        if (v == vBox_UpdatePhoneNumber) {
            Intent intent = new Intent(getContext(), Activity_AppUpgradePhoneNumberProcess.class);
            startActivity(intent);
        } else if (v == vBox_CloudAccount) {
            // Registered cloud users manage their account in Fragment_CloudSetting; everyone else
            // is sent to the login activity instead.
            if (GlobalParams.isRegisteredCloudUser()) {
                mFragmentNavigation.pushFragment(new Fragment_CloudSetting(), null);
            } else {
                beginLogin();
            }
        } else if (v == vBox_ConnectToTelegram) {
            connectToTelegram();
        } else if (v == vBox_ConnectToBank) {
            // Only registered cloud users may connect a bank. Everyone else gets a confirm dialog
            // whose yes button opens the phone number upgrade flow, while no and cancel do
            // nothing.
            if (GlobalParams.isRegisteredCloudUser()) {
                Intent intent = new Intent(getActivity(), Activity_ConnectToBank.class);
                startActivity(intent);
            } else {
                YesNoDialog.getNewInstance(0, getString(R.string.attention),
                        getString(R.string.become_online_to_connect_to_bank),
                        getString(R.string.active_cloud_account),
                        getString(R.string.dialog_cancel_button_title),
                        new YesNoDialog.OnYesNoDialogResultListener() {

                            @Override
                            public void OnYesDialogResult(int dialogType, Object data, boolean isNegative) {
                                Intent intent = new Intent(getContext(), Activity_AppUpgradePhoneNumberProcess.class);
                                startActivity(intent);

                            }

                            @Override
                            public void OnCancelDialogResult(int dialogType, Object data) {
                            }

                            @Override
                            public void OnNoDialogResult(int dialogType, Object data) {
                            }
                        }, null, false).show(getChildFragmentManager(), "QuestionDialog");
            }
        } else if (v == vBox_nav_BackUp) {
            mFragmentNavigation.pushFragment(new Fragment_SettingBackUp(), null);
        } else if (v == vBox_nav_showTransactionSetting) {
            mFragmentNavigation.pushFragment(new Fragment_ShowTransactionsSetting(), null);
        } else if (v == vBox_Contact_Us) {
            // Delegates to AppHelper.supportDialog, passing the fragment manager and the host
            // activity.
            AppHelper.supportDialog(getFragmentManager(), getActivity());
        } else if (v == vBox_About) {
            showAboutUs();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] grantedPermissionStatuses, int[] result) {
        // Calls super first so the base class also sees the result; request codes are then matched
        // here as the literals 2 and 8.
        super.onRequestPermissionsResult(requestCode, grantedPermissionStatuses, result);
        // Code 2 is handled as the read-SMS request and code 8 as the receive-SMS request,
        // matching the retry call in each branch; any other code is ignored.
        switch (requestCode) {
            case 2:
                // An empty result array counts as a denial; only the first entry is checked.
                if (result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant, both the switch and the stored setting are turned on, so the user
                    // does not have to tap again.
                    switchReadSmsBank.setChecked(true);
                    GlobalParams.setSettingReadSmsBank(Boolean.TRUE);
                } else {
                    // On denial an error snack offers a retry that repeats the same permission
                    // request, and the switch stays off.
                    SnackBarHelper.showSnack(getActivity(),
                            SnackBarHelper.SnackState.Error,
                            getString(R.string.grant_permission_read_sms_error),
                            getString(R.string.retry),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    permissionHelper.requestReadSmsPermission();

                                }
                            });
                }
                break;
            // Mirrors code 2 for the receive-SMS switch and its stored setting.
            case 8:
                if (result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED) {
                    switchReceiveSmsBank.setChecked(true);
                    GlobalParams.setSettingReceiveSmsBank(Boolean.TRUE);
                } else {
                    SnackBarHelper.showSnack(getActivity(),
                            SnackBarHelper.SnackState.Error,
                            getString(R.string.grant_permission_read_sms_error),
                            getString(R.string.retry),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    permissionHelper.requestReceiveSmsPermission();

                                }
                            });
                }
                break;
        }
    }


    @Override
    public void onCreateFragmentView() {

        // Every lookup goes through mView, so the view must already be inflated when this runs.
        initComponents();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the highlights are applied again each time the fragment comes
        // back to the foreground.
        checkForHighlightedViews();
    }

    private void connectToTelegram() {
        // Going on requires both a registered cloud account and a phone number that is not blank
        // after trimming; if either is missing, a dialog is shown instead.
        if (!(GlobalParams.isRegisteredCloudUser() && GlobalParams.getCloudUserPhoneNumber().trim().length() > 0)) {

            String questionText = getString(R.string.become_online_to_connect_to_telegram);
            String confirmText = getString(R.string.activate);
            String cancelText = getString(R.string.dialog_cancel_button_title);
            // A registered user with a blank number sees the same question, but the confirm button
            // is relabelled as the phone number update action; an unregistered user keeps the
            // activate label.
            if (GlobalParams.isRegisteredCloudUser() && GlobalParams.getCloudUserPhoneNumber().trim().length() == 0) {
                questionText = getString(R.string.become_online_to_connect_to_telegram);
                confirmText = getString(R.string.setting_update_phone_number_title);
            }
            YesNoDialog.getNewInstance(0, getString(R.string.attention), questionText,
                    confirmText,
                    cancelText,
                    new YesNoDialog.OnYesNoDialogResultListener() {

                        @Override
                        public void OnYesDialogResult(int dialogType, Object data, boolean isNegative) {
                            // Both cases reuse the update phone number row handler in onClick,
                            // which opens Activity_AppUpgradePhoneNumberProcess.
                            onClick(vBox_UpdatePhoneNumber);
                        }

                        @Override
                        public void OnCancelDialogResult(int dialogType, Object data) {
                        }

                        @Override
                        public void OnNoDialogResult(int dialogType, Object data) {
                        }
                    }, null, false).show(getChildFragmentManager(), "QuestionDialog");
            // Returns so that the network check below runs only for users who passed the account
            // check.
            return;
        }
        // With no network, an error snack appears whose retry calls this method again, so both the
        // account check and the network check are repeated.
        if (ConnectivityChecker.isNetworkAvailable(getContext())) {
            mFragmentNavigation.pushFragment(new Fragment_SettingTelegram(), null);
        } else {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectToTelegram();
                }
            };
            SnackBarHelper.showSnack(getActivity(),
                    SnackBarHelper.SnackState.Error,
                    getString(R.string.network_unavailable),
                    getString(R.string.retry),
                    listener);
        }
    }

    private void beginLogin() {
        Intent intent = new Intent(getActivity(), Activity_AppLoginProcess.class);
        startActivity(intent);
    }

    /**
     * Calls loadComponentValues at its end, which dereferences every field assigned here, so all
     * lookups must come first.
     */
    private void initComponents() {
        //textview
        txtCloudAccount = (TextView) mView.findViewById(R.id.txtCloudAccount);
        txtConnectToBank = (TextView) mView.findViewById(R.id.txtConnectToBank);
        txtReadSmsBank = (TextView) mView.findViewById(R.id.txtReadSmsBank);
        txtShowWalletInStatusBar = (TextView) mView.findViewById(R.id.txtShowWalletInStatusBar);
        txtSyncContacts = (TextView) mView.findViewById(R.id.txtSyncContacts);

        txtSecurityLock = (TextView) mView.findViewById(R.id.txtSecurityLock);
        txtSecurityLockStatus = (TextView) mView.findViewById(R.id.txtSecurityLockStatus);
        txtBackUp = (TextView) mView.findViewById(R.id.txtBackUp);
        txtShowTransaction = (TextView) mView.findViewById(R.id.txtShowTransactions);
        txtAbout = (TextView) mView.findViewById(R.id.txtAbout);
        txtVersion = (TextView) mView.findViewById(R.id.txtVersion);
        txtUpdatePhoneNumberTitle = (TextView) mView.findViewById(R.id.txtUpdatePhoneNumberTitle);
        txtUpdatePhoneNumber = (TextView) mView.findViewById(R.id.txtUpdatePhoneNumber);

        vBox_UpdatePhoneNumber = mView.findViewById(R.id.vBox_UpdatePhoneNumber);
        vBox_CloudAccount = mView.findViewById(R.id.vBox_CloudAccount);
        vBox_ConnectToBank = mView.findViewById(R.id.vBox_ConnectToBank);

        vBox_nav_BackUp = mView.findViewById(R.id.vBox_nav_BackUp);
        vBox_nav_showTransactionSetting = mView.findViewById(R.id.vBox_nav_showTransactions);
        vBox_Contact_Us = mView.findViewById(R.id.vBox_Contact_Us);
        syncContactDivider = mView.findViewById(R.id.syncContactDivider);
        vBox_SyncContacts = mView.findViewById(R.id.vBox_SyncContacts);
        vBox_About = mView.findViewById(R.id.vBox_About);
        vBox_ConnectToTelegram = mView.findViewById(R.id.vBox_ConnectToTelegram);
        scroller = (ScrollView) mView.findViewById(R.id.scroller);

        // The whole view gets the regular typeface first; the two calls after it give the title
        // and the version label their own faces, so those are the last faces applied to them.
        FontHelper.setViewTextStyleTypeFace(mView);
        FontHelper.setViewTextBoldStyleTypeFace(txtUpdatePhoneNumberTitle);
        FontHelper.setViewDigitTypeFace(txtVersion);
        //switch
        switchReadSmsBank = (SwitchCompat) mView.findViewById(R.id.switchReadSmsBank);
        switchReceiveSmsBank = (SwitchCompat) mView.findViewById(R.id.switchReceiveSmsBank);
        switchShowWalletInStatusBar = (SwitchCompat) mView.findViewById(R.id.switchShowWalletInStatusBar);
        switchSyncContacts = (SwitchCompat) mView.findViewById(R.id.switchSyncContacts);
        switchSecurityLock = (SwitchCompat) mView.findViewById(R.id.switchSecurityLock);
        loadComponentValues();

    }

    private void loadComponentValues() {
        // Every row routes its clicks to onClick in this fragment.
        vBox_CloudAccount.setOnClickListener(this);
        vBox_ConnectToBank.setOnClickListener(this);

        vBox_nav_BackUp.setOnClickListener(this);
        vBox_nav_showTransactionSetting.setOnClickListener(this);
        vBox_Contact_Us.setOnClickListener(this);
        vBox_About.setOnClickListener(this);
        vBox_ConnectToTelegram.setOnClickListener(this);
        vBox_UpdatePhoneNumber.setOnClickListener(this);
        // For a registered user, the update row appears only when user info has been fetched and
        // the phone number is blank, so a profile that is not yet fetched keeps the row hidden.
        // For everyone else the same row is reused with the activation texts, and the cloud
        // account row is hidden.
        if (GlobalParams.isRegisteredCloudUser()) {

            if (GlobalParams.isUserInfoFetched() && GlobalParams.getCloudUserPhoneNumber().trim().length() == 0) {
                vBox_UpdatePhoneNumber.setVisibility(View.VISIBLE);
            } else {
                vBox_UpdatePhoneNumber.setVisibility(View.GONE);
            }

        } else {
            vBox_UpdatePhoneNumber.setVisibility(View.VISIBLE);
            vBox_CloudAccount.setVisibility(View.GONE);
            txtUpdatePhoneNumberTitle.setText(R.string.activate_your_cloud_account_title);
            txtUpdatePhoneNumber.setText(R.string.activate_your_cloud_account);
        }
        // An empty stored password means no lock; both this status text and the switch state below
        // are derived from it.
        if (GlobalParams.getSettingSecurityPassword().equals("")) {
            txtSecurityLockStatus.setText(getString(R.string.setting_not_set));
        } else {
            txtSecurityLockStatus.setText(getString(R.string.setting_activated));
        }
        txtVersion.setText(getString(R.string.version) + " 12.11.02");
        // Checked states are set before the change listeners are attached below, so loading them
        // does not write settings back or open any screen.
        switchShowWalletInStatusBar.setChecked(GlobalParams.isSettingDisplayWalletInStatusBar());
        switchSyncContacts.setChecked(GlobalParams.isSettingContactSync());
        switchSecurityLock.setChecked(GlobalParams.getSettingSecurityPassword().length() > 0);

        switchShowWalletInStatusBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the choice first, then either shows the active wallet notification or
                // cancels the notification for the active wallet.
                GlobalParams.setSettingDisplayWalletInStatusBar(isChecked);
                FragmentActivity context = getActivity();
                if (isChecked) {
                    AppHelper.createActiveWalletStatusBarNotification(context, false);
                } else {
                    NotificationHelper.cancelWalletNotification(context, GlobalParams.getActiveWallet());
                }
            }
        });
        // Once contact sync is on, its row and divider are hidden and no listener is attached, so
        // the setting is not changed from this screen after that.
        if (GlobalParams.isSettingContactSync()) {
            vBox_SyncContacts.setVisibility(View.GONE);
            syncContactDivider.setVisibility(View.GONE);
        } else {
            vBox_SyncContacts.setVisibility(View.VISIBLE);
            syncContactDivider.setVisibility(View.VISIBLE);
            switchSyncContacts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    GlobalParams.setSettingContactSync(isChecked);
                }
            });
        }

        switchSecurityLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every change goes through setSecurityLock, including setChecked calls made later
                // after a dialog or a result.
                setSecurityLock(isChecked);
            }
        });
        // Runs last, after the other switches are loaded and wired.
        smsReadAndReceivePermission();

    }


    /**
     * Runs UserAPI.logoff inside a ProgressTaskRunner with the cloud session id and the
     * installation id. On an exception it shows the message as an error snack, records an
     * analytics event and returns false; otherwise it returns true.
     */
    private void logoff() {
        ProgressTaskRunner.ProgressTaskCallback<Boolean> login = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {

            @Override
            public void onPreExecute(ProgressDialog progressDialog) {

            }

            @Override
            public Boolean onExecute(ProgressDialog progressDialog) {
                try {
                    UserAPI.logoff(
                            GlobalParams.getCloudSessionId(),
                            GlobalParams.getInstallationID());
                    return true;
                } catch (Exception ex) {
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(getActivity()),
                            SnackBarHelper.SnackState.Error,
                            ex.getMessage());
                    AnalyticsTrackHelper.trackEvent(
                            "User",
                            "Login Failed",
                            ex.getMessage());
                    return false;
                }
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Boolean logoffResult) {
                SnackBarHelper.showSnackOnUiThread(
                        UiHelper.getActivityRootView(getActivity()),
                        SnackBarHelper.SnackState.Info,
                        getString(R.string.msg_logoff_successfull));
                // onPostExecute shows the logoff message, then recreates the database and restarts
                // the application through AppHelper.
                AppHelper.RecreateDatabaseAndRestartApplication(getActivity());
            }

        };

        ProgressTaskRunner.create(
                getActivity(), "",
                FontHelper.getSystemTextStyleTypeFace(), false, true, login).execute();

    }


    /**
     * Turning the lock on with no stored password opens Activity_SecurityCode under request 2022
     * so a new password can be entered. Turning it off while a password is stored asks for
     * confirmation first. Any other combination does nothing; for example, after result 3 clears
     * the password, resetting the switch to off hits neither branch.
     */
    private void setSecurityLock(boolean addPassword) {
        if (addPassword && GlobalParams.getSettingSecurityPassword().length() == 0) {
            Intent intent = new Intent(getContext(), Activity_SecurityCode.class);
            startActivityForResult(intent, 2022);
        } else if (!addPassword && GlobalParams.getSettingSecurityPassword().length() > 0
                && !GlobalParams.getSettingSecurityPassword().isEmpty()) {
            mView.findViewById(R.id.vBox_SecurityLock).setClickable(true);
            YesNoDialog.getNewInstance(0,
                    getString(R.string.attention),
                    getString(R.string.question_remove_security_pass),
                    getString(R.string.dialog_yes_button_title),
                    getString(R.string.dialog_cancel_button_title),
                    new YesNoDialog.OnYesNoDialogResultListener() {
                        @Override
                        public void OnYesDialogResult(int dialogType, Object data, boolean isNegative) {
                            // PassToValidate makes the screen check the current password; a result
                            // of 3 then clears it in onActivityResult.
                            Intent intent = new Intent(getActivity(), Activity_SecurityCode.class);
                            intent.putExtra("PassToValidate", GlobalParams.getSettingSecurityPassword());
                            startActivityForResult(intent, 2022);
                        }

                        @Override
                        public void OnCancelDialogResult(int dialogType, Object data) {

                            // Cancel and no both put the switch back on because a password is
                            // still stored; that change reaches setSecurityLock as true with a
                            // non-empty password, so nothing opens.
                            switchSecurityLock.setChecked(GlobalParams.getSettingSecurityPassword().length() > 0);
                        }

                        @Override
                        public void OnNoDialogResult(int dialogType, Object data) {
                            switchSecurityLock.setChecked(GlobalParams.getSettingSecurityPassword().length() > 0);
                        }
                    }, null, false).show(getFragmentManager(), "msg");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2022:
                // The security-code screen is reused for every step of request 2022. Result 1
                // hands back a newly entered password, which is sent back for confirmation. Result
                // 2 means it was confirmed and is stored. Result 3 means the stored password was
                // validated for removal and is cleared. Any other result resets the lock switch to
                // match the stored password.
                switch (resultCode) {
                    case 1:

                        // The entered password is read from PasswordValue and sent back as
                        // PassToConfirm, so the same screen asks for it again under the same
                        // request code.
                        String password = data.getStringExtra("PasswordValue");
                        Intent intent = new Intent(getContext(), Activity_SecurityCode.class);
                        intent.putExtra("PassToConfirm", password);
                        startActivityForResult(intent, 2022);
                        break;
                    case 2:

                        // Stores the confirmed password, updates the status text and sets the
                        // lock-passed flag; the switch is already on, so it is left alone.
                        GlobalParams.setSettingSecurityPassword(data.getStringExtra("PasswordValue"));
                        txtSecurityLockStatus.setText(getString(R.string.setting_activated));
                        GlobalParams.setIsSecurityLockPassed(true);
                        break;
                    case 3:
                        // An empty string is what every check in this class reads as no lock, and
                        // the switch is already off at this point.
                        GlobalParams.setSettingSecurityPassword("");
                        txtSecurityLockStatus.setText(getString(R.string.setting_not_set));
                        break;
                    default:
                        switch (requestCode) {
                            case 2023: {
                                switch (resultCode) {
                                    case 3: {
                                        notPassedSecurityCode = false;
                                        break;
                                    }
                                    default:
                                        notPassedSecurityCode = true;
                                        break;
                                }
                                break;
                            }
                        }
                        // Restores the switch to match the stored password. setSecurityLock then
                        // takes neither branch, so no dialog or screen opens.
                        switchSecurityLock.setChecked(GlobalParams.getSettingSecurityPassword().length() > 0);
                }
                break;
        }

    }

    /**
     * Starts the activity through the context, so no result comes back to this fragment.
     */
    private void showAboutUs() {
        Intent intent = new Intent(getContext(), Activity_AboutNivo.class);
        getContext().startActivity(intent);
    }

    /**
     * Opens the link returned by LinkHelper.getTelegramUrl in whatever app handles ACTION_VIEW for
     * it.
     */
    private void contactUs() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(LinkHelper.getTelegramUrl()));
        startActivity(browserIntent);
    }

    /**
     * Sets the initial state of both SMS switches and wires their tap handlers. The handlers are
     * click listeners, not checked-change listeners, so setChecked calls here and in
     * onRequestPermissionsResult never trigger them again.
     */
    private void smsReadAndReceivePermission() {
        // A switch shows on only if its permission is granted and the stored setting is on; if the
        // permission was revoked, the switch shows off while the stored value stays as it was.
        if (permissionHelper.getReadSmsPermissionStatus().equals(PermissionHelper.PermissionStatus.Granted)) {
            switchReadSmsBank.setChecked(GlobalParams.isSettingReadSmsBank());
        } else {
            switchReadSmsBank.setChecked(false);
        }

        if (permissionHelper.getReceiveSmsPermissionStatus().equals(PermissionHelper.PermissionStatus.Granted)) {
            switchReceiveSmsBank.setChecked(GlobalParams.isSettingReceiveSmsBank());
        } else {
            switchReceiveSmsBank.setChecked(false);
        }

        // A tap decides from the stored setting, not from the state the tap produced, and then
        // forces the switch to match. Without permission, the switch is forced off and permission
        // is requested, with the result handled under code 2. For example, a stored true with a
        // revoked permission shows off: the first tap only clears the stored value, and the next
        // tap requests permission.
        switchReadSmsBank.setOnClickListener((v) -> {
            if (GlobalParams.isSettingReadSmsBank()) {
                GlobalParams.setSettingReadSmsBank(Boolean.FALSE);
                switchReadSmsBank.setChecked(false);
            } else {
                if (permissionHelper.getReadSmsPermissionStatus().equals(PermissionHelper.PermissionStatus.Granted)) {
                    GlobalParams.setSettingReadSmsBank(Boolean.TRUE);
                    switchReadSmsBank.setChecked(true);
                } else {
                    switchReadSmsBank.setChecked(false);
                    permissionHelper.requestReadSmsPermission();
                }

            }
        });
        // Same logic for receiving SMS, with the permission result handled under code 8.
        switchReceiveSmsBank.setOnClickListener((v) -> {
            if (GlobalParams.isSettingReceiveSmsBank()) {
                GlobalParams.setSettingReceiveSmsBank(Boolean.FALSE);
                switchReceiveSmsBank.setChecked(false);
            } else {
                if (permissionHelper.getReceiveSmsPermissionStatus().equals(PermissionHelper.PermissionStatus.Granted)) {
                    GlobalParams.setSettingReceiveSmsBank(Boolean.TRUE);
                    switchReceiveSmsBank.setChecked(true);
                } else {
                    switchReceiveSmsBank.setChecked(false);
                    permissionHelper.requestReceiveSmsPermission();
                }

            }
        });
    }

    /**
     * Reads from the host activity's intent, so the same rows are highlighted on every resume
     * while that intent carries the key; each listed id must exist in this layout, because the
     * lookup result is used directly.
     */
    private void checkForHighlightedViews() {
        // Highlights the setting views named in the intent extras and scrolls to the first one
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null && extras.containsKey(KEY_HIGHLIGHTED_VIEWS)) {
            List<Integer> highlightedViews = extras.getIntegerArrayList(KEY_HIGHLIGHTED_VIEWS);
            // An empty list leaves the screen unchanged.
            if (highlightedViews.size() > 0) {
                for (int i = 0; i < highlightedViews.size(); i++) {
                    mView.findViewById(highlightedViews.get(i)).setBackgroundColor(
                            ContextCompat.getColor(getContext(), R.color.transparent_light_dark3));
                }
                scroller.setSmoothScrollingEnabled(true);
                // The scroll is posted 500 ms later, and getTop is read only when the runnable
                // runs, after layout has had time to place the row.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scroller.smoothScrollTo(0, mView.findViewById(highlightedViews.get(0)).getTop());
                    }
                }, 500);
            }
        }
    }
}
