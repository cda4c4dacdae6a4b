/*
 * Drives a screen that creates or edits one AccTransaction, and leaves each transaction type's
 * loading and validation to subclasses through abstract hooks. initBundleData copies the optional
 * launch extras into the selected* fields, the init* methods bind each form section and route its
 * taps to onClick, and loadComponentsValues fills the form either from the stored entity or from
 * those extras before calling the subclass hooks. Each picker writes its choice back into a
 * selected* field and then calls the matching update* method to redraw that section. The signed
 * selectedAmount and selectedWallet are the main shared state: the amount's sign follows the
 * account group, and its text needs the wallet's currency. validateActivity gathers the base and
 * subclass errors into one dialog and answers whether the form may be saved.
 */
package com.pelrolio.personalaccounting.ui.activities.cu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import com.couchbase.lite.Document;
import com.google.android.material.tabs.TabLayout;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.ApplicationUpgradeHelper;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.application.common.SubscriptionHelper;
import com.pelrolio.personalaccounting.application.common.TokenHelper;
import com.pelrolio.personalaccounting.application.restService.SubscriptionAPI;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.DAO.ProjectDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Cheque;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.CurrencyType;
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.database.model.SMS;
import com.pelrolio.personalaccounting.database.model.Subscription;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_AttachedImage;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_AccountSelectionList;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_BankSelectionList;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_Calculator;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_ContactSelectionList;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_GeneralBase;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_TagSelectionList;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_WalletsList;
import com.pelrolio.personalaccounting.ui.components.TokenChipsCompletionView;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFactory;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFragment;
import com.pelrolio.personalaccounting.ui.dialogs.SubscriptionCharacterDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Account;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.tools.common.PermissionHelper;
import com.tokenautocomplete.TokenCompleteTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import persian.calendar.PersianCalendar;

import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import unnamed.CurrencyFormatter;
import unnamed.DateTextFormatter;
import unnamed.DrawableLoader;
import unnamed.ImageFileHelper;
import unnamed.ProgressTaskRunner;
import unnamed.TokenChip;
import unnamed.UriPathHelper;

