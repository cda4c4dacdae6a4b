/*
 * Builds the more-menu screen: a settings area with navigation rows, three switches and account
 * text, plus a three-tab pager. initComponents binds every view and sets up the pager.
 * loadComponentValues then fills in stored settings from GlobalParams and only afterwards attaches
 * the switch listeners. Row clicks in onClick either open an activity or dialog directly, or pick
 * a fragment that is pushed through mFragmentNavigation. The security-lock switch drives a
 * multi-step flow with the code-entry activity under request code 2022, whose results
 * onActivityResult turns into saving, confirming or clearing the stored password.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.MoreMenuPagerAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.LinkHelper;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.application.common.NotificationHelper;
import com.pelrolio.personalaccounting.application.common.SubscriptionHelper;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.ui.activities.Activity_AboutNivo;
import com.pelrolio.personalaccounting.ui.activities.Activity_ConnectToBank;
import com.pelrolio.personalaccounting.ui.activities.Activity_GeneralWebView;
import com.pelrolio.personalaccounting.ui.activities.Activity_SecurityCode;
import com.pelrolio.personalaccounting.ui.activities.Activity_WalletSettings;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

/**
 * Registered as the click listener of each navigation row, so onClick tells rows apart by view id.
 */
public class Fragment_MoreMenu extends Fragment_GeneralBase implements View.OnClickListener {

    private View vBoxUserProfile;

    private View vBox_nav_li_Wallet,
            vBox_nav_li_Account,
            vBox_nav_li_People,
            vBox_nav_li_Bank,
            vBox_nav_li_Project,
            vBox_nav_li_Subscription,
            vBox_nav_li_Referal,
            vBox_nav_li_Tutorial,
            vBox_CloudAccount,
            vBox_ConnectToBank,
            vBox_nav_BackUp,
            vBox_Contact_Us, vBox_SyncContacts, vBox_About, vBox_SmsBank, vBoxReportError;

    private SwitchCompat switchShowWalletInStatusBar, switchSyncContacts, switchSecurityLock;
    private TextView txtUserMode, txtVersion, txtActiveWalletName;

    private ViewPager2 pager;
    private TabLayout tabLayout;
    private boolean notPassedSecurityCode = true;

