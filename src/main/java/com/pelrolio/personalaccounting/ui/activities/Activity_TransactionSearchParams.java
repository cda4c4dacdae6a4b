/*
 * Collects transaction search criteria on a form and turns them into a FilterGroup of column,
 * operator and value conditions. Each criteria box opens a picker: a quick-action menu with number
 * dialogs, a date period dialog, list dialogs from SelectionListDialogFactory, a contact dialog,
 * or an account selection activity. Results come back through listener callbacks, onActivityResult
 * or the OnSimpleDialogResult methods. These store the choice in fields such as selectedWallet,
 * selectedAmountStyle, selectedAmounts, mSelectedDates and selectedBank, and turn the box dark
 * when a value is set or gray when it is cleared. Selected contacts and projects live only as
 * token chips and are read back from them. getSearchFilter reads all of this state when a button
 * is tapped, and the export button passes the filter's string form to a CSV export under a file
 * name the user chooses.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.ContactAutoCompleteListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.BackupHelper;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.ProjectDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.components.TokenChipsCompletionView;
import com.pelrolio.personalaccounting.ui.dialogs.ContactSelectionDialog;
import com.pelrolio.personalaccounting.ui.dialogs.DateTimePeriodSelectionDialog;
import com.pelrolio.personalaccounting.ui.dialogs.NumberRangeSelectionDialog;
import com.pelrolio.personalaccounting.ui.dialogs.NumberSelectionDialog;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFactory;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFragment;
import com.pelrolio.personalaccounting.ui.dialogs.TextSelectionDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.ToastHelper;
import com.pelrolio.personalaccounting.ui.helper.popup.ActionItem;
import com.pelrolio.personalaccounting.ui.helper.popup.QuickAction;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import persian.calendar.PersianCalendar;

import unnamed.TokenChip;
import unnamed.DateTextFormatter;
import unnamed.BackupFileUtils;
import unnamed.CurrencyFormatter;

public class Activity_TransactionSearchParams extends Activity_GeneralBase implements SelectionListDialogFragment.OnSimpleDialogResult {


    /**
     * View references are looked up in initComponents, which onActivityFirstInit calls, and every
     * click handler and dialog callback below expects them to be bound already.
     */
    public IconImageView imgWalletIcon;
    public IconImageView imgAccountIcon;
    public IconImageView imgBankIcon;
    public TextView txtWalletName;
    public TextView txtAccountName;

    public TextView txtAmount;
    public TextView txtNote;
    public TextView txtDate;
    public TextView txtBank;
    public View vBox_Date;
    public View vBox_Amount;
    public View  vBox_Wallet;
    public View vBox_Bank;
    public View vBox_Account;
    /**
     * The chip views are the only store of selected contacts and projects: getSelectedPeople and
     * getSelectedProjects cast each chip's data back to Contact or Project when the filter is
     * built.
     */
    public TokenChipsCompletionView txtContacts;
    private TokenChipsCompletionView txtProjects;
    public View btnSearch;
    public View btnExportExcel;
    public View btnExportPdf;


    /**
     * Set to the active wallet in initComponentValues. When null, the amount dialogs accept
     * decimals and getSearchFilter adds no WalletId condition.
     */
    public Wallet selectedWallet;
    /**
     * Null means no date limit. Otherwise index 0 is the start time and index 1 the end time in
     * milliseconds, used as inclusive bounds on RegGeDate.
     */
    public long[] mSelectedDates;
    /**
     * Action id picked in the amount menu: 0 all, 1 greater than, 2 lower than, 3 between, 4
     * exact. getSearchFilter and updateTxtAmountText switch on these same values, so a new style
     * must be added to both.
     */
    public int selectedAmountStyle = 0;
    /**
     * Styles 1, 2 and 4 read only index 0. Style 3 reads index 0 as the lower bound and index 1 as
     * the upper bound.
     */
    public double[] selectedAmounts = new double[]{0, 0};
    public Account selectedAccount;
    public Bank selectedBank;

    public ImageView imgHash, imgContact;

    /**
     * Set before the contact dialog opens and cleared on both its result and its cancel, so
     * repeated taps cannot stack a second dialog.
     */
    public boolean isContactSelectionDialogOpen = false;

    @Override
    public String getActionBarTitle() {
        return getString(R.string.title_activity_transaction_serach_param);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.fragment_transaction_search_param;
    }

    @Override
    public void onActivityFirstInit() {
        initComponents();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code that selectAccount passes to startActivityForResult.
        if (requestCode == 1001) { //select account
            // result code 1: an account was selected
            if (resultCode == 1) {
                // The selection activity returns the account under the same extra key that
                // selectAccount uses to pass the current one in.
                selectedAccount=(Account) data.getExtras().getSerializable("SelectedAccounts");
                imgAccountIcon.setImageById(selectedAccount.getImageId());
                txtAccountName.setText(selectedAccount.getAccountName());
                vBox_Account.setBackgroundResource(R.drawable.btn_rer_empty_dark);
            }else {
                // Any result code other than 1 clears the account, so leaving the selection
                // activity without a choice resets the box to its placeholder icon and gray
                // background.
                selectedAccount=null;
                txtAccountName.setText("");
                // Same placeholder icon id that initComponentValues sets when the screen opens.
                imgAccountIcon.setImageById("nicon_26#palette_27");
                vBox_Account.setBackgroundResource(R.drawable.btn_rer_empty_gray);
            }
        }
    }

    /**
     * Shows a five-item menu anchored to txtAmount. The chosen action id becomes
     * selectedAmountStyle, and every id except 0 then opens a number dialog whose result fills
     * selectedAmounts. The menu is kept in the quick field so onBackPressed can close it.
     */
    private void selectAmount(){
        quick = new QuickAction(this, 1, false);
        quick.addActionItem(new ActionItem(0, getResources().getString(R.string.all_amounts), null));
        quick.addActionItem(new ActionItem(1, getResources().getString(R.string.greater_than), null));
        quick.addActionItem(new ActionItem(2, getResources().getString(R.string.lower_than), null));
        quick.addActionItem(new ActionItem(3, getResources().getString(R.string.between), null));
        quick.addActionItem(new ActionItem(4, getResources().getString(R.string.exact), null));
        QuickAction quickAction = quick;

        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // The style is stored before the dialog reports back. Each dialog's cancel path
                // resets the style to 0 and the amounts to zero, so a cancelled choice leaves no
                // amount condition behind.
                selectedAmountStyle = actionId;
                // Decimal input is allowed when no wallet is chosen or when the chosen wallet's
                // currency accepts floats. This flag is passed to all four dialogs below.
                boolean acceptFloat = selectedWallet == null || selectedWallet.getCurrencyType().getIsAcceptFloat();
                switch (actionId){
                    case 0:
                        selectedAmounts = new double[]{0,0};
                        updateTxtAmountText();
                        break;
                    case 1:
                        String greaterThanTitle = getResources().getString(R.string.greater_than);
                        double min = 0.0;
                        NumberSelectionDialog.getNewInstance(0, greaterThanTitle, new NumberSelectionDialog.OnNumberSelectionDialogResultListener() {
                            @Override
                            public void OnNumberSelected(int dialogCode, double selectedNumber) {
                                // Only index 0 carries the bound. For example, entering 500 stores
                                // {500, 0}, which getSearchFilter turns into abs(Amount) >= 500.
                                selectedAmounts = new double[]{selectedNumber, 0};
                                updateTxtAmountText();
                            }

                            @Override
                            public void OnCancelDialog(int dialogCode) {
                                selectedAmountStyle = 0;
                                selectedAmounts = new double[]{0,0};
                                updateTxtAmountText();
                            }
                        }, min,acceptFloat, false, true).show(getSupportFragmentManager(), "GreaterThanAmount");
                        break;
                    case 2:
                        String lowerThanTitle = getResources().getString(R.string.lower_than);
                        double max = 0.0;
                        NumberSelectionDialog.getNewInstance(0, lowerThanTitle, new NumberSelectionDialog.OnNumberSelectionDialogResultListener() {
                            @Override
                            public void OnNumberSelected(int dialogCode, double selectedNumber) {
                                // Same shape as greater-than, but with style 2. For example,
                                // entering 200 stores {200, 0} and later yields abs(Amount) <=
                                // 200.
                                selectedAmounts = new double[]{selectedNumber, 0};
                                updateTxtAmountText();
                            }

                            @Override
                            public void OnCancelDialog(int dialogCode) {
                                selectedAmountStyle = 0;
                                selectedAmounts = new double[]{0,0};
                                updateTxtAmountText();
                            }
                        }, max,acceptFloat,false,true).show(getSupportFragmentManager(), "LowerThanAmount");
                        break;
                    case 3:
                        String betweenTitle = getResources().getString(R.string.between);
                        double[] defaultValue=new double[]{0.0, 0.0};
                        NumberRangeSelectionDialog.getNewInstance(0,betweenTitle, new NumberRangeSelectionDialog.OnNumberSelectionDialogResultListener() {
                            @Override
                            public void OnNumberSelected(int dialogCode, double[] selectedNumbers) {
                                // The dialog's two-element array is stored as it is: index 0
                                // becomes the >= bound and index 1 the <= bound.
                                selectedAmounts = selectedNumbers;
                                updateTxtAmountText();
                            }

                            @Override
                            public void OnCancelDialog(int dialogCode) {
                                selectedAmountStyle = 0;
                                selectedAmounts = new double[]{0,0};
                                updateTxtAmountText();
                            }
                        }, defaultValue,acceptFloat,false,true).show(getSupportFragmentManager(), "BetweenAmount");
                        break;
                    case 4:
                        String exatTitle = getResources().getString(R.string.exact);
                        double exact = 0.0;
                        NumberSelectionDialog.getNewInstance(0,exatTitle, new NumberSelectionDialog.OnNumberSelectionDialogResultListener() {
                            @Override
                            public void OnNumberSelected(int dialogCode, double selectedNumber) {
                                // Style 4 later yields a single equality condition on abs(Amount)
                                // against index 0.
                                selectedAmounts = new double[]{selectedNumber, 0};
                                updateTxtAmountText();
                            }

                            @Override
                            public void OnCancelDialog(int dialogCode) {
                                selectedAmountStyle = 0;
                                selectedAmounts = new double[]{0,0};
                                updateTxtAmountText();
                            }
                        }, exact,acceptFloat,false,true).show(getSupportFragmentManager(), "ExactAmount");
                        break;
                }

            }
        });

        // The menu opens anchored to the amount text and reports back through the listener set
        // above.
        quick.show(txtAmount);

    }

    /**
     * Opens the period dialog preset with the current mSelectedDates. A two-element result is kept
     * and shown; a result of any other length, or a cancel, clears the date filter.
     */
    private void datePeriodClicked() {
        DateTimePeriodSelectionDialog.getNewInstance(0, getString(R.string.date_period_selection), new DateTimePeriodSelectionDialog.OnDateTimePeriodSelectionDialogResultListener() {
            @Override
            public void OnPeriodSelected(int requestCode, long[] selectedDatesTimes) {
                mSelectedDates = selectedDatesTimes;
                // updateTxtDateText reads indexes 0 and 1, so only a two-element array is kept.
                // For example, an empty array falls through to setDateNotSelected, which sets the
                // field back to null.
                if (mSelectedDates.length == 2) {
                    updateTxtDateText();
                } else {
                    setDateNotSelected();
                }
            }

            @Override
            public void OnCancelDialog(int requestCode) {
                setDateNotSelected();
            }
        }, mSelectedDates, false, false, true).show(getSupportFragmentManager(), "");
    }

    /**
     * Passes the current bank id, or an empty string when none is set, together with the active
     * wallet's id from GlobalParams rather than selectedWallet. The dialog result handlers treat
     * dialogCode 1007 as the bank list.
     */
    private void selectBank() {
        String mSelectedBankId = "";
        if (selectedBank != null) {
            mSelectedBankId = selectedBank.getBankId();
        }

        SelectionListDialogFactory.showBankList(this, getSupportFragmentManager(), this, mSelectedBankId,GlobalParams.getActiveWallet().getWalletId(),true);
    }


    /**
     * Setting null both removes the RegGeDate conditions from getSearchFilter and makes
     * updateTxtDateText show an empty, gray date box.
     */
    private void setDateNotSelected() {
        mSelectedDates = null;
        updateTxtDateText();
    }

    /**
     * Binds the views, applies the font helper to the layout, attaches each box to its picker,
     * then sets up the chip fields and the default values. initialTokenTextViews and
     * initComponentValues must run after the lookups, because both use the bound views.
     */
    private void initComponents() {
        vBox_Date = findViewById(R.id.vBox_Date);
        vBox_Amount = findViewById(R.id.vBox_Amount);
        vBox_Wallet=findViewById(R.id.vBox_Wallet);
        vBox_Bank = findViewById(R.id.vBox_Bank);
        vBox_Account = findViewById(R.id.vBox_Account);
        txtAccountName = ((TextView) findViewById(R.id.txtAccountName));
        txtAmount = ((TextView) findViewById(R.id.txtAmount));
        txtDate = ((TextView) findViewById(R.id.txtDate));
        txtBank = ((TextView) findViewById(R.id.txtBank));
        txtNote = ((TextView) findViewById(R.id.txtNote));
        txtWalletName=((TextView) findViewById(R.id.txtWallet));
        imgHash=(ImageView) findViewById(R.id.imgHash);
        imgContact=(ImageView) findViewById(R.id.imgContact);
        imgWalletIcon = (IconImageView) findViewById(R.id.imgWalletIcon);
        imgAccountIcon = (IconImageView) findViewById(R.id.imgAccountIcon);
        imgBankIcon = (IconImageView) findViewById(R.id.imgBankIcon);
        btnSearch = findViewById(R.id.btnSearch);
        btnExportExcel= findViewById(R.id.btnExportExcel);
        btnExportPdf = findViewById(R.id.btnExportPdf);
        txtContacts=(TokenChipsCompletionView) findViewById(R.id.txtContacts);
        txtProjects=(TokenChipsCompletionView) findViewById(R.id.txtProjects);

        // Passes the root of this activity's content to FontHelper, so its styling starts from the
        // top of the inflated layout.
        ViewGroup vg = (ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content);
        FontHelper.setViewTextStyleTypeFace(vg);

        // Focus is first given to the container. At the end of setup it is moved to
        // txtAccountName.
        findViewById(R.id.vBoxContainer).setFocusableInTouchMode(true);
        findViewById(R.id.vBoxContainer).requestFocus();

        vBox_Account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAccount();
            }
        });

        vBox_Wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWallet();
            }
        });

        // The hash icon opens the project list and the contact icon opens the contact dialog;
        // chips are filled only from these pickers.
        imgHash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectProject();
            }
        });

        imgContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectContacts();
            }
        });

        vBox_Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePeriodClicked();
            }
        });

        vBox_Bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBank();
            }
        });


        vBox_Amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAmount();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        btnExportExcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportToExcel();
            }
        });

        btnExportPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportToPdf();
            }
        });

        // Chip setup and default values come after all listeners are attached; initComponentValues
        // also resets the date and amount boxes to their cleared look.
        initialTokenTextViews();
        initComponentValues();


        txtAccountName.setFocusableInTouchMode(true);
        txtAccountName.requestFocus();


        txtNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting a background drawable can replace the view's padding with the drawable's
                // own, so the four paddings are saved first and put back after the swap.
                int paddingTop = txtNote.getPaddingTop();
                int paddingLeft = txtNote.getPaddingLeft();
                int paddingRight = txtNote.getPaddingRight();
                int paddingBottom = txtNote.getPaddingBottom();
                // The frame is dark when the note holds any text and gray when it is empty,
                // matching the selected or cleared look of the other boxes.
                if (txtNote.getText().length() > 0) {
                    txtNote.setBackgroundResource(R.drawable.frame_re_empty_dark);
                } else {
                    txtNote.setBackgroundResource(R.drawable.frame_re_empty_gray);
                }
                txtNote.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        });
    }

    /**
     * Gives both chip fields the same setup: no duplicate chips, no collapsing, a comma tokenizer,
     * up to three lines and a two-character completion threshold. Both are made non-focusable and
     * non-editable, so chips are added by selectContacts and seTxtProjectsItems.
     */
    private void initialTokenTextViews()
    {
        ContactAutoCompleteListAdapter adapter = new ContactAutoCompleteListAdapter(this);
        txtContacts.setAdapter(adapter);
        txtContacts.allowDuplicates(false);
        txtContacts.allowCollapse(false);
        txtContacts.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        txtContacts.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        txtContacts.setSingleLine(false);
        txtContacts.setMaxLines(3);
        txtContacts.setThreshold(2);
        txtContacts.setReadOnly(false);
        txtContacts.setFocusable(false);
        txtContacts.setEditable(false);

        //region txtProjects
        ContactAutoCompleteListAdapter adapter2 = new ContactAutoCompleteListAdapter(this);
        txtProjects.setAdapter(adapter2);
        txtProjects.allowDuplicates(false);
        txtProjects.allowCollapse(false);
        txtProjects.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        txtProjects.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        txtProjects.setSingleLine(false);
        txtProjects.setMaxLines(3);
        txtProjects.setThreshold(2);
        txtProjects.setReadOnly(false);
        txtProjects.setFocusable(false);
        txtProjects.setEditable(false);

        //endregion
    }


    /**
     * Opens the contact dialog preset with the contacts currently shown as chips, then replaces
     * every chip with the list that the dialog returns.
     */
    private void selectContacts(){
        if(this.isContactSelectionDialogOpen)
            return;

        isContactSelectionDialogOpen = true;
        List<Contact> selectedPeople = getSelectedPeople();

        ContactSelectionDialog.getNewInstance(0,selectedPeople,new ArrayList<>(),true,new ContactSelectionDialog.OnContactSelectionDialogResultListener() {
            @Override
            public void OnContactsSelected(int requestCode, List<TokenChip> selectedTokenChipList) {
                // Clearing first makes the dialog's result the full new selection rather than an
                // addition. An empty result therefore leaves no contact chips and no contact
                // condition.
                txtContacts.clearTokens(true);
                // The field is made visible only when at least one chip is returned; this branch
                // does not hide it again.
                if(selectedTokenChipList.size() > 0)
                {
                    txtContacts.setVisibility(View.VISIBLE);
                }
                for (int i = 0 ;i<selectedTokenChipList.size();i++){
                    txtContacts.addToken(selectedTokenChipList.get(i));
                }

                // Reset on both the result and the cancel path, so the next tap on the contact
                // icon can open the dialog again.
                isContactSelectionDialogOpen = false;
            }

            @Override
            public void onCancel(int requestCode) {
                isContactSelectionDialogOpen = false;
            }
        }).show(getSupportFragmentManager(), "select contacts");
    }


    /**
     * Opens a multi-select project list for the active wallet, preset with the ids of the projects
     * currently shown as chips. The chosen list comes back to OnSimpleDialogPositiveResult with
     * dialogCode 1009.
     */
    private void selectProject(){
        Wallet activeWallet = GlobalParams.getActiveWallet();

        // Without an active wallet there is no wallet id to scope the list, so nothing opens.
        if(activeWallet == null)
            return;

        List<String> selectedProjectIds = new ArrayList<>();
        List<Project> selectedProjects = getSelectedProjects();
        for (int i=0;i<getSelectedProjects().size();i++)
            selectedProjectIds.add(selectedProjects.get(i).getProjectId());

        SelectionListDialogFactory.showProjectList(this, getSupportFragmentManager(), this, selectedProjectIds ,activeWallet.getWalletId(), true, true);
    }



    /**
     * Passes the current wallet id, or an empty string when none is set. The choice comes back to
     * OnSimpleDialogPositiveResult, or a clearing to OnSimpleDialogNegativeResult, with dialogCode
     * 1004.
     */
    private void selectWallet() {
        String mSelectedWalletId="";
        if(selectedWallet!=null)
            mSelectedWalletId = selectedWallet.getWalletId();
        SelectionListDialogFactory.showWalletList(this,getSupportFragmentManager(), this,mSelectedWalletId,null,true,true);
    }


    /**
     * Starts the account selection activity with the current account, which may be null, and
     * IncludeAllAccounts set to true. Its result comes back to onActivityResult under request code
     * 1001.
     */
    private void selectAccount(){
        Intent mAccountSelectionIntent = new Intent(this, Activity_AccountListSelection.class);
        mAccountSelectionIntent.putExtra("SelectedAccounts", this.selectedAccount);
        mAccountSelectionIntent.putExtra("IncludeAllAccounts", true);
        startActivityForResult(mAccountSelectionIntent, 1001);
    }
    /**
     * Sets the opening state: no date period, the active wallet preselected with its name and
     * icon, an empty amount box and the placeholder account icon. It reads the active wallet's
     * name directly, so GlobalParams must hold an active wallet by this point.
     */
    private void initComponentValues(){
        setDateNotSelected();
        selectedWallet = GlobalParams.getActiveWallet();
        txtWalletName.setText(selectedWallet.getWalletName());
        imgWalletIcon.setImageById(selectedWallet.getImageId());
        vBox_Wallet.setBackgroundResource(R.drawable.btn_rer_empty_dark);
        // selectedAmountStyle is still 0 from its field initializer, so updateTxtAmountText clears
        // the amount text and grays the box.
        selectedAmounts=new double[]{0.0,0.0};
        updateTxtAmountText();
        imgAccountIcon.setImageById("nicon_26#palette_27");
    }

    /**
     * Holds the most recent amount menu. It stays null until the amount box is first tapped, which
     * is why onBackPressed checks it before use.
     */
    public QuickAction quick;

    @Override
    public void onBackPressed() {
        // Back first closes an open amount menu and leaves the screen only when no menu is
        // showing.
        if (quick != null && quick.mWindow.isShowing()) {
            quick.dismiss();
            return;
        }
        super.onBackPressed();
    }


    /**
     * Builds the filter from the current form and puts it into a Bundle under the key FilterList.
     */
    private void search(){
        final FilterGroup filterList = getSearchFilter();
        Bundle bndTemp = new Bundle();
        bndTemp.putSerializable("FilterList", filterList);
    }

    private void exportToPdf(){


    }

    /**
     * The filter is built before the name dialog opens, so the export uses the criteria as they
     * stood when the button was tapped. The suggested name is today's Persian short date and the
     * current time, joined by a dash.
     */
    private void exportToExcel(){

        final FilterGroup filterList = getSearchFilter();
        PersianCalendar today = new PersianCalendar();
        today.setTimeInMillis(System.currentTimeMillis());
        String fileName = DateTextFormatter.formatForFileName(today.getPersianShortDate());
        // Slashes in the date become underscores and backslashes are removed; colons in the time
        // also become underscores, so the suggested name contains none of these characters.
        fileName = fileName.replace("/", "_");
        fileName = fileName.replace("\\", "");
        fileName = fileName + "-" + today.getShortTime().replace(":","_");

        TextSelectionDialog.getNewInstance(0, getString(R.string.nav_tl_export_csv), getString(R.string.choose_file_export_csv), new TextSelectionDialog.OnValueSelectionDialogResultListener() {
            @Override
            public void OnValueSelected(int requestCode, String selectedValue) {
                // A blank or whitespace-only name shows a warning and stops without exporting.
                if (selectedValue.trim().equals("")) {
                    ToastHelper.showMessage(Activity_TransactionSearchParams.this, getString(R.string.attention), getString(R.string.file_name_incorrect));
                    return;
                }
                // The typed name is passed through sanitizeFileName, then the .csv extension is
                // appended.
                selectedValue = BackupFileUtils.sanitizeFileName(selectedValue) + ".csv";

                // The export receives the filter in string form, not the FilterGroup object
                // itself.
                BackupHelper.exportDbToCsv(Activity_TransactionSearchParams.this,selectedValue,filterList.getFilterString());
            }

            @Override
            public void OnCancelDialog(int requestCode) {

            }
        }, fileName).show(getSupportFragmentManager(), "backupData");
    }


    /**
     * Collects every criterion into one FilterGroup. The nested contact and project groups use the
     * Or type, so a transaction matching any one selected contact or project passes those groups.
     * The top-level group keeps its default type, and each criterion left unset adds nothing at
     * that level.
     */
    private FilterGroup getSearchFilter(){
        FilterGroup filterList = new FilterGroup();

        if (mSelectedDates != null) {
            // Both bounds are inclusive. For example, a period from t1 to t2 adds RegGeDate >= t1
            // and RegGeDate <= t2.
            filterList.add("RegGeDate", ">=", mSelectedDates[0]);
            filterList.add("RegGeDate", "<=", mSelectedDates[1]);
        }

        // Amounts are compared on abs(Amount), so a stored amount matches by size whatever its
        // sign. For example, style 3 with {100, 500} adds abs(Amount) >= 100 and abs(Amount) <=
        // 500.
        switch (selectedAmountStyle){
            case 0://all
                break;
            case 1: //more
                filterList.add("abs(Amount)", ">=", selectedAmounts[0]);
                break;
            case 2://lower
                filterList.add("abs(Amount)", "<=", selectedAmounts[0]);
                break;
            case 3://between
                filterList.add("abs(Amount)", ">=", selectedAmounts[0]);
                filterList.add("abs(Amount)","<=",selectedAmounts[1]);
                break;
            case 4://exact
                filterList.add("abs(Amount)","=",selectedAmounts[0]);
                break;
        }

        if(selectedBank!=null){
            filterList.add("BankId", "=", selectedBank.getBankId());
        }
        if(!txtNote.getText().toString().equals("")){
            // The note becomes a substring pattern with % on both sides. For example, typing rent
            // gives Note like %rent%.
            filterList.add("Note", "like", "%" + txtNote.getText().toString() + "%");
        }
        // Each selected contact adds one like condition that looks for its id as a substring of
        // the PeopleIds column, and the Or type lets any one of them match.
        FilterGroup personFilterList = new FilterGroup();
        personFilterList.setFilterType(FilterGroup.FilterType.Or);

        if (this.getSelectedPeople().size() > 0) {
            List<Contact> contacts = this.getSelectedPeople();
            for (int i = 0; i < contacts.size(); i++) {
                personFilterList.add("PeopleIds", "like", "%" + contacts.get(i).getContactId() + "%");
            }
        }

        // The person group is added even when it holds no conditions.
        filterList.add(personFilterList);
        if(selectedAccount!=null)
        {
            // An account whose id is -100 or -200 is matched through AccountGroupId using its
            // group id. Any other account matches itself plus every child that
            // AccountDAO.selectAllChildren returns.
            if(selectedAccount.getAccountId().equals("-100")|| selectedAccount.getAccountId().equals("-200"))
                filterList.add("AccountGroupId", "=", selectedAccount.getGroupId());
            else
            {
                List<Account> children = AccountDAO.selectAllChildren(selectedAccount.getAccountId());
                // Builds a quoted, comma-separated id list for the in operator. For example,
                // account A with children B and C gives 'A','B','C', and a null children list
                // leaves only 'A'.
                String accounts = "'" + selectedAccount.getAccountId() + "'";

                if (children != null) {
                    for (int i = 0; i < children.size(); i++) {
                        accounts += ",'" + children.get(i).getAccountId() + "'";
                    }
                }

                filterList.add("AccountId", "in", accounts);
            }
        }

        // Projects follow the same pattern as contacts: one like condition on ProjectId per chip,
        // grouped with Or, and the group is added even when it is empty.
        FilterGroup projectFilterList = new FilterGroup();
        projectFilterList.setFilterType(FilterGroup.FilterType.Or);

        if (this.getSelectedProjects().size() > 0) {
            List<Project> projects = this.getSelectedProjects();
            for (int i = 0; i < projects.size(); i++) {
                projectFilterList.add("ProjectId", "like", "%" + projects.get(i).getProjectId() + "%");
            }
        }

        filterList.add(projectFilterList);
        // The wallet condition is added only when both the wallet and its id are non-null.
        if (this.selectedWallet != null && this.selectedWallet.getWalletId() != null)
            filterList.add("WalletId", "=", this.selectedWallet.getWalletId());

        return filterList;
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Writes the current style and amounts into txtAmount, using the matching menu label and
     * CurrencyFormatter. Style 0 clears the text and grays the box, and the other styles darken
     * it. For example, style 3 with {100, 500} shows the between label followed by both formatted
     * amounts separated by a dash.
     */
    private void updateTxtAmountText() {
        switch (selectedAmountStyle) {
            case 0:
                txtAmount.setText("");
                vBox_Amount.setBackgroundResource(R.drawable.btn_rer_empty_gray);
                break;
            case 1:
                txtAmount.setText(getString(R.string.greater_than) + " " + CurrencyFormatter.formatAmount(selectedAmounts[0]));
                vBox_Amount.setBackgroundResource(R.drawable.btn_rer_empty_dark);
                break;
            case 2:
                vBox_Amount.setBackgroundResource(R.drawable.btn_rer_empty_dark);
                txtAmount.setText(getString(R.string.lower_than) + " " + CurrencyFormatter.formatAmount(selectedAmounts[0]));
                break;
            case 3:
                vBox_Amount.setBackgroundResource(R.drawable.btn_rer_empty_dark);
                txtAmount.setText(getString(R.string.between) + " " + CurrencyFormatter.formatAmount(selectedAmounts[0]) + " - " + CurrencyFormatter.formatAmount(selectedAmounts[1]));
                break;
            case 4:
                vBox_Amount.setBackgroundResource(R.drawable.btn_rer_empty_dark);
                txtAmount.setText(getString(R.string.exact) + " " + CurrencyFormatter.formatAmount(selectedAmounts[0]));
                break;
        }
    }

    /**
     * Shows the from and to labels, each followed by its bound converted to a Persian short date,
     * and formats the whole string for display. It reads two elements from mSelectedDates, which
     * datePeriodClicked ensures before calling it; when the field is null it clears the text and
     * grays the box.
     */
    private void updateTxtDateText() {
        if (mSelectedDates != null) {
            vBox_Date.setBackgroundResource(R.drawable.btn_rer_empty_dark);
            String strSelectedDates = getString(R.string.from_date_title) + " ";
            PersianCalendar pc = new PersianCalendar();
            pc.setTimeInMillis(mSelectedDates[0]);
            strSelectedDates += pc.getPersianShortDate();

            strSelectedDates += " " + getString(R.string.to_date_title) + " ";
            pc = new PersianCalendar();
            pc.setTimeInMillis(mSelectedDates[1]);
            strSelectedDates += pc.getPersianShortDate();
            this.txtDate.setText(DateTextFormatter.formatForDisplay(strSelectedDates));
        } else {
            vBox_Date.setBackgroundResource(R.drawable.btn_rer_empty_gray);
            this.txtDate.setText("");
        }
    }

    /**
     * Receives results from the list dialogs opened by selectBank, selectWallet and selectProject,
     * and tells them apart by dialogCode: 1007 for bank, 1004 for wallet and 1009 for projects.
     */
    @Override
    public void OnSimpleDialogPositiveResult(int dialogCode, Object selectedItem) {
        if (dialogCode == 1007) {//bank selection
            // A null bank removes the BankId condition from getSearchFilter, shows the
            // not-selected bank icon and grays the box.
            selectedBank = (Bank) selectedItem;
            if(selectedBank!=null)
            {
                txtBank.setText(selectedBank.getBankName());
                imgBankIcon.setImageById(selectedBank.getImageId());
                vBox_Bank.setBackgroundResource(R.drawable.btn_rer_empty_dark);
            }
            else
            {
                imgBankIcon.setImageResource(R.drawable.ic_sign_bank_not_selected);
                vBox_Bank.setBackgroundResource(R.drawable.btn_rer_empty_gray);
            }

        }
        else if (dialogCode == 1004) { //wallet selection
            // With a null wallet, getSearchFilter adds no WalletId condition and the amount
            // dialogs accept decimals.
            selectedWallet = (Wallet) selectedItem;
            if(selectedWallet != null){
                txtWalletName.setText(selectedWallet.getWalletName());
                imgWalletIcon.setImageById(selectedWallet.getImageId());
                vBox_Wallet.setBackgroundResource(R.drawable.btn_rer_empty_dark);
            }
            else
            {
                imgWalletIcon.setImageResource(R.drawable.ic_sign_not_selected);
                vBox_Wallet.setBackgroundResource(R.drawable.btn_rer_empty_gray);
            }
        }else if(dialogCode == 1009) { // Project selection dialog
            // The project list is joined into a semicolon-separated id string. For example, ids P1
            // and P2 give P1;P2, which seTxtProjectsItems splits again to rebuild the chips.
            List<Project> selectedProjects = (List<Project>) selectedItem;
            String mSelectedProjectsIds = "";
            for (int i = 0; i < selectedProjects.size(); i++) {
                if (mSelectedProjectsIds.length() > 0)
                    mSelectedProjectsIds = mSelectedProjectsIds + ";";

                mSelectedProjectsIds = mSelectedProjectsIds + selectedProjects.get(i).getProjectId();
            }
            seTxtProjectsItems(mSelectedProjectsIds);
        }
    }


    /**
     * Replaces every project chip with one chip per id in a semicolon-separated string. Each
     * Project is loaded through ProjectDAO and stored as the chip's data, which
     * getSelectedProjects later reads back.
     */
    private void seTxtProjectsItems(String mSelectedProjectsIds)
    {
        this.txtProjects.clearTokens(true);
        // A null string is treated as empty, so the call only clears the chips.
        if (mSelectedProjectsIds == null)
            mSelectedProjectsIds = "";

        if(mSelectedProjectsIds.length() > 0)
        {
            this.txtProjects.setVisibility(View.VISIBLE);
        }


        String[] selectedIdsList = mSelectedProjectsIds.split(";");
        Project tempProj;
        for (int i = 0; i < selectedIdsList.length; i++) {
            String selectedId = selectedIdsList[i].trim();
            // Blank pieces are skipped. For example, splitting an empty string gives a single
            // empty piece, so no chip is added.
            if (selectedId.trim().equals(""))
                continue;

            tempProj = ProjectDAO.selectByProjectID(selectedId);
            // An id with no stored project gets no chip, so it drops out of the selection and the
            // filter.
            if(tempProj != null)
               this.txtProjects.addToken(new TokenChip(tempProj.getProjectName() , "",R.drawable.ic_tag_empty ,tempProj));
        }
    }

    /**
     * Reads the selected contacts back from the chips, casting each chip's data to Contact. Both
     * paths return a new list, so callers get an empty list rather than null when there are no
     * chips.
     */
    private List<Contact> getSelectedPeople()
    {
        if(this.txtContacts.getTokens().size() > 0)
        {
            List tokenChips = this.txtContacts.getTokens();
            List<Contact> contacts = new ArrayList<>();
            for (int i=0 ; i< tokenChips.size();i++){
                contacts.add((Contact) ((TokenChip) tokenChips.get(i)).getData());
            }
            return contacts;
        }

        return new ArrayList<>();
    }

    /**
     * Same as getSelectedPeople but for project chips: each chip's data is cast to Project, and an
     * empty list is returned when there are no chips.
     */
    private List<Project> getSelectedProjects()
    {
        if(this.txtProjects.getTokens().size() > 0)
        {
            List tokenChips = this.txtProjects.getTokens();
            List<Project> contacts = new ArrayList<>();
            for (int i=0 ; i< tokenChips.size();i++){
                contacts.add((Project) ((TokenChip) tokenChips.get(i)).getData());
            }
            return contacts;
        }

        return new ArrayList<>();
    }

    @Override
    public void OnSimpleDialogNeutralResult(int dialogCode) {

    }

    /**
     * A negative result clears the bank choice (1007) or the wallet choice (1004), along with its
     * name text, and shows the not-selected icon.
     */
    @Override
    public void OnSimpleDialogNegativeResult(int dialogCode) {
        if (dialogCode == 1007) {//bank selection
            selectedBank = null;
            txtBank.setText("");
            imgBankIcon.setImageResource(R.drawable.ic_sign_not_selected);
        }
        if (dialogCode == 1004) {
            selectedWallet = null;
            imgWalletIcon.setImageResource(R.drawable.ic_sign_not_selected);
            txtWalletName.setText("");
        }
    }


}