public abstract class ActivityCU_TransactionBase extends ActivityCU_Base<AccTransaction> implements BottomSheet_GeneralBase.ItemSelectListener {
    /**
     * View-state codes for the transaction type. initBundleData and loadComponentsValues pick one
     * for selectedViewTransTypeState, and initTabLayout stores them as tab tags; expense is also
     * the default state.
     */
    public static int KEY_VIEW_STATE_INCOME = 200;
    public static int KEY_VIEW_STATE_EXPENSE = 100;
    public static int KEY_VIEW_STATE_TRANSFER = 300;
    /**
     * Intent extra keys read by initBundleData; every key is optional and is only read when the
     * extras contain it.
     */
    public static final String KEY_DEFAULT_VIEW_STATE = "DefaultViewState";
    public static final String KEY_DEFAULT_REG_DATE = "DefaultRegDate";
    public static final String KEY_WALLET = "SelectedWallet";
    public static final String KEY_ACCOUNT = "DefaultAccount";
    public static final String KEY_ACCOUNT_GROUP_ID = "DefaultAccountGroup";
    public static final String KEY_ACCOUNT_INCLUDE_ALL_OPTION = "AccountIncludeAllOption";
    public static final String KEY_TRANSACTION_TAG = "TransactionTag";
    public static final String KEY_BUDGET_START_DATE = "BudgetStartDate";
    public static final String KEY_BUDGET_END_DATE = "BudgetEndDate";
    public static final String KEY_CONTACT_IDS = "ContactIds";
    public static final String KEY_CONTACT_ID = "ContactId";
    public static final String KEY_GENERAL_REFERENCE_ID = "GeneralReferenceId";
    public static final String KEY_MASTER_TRANSACTION_ID = "MasterTransactionID";
    public static final String KEY_AMOUNT_VALUE = "MoneyValue";
    public static final String KEY_MAX_AMOUNT_VALUE = "MaxMoneyValue";
    public static final String KEY_BANK = "Bank";
    public static final String KEY_CHEQUE_ENTITY = "ChequeEntity";
    public static final String KEY_NOTE = "Note";
    /**
     * Lock flags: when the matching extra is true, onClick skips opening that field's picker; a
     * missing extra leaves the field editable.
     */
    public static final String KEY_MONEY_VALUE_IS_LOCKED = "MoneyValueIsLocked";
    public static final String KEY_CONTACT_IS_LOCKED = "ContactIsLocked";
    public static final String KEY_ACCOUNT_IS_LOCKED = "AccountIsLocked";
    public static final String KEY_WALLET_IS_LOCKED = "WalletIsLocked";
    /**
     * Not a lock: when true, the new-entry path of loadComponentsValues divides the passed amount
     * by 10 if the currency type id is 2.
     */
    public static final String KEY_MONEY_VALUE_IS_RLS = "MoneyValueIsRLS";
    public static final String KEY_BANK_IS_LOCKED = "BankIsLocked";
    /**
     * Tag under which both the registration-date picker and the reminder picker are shown.
     */
    public static final String DATE_PICKER_TAG = "datePicker";
    public static final String TIME_PICKER_TAG = "timePicker";
    public IconImageView imgAccountIcon;
    public IconImageView imgWalletIcon;
    public View vBox_Account;
    public ImageView imgContact;
    public ImageView imgHash;
    public ImageView imgTransactionImage;
    public IconImageView imgBankIcon;
    public NestedScrollView scrollView;
    /**
     * File the camera app writes into; it is set just before the capture starts and cleared when
     * onActivityResult handles the capture or when the image is removed.
     */
    public File takingCameraPictureFile;
    public Cheque refChequeEntity;
    public TextView txtAccountName;
    public TextView txtWalletName;
    public TextView txtTransactionDescription;
    public TextView txtBank;
    public View vBox_MoreDetail;
    public TextView btnMoreDetails;
    public View dividerWallet;
    public View dividerExclude;
    public View dividerTransactionType;
    public RadioButton rdbIncome;
    public RadioButton rdbExpense;
    public RadioButton rdbTransfer;
    public View dividerBank;
    public EditText editTextTerminal;
    /**
     * Absolute path and file name of the attached image; an empty path means no image, which
     * updateAttachImage checks after trimming.
     */
    public String selectedImagePath = "";
    public String selectedImageId = "";
    public String note = "";
    public EditText txtAmount;
    public EditText txtNote;
    /**
     * Null until the extras or the stored entity supply a date; updateRegDateTextViews replaces
     * null with the current time, so the pickers and validation can rely on it afterwards.
     */
    public PersianCalendar selectedRegDate = null;
    public String selectedTransactionTag = "";
    public String masterTransactionId = "";
    /**
     * Stays null unless the launch extras carry KEY_MAX_AMOUNT_VALUE; this class only stores the
     * value.
     */
    public Double maxAmount = null;
    public String selectedTerminalName = "";
    public String selectedTerminalId = "";
    public String settingGeneralReferenceId = "";
    /**
     * Index 0 holds the budget start and index 1 the end, both in milliseconds from the budget
     * extras; meaningful only while setting_isBudgetMode is true.
     */
    public long[] setting_budgetPeriodDuration = new long[2];
    public boolean setting_isBudgetMode = false;
    /**
     * Set by updateWallet from the selected wallet and read by the new-entry path of
     * loadComponentsValues.
     */
    public CurrencyType selectedCurrencyType;
    public Wallet selectedWallet;
    public Bank selectedBank;
    public TextView txtAmountTitle;
    public Account selectedAccount;
    /**
     * Signed amount: updateAmount makes it positive for the income group and negative for the
     * expense group, and zero shows an empty amount field.
     */
    public double selectedAmount;
    public boolean walletIsLocked = false;
    public boolean bankIsLocked = false;
    public boolean peopleIsLocked = false;
    public boolean accountIsLocked = false;
    public boolean moneyValueIsLocked = false;
    public boolean moneyValueIsRLS = false;
    /**
     * Filled by updateWallet from SubscriptionHelper for the selected wallet's id.
     */
    public boolean selectedWalletUserAccess = false;
    public TokenChipsCompletionView txtContacts;
    public TokenChipsCompletionView txtProjects;
    public TextView txtDate;
    public TextView txtTime;
    public TextView txtReminder;
    public TextView txtAttachImage;
    public PersianCalendar selectedReminderDate;
    public View vBox_Date;
    public View vBox_Wallet;
    public View vBox_Terminal;
    public View vBox_IncludeInReports;
    public View vBox_tag;
    public View vBox_users;
    public View vBox_Bank;
    public View vBox_Reminder;
    public View vBox_Amount;
    public View vBox_Image;
    public TextView txtTag;
    public View btnRemoveBank;
    public View btnRemoveImage;
    public TextView txtFeeAmount;
    public TextView txtFeeCurrencySign;
    public CheckBox chkFeeAmount;
    public SwitchCompat switchReminder;
    public SwitchCompat switchIncludeInReports;
    public View vBox_FeeAmount;
    /**
     * Set only through the fee calculator; zero shows a formatted "0" in the fee field.
     */
    public double selectedFeeAmount;
    public TextView txtCurrencySign;
    public Subscription subscription;
    /**
     * Starts at 2; getSelectedBankFromSMS sets it to 2 for a negative SMS amount and to 1
     * otherwise.
     */
    public long defaultAccountGroupId = 2;
    public SubscriptionCharacterDialog subscriptionCharacterDialog;
    public View vBoxTransactionType;
    /**
     * Semicolon-separated contact ids from the launch extras; the new-entry path of
     * loadComponentsValues turns them into chips.
     */
    public String selectedPeopleIds;
    /**
     * Starts as expense. initBundleData may override it from KEY_DEFAULT_VIEW_STATE and then from
     * KEY_ACCOUNT_GROUP_ID, and the edit path resets it from the stored account's group.
     */
    public int selectedViewTransTypeState = KEY_VIEW_STATE_EXPENSE;
    public TabLayout tabLayout;
    /**
     * Handles the buttons of subscriptionCharacterDialog, which isSubscriptionValid creates with
     * this listener.
     */
    public SubscriptionCharacterDialog.IDialogActionListener dialogActionListener = new SubscriptionCharacterDialog.IDialogActionListener() {

        @Override
        public void onBtnOkAction() {
            // Branches on the freshly read status. Ended plans open the main activity with the
            // subscription fragment's EntityId extra, active plans just close the dialog, and a
            // plan that was never started runs the trial-start worker behind a progress dialog;
            // any other status does nothing.
            switch (getSubscription().getStatus()) {
                case "PREMIUM_ENDED":
                case "TRIAL_ENDED":
                    Intent mainActivityIntent = new Intent(ActivityCU_TransactionBase.this, Activity_Main.class);
                    mainActivityIntent.putExtra("EntityId", "NotificationSubscriptionFragment");
                    startActivity(mainActivityIntent);
                    break;
                case "TRIAL_ACTIVE":
                case "PREMIUM_ACTIVE":
                    subscriptionCharacterDialog.dismiss();
                    break;
                case "NOT_INITIATED":
                    // The worker's onPostExecute updates this same dialog instance, so the dialog
                    // must still exist when the task ends.
                    ProgressTaskRunner.create(getApplicationContext(), "", FontHelper.getSystemTextStyleTypeFace(), false, true, getDialogWorkerWebSiteRefresh()).execute();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onBtnUseFree() {

        }

        @Override
        public void onBtnLearnMore() {
            // Opens the same subscription screen that an ended plan opens from the OK button.
            Intent mainActivityIntent = new Intent(ActivityCU_TransactionBase.this, Activity_Main.class);
            mainActivityIntent.putExtra("EntityId", "NotificationSubscriptionFragment");
            startActivity(mainActivityIntent);
        }

    };

    /**
     * Called from onClick after a tap on the switch, so isChecked already holds the new position.
     * On, it opens the reminder picker; off, it drops the reminder date and clears its text.
     */
    private void checkReminderSwitch() {
        if (switchReminder.isChecked()) {
            selectReminder();
        } else {
            selectedReminderDate = null;
            updateReminder();
        }
    }

    /**
     * A user without write privilege on the selected wallet gets an error dialog instead of the
     * confirmation, and with no wallet selected the confirmation is shown. Confirming deletes the
     * entity by its id, sets result code 0 and closes the screen; No and Cancel change nothing.
     */
    private void onDelete() {
        DialogFragment dlg = null;
        if (selectedWallet != null && !selectedWallet.hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String errorMessage = "";
            errorMessage += "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            dlg = MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMessage);
            dlg.show(getSupportFragmentManager(), "error_message");
        } else {
            dlg = YesNoDialog.getNewInstance(3001, getString(R.string.confirm_delete),
                    getString(R.string.delete_question), getString(R.string.dialog_yes_button_title),
                    getString(R.string.dialog_no_button_title),
                    new YesNoDialog.OnYesNoDialogResultListener() {
                        @Override
                        public void OnYesDialogResult(int id, Object entity, boolean checked) {
                            // The delete goes straight through the DAO by id, so any other cleanup
                            // is left to AccTransactionDAO.
                            AccTransactionDAO.deleteById(mEntity.getAccTransactionId());
                            Intent data = new Intent();
                            setResult(0, data);
                            finish();
                        }

                        @Override
                        public void OnNoDialogResult(int id, Object entity) {

                        }

                        @Override
                        public void OnCancelDialogResult(int id, Object entity) {

                        }
                    }, null, true);
            dlg.show(getSupportFragmentManager(), "Delete_Confirm");
        }
    }

    /**
     * Hands the attached image's path to the viewer activity; with no image attached, the extra is
     * the empty string.
     */
    private void openAttachedImage() {
        Intent i = new Intent(ActivityCU_TransactionBase.this, Activity_AttachedImage.class);
        i.putExtra("attachedImage", selectedImagePath);
        startActivity(i);
    }

    private void updateContacts() {
    }

    /**
     * Splits on semicolons with String.split: "a;b" gives [a, b], trailing empty pieces are
     * dropped, and an empty input gives one empty string. A null input throws.
     */
    public ArrayList<String> convertStringListToArrayList(String stringPeopleNames) {
        ArrayList<String> arr = new ArrayList<>();

        String[] splittedArray = stringPeopleNames.split(";");
        for (String i : splittedArray) {
            arr.add(i);
        }

        return arr;
    }

    /**
     * Group id that selectAccount passes to the account picker as GroupID.
     */
    public abstract long getAccountGroupId();

    /**
     * Worker run from the OK button when the subscription was never started. onExecute calls
     * SubscriptionAPI and returns false when there is no cloud session or any call throws.
     * onPostExecute then re-reads the stored subscription, switches the dialog to its
     * try-and-enjoy content, logs a trial-activation event and restarts the dialog, whatever
     * onExecute returned.
     */
    public ProgressTaskRunner.ProgressTaskCallback<Boolean> getDialogWorkerWebSiteRefresh() {
        return new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public void onPreExecute(ProgressDialog dialog) {

            }

            @Override
            public Boolean onExecute(ProgressDialog dialog) {
                boolean hasInternet = true;
                try {
                    // An empty cloud session id skips the API calls and returns false.
                    if (GlobalParams.getCloudSessionId().length() > 0) {
                        SubscriptionAPI.initiateTrial().toString();
                        // The fetched subscription JSON is stored in GlobalParams before
                        // getSubscription refreshes the cached field.
                        GlobalParams.setSubscription(SubscriptionAPI.getSubscriptionJson().toString());
                        getSubscription();
                    } else
                        hasInternet = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    hasInternet = false;
                }
                return hasInternet;
            }

            @Override
            public void onPostExecute(ProgressDialog dialog, Boolean aBoolean) {
                subscription = SubscriptionHelper.getSubscription();
                subscriptionCharacterDialog.setContent(DrawableLoader.load(ActivityCU_TransactionBase.this, "ic_subscription_character_1"), getString(R.string.subscription_try_and_enjoy), getString(R.string.ok), "", getString(R.string.learn_more));
                // Guest users and registered users are counted under separate analytics events.
                if (GlobalParams.wasUserGuest()) {
                    NivoAnalyticsHelper.activeTrialGuest();
                } else {
                    NivoAnalyticsHelper.activeTrial();
                }
                dataAnalysis.addEvent(DataAnalysis.getLogEvent(DataAnalysis.LogTypeEvent.activeTrial), System.currentTimeMillis(), "");
                subscriptionCharacterDialog.onStart();
            }
        };
    }

    /**
     * Unchecking writes a formatted "0" into the fee text; checking opens the fee calculator
     * through selectFeeAmount.
     */
    public CompoundButton.OnCheckedChangeListener getFeeCheckChangeListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isChecked()) {
                    txtFeeAmount.setText(DateTextFormatter.format("0"));
                } else {
                    selectFeeAmount();
                }
            }
        };
    }

    /**
     * Reads the contact chips in display order; each chip's object is cast to Contact, so a chip
     * of any other type throws.
     */
    public ArrayList<Contact> getListSelectedPeople() {
        ArrayList<Contact> selectedContacts = new ArrayList<>();

        List<TokenChip> tokens = txtContacts.getTokens();
        for (TokenChip tkn : tokens) {
            selectedContacts.add((Contact) tkn.getObject());
        }

        return selectedContacts;
    }

    /**
     * Same as getListSelectedPeople but for the project chips; with no chips the result is an
     * empty list.
     */
    public ArrayList<Project> getListSelectedProjects() {
        ArrayList<Project> selectedProjects = new ArrayList<>();
        if (txtProjects.getTokens().size() > 0) {
            List<TokenChip> tokens = txtProjects.getTokens();
            for (TokenChip tkn : tokens) {
                selectedProjects.add((Project) tkn.getObject());
            }
        }
        return selectedProjects;
    }

    /**
     * Collects the contact ids of the chips without trimming them, unlike getSelectedPeopleIds.
     */
    public ArrayList<String> getListStringSelectedPeople() {
        ArrayList<String> selectedContacts = new ArrayList<>();

        List<TokenChip> tokens = txtContacts.getTokens();
        for (TokenChip tkn : tokens) {
            Contact c = (Contact) tkn.getObject();
            selectedContacts.add(c.getContactId());
        }

        return selectedContacts;
    }

    /**
     * Works out which bank to preselect. For an sms_transaction entity, the tag is parsed as an
     * SMS, the body is shown in the description view, the wallet's banks are searched by name, and
     * defaultAccountGroupId follows the amount's sign. Any other entity uses its stored bank id.
     * If nothing is found, the already selected bank is kept only when the selected wallet has a
     * bank with that id.
     */
    public Bank getSelectedBankFromSMS() {
        Bank selectedBankFromSMS = null;
        try {
            // Any exception thrown in this block is reported to analytics, and the fallback after
            // the block still runs.
            if (this.mEntity.getGeneralReferenceId().equals("sms_transaction")) {
                SMS smsObject = new SMS(this.mEntity.getTag());
                txtTransactionDescription.setText(smsObject.getBodyContent());
                txtTransactionDescription.setVisibility(View.VISIBLE);
                // The search is limited to banks of the selected wallet, so selectedWallet has to
                // be set on this path.
                List<Bank> foundBanksList = BankDAO.selectAllByWalletId(selectedWallet.getWalletId());
                for (int i = 0; i < foundBanksList.size(); ++i) {
                    Bank zBank = foundBanksList.get(i);
                    // Banks with an empty name are skipped, so an unnamed bank never matches, and
                    // the first match wins.
                    if (zBank.getBankName().length() > 0 && smsObject.getBankName().equals(zBank.getBankName())) {
                        selectedBankFromSMS = zBank;
                        break;
                    }
                }
                // An amount of -20000 sets group 2, while 0 or 20000 sets group 1.
                if (this.mEntity.getAmount() < 0) {
                    defaultAccountGroupId = 2L;
                } else {
                    defaultAccountGroupId = 1L;
                }
            } else {
                if (this.mEntity != null) {
                    if (this.mEntity.getBankId() != null) {
                        // For a non-SMS entity the stored bank id is used as is; a null id leaves
                        // the result null for the fallback.
                        selectedBankFromSMS = BankDAO.selectByBankID(this.mEntity.getBankId());
                    }
                }
            }
        } catch (Exception e) {
            AnalyticsTrackHelper.trackException("ActivityCU_Transaction.loadComponentsValues() get SMS JSONObject", e);
        }
        // Fallback: counts banks matching both the selected bank's id and the selected wallet's
        // id, so a bank passed in through the extras survives only if it belongs to the current
        // wallet.
        if (selectedBankFromSMS == null && this.selectedBank != null && this.selectedWallet != null) {
            FilterGroup fg = new FilterGroup();
            fg.add("BankId", "=", this.selectedBank.getBankId());
            fg.add("WalletId", "=", this.selectedWallet.getWalletId());
            if (BankDAO.getCountItems(fg.getFilterString()) > 0) {
                selectedBankFromSMS = this.selectedBank;
            }
        }

        return selectedBankFromSMS;
    }

    /**
     * Joins the trimmed contact ids with ";" and no spaces: chips with ids "a1" and " b2 " give
     * "a1;b2", and no chips give "". setSelectedContact(String) reads this format back.
     */
    public String getSelectedPeopleIds() {
        String peopleIds = "";
        for (Contact contact : getListSelectedPeople()) {
            if (peopleIds.length() > 0) {
                peopleIds += ";";
            }
            peopleIds += contact.getContactId().trim();
        }
        return peopleIds;
    }

    /**
     * Same join over display names, with "," as the separator.
     */
    public String getSelectedPeopleNames() {
        String peopleNames = "";
        for (Contact contact : getListSelectedPeople()) {
            if (peopleNames.length() > 0) {
                peopleNames += ",";
            }
            peopleNames += contact.getDisplayName().trim();
        }
        return peopleNames;
    }

    /**
     * Joins project ids with ";" without trimming; setSelectedProject(String) splits this format
     * back into chips.
     */
    public String getSelectedProjectsIds() {
        String projectIds = "";
        for (Project project : getListSelectedProjects()) {
            if (projectIds.length() > 0) {
                projectIds += ";";
            }
            projectIds += project.getProjectId();
        }
        return projectIds;
    }

    /**
     * Separates project names with ", " (a space after the comma), unlike the contact variants.
     */
    public String getSelectedProjectsNames() {
        String projectNames = "";
        for (Project project : getListSelectedProjects()) {
            if (projectNames.length() > 0) {
                projectNames += ", ";
            }
            projectNames += project.getProjectName().trim();
        }
        return projectNames;
    }

    /**
     * Refreshes the cached subscription field from SubscriptionHelper on every call, so callers
     * see the current status.
     */
    public Subscription getSubscription() {
        subscription = SubscriptionHelper.getSubscription();
        return subscription;
    }

    /**
     * Listener given to both chip fields; adding or removing a chip triggers nothing here.
     */
    public TokenCompleteTextView.TokenListener getTokenCompleteListener() {
        return new TokenCompleteTextView.TokenListener() {
            @Override
            public void onTokenAdded(Object token) {

            }

            @Override
            public void onTokenRemoved(Object token) {

            }
        };
    }

    /**
     * Returns null here, so initTransactionType attaches no listener unless a subclass overrides
     * this method.
     */
    public CompoundButton.OnCheckedChangeListener getTransactionTypeCheckChangeListener() {
        return null;
    }

    @Override
    public void hideKeyboard(Activity activity) {
        // Passes txtAmount to the helper as the view to hide the soft keyboard from, whatever
        // activity is given.
        UiHelper.hideSoftKeyboard(activity, this.txtAmount);
    }

    /**
     * Each init* method binds one form section's views and routes its taps to onClick; it must run
     * before the matching select* or update* method touches those fields.
     */
    public void initAccount() {
        vBox_Account = findViewById(R.id.vBox_Account);
        imgAccountIcon = (IconImageView) findViewById(R.id.imgAccountIcon);
        txtAccountName = findViewById(R.id.txtAccountName);
        vBox_Account.setOnClickListener(this);
    }

    /**
     * Both the amount row and the amount field itself open the calculator, so a tap on either one
     * reaches selectAmount.
     */
    public void initAmount() {
        vBox_Amount = findViewById(R.id.vBox_Amount);
        txtAmount = findViewById(R.id.txtAmount);
        txtAmountTitle = findViewById(R.id.txtAmountTitle);
        txtCurrencySign = findViewById(R.id.txtCurrencySign);
        vBox_Amount.setOnClickListener(this);
        txtAmount.setOnClickListener(this);
    }

    public void initAttachImage() {
        vBox_Image = findViewById(R.id.vBox_Image);
        txtAttachImage = findViewById(R.id.txtAttachImage);
        btnRemoveImage = findViewById(R.id.btnRemoveImage);
        imgTransactionImage = (ImageView) findViewById(R.id.imgTransactionImage);
        vBox_Image.setOnClickListener(this);
        btnRemoveImage.setOnClickListener(this);
    }

    public void initBank() {
        vBox_Bank = findViewById(R.id.vBox_Bank);
        imgBankIcon = (IconImageView) findViewById(R.id.imgBankIcon);
        btnRemoveBank = findViewById(R.id.btnRemoveBank);
        txtBank = findViewById(R.id.txtBank);
        dividerBank = findViewById(R.id.dividerBank);
        vBox_Bank.setOnClickListener(this);
        btnRemoveBank.setOnClickListener(this);
    }

    @Override
    public void initBundleData() {
        super.initBundleData();

        if (GlobalParams.getActiveWallet() == null) {
            Intent data = new Intent();
            setResult(3, data);
            ActivityCU_TransactionBase.this.finish();
            return;
        }
        // Each extra is optional and a missing key keeps the field's default; with no extras at
        // all, the lock flags stay false as declared.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(KEY_DEFAULT_VIEW_STATE)) {
                selectedViewTransTypeState = extras.getInt(KEY_DEFAULT_VIEW_STATE, KEY_VIEW_STATE_EXPENSE);
            }
            // Account group 1 is income and 2 expense (the Tejarat export sends one).
            if (extras.containsKey(KEY_ACCOUNT_GROUP_ID)) {
                // Runs after the view-state extra, so when both are present the account group
                // wins: group 1 gives income and any other value gives expense.
                selectedViewTransTypeState = extras.getLong(KEY_ACCOUNT_GROUP_ID) == 1L ? KEY_VIEW_STATE_INCOME : KEY_VIEW_STATE_EXPENSE;
            }
            if (extras.containsKey(KEY_TRANSACTION_TAG)) {
                selectedTransactionTag = extras.getString(KEY_TRANSACTION_TAG, "");
            }
            if (extras.containsKey(KEY_MAX_AMOUNT_VALUE)) {
                maxAmount = extras.getDouble(KEY_MAX_AMOUNT_VALUE);
            }
            if (extras.containsKey(KEY_CONTACT_IDS)) {
                selectedPeopleIds = extras.getString(KEY_CONTACT_IDS);
            }
            if (extras.containsKey(KEY_ACCOUNT)) {
                // Serializable extras are cast directly, so a value of another type throws
                // ClassCastException.
                selectedAccount = (Account) extras.getSerializable(KEY_ACCOUNT);
            }
            if (extras.containsKey(KEY_CHEQUE_ENTITY)) {
                refChequeEntity = (Cheque) extras.getSerializable(KEY_CHEQUE_ENTITY);
            }
            if (extras.containsKey(KEY_NOTE)) {
                note = extras.getString(KEY_NOTE, "");
            }
            if (extras.containsKey(KEY_WALLET)) {
                selectedWallet = (Wallet) extras.getSerializable(KEY_WALLET);
            }
            if (extras.containsKey(KEY_BANK)) {
                selectedBank = (Bank) extras.getSerializable(KEY_BANK);
            }
            if (extras.containsKey(KEY_AMOUNT_VALUE)) {
                selectedAmount = extras.getDouble(KEY_AMOUNT_VALUE, 0);
            }
            if (extras.containsKey(KEY_GENERAL_REFERENCE_ID)) {
                settingGeneralReferenceId = extras.getString(KEY_GENERAL_REFERENCE_ID, "");
            }
            if (extras.containsKey(KEY_MASTER_TRANSACTION_ID)) {
                masterTransactionId = extras.getString(KEY_MASTER_TRANSACTION_ID, "");
            }
            if (extras.containsKey(KEY_BUDGET_START_DATE)) {
                // Budget mode is switched on by the start key alone; a missing end key reads as 0.
                setting_isBudgetMode = true;
                setting_budgetPeriodDuration[0] = extras.getLong(KEY_BUDGET_START_DATE);
                setting_budgetPeriodDuration[1] = extras.getLong(KEY_BUDGET_END_DATE);
            }
            if (extras.containsKey(KEY_DEFAULT_REG_DATE)) {
                // The registration date arrives as a millisecond timestamp and is loaded into a
                // PersianCalendar.
                selectedRegDate = new PersianCalendar();
                selectedRegDate.setTimeInMillis(extras.getLong(KEY_DEFAULT_REG_DATE));
            }
            // Read outside the containsKey checks, with false as the default for each missing key.
            moneyValueIsLocked = extras.getBoolean(KEY_MONEY_VALUE_IS_LOCKED, false);
            peopleIsLocked = extras.getBoolean(KEY_CONTACT_IS_LOCKED, false);
            accountIsLocked = extras.getBoolean(KEY_ACCOUNT_IS_LOCKED, false);
            walletIsLocked = extras.getBoolean(KEY_WALLET_IS_LOCKED, false);
            bankIsLocked = extras.getBoolean(KEY_BANK_IS_LOCKED, false);
            moneyValueIsRLS = extras.getBoolean(KEY_MONEY_VALUE_IS_RLS, false);
        }

    }

    public void initContact() {
        vBox_users = findViewById(R.id.vBox_users);
        txtContacts = findViewById(R.id.txtContacts);
        vBox_users.setOnClickListener(this);
        // The contact chip field is set up through TokenHelper before the no-op token listener is
        // installed.
        TokenHelper.initToken(txtContacts, this);
        txtContacts.setTokenListener(getTokenCompleteListener());
    }

    public void initDate() {
        vBox_Date = findViewById(R.id.vBoxDate);
        txtDate = findViewById(R.id.txtDate);
        txtTime = findViewById(R.id.txtTime);
        // Only the date row is clickable; the time text shares the same picker through
        // selectRegDate.
        vBox_Date.setOnClickListener(this);
    }

    @Override
    public void initEntity() {
        mEntity = new AccTransaction();
    }

    /**
     * The checkbox listener comes from getFeeCheckChangeListener, so toggling the box and tapping
     * the fee row both can open the fee calculator.
     */
    public void initFee() {
        txtFeeAmount = (TextView) findViewById(R.id.txtFeeAmount);
        txtFeeCurrencySign = (TextView) findViewById(R.id.txtFeeCurrencySign);
        vBox_FeeAmount = findViewById(R.id.vBox_FeeAmount);
        chkFeeAmount = (CheckBox) findViewById(R.id.chkFeeAmount);
        vBox_FeeAmount.setOnClickListener(this);
        chkFeeAmount.setOnCheckedChangeListener(getFeeCheckChangeListener());
    }

    /**
     * Binds the same image view as initAttachImage and makes a tap on the preview open the full
     * attachment.
     */
    public void initMoreDetails() {
        vBox_MoreDetail = findViewById(R.id.vBox_MoreDetail);
        btnMoreDetails = (TextView) findViewById(R.id.btnMoreDetails);
        imgTransactionImage = (ImageView) findViewById(R.id.imgTransactionImage);
        btnMoreDetails.setOnClickListener(this);
        imgTransactionImage.setOnClickListener(this);
    }

    public void initNote() {
        txtNote = findViewById(R.id.txtNote);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        txtTransactionDescription = findViewById(R.id.txtTransactionDescription);
        // Touching the note scrolls it to the top of the scroll view; returning false lets the
        // EditText still handle the touch and take focus.
        txtNote.setOnTouchListener((v, event) -> {
            scrollView.scrollTo(0, txtNote.getTop());
            return false;
        });
    }

    public void initProject() {
        vBox_tag = findViewById(R.id.vBox_tag);
        txtTag = findViewById(R.id.txt_tag);
        vBox_tag.setOnClickListener(this);
        txtProjects = findViewById(R.id.txtProjects);
        // Set up the same way as the contact chips, with the same no-op token listener.
        TokenHelper.initToken(txtProjects, this);
        txtProjects.setTokenListener(getTokenCompleteListener());
    }

    public void initReminder() {
        vBox_Reminder = findViewById(R.id.vBox_Reminder);
        switchReminder = (SwitchCompat) findViewById(R.id.switchReminder);
        txtReminder = findViewById(R.id.txtReminder);
        // The reminder row opens the picker directly, while the switch goes through
        // checkReminderSwitch to honour its new position.
        vBox_Reminder.setOnClickListener(this);
        switchReminder.setOnClickListener(this);
    }

    /**
     * Adds three tabs in the order transfer, income, expense, and tags each with its view-state
     * code so a selected tab can be mapped back to a state; a layout without the tab view gets no
     * tabs.
     */
    public void initTabLayout() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayoutTransaction);

        String[] tabtitles = new String[]{getResources().getString(R.string.transfer_transaction_type), getResources().getString(R.string.account_income_title), getResources().getString(R.string.account_expense_title)};
        int[] typeOfTab = new int[]{KEY_VIEW_STATE_TRANSFER, KEY_VIEW_STATE_INCOME, KEY_VIEW_STATE_EXPENSE};

        if (tabLayout != null) {
            for (int i = 0; i < 3; i++) {
                tabLayout.addTab(tabLayout.newTab());
                TabLayout.Tab tab = tabLayout.getTabAt(i);

                if (tab != null) {
                    tab.setText(tabtitles[i]);
                    tab.setTag(typeOfTab[i]);

                }

            }

        }

    }

    /**
     * Radio buttons the layout lacks stay null and are skipped, and no button gets a listener
     * while getTransactionTypeCheckChangeListener returns null.
     */
    public void initTransactionType() {
        vBoxTransactionType = findViewById(R.id.vBoxTransactionType);
        rdbIncome = findViewById(R.id.rdbIncome);
        rdbExpense = findViewById(R.id.rdbExpense);
        rdbTransfer = findViewById(R.id.rdbTransfer);
        dividerTransactionType = findViewById(R.id.dividerTransactionType);

        CompoundButton.OnCheckedChangeListener checkedChangeListener = getTransactionTypeCheckChangeListener();
        if (checkedChangeListener != null) {
            if (rdbIncome != null)
                rdbIncome.setOnCheckedChangeListener(checkedChangeListener);
            if (rdbExpense != null)
                rdbExpense.setOnCheckedChangeListener(checkedChangeListener);
            if (rdbTransfer != null)
                rdbTransfer.setOnCheckedChangeListener(checkedChangeListener);
        }

    }

    /**
     * Binds the wallet section; updateWallet checks these views for null, so a layout may leave
     * some of them out.
     */
    public void initWallet() {
        vBox_Wallet = findViewById(R.id.vBox_Wallet);
        imgWalletIcon = (IconImageView) findViewById(R.id.imgWalletIcon);
        txtWalletName = findViewById(R.id.txtWallet);
        dividerWallet = findViewById(R.id.dividerWallet);
        vBox_Wallet.setOnClickListener(this);
    }

    /**
     * Returns true when the subscription is active, or when statusRequired is non-empty and
     * differs from the current status; otherwise it fills and shows the subscription dialog. With
     * statusRequired "" and status TRIAL_ENDED, the dialog gets the free-ended text with
     * moduleName inserted and false is returned. With statusRequired TRIAL_ENDED and status
     * PREMIUM_ACTIVE, true is returned without a dialog.
     */
    public boolean isSubscriptionValid(String statusRequired, String moduleName) {
        if (subscription == null) {
            subscription = SubscriptionHelper.getSubscription();
        }
        // Created lazily with the shared dialogActionListener, so its OK and Learn-more buttons
        // route through that listener.
        if (subscriptionCharacterDialog == null) {
            subscriptionCharacterDialog = SubscriptionCharacterDialog.getInstance(null, "", getString(R.string.subscription_try_30_days), "", getString(R.string.learn_more), dialogActionListener);
        }
        boolean returnValue = false;
        // A null subscription returns false before the dialog is shown.
        if (subscription == null) {
            return false;
        } else {
            // statusRequired is trimmed, so it must not be null.
            if (statusRequired.trim().isEmpty() || getSubscription().getStatus().equals(statusRequired)) {
                switch (getSubscription().getStatus()) {
                    case "PREMIUM_ENDED":
                        // moduleName replaces the literal placeholder module_name in the message
                        // resource.
                        subscriptionCharacterDialog.setContent(DrawableLoader.load(this, "ic_subscription_character_1"), getString(R.string.subscription_premium_is_ended).replace("module_name", moduleName), getString(R.string.subscription_renew_premium), "", "");
                        break;
                    case "TRIAL_ENDED":
                        subscriptionCharacterDialog.setContent(DrawableLoader.load(this, "ic_subscription_character_1"), getString(R.string.subscription_free_is_ended).replace("module_name", moduleName), getString(R.string.subscription_renew_premium), "", "");
                        break;
                    case "TRIAL_ACTIVE":
                    case "PREMIUM_ACTIVE":
                        returnValue = true;
                        break;
                    // A guest user gets a separate registration dialog here, and the subscription
                    // dialog is still shown afterwards because returnValue stays false.
                    case "NOT_INITIATED":
                        if (GlobalParams.isRegisteredCloudUser()) {
                            subscriptionCharacterDialog.setContent(DrawableLoader.load(this, "ic_subscription_character_1"), moduleName + " " + getString(R.string.subscription_try_module), getString(R.string.subscription_try_30_days), "", getString(R.string.learn_more));
                        } else {
                            AppHelper.showingGuestUserDialog(this, getSupportFragmentManager(), getString(R.string.guest_user_version), getString(R.string.register_description_tools));
                        }
                        break;
                    default:
                        break;
                }
            } else {
                returnValue = true;
            }
        }
        // Every false result that gets this far shows the dialog, whichever status caused it.
        if (!returnValue) {
            subscriptionCharacterDialog.show(getSupportFragmentManager(), "subsctiption_dialog");
        }
        return returnValue;
    }

    /**
     * Abstract hooks called by loadComponentsValues: the init hook first, then the edit or new
     * hook depending on the branch, and the update hook last.
     */
    public abstract void loadComponentsOnEditState(AccTransaction entity);

    public abstract void loadComponentsOnInitState();

    public abstract void loadComponentsOnNewState();

    public abstract void loadComponentsOnUpdateState();

    @Override
    public void loadComponentsValues() {
        // Fonts are applied to the whole content view first, and then a few fields get bold digit
        // or text faces, so those overrides are not undone.
        FontHelper.setViewTextStyleTypeFace((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));
        FontHelper.setViewDigitBoldStyleTypeFace(txtCurrencySign);
        FontHelper.setViewDigitBoldStyleTypeFace(txtAmount);
        FontHelper.setViewTextBoldStyleTypeFace(txtDate);
        FontHelper.setViewTextBoldStyleTypeFace(txtTime);
        FontHelper.setViewDigitBoldStyleTypeFace(txtFeeAmount);
        FontHelper.setViewDigitBoldStyleTypeFace(txtFeeCurrencySign);

        // Runs before either branch, so the subclass can bind or prepare views such as the wallet
        // before the entity or the extras are applied.
        loadComponentsOnInitState();

        // The edit path runs only when an entity exists and mActivityState is 1. It reloads the
        // wallet, bank, account, projects, date, image, note, amount and reminder from the stored
        // entity before calling loadComponentsOnEditState; every other case takes the new-entry
        // path.
        if (mEntity != null && mActivityState == 1) {
            // A null wallet id leaves selectedWallet as it was, while an empty id falls back to
            // the active wallet.
            if (mEntity.getWalletId() != null) {
                if (mEntity.getWalletId().length() > 0) {
                    selectedWallet = WalletDAO.selectByWalletID(mEntity.getWalletId());

                } else {
                    selectedWallet = GlobalParams.getActiveWallet();
                }
            }

            if (mEntity.getBankId() != null) {
                // The bank is loaded from its stored id even when that overwrites a bank passed in
                // through the extras.
                selectedBank = BankDAO.selectByBankID(mEntity.getBankId());
            }
            if (mEntity.getAccountId() != null) {
                Account account = AccountDAO.selectByAccountID(mEntity.getAccountId());
                // Because && binds tighter than ||, the state becomes expense when either the
                // stored account's group or the entity's own group is expense, and income
                // likewise; otherwise the earlier state is kept. selectedAccount becomes the
                // lookup result even when that result is null.
                if (account != null && account.getGroupId() == Account.KEY_EXPENSE_GROUPID || mEntity.getAccountGroupId() == Account.KEY_EXPENSE_GROUPID) {
                    selectedViewTransTypeState = KEY_VIEW_STATE_EXPENSE;
                } else if (account != null && account.getGroupId() == Account.KEY_INCOME_GROUPID || mEntity.getAccountGroupId() == Account.KEY_INCOME_GROUPID) {
                    selectedViewTransTypeState = KEY_VIEW_STATE_INCOME;
                }
                selectedAccount = account;
            }
            // An empty project id adds no chips; a null one would throw here.
            if (!mEntity.getProjectId().equals("")) {
                setSelectedProject(mEntity.getProjectId());
            }
            String foundPeopleIds = "";
            String peopleNames = mEntity.getPeopleName();
            foundPeopleIds = mEntity.getPeopleIds();
            if (foundPeopleIds == null) {
                foundPeopleIds = "";
            }
            // When the entity has people names but no ids, ApplicationUpgradeHelper derives the
            // ids from the entity.
            if (foundPeopleIds.trim().length() == 0 && peopleNames.trim().length() > 0) {
                foundPeopleIds = ApplicationUpgradeHelper.upgradeTransactionPeopleIds(mEntity);
            }

            // A stored date of 0 leaves the new calendar at the time it was created.
            selectedRegDate = new PersianCalendar();
            if (mEntity.getRegGeDate() != 0L)
                selectedRegDate.setTimeInMillis(mEntity.getRegGeDate());

            // The image path is rebuilt from the app's image directory and the stored file name:
            // an id of "img_12.jpg" becomes the image directory followed by "/img_12.jpg".
            if (mEntity.getImageId() != null && !mEntity.getImageId().equals("")) {
                selectedImagePath = AppHelper.getImageDirectoryPath() + "/" + mEntity.getImageId();
                selectedImageId = mEntity.getImageId();
                if (!selectedImagePath.equals("")) {
                    ImageFileHelper.showImage(imgTransactionImage, selectedImagePath);
                }
            } else {
                // With no stored image, any image path already held is deleted from disk and the
                // preview cleared.
                if (!selectedImagePath.equals("")) {
                    File imageFile = new File(selectedImagePath);
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                    selectedImagePath = "";
                    selectedImageId = "";
                    takingCameraPictureFile = null;
                    imgTransactionImage.setImageDrawable(null);
                }
            }

            if (mEntity.getNote() != null) {
                // A null note leaves the note field as the layout had it.
                txtNote.setText(mEntity.getNote());
            }

            updateBaseAmount();

            // A nonzero amount passed in through the extras takes precedence over the stored
            // amount.
            if (selectedAmount == 0)
                selectedAmount = mEntity.getAmount();

            // This raw text is replaced by the formatted amount when updateAmount runs at the end
            // of this method.
            txtAmount.setText(String.valueOf(selectedAmount));

            // For entities from an SMS or bank import, a wallet with currency type id 2 divides
            // the amount by 10 and truncates toward zero: 12345 becomes 1234.0 and -12345 becomes
            // -1234.0.
            if (selectedWallet != null
                    && selectedWallet.getCurrencyTypeId() == 2
                    && (mEntity.getGeneralReferenceId().equals("sms_transaction") || mEntity.getGeneralReferenceId().equals("bank_transaction"))) {
                selectedAmount = (((long) (selectedAmount / 10)) * 1.0);
            }

            // Same rule for currency type id 3 with a divisor of 10000, so 123456 becomes 12.0.
            if (selectedWallet != null
                    && selectedWallet.getCurrencyTypeId() == 3
                    && (mEntity.getGeneralReferenceId().equals("sms_transaction") || mEntity.getGeneralReferenceId().equals("bank_transaction"))) {
                selectedAmount = (((long) (selectedAmount / 10000)) * 1.0);
            }

            // A reminder time of 0 or less means no reminder, leaving selectedReminderDate null.
            if (mEntity.getReminderGeDate() > 0) {
                selectedReminderDate = new PersianCalendar();
                selectedReminderDate.setTimeInMillis(mEntity.getReminderGeDate());
            } else {
                selectedReminderDate = null;
            }

            // The subclass hook runs after every base field is loaded, so it can rely on them or
            // override them.
            loadComponentsOnEditState(mEntity);
        } else {
            // New-entry path: contact ids from the extras become chips; a null or empty id string
            // adds none.
            if (selectedPeopleIds != null && selectedPeopleIds.length() > 0 && mEntity != null) {
                setSelectedContact(selectedPeopleIds);
            }

            // Within this class selectedCurrencyType is set only by updateWallet, so this division
            // applies only if that method has already run. With currency type id 2, an amount of
            // 12345 becomes 1234.5, with no truncation.
            if (this.moneyValueIsRLS) {
                if (this.selectedCurrencyType != null && this.selectedCurrencyType.getCurrencyTypeId() == 2) {
                    this.selectedAmount /= 10.0;
                }
            }

            updateBaseAmount();
            // note starts as "" and is replaced only from the extras, so the field is cleared when
            // no note was passed.
            if (note != null)
                txtNote.setText(note);
            if (selectedTransactionTag == null)
                selectedTransactionTag = "";
            // Runs after the note and chips are set, so the subclass hook can override them.
            loadComponentsOnNewState();
        }

        // Runs for both paths: fills in a date of now if none was set, then fixes the amount's
        // sign against the account group and redraws it.
        updateRegDateTextViews();
        updateAmount();
        loadComponentsOnUpdateState();
    }

    /**
     * Request 100 is the camera capture started by selectImageFromCamera and 101 the document pick
     * started by selectImageFromGallery; any other code returns early. Only the paths that reach a
     * break refresh the attachment view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                // A successful capture adopts the prepared file as the attachment; a successful
                // result whose file is missing returns without changes.
                if (resultCode == RESULT_OK) {
                    if (takingCameraPictureFile != null && takingCameraPictureFile.exists()) {
                        //image was picked and saved
                        selectedImagePath = takingCameraPictureFile.getAbsolutePath();
                        selectedImageId = takingCameraPictureFile.getName();
                        takingCameraPictureFile = null;
                        ImageFileHelper.copyFile(selectedImagePath, selectedImagePath);
                    } else {
                        return;
                    }
                } else {
                    //image was not picked so delete file
                    if (takingCameraPictureFile != null && takingCameraPictureFile.exists()) {
                        File f = new File(takingCameraPictureFile.getAbsolutePath());
                        f.delete();
                    }
                    takingCameraPictureFile = null;
                }
                break;
            case 101:
                // A pick result with no data or no URI returns without changing the attachment.
                if (data != null && data.getData() != null) {
                    Uri selectedfileUri = data.getData();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // On KitKat and later, keeps the granted read and write access to the
                        // picked document beyond this session.
                        final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getContentResolver().takePersistableUriPermission(selectedfileUri, takeFlags);
                    }

                    if (selectedfileUri == null)
                        return;
                    // The picked file is copied into a freshly named file in the app's image
                    // directory, and the attachment points to the copy rather than the source. If
                    // that file cannot be created, the method returns and the attachment stays as
                    // it was.
                    String selectedfilePath = UriPathHelper.getPath(this, selectedfileUri);
                    File outputFile = null;
                    try {
                        outputFile = ImageFileHelper.createImageFile(AppHelper.getImageDirectoryPath(), GlobalParams.getNextImageFileName());
                    } catch (IOException e) {
                        HashMap<String, Object> keyValue = new HashMap<>();
                        keyValue.put("msg", e.getMessage());
                        return;
                    }
                    selectedImagePath = outputFile.getAbsolutePath();
                    selectedImageId = outputFile.getName();
                    ImageFileHelper.copyFile(selectedfilePath, selectedImagePath);
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        updateAttachImage();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each tap is matched by view identity after the base class has handled it. The lock flags
        // from the extras block the account, amount, bank and wallet pickers, while removing the
        // bank is always allowed.
        super.onClick(v);

        if (v == vBox_users) {
            selectContacts();
        } else if (v == vBox_Account) {
            if (!accountIsLocked) {
                selectAccount();
            }
        } else if (v == vBox_Amount || v == txtAmount) {
            if (!moneyValueIsLocked) {
                selectAmount();
            }
        } else if (v == vBox_Bank) {
            if (!this.bankIsLocked)
                selectBank();
        } else if (v == btnRemoveBank) {
            // The bank is cleared before updateBank runs, so the remove button hides and the
            // default icon returns.
            this.selectedBank = null;
            this.updateBank();
        } else if (v == vBox_tag) {
            selectProject();
        } else if (v == vBox_Wallet) {
            if (!walletIsLocked) {
                selectWallet();
            }
        } else if (v == vBox_Date) {
            selectRegDate();
        } else if (v == vBox_Reminder) {
            selectReminder();
        } else if (v == vBox_Image) {
            selectImage();
        } else if (v == imgTransactionImage) {
            openAttachedImage();
        } else if (v == btnMoreDetails) {
            showMoreDetails();
        } else if (v == btnRemoveImage) {
            removeAttachedImage();
        } else if (v == vBox_FeeAmount) {
            // Tapping the fee row opens the calculator even when the checkbox is off.
            selectFeeAmount();
        } else if (v == switchReminder) {
            checkReminderSwitch();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImageFromGallery();
                } else {
                    // permission denied
                    SnackBarHelper.showSnack(this, SnackBarHelper.SnackState.Error, getString(R.string.grant_permission_external_storage_error), getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            permissionHelper.requestStoragePermission();
                        }
                    });
                }
                break;
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateContacts();
                } else {
                    // permission denied
                    GlobalParams.setSettingContactSync(false);
                    SnackBarHelper.showSnack(this, SnackBarHelper.SnackState.Error,
                            getString(R.string.permission_to_get_contacts_denied),
                            getString(R.string.retry),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    permissionHelper.requestContactsPermission();
                                }
                            });
                }
                startContactListSelectionActivity();
                break;
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImageFromCamera();
                } else {
                    // permission denied
                    SnackBarHelper.showSnack(this, SnackBarHelper.SnackState.Error, getString(R.string.grant_permission_camera_error), getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            permissionHelper.requestCameraPermission();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Deletes the attached file from disk when a path is held, then clears the path, id, pending
     * camera file and preview; updateAttachImage runs in every case, which hides the remove
     * button.
     */
    public void removeAttachedImage() {
        if (!selectedImagePath.equals("")) {
            File imageFile = new File(selectedImagePath);
            if (imageFile.exists()) {
                imageFile.delete();
            }
            selectedImagePath = "";
            selectedImageId = "";
            takingCameraPictureFile = null;
            imgTransactionImage.setImageDrawable(null);
        }
        updateAttachImage();
    }

    /**
     * Opens the account picker in selection mode, with the current account preselected, scoped to
     * the selected wallet and to the subclass's group id. The sheet is given this activity, which
     * implements BottomSheet_GeneralBase.ItemSelectListener.
     */
    public void selectAccount() {
        ArrayList<String> list = new ArrayList<>();
        if (selectedAccount != null)
            list.add(selectedAccount.getAccountId());
        Bundle b = new Bundle();
        b.putStringArrayList("SelectedAccounts", list);
        b.putBoolean("IsSelectionMode", true);
        b.putBoolean("OnlyRootAccounts", false);
        b.putSerializable(KEY_WALLET, selectedWallet);
        b.putSerializable("BaseAccounts", Fragment_Account.LockedAccountType.JustOther);
        b.putBoolean("isAddMenuVisible", true);
        b.putLong("GroupID", getAccountGroupId());

        BottomSheet_AccountSelectionList dialog = new BottomSheet_AccountSelectionList(this);
        dialog.setArguments(b);
        dialog.show(getSupportFragmentManager(), "account");
    }

    /**
     * Without a wallet only an error is shown, because the calculator needs the wallet's currency
     * sign and float rule. The calculator gets the absolute value, so -250 opens as 250, and its
     * result goes through updateAmount so that the sign is reapplied from the account group.
     */
    public void selectAmount() {
        if (selectedWallet == null) {
            DialogFragment newFrag = MessageDialog.getNewInstance(0, getString(R.string.error_title), getString(R.string.error_msg_choose_wallet));
            newFrag.show(getSupportFragmentManager(), "error_message");
            return;
        }

        BottomSheet_Calculator.OnAmountSelectionDialogResultListener listener = (id, amount) -> {
            selectedAmount = amount;
            updateAmount();
        };
        BottomSheet_Calculator newFrag = BottomSheet_Calculator.getNewInstance(0, listener, selectedWallet.getCurrencyType().getCurrencySign(), (selectedAmount < 0) ? -1 * selectedAmount : selectedAmount, selectedWallet.getCurrencyType().getIsAcceptFloat(), false, true);
        newFrag.show(getSupportFragmentManager(), "amount");
    }

    /**
     * Needs a wallet, whose id limits the list; the current bank, when set, is passed as a
     * one-element preselection list.
     */
    public void selectBank() {
        if (selectedWallet == null) {
            DialogFragment newFrag = MessageDialog.getNewInstance(0, getString(R.string.error_title), getString(R.string.error_msg_choose_from_wallet));
            newFrag.show(getSupportFragmentManager(), "error_message");
            return;
        }

        Bundle b = new Bundle();
        if (this.selectedBank != null) {
            ArrayList<Bank> arrList = new ArrayList<>();
            arrList.add(this.selectedBank);

            b.putSerializable("SelectedBankAndCash", arrList);
        }
        b.putSerializable("ViewTypeBankSelection", 2);
        b.putSerializable("SelectedWalletId", selectedWallet.getWalletId());
        b.putSerializable("isAddMenuVisible", true);
        b.putString("BankTransactionType", "NormalTransactionType");

        BottomSheet_BankSelectionList newFrag = new BottomSheet_BankSelectionList(this);
        newFrag.setArguments(b);

        newFrag.show(getSupportFragmentManager(), "bank");
    }

    /**
     * Does nothing while contacts are locked, and refuses to edit the contacts of a transaction
     * that has a master transaction id. If contact permission is neither granted nor set to never
     * ask and sync is on, a dialog offers to request it; declining turns sync off and still opens
     * the list. In every other case sync is turned off and the list opens directly.
     */
    public void selectContacts() {
        if (peopleIsLocked) {
            return;
        }
        if (mEntity.getMasterAccTransactionId() != null && mEntity.getMasterAccTransactionId().trim().length() > 0) {
            DialogFragment newFrag = MessageDialog.getNewInstance(0, getString(R.string.attention), getString(R.string.msg_debt_payback_not_editable));
            newFrag.show(getSupportFragmentManager(), "msg");
            return;
        }
        if (this.permissionHelper.getContactsPermissionStatus() != PermissionHelper.PermissionStatus.Granted && this.permissionHelper.getContactsPermissionStatus() != PermissionHelper.PermissionStatus.NeverAskMe && GlobalParams.isSettingContactSync()) {
            YesNoDialog.getNewInstance(0, getString(R.string.attention), getString(R.string.enable_contacts_message), "", getString(R.string.activate), getString(R.string.dialog_cancel_button_title), new YesNoDialog.OnYesNoDialogResultListener() {
                @Override
                public void OnYesDialogResult(int id, Object entity, boolean checked) {
                    permissionHelper.requestContactsPermission();
                }

                @Override
                public void OnNoDialogResult(int id, Object entity) {
                    GlobalParams.setSettingContactSync(false);
                    startContactListSelectionActivity();
                }

                @Override
                public void OnCancelDialogResult(int id, Object entity) {
                    GlobalParams.setSettingContactSync(false);
                }
            }, null, false).show(getSupportFragmentManager(), "msg");

        } else {
            GlobalParams.setSettingContactSync(false);
            startContactListSelectionActivity();
        }
    }

    /**
     * The calculator result drives the checkbox: 50 checks it, 0 unchecks it, and a negative value
     * leaves it as it is before the fee text is redrawn. selectedWallet must be set, since only
     * its currency type is checked for null.
     */
    public void selectFeeAmount() {
        if (selectedWallet.getCurrencyType() == null) {
            DialogFragment newFrag = MessageDialog.getNewInstance(0, getString(R.string.error_title), getString(R.string.error_msg_choose_from_wallet));
            newFrag.show(getSupportFragmentManager(), "error_message");
            return;
        }

        BottomSheet_Calculator.OnAmountSelectionDialogResultListener listener = (id, amount) -> {
            selectedFeeAmount = amount;
            if (selectedFeeAmount > 0) {
                chkFeeAmount.setChecked(true);
            } else if (selectedFeeAmount == 0) {
                chkFeeAmount.setChecked(false);
            }
            updateFeeAmount();
        };
        BottomSheet_Calculator newFrag = BottomSheet_Calculator.getNewInstance(0, listener, selectedWallet.getCurrencyType().getCurrencySign(), selectedFeeAmount, selectedWallet.getCurrencyType().getIsAcceptFloat(), false, true);
        newFrag.show(getSupportFragmentManager(), "amount");
    }

    /**
     * Both the gallery choice and the camera choice go through a confirmation dialog first, and
     * the chosen entry is matched by comparing its string to the two list labels.
     */
    public void selectImage() {
        ArrayList<String> arrSpinnerContent = new ArrayList<>();
        arrSpinnerContent.add(getString(R.string.select_picture_from_gallery));
        arrSpinnerContent.add(getString(R.string.select_picture_from_camera));

        SelectionListDialogFactory.showSimpleSelectionDialog(this, getSupportFragmentManager(), getString(R.string.select_picture), new SelectionListDialogFragment.OnSimpleDialogResult() {

            @Override
            public void OnSimpleDialogPositiveResult(int ID, Object selectedValue) {
                YesNoDialog.getNewInstance(0, getString(R.string.enable_photo_camera_title), getString(R.string.enable_photo_camera_description), "", getString(R.string.activate), getString(R.string.dialog_cancel_button_title), new YesNoDialog.OnYesNoDialogResultListener() {
                    @Override
                    public void OnYesDialogResult(int id, Object entity, boolean checked) {
                        if (String.valueOf(selectedValue).equals(arrSpinnerContent.get(0))) {
                            selectImageFromGallery();
                        } else if (String.valueOf(selectedValue).equals(arrSpinnerContent.get(1))) {
                            selectImageFromCamera();
                        }
                    }

                    @Override
                    public void OnNoDialogResult(int id, Object entity) {

                    }

                    @Override
                    public void OnCancelDialogResult(int id, Object entity) {

                    }
                }, null, false).show(getSupportFragmentManager(), "attach_image");
            }

            @Override
            public void OnSimpleDialogNegativeResult(int ID) {

            }

            @Override
            public void OnSimpleDialogNeutralResult(int ID) {

            }
        }, arrSpinnerContent);

    }

    /**
     * Without camera permission only a request is made. A device without a camera or without an
     * app for the capture intent does nothing.
     */
    public void selectImageFromCamera() {
        if (permissionHelper.getCameraPermissionStatus() == PermissionHelper.PermissionStatus.Granted) {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        // If the output file cannot be created, the error is logged and no capture
                        // starts.
                        photoFile = ImageFileHelper.createImageFile(AppHelper.getImageDirectoryPath(), GlobalParams.getNextImageFileName());
                    } catch (IOException ex) {
                        L.d(ex.getMessage());
                    }

                    if (photoFile != null) {
                        takingCameraPictureFile = photoFile;
                        Uri photoURI = ImageFileHelper.getUriForFile(this, photoFile);
                        // Every app that can handle the capture intent gets read and write access
                        // to the output URI, since which app the user will pick is not known in
                        // advance.
                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        // The capture result returns to onActivityResult under request code 100,
                        // where takingCameraPictureFile is checked.
                        startActivityForResult(cameraIntent, 100);
                    }
                }
            }
        } else {
            permissionHelper.requestCameraPermission();
        }
    }

    /**
     * Before KitKat it uses ACTION_GET_CONTENT; from KitKat on it uses ACTION_OPEN_DOCUMENT for
     * openable documents, whose URI permission onActivityResult then keeps. Without storage
     * permission only a request is made.
     */
    public void selectImageFromGallery() {
        if (permissionHelper.getStoragePermissionStatus() == PermissionHelper.PermissionStatus.Granted) {
            Intent intent = null;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
            } else {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
            }

            intent.setType("image/*");
            startActivityForResult(intent, 101);
        } else {
            permissionHelper.requestStoragePermission();
        }
    }

    /**
     * Does nothing without a selected wallet; otherwise the current project chips are preselected
     * and the list is scoped to that wallet.
     */
    public void selectProject() {
        if (selectedWallet != null) {
            Bundle b = new Bundle();
            b.putSerializable("SelectedProjects", this.getListSelectedProjects());
            b.putString("selectedWalletId", selectedWallet.getWalletId());
            b.putBoolean("IsSelectionMode", true);
            BottomSheet_TagSelectionList dialog = new BottomSheet_TagSelectionList(this);
            dialog.setArguments(b);
            dialog.show(getSupportFragmentManager(), "tag");
        }
    }

    /**
     * Relies on selectedRegDate being non-null, which updateRegDateTextViews ensures during
     * loadComponentsValues. The picker opens at the current date and time and offers Persian years
     * 1380 to 1415; confirming sets the time and then the date before redrawing, and cancelling
     * keeps the old date.
     */
    public void selectRegDate() {
        com.fourmob.datetimepicker.date.DatePickerDialog newFrag = com.fourmob.datetimepicker.date.DatePickerDialog.newInstance(new com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(com.fourmob.datetimepicker.date.DatePickerDialog dateTimePickerDialog, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                selectedRegDate.setTimeOfDay(hour, minute, 0, 0);
                selectedRegDate.setPersianDate(year, monthOfYear, dayOfMonth);
                updateRegDateTextViews();
            }

            @Override
            public void onDateSettingCanceled(com.fourmob.datetimepicker.date.DatePickerDialog dateTimePickerDialog) {

            }
        }, FontHelper.getSystemTextStyleTypeFace(), selectedRegDate.getPersianYear(), selectedRegDate.getPersianMonth(), selectedRegDate.getPersianDay(), selectedRegDate.get(PersianCalendar.HOUR_OF_DAY), selectedRegDate.get(PersianCalendar.MINUTE), true, 2, true);
        newFrag.setYearRange(1380, 1415);
        newFrag.setVibrate(false);
        newFrag.setTypeface(FontHelper.getSystemTextStyleTypeFace());
        newFrag.show(getSupportFragmentManager(), DATE_PICKER_TAG);
    }

    /**
     * Unlike the registration date, a missing reminder starts at now, and cancelling clears the
     * reminder and unchecks the switch through updateReminder.
     */
    public void selectReminder() {
        if (selectedReminderDate == null) {
            selectedReminderDate = new PersianCalendar();
        }

        com.fourmob.datetimepicker.date.DatePickerDialog newFrag = com.fourmob.datetimepicker.date.DatePickerDialog.newInstance(new com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(com.fourmob.datetimepicker.date.DatePickerDialog dateTimePickerDialog, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                selectedReminderDate.setTimeOfDay(hour, minute, 0, 0);
                selectedReminderDate.setPersianDate(year, monthOfYear, dayOfMonth);
                updateReminder();
            }

            @Override
            public void onDateSettingCanceled(com.fourmob.datetimepicker.date.DatePickerDialog dateTimePickerDialog) {
                selectedReminderDate = null;
                updateReminder();
            }
        }, FontHelper.getSystemTextStyleTypeFace(), selectedReminderDate.getPersianYear(), selectedReminderDate.getPersianMonth(), selectedReminderDate.getPersianDay(), selectedReminderDate.get(PersianCalendar.HOUR_OF_DAY), selectedReminderDate.get(PersianCalendar.MINUTE), true, 2, true);
        newFrag.setYearRange(1380, 1415);
        newFrag.setVibrate(false);
        newFrag.setTypeface(FontHelper.getSystemTextStyleTypeFace());
        newFrag.show(getSupportFragmentManager(), DATE_PICKER_TAG);
    }

    /**
     * Opens the wallet list with the current wallet preselected; the sheet is given this activity
     * as its listener.
     */
    public void selectWallet() {
        Bundle b = new Bundle();
        b.putString("BankTransactionType", "NormalTransactionType");
        b.putSerializable(BottomSheet_WalletsList.KEY_VALUE_SELECTED_WALLET, selectedWallet);
        BottomSheet_WalletsList newFragment = new BottomSheet_WalletsList(this);
        newFragment.setArguments(b);
        newFragment.show(getSupportFragmentManager(), "wallet");
    }

    /**
     * Reverse of getSelectedPeopleIds: splits "a1;b2" on semicolons and adds a chip for each id
     * whose contact exists and whose stored id matches exactly. Unknown ids are skipped, and a
     * null input does nothing.
     */
    public void setSelectedContact(String peopleIDs) {
        if (peopleIDs != null) {
            String[] split = peopleIDs.split(";");
            for (String id : split) {
                Contact tkn = ContactDAO.selectByContactID(id);
                if (tkn != null && tkn.getContactId().equals(id))
                    TokenHelper.addToken(txtContacts, tkn);
            }
        }
    }

    /**
     * Replaces all contact chips with the non-null contacts given; does nothing while the chip
     * field is unbound.
     */
    public void setSelectedContact(ArrayList<Contact> selectedContacts) {
        if (txtContacts == null)
            return;
        TokenHelper.removeAllToken(txtContacts);
        for (Contact contact : selectedContacts) {
            if (contact != null)
                TokenHelper.addToken(txtContacts, contact);
        }
    }

    /**
     * For each id in the semicolon list, every project is scanned and each one with an equal id
     * gets a chip, so the chips follow the order of the ids.
     */
    public void setSelectedProject(String projectID) {
        String[] split = projectID.split(";");
        List<Project> projects = ProjectDAO.selectAll();
        for (String id : split) {
            for (Project project : projects) {
                if (project.getProjectId().equals(id))
                    TokenHelper.addToken(txtProjects, project);
            }
        }
    }

    /**
     * Replaces all project chips and skips null entries; does nothing before initProject has bound
     * the field.
     */
    public void setSelectedProject(ArrayList<Project> selectedProject) {
        if (txtProjects == null)
            return;
        TokenHelper.removeAllToken(txtProjects);
        for (Project project : selectedProject) {
            if (project != null)
                TokenHelper.addToken(txtProjects, project);
        }
    }

    /**
     * One-way: once shown, the extra details stay visible and the button stays hidden.
     */
    public void showMoreDetails() {
        btnMoreDetails.setVisibility(View.GONE);
        vBox_MoreDetail.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the current chips as the preselection, and turns on sync mode only when the
     * contact-sync setting is on at that moment.
     */
    public void startContactListSelectionActivity() {
        Bundle b = new Bundle();
        b.putSerializable("SelectedContacts", getListSelectedPeople());
        b.putBoolean("isMultiSelect", true);
        b.putBoolean("isAddMenuVisible", true);
        if (GlobalParams.isSettingContactSync()) {
            b.putBoolean("isSyncMode", true);
        }

        BottomSheet_ContactSelectionList dialog = new BottomSheet_ContactSelectionList(this);
        dialog.setArguments(b);
        dialog.show(getSupportFragmentManager(), "contact");
    }

    /**
     * The local Long hides the field of the same name and comes from the entity. With no account,
     * a nonzero stored group is used, otherwise groupId stays -1, which passes the zero check in
     * updateAmount(long); a selected account always supplies its own group.
     */
    public void updateAccount() {
        Long defaultAccountGroupId = this.mEntity.getAccountGroupId();
        long groupId = -1;
        if (this.selectedAccount == null) {
            if (defaultAccountGroupId != 0) {
                groupId = defaultAccountGroupId;
            }
            txtAccountName.setText("");
            imgAccountIcon.setImageResource(R.drawable.ic_category);
        } else {
            groupId = this.selectedAccount.getGroupId();
            txtAccountName.setText(selectedAccount.getAccountName());
            imgAccountIcon.setImageById(selectedAccount.getImageId());
        }

        updateAmount(groupId);
    }

    /**
     * The account group comes from the selected account, or else from the entity. Income makes the
     * amount positive, expense makes it negative, and any other group leaves it alone: 500 becomes
     * -500 under expense, and -500 becomes 500 under income. A zero amount skips the rule but is
     * still redrawn.
     */
    public void updateAmount() {
        long accountGroupId = 0;
        if (selectedAmount != 0) {
            if (selectedAccount != null) {
                accountGroupId = selectedAccount.getGroupId();
            } else if (mEntity != null) {
                accountGroupId = mEntity.getAccountGroupId();
            }

            if (accountGroupId == Account.KEY_INCOME_GROUPID) {
                selectedAmount = Math.abs(selectedAmount);
            } else if (accountGroupId == Account.KEY_EXPENSE_GROUPID) {
                selectedAmount = (selectedAmount < 0) ? selectedAmount : -selectedAmount;
            }
        }
        updateBaseAmount();
    }

    /**
     * Same sign rule with a group given by the caller; group 0 returns without redrawing.
     */
    public void updateAmount(long accountGroupId) {
        if (accountGroupId == 0)
            return;

        if (accountGroupId == Account.KEY_INCOME_GROUPID) {
            selectedAmount = (selectedAmount > 0) ? selectedAmount : -selectedAmount;
        } else if (accountGroupId == Account.KEY_EXPENSE_GROUPID) {
            selectedAmount = (selectedAmount < 0) ? selectedAmount : -selectedAmount;
        }
        updateBaseAmount();
    }

    /**
     * With a non-blank path the preview and remove button are shown and the hint text darkens;
     * otherwise both are hidden and the hint text is cleared in a lighter colour.
     */
    public void updateAttachImage() {
        if (selectedImagePath.trim().length() > 0) {
            ImageFileHelper.showImage(imgTransactionImage, selectedImagePath);
            imgTransactionImage.setVisibility(View.VISIBLE);
            btnRemoveImage.setVisibility(View.VISIBLE);
            txtAttachImage.setText(getString(R.string.hint_attach_picture));
            txtAttachImage.setTextColor(ContextCompat.getColor(this, R.color.dark_text));
        } else {
            imgTransactionImage.setVisibility(View.GONE);
            btnRemoveImage.setVisibility(View.GONE);
            txtAttachImage.setText("");
            txtAttachImage.setTextColor(ContextCompat.getColor(this, R.color.silver));
        }
    }

    /**
     * With a bank, its name, icon and remove button are shown; without one, the default bank icon
     * returns and the remove button is hidden.
     */
    public void updateBank() {
        if (this.selectedBank != null) {
            this.txtBank.setText(selectedBank.getBankName());
            this.imgBankIcon.setImageById(this.selectedBank.getImageId());
            this.btnRemoveBank.setVisibility(View.VISIBLE);
        } else {
            this.txtBank.setText("");
            this.imgBankIcon.setImageResource(R.drawable.ic_bank_icon);
            this.btnRemoveBank.setVisibility(View.GONE);

        }
    }

    /**
     * Zero shows an empty field; any other value is formatted with the wallet currency's name, so
     * a nonzero amount needs selectedWallet to be set.
     */
    public void updateBaseAmount() {
        if (selectedAmount == 0) {
            txtAmount.setText("");
        } else {
            txtAmount.setText(CurrencyFormatter.format(selectedAmount, selectedWallet.getCurrencyType().getFaName()));
        }
    }

    /**
     * Looks up a Couchbase Lite document by the given id and, if it exists, has a current revision
     * and is not deleted, writes it back with all its current properties plus RefAccTransactionId
     * set to newObjectId. Copying the current properties first keeps the other fields unchanged.
     * Any exception is reported to analytics and not rethrown.
     */
    public void updateCouchDocumentIfExist(String fullTableName, String newObjectId) {
        try {
            Document mDocument = CBLDatabaseManager.getDatabaseInstance().getDocument(fullTableName);
            if (mDocument != null && mDocument.getCurrentRevision() != null && !mDocument.isDeleted()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.putAll(mDocument.getProperties());
                // put a field
                map.put("RefAccTransactionId", newObjectId);

                // update document in couchDb
                mDocument.putProperties(map);
            }
        } catch (Exception e) {
            AnalyticsTrackHelper.trackException("ActivityCU_Transaction.updateCouchDocumentIfExist", e);
        }
    }

    /**
     * Shows the include-in-reports row only when the entity's tag contains exclude_report. It
     * never hides the row, so for other tags the row keeps whatever visibility it already had.
     */
    public void updateExcludeReport() {
        if (mEntity != null) {
            String tag = "";
            if (mEntity.getTag() != null)
                tag = mEntity.getTag();
            if (tag.contains("exclude_report")) {
                dividerExclude.setVisibility(View.VISIBLE);
                vBox_IncludeInReports.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Zero shows a formatted "0" rather than an empty field, unlike the main amount.
     */
    public void updateFeeAmount() {
        if (selectedFeeAmount == 0) {
            txtFeeAmount.setText(DateTextFormatter.format("0"));
        } else {
            txtFeeAmount.setText(CurrencyFormatter.format(selectedFeeAmount, this.selectedWallet.getCurrencyType().getFaName()));
        }
    }

    /**
     * Falls back to now when no date exists, so the pickers and validateActivity always find a
     * date afterwards; the date and the time go to separate text views.
     */
    public void updateRegDateTextViews() {
        if (selectedRegDate == null) {
            selectedRegDate = new PersianCalendar();
            selectedRegDate.setTimeInMillis(System.currentTimeMillis());
        }
        txtDate.setText(DateTextFormatter.format(String.valueOf(selectedRegDate.getPersianLongDate())));
        txtTime.setText(selectedRegDate.getShortTime());
    }

    /**
     * Keeps the switch in step with the date: a date turns it on, checking first so an already
     * checked switch is not set again, and no date clears the text and turns it off.
     */
    public void updateReminder() {
        if (selectedReminderDate != null) {
            txtReminder.setText(selectedReminderDate.getPersianLongDateAndTime());
            if (!switchReminder.isChecked())
                switchReminder.setChecked(true);
        } else {
            txtReminder.setText("");
            switchReminder.setChecked(false);
        }
    }

    /**
     * Empty names and the literal string "null" are not shown, but both fields still store the raw
     * values. No init* method in this class binds editTextTerminal, so a subclass has to bind it
     * before this runs.
     */
    public void updateTerminalName(AccTransaction transaction) {
        if (!TextUtils.isEmpty(transaction.getTerminalName()) && !transaction.getTerminalName().equals("null"))
            editTextTerminal.setText(transaction.getTerminalName());
        this.selectedTerminalName = transaction.getTerminalName();
        this.selectedTerminalId = transaction.getTerminalId();
    }

    /**
     * Falls back to the active wallet, then redraws its name, icon and currency sign where those
     * views exist, caches its currency type for the amount logic and refreshes
     * selectedWalletUserAccess. With no wallet at all, nothing changes.
     */
    public void updateWallet() {
        if (selectedWallet == null) {
            selectedWallet = GlobalParams.getActiveWallet();
        }

        if (selectedWallet != null) {
            if (txtWalletName != null)
                txtWalletName.setText(selectedWallet.getWalletName());

            if (imgWalletIcon != null)
                imgWalletIcon.setImageById(selectedWallet.getImageId());

            if (txtCurrencySign != null) {
                txtCurrencySign.setText(selectedWallet.getCurrencyType().getCurrencySign());
            }

            selectedCurrencyType = selectedWallet.getCurrencyType();
        }

        if (selectedWallet != null) {
            this.selectedWalletUserAccess = SubscriptionHelper.doesUserHaveSubscriptionForChanging(selectedWallet.getWalletId());
        }
    }

    /**
     * Collects messages for a missing wallet, for missing write privilege on it, for a missing
     * date and for whatever validateMore returns, then shows them together in one dialog after
     * passing the text through DateTextFormatter and adding a trailing space. An empty message
     * returns true.
     */
    @Override
    public boolean validateActivity() {
        String errorMessage = "";
        if (selectedWallet == null) {
            errorMessage += "- " + getString(R.string.error_msg_choose_wallet) + "\n";
        } else {
            if (!selectedWallet.hasWritePrivilege(GlobalParams.getCloudUserId())) {
                errorMessage += "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            }
        }

        if (selectedRegDate == null)
            errorMessage += "- " + getString(R.string.error_msg_transaction_reg_date) + "\n";

        errorMessage += (validateMore() != null) ? validateMore() : "";

        if (errorMessage.length() > 0) {
            errorMessage = DateTextFormatter.format(errorMessage) + " ";

            DialogFragment newFrag = MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMessage);
            newFrag.show(getSupportFragmentManager(), "error_message");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Subclass checks. A null result adds nothing; any text is appended as it is after the base
     * messages, which use a "- message" line ending in a newline.
     */
    public abstract String validateMore();
}
