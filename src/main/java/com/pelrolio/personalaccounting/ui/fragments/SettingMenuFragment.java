/*
 * Shows the settings menu: list rows push the account, bank, contact, project and bank-SMS
 * fragments through mFragmentNavigation, while the wallet-settings, subscription, bank-connection
 * and new-transaction rows start activities. The three new-transaction rows first ask
 * SubscriptionHelper for a limit message and either show it or open ActivityCU_Transaction in the
 * matching view state and log the click for analysis. The status-bar switch writes its value to
 * GlobalParams, then creates or cancels the active wallet's notification. onActivityResult applies
 * request-2022 security-code results to the stored password in GlobalParams, as the profile menu
 * does.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.LinkHelper;
import com.pelrolio.personalaccounting.application.common.NotificationHelper;
import com.pelrolio.personalaccounting.application.common.SubscriptionHelper;
import com.pelrolio.personalaccounting.ui.activities.Activity_ConnectToBank;
import com.pelrolio.personalaccounting.ui.activities.Activity_GeneralWebView;
import com.pelrolio.personalaccounting.ui.activities.Activity_SecurityCode;
import com.pelrolio.personalaccounting.ui.activities.Activity_WalletSettings;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Transaction;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_TransactionBase;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;

public class SettingMenuFragment extends Fragment_GeneralBase implements View.OnClickListener{

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_setting_menu;
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
    }

    private View vBox_nav_li_Wallet;
        private View vBox_nav_li_Bank;
        private View vBox_nav_li_Account;
        private View vBox_nav_li_Project;
        /**
         * Bound to the vBox_nav_li_Contact view; a click opens Fragment_Contact.
         */
        private View vBox_nav_li_People;
        private View vBox_nav_li_Subscription;
        private View vBox_ConnectToBank;
        private View vBox_SmsBank;
        private SwitchCompat switchShowWalletInStatusBar;
        private View vBox_nav_tr_expense;
        private View vBox_nav_tr_transfer;
        private View vBox_nav_tr_income;
        private boolean notPassedSecurityCode = true;

        /**
         * Needs mView already inflated; all rows are looked up before any listener is attached,
         * and loadComponentValues runs last because it uses the bound views.
         */
        private void initComponents() {
            FontHelper.setViewTextStyleTypeFace(mView);

            vBox_nav_li_Wallet = mView.findViewById(R.id.vBox_nav_li_Wallet);
            vBox_nav_li_Bank = mView.findViewById(R.id.vBox_nav_li_Bank);
            vBox_nav_li_Account = mView.findViewById(R.id.vBox_nav_li_Account);
            vBox_nav_li_Project = mView.findViewById(R.id.vBox_nav_li_Project);
            vBox_nav_li_People = mView.findViewById(R.id.vBox_nav_li_Contact);
            vBox_nav_li_Subscription = mView.findViewById(R.id.vBox_nav_li_Subscription);
            vBox_ConnectToBank = mView.findViewById(R.id.vBox_ConnectToBank);
            vBox_SmsBank = mView.findViewById(R.id.vBox_SmsBank);

            switchShowWalletInStatusBar = mView.findViewById(R.id.switchShowWalletInStatusBar);

            vBox_nav_tr_expense = mView.findViewById(R.id.vBox_nav_tr_expense);
            vBox_nav_tr_transfer = mView.findViewById(R.id.vBox_nav_tr_transfer);
            vBox_nav_tr_income = mView.findViewById(R.id.vBox_nav_tr_income);
            FontHelper.setViewTextStyleTypeFace(mView);

            // Nine rows get listeners here and vBox_ConnectToBank and vBox_SmsBank get theirs in
            // loadComponentValues, so all eleven rows route to onClick.
            vBox_nav_li_Wallet.setOnClickListener(this);
            vBox_nav_li_Account.setOnClickListener(this);
            vBox_nav_li_Bank.setOnClickListener(this);
            vBox_nav_li_Project.setOnClickListener(this);
            vBox_nav_li_People.setOnClickListener(this);
            vBox_nav_li_Subscription.setOnClickListener(this);
            vBox_nav_tr_expense.setOnClickListener(this);
            vBox_nav_tr_transfer.setOnClickListener(this);
            vBox_nav_tr_income.setOnClickListener(this);

            loadComponentValues();
        }

        private void loadComponentValues() {
            vBox_ConnectToBank.setOnClickListener(this);
            vBox_SmsBank.setOnClickListener(this);

            // Hidden when the latest bank connection status is false, but it keeps its listener;
            // this fragment sets the row's visibility only here, once per view creation.
            if (!GlobalParams.getLatestBankConnectionStatus())
                vBox_ConnectToBank.setVisibility(View.GONE);

            // The saved value is applied before the listener is attached, so loading it neither
            // creates nor cancels a notification.
            switchShowWalletInStatusBar.setChecked(GlobalParams.isSettingDisplayWalletInStatusBar());
            switchShowWalletInStatusBar.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The setting is stored first; then checking creates the active wallet's
                // status-bar notification and unchecking cancels the one for
                // GlobalParams.getActiveWallet().
                GlobalParams.setSettingDisplayWalletInStatusBar(isChecked);
                FragmentActivity lifecycleActivity = getActivity();
                if (isChecked)
                    AppHelper.createActiveWalletStatusBarNotification(lifecycleActivity, false);
                else
                    NotificationHelper.cancelWalletNotification(lifecycleActivity, GlobalParams.getActiveWallet());
            });
        }

        /**
         * Result 1 relaunches Activity_SecurityCode with the entered value as PassToConfirm under
         * the same code, result 2 saves the confirmed password and sets the lock-passed flag, and
         * result 3 clears the password to empty. There is no switch to resync in this fragment, so
         * other result codes are ignored. Codes 1 and 2 need a non-null data intent.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // 2022: security code request; result 1 = entered, 2 = confirmed, 3 = removed
            if (requestCode == 2022) {
                if (resultCode == 1) {
                    String result = data.getStringExtra("PasswordValue");

                    Intent intent = new Intent(getContext(), Activity_SecurityCode.class);
                    intent.putExtra("PassToConfirm", result);
                    startActivityForResult(intent, 2022);
                } else if (resultCode == 2) {
                    String resultPass = data.getStringExtra("PasswordValue");
                    GlobalParams.setSettingSecurityPassword(resultPass);
                    GlobalParams.setIsSecurityLockPassed(true);
                } else if (resultCode == 3) {
                    GlobalParams.setSettingSecurityPassword("");
                } else if (requestCode == 2023) {
                    notPassedSecurityCode = resultCode != 3;
                }
            }
        }

        /**
         * Compares the clicked view's id with each bound row's id in turn; the first match wins
         * and an unmatched id does nothing.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == vBox_nav_li_Wallet.getId()) {
                showWalletSetting();
            } else if (id == vBox_nav_li_Account.getId()) {
                mFragmentNavigation.pushFragment(new Fragment_Account_MainView(), null);
            } else if (id == vBox_nav_li_Bank.getId()) {
                mFragmentNavigation.pushFragment(new Fragment_Bank(), null);
            } else if (id == vBox_nav_li_People.getId()) {
                mFragmentNavigation.pushFragment(new Fragment_Contact(), null);
            } else if (id == vBox_nav_li_Project.getId()) {
                mFragmentNavigation.pushFragment(new Fragment_Project(), null);
            } else if (id == vBox_nav_li_Subscription.getId()) {
                // Opens the payment page in Activity_GeneralWebView with its title; it is started
                // through the context, so no result comes back to this fragment.
                Intent intent = new Intent(getContext(), Activity_GeneralWebView.class);
                intent.putExtra("URL", getPaymentUrl());
                intent.putExtra("webViewTitle", getString(R.string.subscription));
                requireContext().startActivity(intent);
            } else if (id == vBox_ConnectToBank.getId()) {
                // Bank connection requires a registered cloud user; guests get the guest-user
                // dialog with the bank-connection message.
                if (GlobalParams.isRegisteredCloudUser()) {
                    startActivity(new Intent(getActivity(), Activity_ConnectToBank.class));
                } else {
                    AppHelper.showingGuestUserDialog(getContext(), getFragmentManager(), getString(R.string.guest_user_version), getString(R.string.become_online_to_connect_to_bank));
                }
            } else if (id == vBox_SmsBank.getId()) {
                mFragmentNavigation.pushFragment(new Fragment_BankSms(), null);
            } else if (id == vBox_nav_tr_expense.getId()) {
                // A non-null limit message blocks adding: it is shown as an error snack, and
                // neither the transaction screen nor the click log runs. The transfer and income
                // rows repeat the same check.
                if (SubscriptionHelper.getUserTransactionLimitMsg() != null) {
                    SnackBarHelper.showSnack(requireActivity(), SnackBarHelper.SnackState.Error, SubscriptionHelper.getUserTransactionLimitMsg());
                } else {
                    addTransaction(ActivityCU_TransactionBase.KEY_VIEW_STATE_EXPENSE);
                    // Logged only after the transaction screen has been started, with the current
                    // time in milliseconds.
                    dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.expenseTransaction), System.currentTimeMillis());
                }
            } else if (id == vBox_nav_tr_transfer.getId()) {
                if (SubscriptionHelper.getUserTransactionLimitMsg() != null) {
                    SnackBarHelper.showSnack(requireActivity(), SnackBarHelper.SnackState.Error,
                            SubscriptionHelper.getUserTransactionLimitMsg());
                } else {
                    addTransaction(ActivityCU_TransactionBase.KEY_VIEW_STATE_TRANSFER);
                    dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.transferTransaction), System.currentTimeMillis());
                }
            } else if (id == vBox_nav_tr_income.getId()) {
                if (SubscriptionHelper.getUserTransactionLimitMsg() != null) {
                    SnackBarHelper.showSnack(requireActivity(), SnackBarHelper.SnackState.Error, SubscriptionHelper.getUserTransactionLimitMsg());
                } else {
                    addTransaction(ActivityCU_TransactionBase.KEY_VIEW_STATE_INCOME);
                    dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.incomeTransaction), System.currentTimeMillis());
                }
            }
        }

        /**
         * Tracks an analytics event, then opens ActivityCU_Transaction with ActivityState 2, the
         * current time as the default registration date, and viewState, which callers pass as one
         * of ActivityCU_TransactionBase's KEY_VIEW_STATE constants. requireActivity() throws
         * IllegalStateException if the fragment is not attached.
         */
        private void addTransaction(int viewState) {
            AnalyticsTrackHelper.trackEvent("Intent", "Create", "Transaction");
            Intent intent = new Intent(requireActivity(), ActivityCU_Transaction.class);
            intent.putExtra("ActivityState", 2);
            intent.putExtra("DefaultRegDate", System.currentTimeMillis());
            intent.putExtra("DefaultViewState", viewState);
            startActivity(intent);
        }

        /**
         * requireContext() throws IllegalStateException when the fragment is detached instead of
         * passing on a null context.
         */
        private void showWalletSetting() {
            Intent intent = new Intent(getContext(), Activity_WalletSettings.class);
            requireContext().startActivity(intent);
        }

        /**
         * Joins the cloud session id with "&x-token=", so the base from LinkHelper must already
         * contain a query string: a base ending in ?plan=1 becomes ?plan=1&x-token= followed by
         * the session id. A null session id is appended as the text null.
         */
        private String getPaymentUrl() {
            return LinkHelper.getPaymentUrl() + "&x-token=" + GlobalParams.getCloudSessionId();
        }
}
