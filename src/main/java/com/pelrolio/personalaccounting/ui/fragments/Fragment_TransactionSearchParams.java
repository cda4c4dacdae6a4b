/*
 * Collects transaction search criteria (wallet, accounts, banks, projects, contacts, amount range,
 * date period and note text) and turns them into a FilterGroup for a result screen. Clicking a row
 * opens a picker. Account, bank, project and contact pickers are activities whose results return
 * through onActivityResult by request code; wallet, amount and date use dialogs with callbacks.
 * Each picker writes into the selection fields and then calls the matching update method, which
 * redraws only that row. getSearchFilter reads all fields at the moment it is called, and search
 * pushes Fragment_SearchResult with that filter and the wallet id.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_AccountListSelection;
import com.pelrolio.personalaccounting.ui.activities.Activity_BankKeySelection;
import com.pelrolio.personalaccounting.ui.activities.Activity_ContactListSelection;
import com.pelrolio.personalaccounting.ui.activities.Activity_ProjectListSelection;
import com.pelrolio.personalaccounting.ui.dialogs.DateTimePeriodSelectionDialog;
import com.pelrolio.personalaccounting.ui.dialogs.NumberRangeSelectionDialog;
import com.pelrolio.personalaccounting.ui.dialogs.NumberSelectionDialog;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFactory;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFragment;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.popup.ActionItem;
import com.pelrolio.personalaccounting.ui.helper.popup.QuickAction;
import com.pelrolio.tools.common.GraphicHelper;
import com.pelrolio.tools.common.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

import persian.calendar.PersianCalendar;

import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import unnamed.DateTextFormatter;
import unnamed.CurrencyFormatter;

public class Fragment_TransactionSearchParams extends Fragment_GeneralBase implements SelectionListDialogFragment.OnSimpleDialogResult, View.OnClickListener {


    /**
     * Argument key read in initBundle; when it is true, getActionBar returns null instead of
     * building the search bar.
     */
    public static final String KEY_IS_ACTION_BAR_SET = "isActionBarSet";
    private TextView txtWallet;
    private TextView txtAccount;
    private TextView txtBank;
    private TextView txtProject;
    private TextView txtContact;
    private TextView txtAmount;
    private TextView txtDate;
    private TextView txtNote;

    private TextView txtAccountSubtitle;
    private TextView txtBankSubtitle;
    private TextView txtProjectSubtitle;
    private TextView txtContactSubtitle;

    private IconImageView imgWalletIcon;
    private ImageView imgAccount;
    private ImageView imgBank;
    private ImageView imgProject;
    private ImageView imgContact;

    private View vBox_Wallet;
    private View walletDivider;
    private View vBox_Account;
    private View vBox_Bank;
    private View vBox_Project;
    private View vBox_Contact;
    private View vBox_Amount;
    private View vBox_Date;

    private View btnClearAccount;
    private View btnClearBank;
    private View btnClearProject;
    private View btnClearContact;
    private View btnClearAmount;
    private View btnClearDate;

    private View btnSearch;

    /**
     * Wallet whose id scopes the search and the bank and project pickers. updateWallet fills it
     * from GlobalParams.getActiveWallet whenever it is null, so it is set once the view has
     * loaded.
     */
    private Wallet selectedWallet;
    /**
     * Ids returned by the account picker. The selection lists are replaced rather than changed in
     * place, both on picker results and by the clear buttons.
     */
    private ArrayList<String> selectedAccountIds = new ArrayList<>();
    private ArrayList<Bank> selectedBanks = new ArrayList<>();
    private ArrayList<Project> selectedProjectList = new ArrayList<>();
    private ArrayList<Contact> selectedContactList = new ArrayList<>();

    /**
     * Amount mode matching the QuickAction ids in selectAmount: 0 any amount, 1 at least, 2 at
     * most, 3 between, 4 exact. Both updateAmount and getSearchFilter switch on it.
     */
    private int selectedAmountStyle = 0;
    /**
     * Bounds for selectedAmountStyle: index 0 holds the single value or the lower bound, and index
     * 1 the upper bound, which only mode 3 reads.
     */
    private double[] selectedAmounts = {0.0, 0.0};

    /**
     * Null means no date criterion; otherwise it holds [from, to] in epoch milliseconds, which
     * updateDate formats and getSearchFilter applies to RegGeDate.
     */
    private long[] mSelectedDates;

    /**
     * Kept as a field so onBackPressed can dismiss the amount popup while it is showing.
     */
    private QuickAction quick;
    private boolean IsActionBarSet = false;

    /**
     * Gate for the export action on the result screen. It stops when isSubscriptionValid fails,
     * asks for storage permission when it is not granted, and otherwise opens the Excel/CSV dialog
     * with the given filter. The button-click log runs in both permission branches, but not after
     * the subscription check fails.
     */
    private void checkExportPermission(FilterGroup _filter) {

        if (!isSubscriptionValid("", getString(R.string.export_excel))) return;

        if (permissionHelper.getStatus() != PermissionHelper.PermissionStatus.Granted) {
            Fragment_GeneralBase.showStoragePermissionDialog(getActivity(), getFragmentManager(), permissionHelper);
        } else {
            AppHelper.excelAndCsvDialog(getFragmentManager(), getActivity(), _filter);
        }
        dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.newExcelOutputTools), System.currentTimeMillis());

    }

    /**
     * Loads the Account rows for the selected ids by OR-ing one AccountId equality per id. With
     * ids {"a", "b"} the filter matches AccountId = a or AccountId = b. The order and number of
     * returned rows come from the DAO and can differ from selectedAccountIds.
     */
    private List<Account> getAccountList() {

        FilterGroup filterGroup = new FilterGroup();
        filterGroup.setFilterType(FilterGroup.FilterType.Or);
        for (String accountId : selectedAccountIds) {
            filterGroup.add("AccountId", "=", accountId);
        }

        return AccountDAO.selectAll(filterGroup.getFilterString(), false);
    }

    /**
     * Binds every view from the inflated layout, routes all row and clear-button clicks to
     * onClick, applies the app font and renders the initial state through loadComponentValues. It
     * is called from onViewCreated, so the views exist before loadComponentValues touches them.
     */
    private void initComponents(View v) {

        txtWallet = v.findViewById(R.id.txtWallet);
        txtAccount = v.findViewById(R.id.txtAccount);
        txtBank = v.findViewById(R.id.txtBank);
        txtProject = v.findViewById(R.id.txtProject);
        txtContact = v.findViewById(R.id.txtContact);
        txtAmount = v.findViewById(R.id.txtAmount);
        txtDate = v.findViewById(R.id.txtDate);
        txtNote = v.findViewById(R.id.txtNote);

        txtAccountSubtitle = v.findViewById(R.id.txtAccountSubtitle);
        txtBankSubtitle = v.findViewById(R.id.txtBankSubtitle);
        txtProjectSubtitle = v.findViewById(R.id.txtProjectSubtitle);
        txtContactSubtitle = v.findViewById(R.id.txtContactSubtitle);

        imgWalletIcon = v.findViewById(R.id.imgWalletIcon);
        imgAccount = v.findViewById(R.id.imgAccount);
        imgBank = v.findViewById(R.id.imgBank);
        imgProject = v.findViewById(R.id.imgProject);
        imgContact = v.findViewById(R.id.imgContact);

        vBox_Wallet = v.findViewById(R.id.vBoxWallet);
        walletDivider = v.findViewById(R.id.walletDivider);
        vBox_Account = v.findViewById(R.id.vBoxAccount);
        vBox_Bank = v.findViewById(R.id.vBoxBank);
        vBox_Project = v.findViewById(R.id.vBoxProject);
        vBox_Contact = v.findViewById(R.id.vBoxContact);
        vBox_Amount = v.findViewById(R.id.vBoxAmount);
        vBox_Date = v.findViewById(R.id.vBoxDate);

        btnClearAccount = v.findViewById(R.id.btnClearAccount);
        btnClearBank = v.findViewById(R.id.btnClearBank);
        btnClearProject = v.findViewById(R.id.btnClearProject);
        btnClearProject = v.findViewById(R.id.btnClearProject);
        btnClearContact = v.findViewById(R.id.btnClearContact);
        btnClearAmount = v.findViewById(R.id.btnClearAmount);
        btnClearDate = v.findViewById(R.id.btnClearDate);

        btnSearch = v.findViewById(R.id.btnSearch);

        // Rows open pickers and clear buttons reset one criterion; onClick tells them apart by
        // view identity.
        vBox_Wallet.setOnClickListener(this);
        vBox_Account.setOnClickListener(this);
        btnClearAccount.setOnClickListener(this);
        vBox_Bank.setOnClickListener(this);
        btnClearBank.setOnClickListener(this);
        vBox_Project.setOnClickListener(this);
        btnClearProject.setOnClickListener(this);
        vBox_Contact.setOnClickListener(this);
        btnClearContact.setOnClickListener(this);
        vBox_Amount.setOnClickListener(this);
        btnClearAmount.setOnClickListener(this);
        vBox_Date.setOnClickListener(this);
        btnClearDate.setOnClickListener(this);

        btnSearch.setOnClickListener(this);

        // The font is applied to the activity's content root, which also reaches views outside
        // this fragment.
        FontHelper.setViewTextStyleTypeFace((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content));

        // Focus is parked on the container first and, after the values are loaded, moved to
        // txtAccount, so the note field does not start out focused.
        v.findViewById(R.id.vBoxContainer).setFocusableInTouchMode(true);
        v.findViewById(R.id.vBoxContainer).requestFocus();

        loadComponentValues();

        txtAccount.setFocusableInTouchMode(true);
        txtAccount.requestFocus();

        txtNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int pTop = txtNote.getPaddingTop();
                int pLeft = txtNote.getPaddingLeft();
                int pRight = txtNote.getPaddingRight();
                int pBottom = txtNote.getPaddingBottom();

                txtNote.setPadding(pLeft, pTop, pRight, pBottom);
            }
        });

    }

    /**
     * The wallet row and its divider are shown only when more than one wallet exists; with a
     * single wallet the active one is used without offering a choice. updateWallet runs first
     * because it fills selectedWallet, which the bank and project pickers and the amount dialogs
     * read.
     */
    private void loadComponentValues() {
        if (WalletDAO.getCountItems() > 1) {
            vBox_Wallet.setVisibility(View.VISIBLE);
            walletDivider.setVisibility(View.VISIBLE);
        } else {
            vBox_Wallet.setVisibility(View.GONE);
            walletDivider.setVisibility(View.GONE);
        }

        updateWallet();
        updateAccount();
        updateBank();
        updateProject();
        updateContact();
        updateAmount();
        // Starts with no date period and an empty date row.
        setDateNotSelected();

    }

    /**
     * Builds the filter from the current selections and opens Fragment_SearchResult with it plus
     * the wallet id and two display flags. selectedWallet must be non-null here, which
     * updateWallet ensures after load.
     */
    private void search() {

        FilterGroup _filter = getSearchFilter();

        Bundle arg = new Bundle();
        arg.putSerializable("FilterList", _filter);
        arg.putString("WalletId", this.selectedWallet.getWalletId());
        arg.putBoolean("IsTabChartExists", true);
        arg.putBoolean("IsTotalHeader", true);

        Fragment_SearchResult frAction = new Fragment_SearchResult();

        GeneralActionBar actionBar;
        actionBar = new GeneralActionBar(getString(R.string.search_result),
                GeneralActionBar.RightActionType.CustomIcon, true,
                ContextCompat.getColor(getContext(), R.color.midnight));
        actionBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.white));
        actionBar.setRightActionIconRes(R.drawable.ic_export);
        // The export action calls getSearchFilter again when tapped, so it reads this fragment's
        // selections at that moment rather than the filter placed in the bundle.
        actionBar.setOnRightActionListener(() -> checkExportPermission(getSearchFilter()));

        frAction.setActionBar(actionBar);

        mFragmentNavigation.pushFragment(frAction, arg);

    }

    /**
     * Opens the multi-select account picker seeded with the current ids. Results return to
     * onActivityResult under request code 1001 and the key SelectedAccounts.
     */
    private void selectAccount() {
        Intent intent = new Intent(getActivity(), Activity_AccountListSelection.class);
        intent.putExtra("IsMultiSelect", true);
        intent.putExtra("IsSelectionMode", true);
        intent.putExtra("BaseAccounts", Fragment_Account.LockedAccountType.All);
        intent.putStringArrayListExtra("SelectedAccounts", selectedAccountIds);
        intent.putExtra("OnlyRootAccounts", false);

        startActivityForResult(intent, 1001);
    }

    /**
     * Shows a popup anchored at the amount text with five modes whose action ids become
     * selectedAmountStyle. Modes 1, 2 and 4 ask for one number and mode 3 asks for a range;
     * cancelling any of these dialogs resets to mode 0 with zero bounds. Whether the dialogs
     * accept decimals follows the selected wallet's currency type.
     */
    private void selectAmount() {

        // A new popup is built on each tap and replaces the previous reference in quick.
        quick = new QuickAction(getActivity(), 1, false);
        quick.addActionItem(new ActionItem(0, getResources().getString(R.string.all_amounts), null));
        quick.addActionItem(new ActionItem(1, getResources().getString(R.string.greater_than), null));
        quick.addActionItem(new ActionItem(2, getResources().getString(R.string.lower_than), null));
        quick.addActionItem(new ActionItem(3, getResources().getString(R.string.between), null));
        quick.addActionItem(new ActionItem(4, getResources().getString(R.string.exact), null));

        quick.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {

                // The mode is stored before any dialog returns; each dialog's cancel callback
                // restores mode 0, so a cancelled dialog leaves no half-set mode.
                selectedAmountStyle = actionId;

                switch (actionId) {
                    case 0:
                        // Mode 0 clears both bounds, so getSearchFilter adds no amount condition.
                        selectedAmounts = new double[]{0, 0};
                        updateAmount();
                        break;
                    case 1:
                        DialogFragment mFragment1 = NumberSelectionDialog.getNewInstance(0, getResources().getString(R.string.greater_than), new NumberSelectionDialog.OnNumberSelectionDialogResultListener() {
                            @Override
                            public void OnCancelDialog(int requestCode) {
                                selectedAmountStyle = 0;
                                selectedAmounts = new double[]{0, 0};
                                updateAmount();
                            }

                            @Override
                            public void OnNumberSelected(int requestCode, double number) {
                                // Single-value modes keep the number in index 0 and leave index 1
                                // at zero.
                                selectedAmounts = new double[]{number, 0};
                                updateAmount();
                            }

                        }, 0, selectedWallet.getCurrencyType().getIsAcceptFloat(), false, true);
                        mFragment1.show(getFragmentManager(), "GreaterThanAmount");
                        break;
                    case 2:
                        DialogFragment mFragment2 = NumberSelectionDialog.getNewInstance(0, getResources().getString(R.string.lower_than), new NumberSelectionDialog.OnNumberSelectionDialogResultListener() {
                            @Override
                            public void OnCancelDialog(int requestCode) {
                                selectedAmountStyle = 0;
                                selectedAmounts = new double[]{0, 0};
                                updateAmount();
                            }

                            @Override
                            public void OnNumberSelected(int requestCode, double number) {
                                selectedAmounts = new double[]{number, 0};
                                updateAmount();
                            }

                        }, 0, selectedWallet.getCurrencyType().getIsAcceptFloat(), false, true);
                        mFragment2.show(getFragmentManager(), "LowerThanAmount");
                        break;
                    case 3:
                        DialogFragment mFragment3 = NumberRangeSelectionDialog.getNewInstance(0, getResources().getString(R.string.between), new NumberRangeSelectionDialog.OnNumberSelectionDialogResultListener() {
                            @Override
                            public void OnCancelDialog(int requestCode) {
                                selectedAmountStyle = 0;
                                selectedAmounts = new double[]{0, 0};
                                updateAmount();
                            }

                            @Override
                            public void OnNumberSelected(int requestCode, double[] range) {
                                // The range array is stored as is; updateAmount and
                                // getSearchFilter read its indexes 0 and 1 as the lower and upper
                                // bound.
                                selectedAmounts = range;
                                updateAmount();
                            }

                        }, new double[]{0, 0}, selectedWallet.getCurrencyType().getIsAcceptFloat(), false, true);
                        mFragment3.show(getFragmentManager(), "BetweenAmount");
                        break;
                    case 4:
                        DialogFragment mFragment4 = NumberSelectionDialog.getNewInstance(0, getResources().getString(R.string.exact), new NumberSelectionDialog.OnNumberSelectionDialogResultListener() {
                            @Override
                            public void OnCancelDialog(int requestCode) {
                                selectedAmountStyle = 0;
                                selectedAmounts = new double[]{0, 0};
                                updateAmount();
                            }

                            @Override
                            public void OnNumberSelected(int requestCode, double number) {
                                selectedAmounts = new double[]{number, 0};
                                updateAmount();
                            }

                        }, 0, selectedWallet.getCurrencyType().getIsAcceptFloat(), false, true);
                        mFragment4.show(getFragmentManager(), "ExactAmount");
                        break;
                }
            }
        });

        quick.show(txtAmount);

    }

    /**
     * Multi-select bank picker limited to the selected wallet and offering an undefined-bank
     * entry. Results return under request code 1007 and the key SelectedBankAndCash.
     */
    private void selectBank() {
        Intent intent = new Intent(getActivity(), Activity_BankKeySelection.class);
        intent.putExtra("ViewTypeBankSelection", 2);
        intent.putExtra("IsMultiSelect", true);
        intent.putExtra("isUndefinedBankExist", true);
        intent.putExtra("SelectedWalletId", selectedWallet.getWalletId());
        intent.putExtra("SelectedBankAndCash", selectedBanks);
        startActivityForResult(intent, 1007);
    }

    /**
     * Multi-select contact picker seeded with the current contacts. Results arrive under request
     * code 1017 and the key SelectedContacts.
     */
    private void selectContacts() {
        Intent intent = new Intent(getActivity(), Activity_ContactListSelection.class);
        intent.putExtra("isMultiSelect", true);
        intent.putExtra("isSelectionMode", true);
        intent.putExtra("SelectedContacts", selectedContactList);
        startActivityForResult(intent, 1017);
    }

    /**
     * Opens the period dialog seeded with the current dates, which are null when none are set. A
     * result of exactly two values is shown; any other length, or a cancel, clears the period.
     */
    private void selectPeriodDate() {

        DialogFragment mFragmentOrigin = DateTimePeriodSelectionDialog.getNewInstance(0, getString(R.string.date_period_selection), new DateTimePeriodSelectionDialog.OnDateTimePeriodSelectionDialogResultListener() {
            @Override
            public void OnCancelDialog(int requestCode) {
                setDateNotSelected();
            }

            @Override
            public void OnPeriodSelected(int requestCode, long[] selectedDates) {

                mSelectedDates = selectedDates;

                if (mSelectedDates.length == 2) {
                    updateDate();
                } else {
                    setDateNotSelected();
                }
            }

        }, mSelectedDates, false, false, true);
        mFragmentOrigin.show(getFragmentManager(), "");

    }

    /**
     * Project picker scoped to the selected wallet. Results return under request code 1009 and the
     * key SelectedProjects.
     */
    private void selectProject() {
        Intent intent = new Intent(getActivity(), Activity_ProjectListSelection.class);
        intent.putExtra("isSelectionMode", true);
        intent.putExtra("selectedWalletId", selectedWallet.getWalletId());
        intent.putExtra("SelectedProjects", selectedProjectList);
        startActivityForResult(intent, 1009);
    }

    /**
     * Shows the wallet list with the current wallet id, or an empty string when none is set. With
     * this fragment as the listener, the choice comes back through OnSimpleDialogPositiveResult or
     * OnSimpleDialogNegativeResult.
     */
    private void selectWallet() {

        String _selectedWalletId = "";
        if (this.selectedWallet != null) {
            _selectedWalletId = this.selectedWallet.getWalletId();
        }
        SelectionListDialogFactory.showWalletList(getActivity(), getFragmentManager(), this,
                _selectedWalletId, null, false, true);
    }

    /**
     * Nulling the dates is what removes the date condition from getSearchFilter.
     */
    private void setDateNotSelected() {
        mSelectedDates = null;
        updateDate();
    }

    /**
     * Builds a summary from the database rows: up to three account names joined by the separator
     * literal, followed by the conjunction literal, the remaining count and the other-account
     * label. With five ids and five rows, counters 0 to 2 add names, then counter 3 appends the
     * count 2 with the label and stops. The icon is tinted ruby only when at least one row was
     * found and silver otherwise; the clear button shows whenever any id is selected.
     */
    private void updateAccount() {

        boolean isAccountsExist = false;

        int countSelectedAccount = selectedAccountIds.size();
        String _selectedAccountNames = "";

        if (this.selectedAccountIds != null && countSelectedAccount > 0) {

            List<Account> _subAccountList = this.getAccountList();

            for (int counter = 0; counter < _subAccountList.size(); counter++) {

                Account item = _subAccountList.get(counter);

                if (counter >= 3) {
                    // The remaining count is taken from the selected ids, not from the loaded
                    // rows.
                    int otherCount = countSelectedAccount - 3;
                    _selectedAccountNames += " و " + otherCount + " " + getString(R.string.other_account);
                    break;
                }

                if (_selectedAccountNames.length() > 0)
                    _selectedAccountNames += "، ";
                _selectedAccountNames += item.getAccountName();
            }

            isAccountsExist = _subAccountList.size() > 0;
            btnClearAccount.setVisibility(View.VISIBLE);
        } else {
            btnClearAccount.setVisibility(View.GONE);
        }

        // Digits in the summary pass through DateTextFormatter.formatDigits before display.
        txtAccountSubtitle.setText(DateTextFormatter.formatDigits(_selectedAccountNames));
        imgAccount.setColorFilter(GraphicHelper.createSrcAtopFilterFromResource(getContext(), isAccountsExist ? R.color.ruby : R.color.silver));

    }

    /**
     * Renders the amount row from selectedAmountStyle. Mode 0 shows empty text and hides the clear
     * button; the other modes show their label and formatted value or values. For mode 3 with
     * bounds {100, 500}, the text is the between label, then 100, a dash and 500, each passed
     * through CurrencyFormatter and then digit formatting.
     */
    private void updateAmount() {

        switch (selectedAmountStyle) {
            case 0:
                txtAmount.setText("");
                btnClearAmount.setVisibility(View.GONE);
                break;
            case 1:
                txtAmount.setText(getString(R.string.greater_than) + " " + DateTextFormatter.formatDigits(CurrencyFormatter.format(selectedAmounts[0])));
                btnClearAmount.setVisibility(View.VISIBLE);
                break;
            case 2:
                txtAmount.setText(getString(R.string.lower_than) + " " + DateTextFormatter.formatDigits(CurrencyFormatter.format(selectedAmounts[0])));
                btnClearAmount.setVisibility(View.VISIBLE);
                break;
            case 3:
                txtAmount.setText(getString(R.string.between) + " " + DateTextFormatter.formatDigits(CurrencyFormatter.format(selectedAmounts[0])) + " - " + DateTextFormatter.formatDigits(CurrencyFormatter.format(selectedAmounts[1])));
                btnClearAmount.setVisibility(View.VISIBLE);
                break;
            case 4:
                txtAmount.setText(getString(R.string.exact) + " " + DateTextFormatter.formatDigits(CurrencyFormatter.format(selectedAmounts[0])));
                btnClearAmount.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Uses the same three-names rule as updateAccount, but reads the Bank objects returned by the
     * picker directly, with no database lookup. The icon is tinted spring when any bank is
     * selected.
     */
    private void updateBank() {

        boolean isBankExist = false;

        int countSelectedBank = selectedBanks.size();
        String _selectedBankNames = "";

        if (this.selectedBanks != null && countSelectedBank > 0) {

            for (int counter = 0; counter < selectedBanks.size(); counter++) {

                Bank item = selectedBanks.get(counter);

                if (counter >= 3) {
                    int otherCount = countSelectedBank - 3;
                    _selectedBankNames += " و " + otherCount + " " + getString(R.string.other_bank);
                    break;
                }

                if (_selectedBankNames.length() > 0) _selectedBankNames += "، ";
                _selectedBankNames += item.getBankName();

            }

            isBankExist = selectedBanks.size() > 0;
            btnClearBank.setVisibility(View.VISIBLE);
        } else {
            btnClearBank.setVisibility(View.GONE);
        }

        txtBankSubtitle.setText(_selectedBankNames);
        imgBank.setColorFilter(GraphicHelper.createSrcAtopFilterFromResource(getContext(), isBankExist ? R.color.spring : R.color.silver));

    }

    /**
     * Contact summary built from display names with the same three-names rule, tinted sky when any
     * contact is selected. Four contacts give three names and a remaining count of 1 with the
     * other-contact label.
     */
    private void updateContact() {

        boolean isContactExist = false;

        int countSelectedContact = selectedContactList.size();
        String _selectedContactNames = "";

        if (this.selectedContactList != null && countSelectedContact > 0) {

            for (int counter = 0; counter < selectedContactList.size(); counter++) {

                Contact item = selectedContactList.get(counter);

                if (counter >= 3) {
                    int otherCount = countSelectedContact - 3;
                    _selectedContactNames += " و " + otherCount + " " + getString(R.string.other_contact);
                    break;
                }

                if (_selectedContactNames.length() > 0) _selectedContactNames += "، ";
                _selectedContactNames += item.getDisplayName();
            }

            isContactExist = selectedContactList.size() > 0;
            btnClearContact.setVisibility(View.VISIBLE);
        } else {
            btnClearContact.setVisibility(View.GONE);
        }

        txtContactSubtitle.setText(_selectedContactNames);
        imgContact.setColorFilter(GraphicHelper.createSrcAtopFilterFromResource(getContext(), isContactExist ? R.color.sky : R.color.silver));

    }

    /**
     * Formats the period as the from title, the start date, the to title and the end date, each
     * converted from epoch milliseconds to a Persian short date. It reads indexes 0 and 1;
     * selectPeriodDate nulls a result of any other length before this runs.
     */
    private void updateDate() {

        if (mSelectedDates != null) {
            String text = "";

            text += getString(R.string.from_date_title) + " ";

            PersianCalendar fromDate = new PersianCalendar();
            fromDate.setTimeInMillis(mSelectedDates[0]);

            text += fromDate.getPersianShortDate();

            text += " " + getString(R.string.to_date_title) + " ";

            PersianCalendar toDate = new PersianCalendar();
            toDate.setTimeInMillis(mSelectedDates[1]);

            text += toDate.getPersianShortDate();

            txtDate.setText(DateTextFormatter.formatDigits(text));

            btnClearDate.setVisibility(View.VISIBLE);
        } else {
            txtDate.setText("");
            btnClearDate.setVisibility(View.GONE);
        }

    }

    /**
     * Project summary using the same three-names rule, tinted caterpillar when any project is
     * selected.
     */
    private void updateProject() {

        boolean isProjectExist = false;

        int countSelectedProject = selectedProjectList.size();
        String _selectedProjectNames = "";

        if (this.selectedProjectList != null && countSelectedProject > 0) {

            for (int counter = 0; counter < selectedProjectList.size(); counter++) {

                Project item = selectedProjectList.get(counter);

                if (counter >= 3) {
                    int otherCount = countSelectedProject - 3;
                    _selectedProjectNames += " و " + otherCount + " " + getString(R.string.other_project);
                    break;
                }


                if (_selectedProjectNames.length() > 0) _selectedProjectNames += "، ";
                _selectedProjectNames += item.getProjectName();

            }

            isProjectExist = selectedProjectList.size() > 0;
            btnClearProject.setVisibility(View.VISIBLE);
        } else {
            btnClearProject.setVisibility(View.GONE);
        }

        txtProjectSubtitle.setText(_selectedProjectNames);
        imgProject.setColorFilter(GraphicHelper.createSrcAtopFilterFromResource(getContext(), isProjectExist ? R.color.caterpillar : R.color.silver));

    }

    /**
     * Falls back to the globally active wallet whenever no wallet is chosen, so after this runs
     * selectedWallet is set as long as getActiveWallet returns one.
     */
    private void updateWallet() {

        if (this.selectedWallet == null) {
            this.selectedWallet = GlobalParams.getActiveWallet();
        }
        txtWallet.setText(this.selectedWallet.getWalletName());
        imgWalletIcon.setImageById(this.selectedWallet.getImageId());

    }

    /**
     * A negative answer from the wallet list drops the choice, and updateWallet then puts the
     * active wallet back, so the search keeps a wallet scope.
     */
    @Override
    public void OnSimpleDialogNegativeResult(int requestCode) {
        switch (requestCode) {
            case 1004: //wallet
                this.selectedWallet = null;
                updateWallet();
                break;
        }
    }

    @Override
    public void OnSimpleDialogNeutralResult(int requestCode) {
    }

    /**
     * A positive answer carries the chosen Wallet as extraData. Only request code 1004 is handled;
     * other codes are ignored.
     */
    @Override
    public void OnSimpleDialogPositiveResult(int requestCode, Object extraData) {

        switch (requestCode) {
            case 1004: //wallet
                this.selectedWallet = (Wallet) extraData;
                updateWallet();
                break;
        }
    }

    /**
     * Builds the search bar, whose right-hand text action runs search. When the arguments flagged
     * the bar as already set, it returns null instead.
     */
    @Override
    public GeneralActionBar getActionBar() {

        if (this.IsActionBarSet) return null;

        GeneralActionBar actionBar = new GeneralActionBar(getString(R.string.search),
                GeneralActionBar.RightActionType.Text, true);

        actionBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.nivo3));
        actionBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.white));
        actionBar.setRightActionTitle(getString(R.string.apply_filters));
        actionBar.setOnRightActionListener(() -> search());

        return actionBar;
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_transaction_search_param;
    }

    /**
     * Turns the current selections into a FilterGroup, with one condition or sub-group per
     * non-empty criterion; empty criteria add nothing. Each list criterion becomes an OR
     * sub-group, so a transaction matches when any listed member matches. Amount conditions
     * compare abs(Amount), so positive and negative amounts of the same size match alike.
     */
    public FilterGroup getSearchFilter() {
        FilterGroup filter = new FilterGroup();
        if (this.selectedWallet != null && this.selectedWallet.getWalletId() != null) {
            filter.add("WalletId", "=", this.selectedWallet.getWalletId());
        }

        if (this.selectedAccountIds != null && selectedAccountIds.size() > 0) {
            // Only the first id is checked. When it is -100 or -200, the whole account selection
            // becomes a single AccountGroupId = 1 condition and the other ids are not used.
            if (this.selectedAccountIds.get(0).equals("-100") || this.selectedAccountIds.get(0).equals("-200")) {
                filter.add("AccountGroupId", "=", 1L);
            } else {
                FilterGroup groupBy = new FilterGroup();
                groupBy.setFilterType(FilterGroup.FilterType.Or);
                for (String accountId : selectedAccountIds) {
                    groupBy.add("AccountId", "=", accountId);
                }
                filter.add(groupBy);
            }
        }

        if (this.selectedBanks != null && selectedBanks.size() > 0) {
            FilterGroup groupBy = new FilterGroup();
            groupBy.setFilterType(FilterGroup.FilterType.Or);
            for (Bank item : selectedBanks) {
                // The picker's UndefinedBankId entry is matched as an empty BankId value.
                if (item.getBankId().equals("UndefinedBankId")) {
                    groupBy.add("BankId", "=", "");
                } else {
                    groupBy.add("BankId", "=", item.getBankId());
                }
            }
            filter.add(groupBy);
        }

        if (selectedProjectList.size() > 0) {
            FilterGroup groupBy = new FilterGroup();
            groupBy.setFilterType(FilterGroup.FilterType.Or);
            for (Project item : selectedProjectList) {
                // Project and contact ids are matched with LIKE %id%, so a stored field matches
                // when it contains the id as a substring.
                groupBy.add("ProjectId", "like", "%" + item.getProjectId() + "%");
            }
            filter.add(groupBy);
        }

        if (selectedContactList.size() > 0) {
            FilterGroup groupBy = new FilterGroup();
            groupBy.setFilterType(FilterGroup.FilterType.Or);
            for (Contact item : selectedContactList) {
                groupBy.add("PeopleIds", "like", "%" + item.getContactId() + "%");
            }
            filter.add(groupBy);
        }

        // Mode 3 adds both bounds: {100, 500} gives abs(Amount) >= 100 and abs(Amount) <= 500.
        // Mode 0 adds nothing.
        switch (selectedAmountStyle) {
            case 0:
                break;
            case 1:
                filter.add("abs(Amount)", ">=", selectedAmounts[0]);
                break;
            case 2:
                filter.add("abs(Amount)", "<=", selectedAmounts[0]);
                break;
            case 3:
                filter.add("abs(Amount)", ">=", selectedAmounts[0]);
                filter.add("abs(Amount)", "<=", selectedAmounts[1]);
                break;
            case 4:
                filter.add("abs(Amount)", "=", selectedAmounts[0]);
                break;
        }

        // Both period bounds are inclusive on RegGeDate and use the same millisecond values shown
        // in the date row.
        if (mSelectedDates != null && mSelectedDates.length == 2) {
            filter.add("RegGeDate", ">=", mSelectedDates[0]);
            filter.add("RegGeDate", "<=", mSelectedDates[1]);
        }

        // The note text is read from the view at call time and matched as a substring; empty text
        // adds no condition.
        if (!txtNote.getText().toString().equals("")) {
            filter.add("Note", "like", "%" + txtNote.getText().toString() + "%");
        }

        return filter;
    }

    /**
     * Reads the action-bar flag from the arguments; when there are no arguments, the flag keeps
     * its default of false.
     */
    @Override
    public void initBundle() {
        super.initBundle();

        Bundle arg = getArguments();
        if (arg != null) {
            this.IsActionBarSet = arg.getBoolean(KEY_IS_ACTION_BAR_SET);
        }

    }

    /**
     * Applies picker results by request code, but only when resultCode is 1 and the expected key
     * is present. A null or empty list is stored as a new empty list, so the fields stay non-null.
     * A cancelled picker or a missing key leaves the previous selection unchanged, and each
     * applied result ends with its row's update method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001) {//select Account

            if (resultCode == 1) {

                Bundle arg = null;
                if (data != null) {
                    arg = data.getExtras();
                }

                if (arg != null) {
                    if (arg.containsKey("SelectedAccounts")) {

                        ArrayList<String> _selectedAccountIds = arg.getStringArrayList("SelectedAccounts");

                        if (_selectedAccountIds != null && _selectedAccountIds.size() > 0) {
                            selectedAccountIds = _selectedAccountIds;
                        } else {
                            selectedAccountIds = new ArrayList<>();
                        }

                        updateAccount();

                    }
                }

            }

        } else if (requestCode == 1007) { //select bank

            if (resultCode == 1) {

                Bundle arg = null;
                if (data != null) {
                    arg = data.getExtras();
                }

                if (arg != null) {
                    if (arg.containsKey("SelectedBankAndCash")) {

                        ArrayList<Bank> selectedBank = (ArrayList<Bank>) arg.getSerializable("SelectedBankAndCash");

                        if (selectedBank != null && selectedBank.size() > 0) {
                            selectedBanks = selectedBank;
                        } else {
                            selectedBanks = new ArrayList<>();
                        }

                        updateBank();

                    }
                }

            }

        } else if (requestCode == 1009) { //select project

            if (resultCode == 1) {

                Bundle arg = null;
                if (data != null) {
                    arg = data.getExtras();
                }

                if (arg != null) {
                    if (arg.containsKey("SelectedProjects")) {

                        ArrayList<Project> selectedProjects = (ArrayList<Project>) arg.getSerializable("SelectedProjects");

                        if (selectedProjects != null && selectedProjects.size() > 0) {
                            selectedProjectList = selectedProjects;
                        } else {
                            selectedProjectList = new ArrayList<>();
                        }

                        updateProject();

                    }
                }

            }

        } else if (requestCode == 1017) { //select contact people

            if (resultCode == 1) {

                Bundle arg = null;
                if (data != null) {
                    arg = data.getExtras();
                }

                if (arg != null) {
                    if (arg.containsKey("SelectedContacts")) {

                        ArrayList<Contact> selectedContacts = (ArrayList<Contact>) arg.getSerializable("SelectedContacts");

                        if (selectedContacts != null && selectedContacts.size() > 0) {
                            selectedContactList = selectedContacts;
                        } else {
                            selectedContactList = new ArrayList<>();
                        }
                        updateContact();

                    }
                }
            }

        }
    }

    /**
     * While the amount popup is showing, back closes it and returns false without passing the
     * event to the base class.
     */
    @Override
    public boolean onBackPressed() {

        if (quick != null && quick.mWindow.isShowing()) {
            quick.dismiss();
            return false;
        }

        return super.onBackPressed();
    }

    /**
     * Dispatches by view identity. Rows open their picker, clear buttons reset one criterion to
     * its empty value and redraw that row, and the search button runs search just like the action
     * bar's apply action.
     */
    @Override
    public void onClick(View v) {

        if (v == vBox_Wallet) {
            selectWallet();
        } else if (v == vBox_Account) {
            selectAccount();
        } else if (v == vBox_Bank) {
            selectBank();
        } else if (v == vBox_Project) {
            selectProject();
        } else if (v == vBox_Contact) {
            selectContacts();
        } else if (v == vBox_Amount) {
            selectAmount();
        } else if (v == vBox_Date) {
            selectPeriodDate();
        } else if (v == btnClearAccount) {
            selectedAccountIds = new ArrayList<>();
            updateAccount();
        } else if (v == btnClearBank) {
            selectedBanks = new ArrayList<>();
            updateBank();
        } else if (v == btnClearProject) {
            selectedProjectList = new ArrayList<>();
            updateProject();
        } else if (v == btnClearContact) {
            selectedContactList = new ArrayList<>();
            updateContact();
        } else if (v == btnClearAmount) {
            // Clearing the amount restores mode 0 and zero bounds, matching the state after a
            // cancelled amount dialog.
            selectedAmountStyle = 0;
            selectedAmounts = new double[]{0, 0};
            updateAmount();
        } else if (v == btnClearDate) {
            mSelectedDates = null;
            updateDate();
        } else if (v == btnSearch) {
            search();
        }

    }

    @Override
    public void onCreateFragmentView() {

    }

    /**
     * Handles only request code 0. When the first result is granted, a success snackbar is shown;
     * otherwise an error snackbar offers a retry that asks for the permission again through
     * permissionHelper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 0) {

            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                SnackBarHelper.showSnack(getActivity(), SnackBarHelper.SnackState.Success, "F_Transaction Icon Result Rocks!");

            } else {

                View.OnClickListener onClickListener = v -> permissionHelper.requestPermission();
                SnackBarHelper.showSnack(getActivity(), SnackBarHelper.SnackState.Error, getString(R.string.grant_permission_external_storage_error), getString(R.string.retry), onClickListener);

            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * View binding and the initial rendering happen here, after the base class's onViewCreated has
     * run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initComponents(view);
    }
}