    /**
     * Enabling sync stores nothing until the dialog's Yes. No or Cancel store false and uncheck
     * the switch, which fires this listener again with false and stores false a second time.
     * Disabling the switch stores false at once without asking.
     */
    private void SetContactSyncStatus() {
        switchSyncContacts.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                YesNoDialog.getNewInstance(0, getString(R.string.enable_contacts_sync_title), getString(R.string.enable_contacts_sync_description), "", getString(R.string.activate), getString(R.string.dialog_cancel_button_title), new YesNoDialog.OnYesNoDialogResultListener() {
                    @Override
                    public void OnYesDialogResult(int requestCode, Object data, boolean isChecked) {
                        GlobalParams.setSettingContactSync(true);
                    }

                    @Override
                    public void OnNoDialogResult(int requestCode, Object data) {
                        GlobalParams.setSettingContactSync(false);
                        switchSyncContacts.setChecked(false);
                    }

                    @Override
                    public void OnCancelDialogResult(int requestCode, Object data) {
                        GlobalParams.setSettingContactSync(false);
                        switchSyncContacts.setChecked(false);
                    }
                }, null, false).show(getFragmentManager(), "sync_contact");
            } else {
                GlobalParams.setSettingContactSync(false);
            }
        });
    }

    /**
     * Maps the subscription status string to a display label. Both ended states share one label,
     * and an unrecognised status gives an empty string.
     */
    private String getUserStatus() {
        switch (SubscriptionHelper.getSubscription().getStatus()) {
            case "TRIAL_ACTIVE":
                return "نسخه دستیار";
            case "TRIAL_ENDED":
                return "اشتراک شما تمام شده";
            case "PREMIUM_ACTIVE":
                return "نسخه پریمیوم";
            case "PREMIUM_ENDED":
                return "اشتراک شما تمام شده";
            case "NOT_INITIATED":
                return "نسخه رایگان";
            default:
                return "";
        }
    }

    /**
     * Every findViewById must run before loadComponentValues, which sets text, checks and
     * listeners on these fields. The digit font is applied to the whole view before values are
     * loaded.
     */
    private void initComponents() {
        txtUserMode = mView.findViewById(R.id.txtUserMode);
        vBoxUserProfile = mView.findViewById(R.id.vBoxUserProfile);

        vBox_nav_li_Wallet = mView.findViewById(R.id.vBox_nav_li_Wallet);
        vBox_nav_li_Account = mView.findViewById(R.id.vBox_nav_li_Account);
        vBox_nav_li_Bank = mView.findViewById(R.id.vBox_nav_li_Bank);
        vBox_nav_li_Project = mView.findViewById(R.id.vBox_nav_li_Project);
        vBox_nav_li_People = mView.findViewById(R.id.vBox_nav_li_Contact);
        vBox_nav_li_Subscription = mView.findViewById(R.id.vBox_nav_li_Subscription);
        vBox_nav_li_Referal = mView.findViewById(R.id.vBox_nav_li_Referal);
        vBox_nav_li_Tutorial = mView.findViewById(R.id.vBox_nav_li_Tutorial);

        vBox_CloudAccount = mView.findViewById(R.id.vBox_CloudAccount);
        vBox_ConnectToBank = mView.findViewById(R.id.vBox_ConnectToBank);
        vBox_nav_BackUp = mView.findViewById(R.id.vBox_nav_BackUp);
        vBox_Contact_Us = mView.findViewById(R.id.vBox_Contact_Us);
        vBox_SyncContacts = mView.findViewById(R.id.vBox_SyncContacts);
        vBox_About = mView.findViewById(R.id.vBox_About);
        vBox_SmsBank = mView.findViewById(R.id.vBox_SmsBank);

        switchShowWalletInStatusBar = mView.findViewById(R.id.switchShowWalletInStatusBar);
        switchSyncContacts = mView.findViewById(R.id.switchSyncContacts);
        switchSecurityLock = mView.findViewById(R.id.switchSecurityLock);

        txtVersion = mView.findViewById(R.id.txtVersion);
        txtActiveWalletName = mView.findViewById(R.id.txtActiveWalletName);

        pager = mView.findViewById(R.id.pager);

        tabLayout = mView.findViewById(R.id.tabLayout);

        initTabAndPager();

        FontHelper.setViewDigitTypeFace(mView);

        vBox_nav_li_Wallet.setOnClickListener(this);
        vBox_nav_li_Account.setOnClickListener(this);
        vBox_nav_li_Bank.setOnClickListener(this);
        vBox_nav_li_Project.setOnClickListener(this);
        vBox_nav_li_People.setOnClickListener(this);
        vBox_nav_li_Subscription.setOnClickListener(this);
        vBox_nav_li_Referal.setOnClickListener(this);
        vBox_nav_li_Tutorial.setOnClickListener(this);
        vBoxUserProfile.setOnClickListener(this);
        loadComponentValues();
    }

    private void initTabAndPager() {
        // Tab titles are taken by pager position, so the adapter may offer at most three pages; a
        // fourth position would throw ArrayIndexOutOfBoundsException.
        final String[] settings = {
                " تنظیمات ",
                " حساب کاربری ",
                " درباره نیو ",
        };
        MoreMenuPagerAdapter mAdapter = new MoreMenuPagerAdapter(this);
        pager.setAdapter(mAdapter);

        // attach keeps tab selection and the pager page in step and creates one tab per adapter
        // page.
        new TabLayoutMediator(tabLayout, pager, (tab, position) -> tab.setText(settings[position])).attach();
    }

    private void loadComponentValues() {
        vBox_CloudAccount.setOnClickListener(this);
        vBox_ConnectToBank.setOnClickListener(this);
        vBox_nav_BackUp.setOnClickListener(this);
        vBox_Contact_Us.setOnClickListener(this);
        vBox_About.setOnClickListener(this);
        vBox_SmsBank.setOnClickListener(this);

        // The bank row is hidden when the last stored connection status is false; nothing in this
        // class makes it visible again while this view lives.
        if (!GlobalParams.getLatestBankConnectionStatus()) {
            vBox_ConnectToBank.setVisibility(View.GONE);
        }

        txtVersion.setText(getString(R.string.version) + " 12.11.02");

        // isEmpty also covers a null name, in which case the phone number is shown instead.
        if (TextUtils.isEmpty(GlobalParams.getCloudUserName())) {
            txtActiveWalletName.setText(GlobalParams.getCloudUserPhoneNumber());
        } else {
            txtActiveWalletName.setText(GlobalParams.getCloudUserName());
        }

        // Switches get their stored state before their listeners are attached, so these initial
        // setChecked calls start no notification, dialog or password flow.
        switchShowWalletInStatusBar.setChecked(GlobalParams.isSettingDisplayWalletInStatusBar());

        switchSyncContacts.setChecked(GlobalParams.isSettingContactSync());

        // The lock switch reflects whether a password is stored: any non-empty value counts as on.
        switchSecurityLock.setChecked(GlobalParams.getSettingSecurityPassword().length() > 0);

        // The setting is saved first. Then the status-bar notification for the active wallet is
        // created on check or cancelled on uncheck.
        switchShowWalletInStatusBar.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            GlobalParams.setSettingDisplayWalletInStatusBar(isChecked);

            FragmentActivity Activity = getActivity();

            if (isChecked) {
                AppHelper.createActiveWalletStatusBarNotification(Activity, false);
            } else {
                NotificationHelper.cancelWalletNotification(Activity, GlobalParams.getActiveWallet());
            }
        });

        SetContactSyncStatus();

        switchSecurityLock.setOnCheckedChangeListener((compoundButton, isChecked) -> setSecurityLock(isChecked));

        txtUserMode.setText(getUserStatus());
        // Only the two active states get the remaining days. For example, PREMIUM_ACTIVE with 12
        // days left shows the label, a space, 12 and the days-left suffix, while ended or free
        // states show the bare label.
        if (SubscriptionHelper.getSubscription().getStatus().equals("TRIAL_ACTIVE") || SubscriptionHelper.getSubscription().getStatus().equals("PREMIUM_ACTIVE")) {
            txtUserMode.append(" ");
            txtUserMode.append(String.valueOf(SubscriptionHelper.getSubscription().getTotalRemainingDays()));
            txtUserMode.append(" روز مانده ");
        }
    }

    /**
     * Two cases start a flow. Checking with no stored password opens the code screen to create
     * one, and unchecking with a stored password asks for confirmation first. Any other
     * combination does nothing.
     */
    private void setSecurityLock(boolean isChecked) {
        if (isChecked && GlobalParams.getSettingSecurityPassword().length() == 0) {
            startActivityForResult(new Intent(getContext(), Activity_SecurityCode.class), 2022);
        } else if (!isChecked && GlobalParams.getSettingSecurityPassword().length() > 0 && !GlobalParams.getSettingSecurityPassword().isEmpty()) {
            mView.findViewById(R.id.vBox_SecurityLock).setClickable(true);
            YesNoDialog.getNewInstance(0, getString(R.string.attention), getString(R.string.question_remove_security_pass), getString(R.string.dialog_yes_button_title), getString(R.string.dialog_cancel_button_title), new YesNoDialog.OnYesNoDialogResultListener() {
                @Override
                public void OnYesDialogResult(int requestCode, Object data, boolean isChecked) {
                    Intent mIntent = new Intent(getActivity(), Activity_SecurityCode.class);
                    // The stored password is sent along as PassToValidate. A return with result 3
                    // then clears it in onActivityResult.
                    mIntent.putExtra("PassToValidate", GlobalParams.getSettingSecurityPassword());
                    startActivityForResult(mIntent, 2022);
                }

                @Override
                public void OnNoDialogResult(int requestCode, Object data) {
                    // Declining leaves the password in place, so the switch is put back on.
                    switchSecurityLock.setChecked(GlobalParams.getSettingSecurityPassword().length() > 0);
                }

                @Override
                public void OnCancelDialogResult(int requestCode, Object data) {
                    switchSecurityLock.setChecked(GlobalParams.getSettingSecurityPassword().length() > 0);
                }
            }, null, false).show(getFragmentManager(), "msg");
        }
    }

    private void showAboutUs() {
        Intent mIntent = new Intent(getContext(), Activity_AboutNivo.class);
        requireContext().startActivity(mIntent);
    }

    private void showWalletSetting() {
        Intent mIntent = new Intent(getContext(), Activity_WalletSettings.class);
        requireContext().startActivity(mIntent);
    }

    @Override
    public GeneralActionBar getActionBar() {
        // Uses the nivo3 color as the bar background and marks the bar as not the dashboard style.
        int backgroundColor =
                getContext().getResources().getColor(R.color.nivo3);
        GeneralActionBar mGeneralActionBar = new GeneralActionBar(false, backgroundColor);
        mGeneralActionBar.setDashBoardActionBar(false);
        return mGeneralActionBar;
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_more_menu;
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Turns the code screen's results into password changes: result 1 carries a first entry,
        // result 2 a confirmed one, result 3 a removal. In an example enable flow, the switch is
        // turned on and the code screen returns 1 with a password. The screen is reopened with
        // PassToConfirm and returns 2, and that value is then stored and the lock marked passed.
        switch (requestCode) {
            case 2022:
                if (resultCode == 1) {
                    String pass = data.getStringExtra("PasswordValue");

                    // Relaunching under the same request code 2022 makes the confirmation's result
                    // come back through this same case.
                    Intent Intent2 = new Intent(getContext(), Activity_SecurityCode.class);
                    Intent2.putExtra("PassToConfirm", pass);
                    startActivityForResult(Intent2, 2022);
                    return;
                } else if (resultCode == 2) {
                    // The confirmed value is stored and the lock flag is set to passed in the same
                    // step.
                    GlobalParams.setSettingSecurityPassword(data.getStringExtra("PasswordValue"));
                    GlobalParams.setIsSecurityLockPassed(true);
                    return;
                } else if (resultCode == 3) {
                    // Clearing to an empty string turns the lock off, since the switch state
                    // throughout this class is derived from the password's length.
                    GlobalParams.setSettingSecurityPassword("");
                    return;
                } else if (requestCode == 2023) {
                    notPassedSecurityCode = true;
                    if (resultCode == 3) {
                        notPassedSecurityCode = false;
                    }
                    return;
                }

                // Any other result, including leaving the code screen, resets the switch to match
                // the stored password. Rechecking with a stored password fires setSecurityLock(true),
                // which matches neither branch, so no flow starts.
                switchSecurityLock.setChecked(GlobalParams.getSettingSecurityPassword().length() > 0);
                return;
        }
    }

    @Override
    public void onClick(View view) {
        // Rows that open an activity, dialog or share return early. Rows that name a fragment only
        // set mFragment, which is pushed once at the end. A click on a view with no matching
        // branch leaves mFragment null and does nothing.
        Fragment_GeneralBase mFragment = null;

        if (view.getId() == vBox_nav_li_Wallet.getId()) {
            showWalletSetting();
        } else if (view.getId() == vBox_nav_li_Account.getId()) {
            mFragment = new Fragment_Account_MainView();
        } else if (view.getId() == vBox_nav_li_Bank.getId()) {
            mFragment = new Fragment_Bank();
        } else if (view.getId() == vBox_nav_li_Project.getId()) {
            mFragment = new Fragment_Project();
        } else if (view.getId() == vBox_nav_li_People.getId()) {
            mFragment = new Fragment_Contact();
        } else if (view.getId() == vBox_nav_li_Referal.getId()) {
            // Sharing is logged both to NivoAnalyticsHelper and to dataAnalysis, with the current
            // time.
            AppHelper.shareNivo(getActivity());
            NivoAnalyticsHelper.appSharing();
            dataAnalysis.addEvent(DataAnalysis.getLogEvent(DataAnalysis.LogTypeEvent.appSharing), System.currentTimeMillis(), "");
            return;
        } else if (view.getId() == vBox_CloudAccount.getId()) {
            // Cloud features need a registered cloud user; guests get the guest-user dialog with a
            // message specific to each row.
            if (GlobalParams.isRegisteredCloudUser()) {
                mFragmentNavigation.pushFragment(new Fragment_CloudSetting(), null);
            } else {
                AppHelper.showingGuestUserDialog(getContext(), getFragmentManager(), getString(R.string.guest_user_version), getString(R.string.create_account_msg_in_more_menu));
            }
            return;
        } else if (view.getId() == vBox_ConnectToBank.getId()) {
            if (GlobalParams.isRegisteredCloudUser()) {
                startActivity(new Intent(getActivity(), Activity_ConnectToBank.class));
            } else {
                AppHelper.showingGuestUserDialog(getContext(), getFragmentManager(), getString(R.string.guest_user_version), getString(R.string.become_online_to_connect_to_bank));
            }
            return;
        } else if (view.getId() == vBox_nav_BackUp.getId()) {
            // Backup is the only registered-user row that goes through the shared push at the end;
            // its guest branch returns right after the dialog.
            if (GlobalParams.isRegisteredCloudUser()) {
                mFragment = new Fragment_SettingBackUp();
            } else {
                AppHelper.showingGuestUserDialog(getContext(), getFragmentManager(), getString(R.string.guest_user_version), getString(R.string.backup_msg_in_more_menu));
                return;
            }
        } else if (view.getId() == vBox_Contact_Us.getId()) {
            AppHelper.supportDialog(getFragmentManager(), getActivity());
            return;
        } else if (view.getId() == vBox_nav_li_Tutorial.getId()) {
            Intent mIntent = new Intent(getContext(), Activity_GeneralWebView.class);
            mIntent.putExtra("URL", LinkHelper.getNivoTutorialUrl());
            mIntent.putExtra("webViewTitle", getString(R.string.setting_nivo_tutorial));
            requireContext().startActivity(mIntent);
            return;
        } else if (view.getId() == vBox_SmsBank.getId()) {
            mFragment = new Fragment_BankSms();
        } else if (view.getId() == vBox_About.getId()) {
            showAboutUs();
            return;
        }

        // Pushes with null arguments; mFragment stays null for rows already handled above or not
        // matched at all.
        if (mFragment != null)
            mFragmentNavigation.pushFragment(mFragment, null);
    }


}
