/*
 * Collects cheque search criteria (date period, amount condition, cheque type and status, bank,
 * wallet, note text and contacts) through pickers and popups. Each choice is held in a field of
 * the activity and shown in its text view and box background, where dark marks a set criterion and
 * gray an unset one. The search button turns those fields into a FilterGroup of column conditions
 * and starts Activity_ChequeSearchResult with it. The export button builds a similar group, asks
 * for a file name and writes a CSV through BackupHelper. Both paths stop with an error dialog
 * while no wallet is selected.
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
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.Event;
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.components.TokenChipsCompletionView;
import com.pelrolio.personalaccounting.ui.dialogs.ContactSelectionDialog;
import com.pelrolio.personalaccounting.ui.dialogs.DateTimePeriodSelectionDialog;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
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

import androidx.fragment.app.DialogFragment;
import unnamed.TokenChip;
import unnamed.DateTextFormatter;
import unnamed.BackupFileUtils;
import unnamed.CurrencyFormatter;

/**
 * شرایط جستجو
 * **/
public class Activity_ChequeSearchParams extends Activity_GeneralBase implements
		SelectionListDialogFragment.OnSimpleDialogResult{

	/**
	 * Only exportToExcel reads this field; when it is set, an EventId condition is added to the
	 * export filter.
	 */
	public Event selectedEvent;
	/**
	 * Bank chosen from the bank list; null means neither search nor export adds a BankId
	 * condition.
	 */
	public Bank selectedBank;
	/**
	 * Its id is added as a WalletId condition, and search and export refuse to run while it is
	 * null. It starts as GlobalParams' active wallet, and its currency type decides whether the
	 * amount dialogs are asked to accept fractions.
	 */
	public Wallet selectedWallet;
	public int selectedAmountStyle = 0;//0-all, 1- more than value, 2-less than value, 3- between 2 values, 4= exact value
	/**
	 * Read according to selectedAmountStyle: the single-value styles use only index 0 and leave
	 * index 1 at 0, while style 3 uses index 0 as the lower bound and index 1 as the upper bound.
	 */
	public double selectedAmounts[]={0,0};//is used for amount style
	/**
	 * Only the cheque type popup is kept in this field, so onBackPressed can dismiss it; the
	 * amount and status popups are local variables.
	 */
	public QuickAction quick;
	/**
	 * Passed unchanged into the ChequeType condition and into updateChequeType, which changes the
	 * view only for the three listed codes.
	 */
	public long selectedChequeType = -1;//-1= all, 106= incoming, 210= outgoing
	public long selectedChequeStatus = -1;//-1= all, 1= ongoing, 2= passed, 3= rejected

	public View vBox_Date, vBox_Amount, vBox_Bank, vBox_Wallet, btnSearch, vBox_ChequeType, vBox_ChequeStatus;
	public TextView txtDate,  txtAmount, txtBank, txtNote, txtChequeType, txtChequeStatus;
	public View btnExportExcel, btnExportPdf;
	public List<Contact> contacts;
	/**
	 * Shows chosen contacts as chips; it is hidden when its last token is removed and made visible
	 * again when the contact dialog returns at least one contact.
	 */
	public TokenChipsCompletionView txtContacts;
	public ImageView imgContact;

	public TextView txtContact;
	public View vBox_contact;
	/**
	 * Stops selectContacts from opening a second dialog on repeated taps; both the selection and
	 * the cancel callbacks reset it.
	 */
	public boolean isContactSelectionDialogOpen = false;

	@Override
	public int getActivityLayout() {
		return R.layout.activity_cheque_search_params;
	}

	@Override
	public String getActionBarTitle() {
		return getString(R.string.title_activity_transaction_serach_param);
	}

	@Override
	public void onActivityFirstInit() {
		initComponents();
	}
	
	/**
	 * Looks up the views, attaches click handlers that route each box to its picker, then
	 * configures the chip view and applies defaults. initialTokenTextViews and initComponentValues
	 * must come after the findViewById calls, since they use txtContacts, vBox_Wallet, vBox_Date
	 * and vBox_Amount.
	 */
	private void initComponents(){
		//init components
		vBox_Date = findViewById(R.id.vBox_Date);
		vBox_Amount = findViewById(R.id.vBox_Amount);
		vBox_Wallet = findViewById(R.id.vBox_Wallet);
		vBox_Bank = findViewById(R.id.vBox_Bank);
		vBox_ChequeStatus = findViewById(R.id.cheque_status_container);
		vBox_ChequeType = findViewById(R.id.cheque_type_container);

		txtAmount = (TextView)findViewById(R.id.txtAmount);
		txtDate = (TextView)findViewById(R.id.txtDate);
		txtBank = (TextView)findViewById(R.id.txtBank);
		txtChequeStatus = (TextView)findViewById(R.id.txt_cheque_status);
		txtChequeType = (TextView)findViewById(R.id.txt_cheque_type);
		txtNote = (TextView)findViewById(R.id.txtNote);
		btnSearch = findViewById(R.id.btnSearch);
		btnExportExcel = findViewById(R.id.btnExportExcel);
		btnExportPdf = findViewById(R.id.btnExportPdf);
		txtContacts = (TokenChipsCompletionView)findViewById(R.id.txtContacts);
		imgContact = (ImageView)findViewById(R.id.imgContact);

		txtContacts.setTokenListener(new TokenCompleteTextView.TokenListener() {
			@Override
			public void onTokenAdded(Object token) {
			}

			@Override
			public void onTokenRemoved(Object token) {
				// With no chips left, the chip view is hidden so an empty row does not take space.
				if (txtContacts.getTokens().size() == 0)
					txtContacts.setVisibility(View.GONE);
			}
		});

		//set global font
		FontHelper.setViewTextStyleTypeFace((ViewGroup)getWindow()
				.getDecorView().findViewById(android.R.id.content));
		
		contacts = new ArrayList<>();

		//set event listeners
		vBox_Wallet.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						selectWallet();
					}
				}
				);

		vBox_ChequeType.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						selectChequeType();
					}
				}
				);

		vBox_ChequeStatus.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						selectChequeStatus();
					}
				}
				);

		imgContact.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						selectContacts();
					}
				}
				);

		vBox_Date.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						datePeriodClicked();
					}
				}
				);
		
		vBox_Bank.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						selectBank();
					}
				}
				);
		
		vBox_Amount.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						selectAmount();
					}
				}
				);


		btnSearch.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						search();
					}
				}
				);

		btnExportExcel.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						exportToExcel();
					}
				}
				);

		// Sets up the chip view's adapter and behavior before any token can be added to it.
		initialTokenTextViews();

		//set initial values
		initComponentValues();

		// Keeps the note frame in step with its content: a non-empty note gets the dark frame, the
		// same marker the other boxes use for a set criterion.
		txtNote.addTextChangedListener(
				new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// setBackgroundResource can replace the view's padding with the drawable's
						// own padding, so the current padding is read first and restored after the
						// swap.
						int top = txtNote.getPaddingTop();
						int left = txtNote.getPaddingLeft();
						int right = txtNote.getPaddingRight();
						int bottom = txtNote.getPaddingBottom();
						if (txtNote.getText().length() > 0) {
							txtNote.setBackgroundResource(R.drawable.frame_re_empty_dark);
						} else {
							txtNote.setBackgroundResource(R.drawable.frame_re_empty_gray);
						}
						txtNote.setPadding(left, top, right, bottom);
					}
				}
		);

		// Giving the container focus when the screen opens keeps focus off the note field.
		findViewById(R.id.vBoxContainer).setFocusableInTouchMode(true);
		findViewById(R.id.vBoxContainer).requestFocus();

	}


	/**
	 * Resets to the defaults: no date period, the globally active wallet shown as chosen, and an
	 * empty amount condition that renders as a blank gray box under style 0.
	 */
	private void initComponentValues(){
		setDateNotSelected();
		selectedWallet = GlobalParams.getActiveWallet();
		vBox_Wallet.setBackgroundResource(R.drawable.btn_rer_empty_dark);
		selectedAmounts = new double[]{0, 0};
		updateTxtAmountText();
	}

	/**
	 * Start and end of the chosen period in milliseconds, or null when no period is set; both the
	 * text and the filters read index 0 as the start and index 1 as the end.
	 */
	public long[] mSelectedDates;
	/**
	 * Opens the period picker seeded with the current selection. A result of any length other than
	 * two clears the period, and so does a cancel, which drops an earlier choice as well.
	 */
	private void datePeriodClicked(){
		DialogFragment dlg = DateTimePeriodSelectionDialog.getNewInstance(0,
				getString(R.string.date_period_selection),
				new DateTimePeriodSelectionDialog.OnDateTimePeriodSelectionDialogResultListener() {

					@Override
					public void OnPeriodSelected(int requestCode, long[] datePeriod) {
						mSelectedDates = datePeriod;
						if (mSelectedDates.length == 2)
							updateTxtDateText();
						else {
							setDateNotSelected();
						}

					}

					@Override
					public void OnCancelDialog(int requestCode) {
						setDateNotSelected();
					}
				}, mSelectedDates, false, true, true);
		dlg.show(getSupportFragmentManager(), "");
	}

	private void setDateNotSelected() {
		mSelectedDates = null;
		updateTxtDateText();
	}

	/**
	 * Opens the contact picker with getSelectedPeople as the preselection. On confirm, the
	 * existing chips are cleared and the returned contacts are added in their returned order.
	 */
	private void selectContacts(){
		if (isContactSelectionDialogOpen)
			return;

		isContactSelectionDialogOpen = true;
		ContactSelectionDialog fragment = ContactSelectionDialog.getNewInstance(0, getSelectedPeople(),
				new ArrayList<>(),
				true, new ContactSelectionDialog.OnContactSelectionDialogResultListener() {

					@Override
					public void OnContactsSelected(int requestCode, List<TokenChip> selectedContacts) {

						// Clearing first means the dialog's result replaces the chip set instead
						// of adding to it.
						txtContacts.clearTokens(true);

						if (selectedContacts.size() > 0)
							txtContacts.setVisibility(View.VISIBLE);

						for (int i = 0; i < selectedContacts.size(); i++) {
							txtContacts.addToken(selectedContacts.get(i));
						}

						isContactSelectionDialogOpen = false;
					}

					@Override
					public void onCancel(int requestCode) {
						isContactSelectionDialogOpen = false;
					}
				});

		fragment.show(getSupportFragmentManager(), "select contacts");
	}

	/**
	 * Builds a new empty list on each call. Search and export both check its size before adding
	 * contact conditions, so with this list the search OR group stays empty and export adds no
	 * PeopleIds condition.
	 */
	private List<Contact> getSelectedPeople(){
		return new ArrayList<>();
	}

	/**
	 * Shows a popup anchored at txtAmount whose action ids 0 to 4 match the amount styles. For
	 * styles 1 to 4 it then opens a number dialog whose result fills selectedAmounts. Cancelling
	 * any number dialog falls back to style 0 with both bounds zero, so the cancelled style is not
	 * kept.
	 */
	private void selectAmount(){
		QuickAction action = new QuickAction(Activity_ChequeSearchParams.this, 1, false);
		ActionItem ai = new ActionItem(0, getResources().getString(R.string.all_amounts), null);
		action.addActionItem(ai);

		ai = new ActionItem(1, getResources().getString(R.string.greater_than), null);
		action.addActionItem(ai);

		ai = new ActionItem(2, getResources().getString(R.string.lower_than), null);
		action.addActionItem(ai);

		ai = new ActionItem(3, getResources().getString(R.string.between), null);
		action.addActionItem(ai);

		ai = new ActionItem(4, getResources().getString(R.string.exact), null);
		action.addActionItem(ai);


		//setup the action item click listener
		action.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// The style is recorded at once, but the text is refreshed only when the number
				// dialog reports back or the cancel reset runs.
				selectedAmountStyle = actionId;
				// Fractions are allowed when no wallet is selected or when the wallet's currency
				// type accepts floats; otherwise false is passed to each number dialog.
				boolean acceptFloat = selectedWallet == null || selectedWallet.getCurrencyType().getIsAcceptFloat();
				switch (selectedAmountStyle){
					case 0:
						//selected all
						selectedAmounts = new double[]{0, 0};
						updateTxtAmountText();
						break;
					case 1:
						//selected more than
						DialogFragment dlgSelN = NumberSelectionDialog.getNewInstance(
								0, getResources().getString(R.string.greater_than),
								new NumberSelectionDialog.OnNumberSelectionDialogResultListener() {
									@Override
									public void OnNumberSelected(int requestCode, double SelectedNumber) {
										// Greater-than reads only index 0; index 1 is kept at 0.
										selectedAmounts = new double[]{SelectedNumber, 0};
										updateTxtAmountText();
									}

									@Override
									public void OnCancelDialog(int requestCode) {
										selectedAmountStyle = 0;
										selectedAmounts = new double[]{0, 0};
										updateTxtAmountText();
									}
								}, 0, acceptFloat, false, true);
						dlgSelN.show(getSupportFragmentManager(), "GreaterThanAmount");
						break;
					case 2:
						//selected less than
						DialogFragment dlgSel = NumberSelectionDialog.getNewInstance(
								0, getResources().getString(R.string.lower_than),
								new NumberSelectionDialog.OnNumberSelectionDialogResultListener() {
									@Override
									public void OnNumberSelected(int requestCode, double SelectedNumber) {
										selectedAmounts = new double[]{SelectedNumber, 0};
										updateTxtAmountText();
									}

									@Override
									public void OnCancelDialog(int requestCode) {
										selectedAmountStyle = 0;
										selectedAmounts = new double[]{0, 0};
										updateTxtAmountText();
									}
								}, 0, acceptFloat, false, true);
						dlgSel.show(getSupportFragmentManager(), "LowerThanAmount");
						break;
					case 3:
						//selected between
						DialogFragment dlgSelB = NumberRangeSelectionDialog.getNewInstance(
								0, getResources().getString(R.string.between),
								new NumberRangeSelectionDialog.OnNumberSelectionDialogResultListener() {

									@Override
									public void OnNumberSelected(int requestCode, double[] SelectedNumber) {
										// The range array is stored as returned, with index 0 as
										// the lower bound and index 1 as the upper; for example
										// {100, 500} later becomes abs(Amount) >= 100 and
										// abs(Amount) <= 500.
										selectedAmounts = SelectedNumber;
										updateTxtAmountText();
									}

									@Override
									public void OnCancelDialog(int requestCode) {
										selectedAmountStyle = 0;
										selectedAmounts = new double[]{0, 0};
										updateTxtAmountText();
									}
								}, new double[]{0, 0}, acceptFloat, false, true);
						dlgSelB.show(getSupportFragmentManager(), "BetweenAmount");
						break;
					case 4:
						//selected exact
						DialogFragment dlgSelE = NumberSelectionDialog.getNewInstance(
								0, getResources().getString(R.string.exact),
								new NumberSelectionDialog.OnNumberSelectionDialogResultListener() {
									@Override
									public void OnNumberSelected(int requestCode, double SelectedNumber) {
										selectedAmounts = new double[]{SelectedNumber, 0};
										updateTxtAmountText();
									}

									@Override
									public void OnCancelDialog(int requestCode) {
										selectedAmountStyle = 0;
										selectedAmounts = new double[]{0, 0};
										updateTxtAmountText();
									}
								}, 0, acceptFloat, false, true);
						dlgSelE.show(getSupportFragmentManager(), "ExactAmount");
						break;
					default:

				}
			}
		});
		action.show(txtAmount);
	}

	/**
	 * Maps a stored type code to its label and background: 106 and 210 get their titles on a dark
	 * box, -1 shows the "all" label on a gray box, and any other code leaves the view unchanged.
	 */
	private void updateChequeType(long type) {
		switch ((int) type) {
			case 106: {
				txtChequeType.setText(getResources().getString(R.string.in_cheque_title));
				vBox_ChequeType.setBackgroundResource(R.drawable.btn_rer_empty_dark);
				break;
			}
			case 210: {
				txtChequeType.setText(getResources().getString(R.string.out_cheque_title));
				vBox_ChequeType.setBackgroundResource(R.drawable.btn_rer_empty_dark);
				break;
			}
			case -1: {
				txtChequeType.setText(getResources().getString(R.string.cheque_all));
				vBox_ChequeType.setBackgroundResource(R.drawable.btn_rer_empty_gray);
				break;
			}
			default: {
				break;
			}


		}
	}

	/**
	 * Maps status 1, 2 or 3 to its label on a dark box and -1 to the "all" label on a gray box;
	 * any other value leaves the view unchanged.
	 */
	private void updateChequeStatus(long status) {
		switch ((int) status) {
			case 1: {
				txtChequeStatus.setText(getResources().getString(R.string.cheque_ongoing));
				vBox_ChequeStatus.setBackgroundResource(R.drawable.btn_rer_empty_dark);
				break;
			}
			case 2: {
				txtChequeStatus.setText(getResources().getString(R.string.cheque_passed));
				vBox_ChequeStatus.setBackgroundResource(R.drawable.btn_rer_empty_dark);
				break;
			}
			case 3: {
				txtChequeStatus.setText(getResources().getString(R.string.cheque_rejected_status));
				vBox_ChequeStatus.setBackgroundResource(R.drawable.btn_rer_empty_dark);
				break;
			}
			case -1: {
				txtChequeStatus.setText(getResources().getString(R.string.cheque_all));
				vBox_ChequeStatus.setBackgroundResource(R.drawable.btn_rer_empty_gray);
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Translates popup action ids 0, 1 and 2 into the stored type codes 106, 210 and -1. The popup
	 * is kept in quick so the back button can close it, and like the other popups it is anchored
	 * at txtAmount.
	 */
	private void selectChequeType() {
		quick = new QuickAction(this, 1, false);
		ActionItem ai = new ActionItem(0, getResources().getString(R.string.in_cheque_title), null);
		quick.addActionItem(ai);

		ai = new ActionItem(1, getResources().getString(R.string.out_cheque_title), null);
		quick.addActionItem(ai);

		ai = new ActionItem(2, getResources().getString(R.string.cheque_all), null);
		quick.addActionItem(ai);

		//setup the action item click listener
		quick.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				switch (actionId) {
					case 0: {
						selectedChequeType = 106;
						break;
					}
					case 1: {
						selectedChequeType = 210;
						break;
					}
					case 2: {
						selectedChequeType = -1;
						break;
					}
					default: {
						// An unknown action id leaves both the field and the label untouched.
						return;
					}
				}

				updateChequeType(selectedChequeType);
			}
		});
		quick.show(txtAmount);
	}

	/**
	 * Translates popup action ids 0, 1, 2 and 3 into the stored statuses 1, 2, 3 and -1 before
	 * refreshing the label.
	 */
	private void selectChequeStatus() {
		QuickAction action = new QuickAction(this, 1, false);
		ActionItem ai = new ActionItem(0, getResources().getString(R.string.cheque_ongoing), null);
		action.addActionItem(ai);

		ai = new ActionItem(1, getResources().getString(R.string.cheque_passed), null);
		action.addActionItem(ai);

		ai = new ActionItem(2, getResources().getString(R.string.cheque_rejected_status), null);
		action.addActionItem(ai);

		ai = new ActionItem(3, getResources().getString(R.string.cheque_all), null);
		action.addActionItem(ai);

		//setup the action item click listener
		action.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				switch (actionId) {
					case 0: {
						selectedChequeStatus = 1;
						break;
					}
					case 1: {
						selectedChequeStatus = 2;
						break;
					}
					case 2: {
						selectedChequeStatus = 3;
						break;
					}
					case 3: {
						selectedChequeStatus = -1;
						break;
					}
					default: {
						return;
					}
				}

				updateChequeStatus(selectedChequeStatus);
			}
		});
		action.show(txtAmount);
	}
	
	/**
	 * Opens the bank list with the current bank's id preselected, or an empty string when there is
	 * none. It passes the id of GlobalParams' active wallet rather than selectedWallet. Results
	 * come back through this activity's dialog callbacks, where request code 1007 is handled as
	 * the bank.
	 */
	private void selectBank(){
		String sAccounts = "";
		if (selectedBank != null)
			sAccounts = selectedBank.getBankId();
		SelectionListDialogFactory.showBankList(this, this.getSupportFragmentManager(), this, sAccounts, GlobalParams.getActiveWallet().getWalletId(), true);
	}
	
	/**
	 * Opens the wallet list with the current wallet's id preselected, or an empty string when
	 * there is none; the chosen wallet arrives under request code 1004.
	 */
	private void selectWallet(){
		String sAccounts = "";
		if (selectedWallet != null)
			sAccounts = selectedWallet.getWalletId();
		SelectionListDialogFactory.showWalletList(this,
				this.getSupportFragmentManager(), this, sAccounts, null, true, true);
	}

	/**
	 * Dispatches list results by request code: 1004 sets the wallet and 1007 sets the bank and its
	 * label. For 1009 the selected projects' ids are joined with semicolons, so ids A and B give
	 * "A;B".
	 */
	@Override
	public void OnSimpleDialogPositiveResult(int requestCode, Object result) {
		if (requestCode == 1004) {
			//wallet selection
			selectedWallet = (Wallet) result;
			// A null wallet turns the box gray; search and export then show the choose-wallet
			// error until a wallet is picked.
			if (selectedWallet != null)
				vBox_Wallet.setBackgroundResource(R.drawable.btn_rer_empty_dark);
			else
				vBox_Wallet.setBackgroundResource(R.drawable.btn_rer_empty_gray);
		} else if (requestCode == 1007) {
			//bank selection
			selectedBank = (Bank) result;
			if (selectedBank != null) {
				txtBank.setText(selectedBank.getBankName());
				vBox_Bank.setBackgroundResource(R.drawable.btn_rer_empty_dark);
			}else{
				vBox_Bank.setBackgroundResource(R.drawable.btn_rer_empty_gray);
			}
		} else if (requestCode == 1009) {
			//the case for selection of project
			List<Project> selectedProjects = (List<Project>) result;
			
			String selectedProjectIDs = "";
			for (int i=0; i < selectedProjects.size(); i++){
				if (selectedProjectIDs.length() > 0)
					selectedProjectIDs += ";";
				selectedProjectIDs += selectedProjects.get(i).getProjectId();
			}
		}

	}

	/**
	 * Only request code 1007 is handled: clearing the bank removes the BankId condition from later
	 * searches and blanks its label.
	 */
	@Override
	public void OnSimpleDialogNegativeResult(int requestCode) {
		//bank selection cleared
		if(requestCode == 1007){
			selectedBank = null;
			txtBank.setText("");
		}
	}

	@Override
	public void OnSimpleDialogNeutralResult(int requestCode) {
		
	}


	/**
	 * Renders the amount condition from selectedAmountStyle and selectedAmounts. For example,
	 * style 3 with {100, 500} shows the "between" label followed by both formatted values joined
	 * by " - ", with digits localized. Style 0 blanks the text and grays the box.
	 */
	private void updateTxtAmountText(){
		switch (selectedAmountStyle){
			case 0:
				txtAmount.setText("");
				vBox_Amount.setBackgroundResource(R.drawable.btn_rer_empty_gray);
				break;
			case 1:
				txtAmount.setText(getString(R.string.greater_than)+" "+CurrencyFormatter.format(selectedAmounts[0]));
				vBox_Amount.setBackgroundResource(R.drawable.btn_rer_empty_dark);
				break;
			case 2:
				vBox_Amount.setBackgroundResource(R.drawable.btn_rer_empty_dark);
				txtAmount.setText(getString(R.string.lower_than)+" "+CurrencyFormatter.format(selectedAmounts[0]));
				break;
			case 3:
				vBox_Amount.setBackgroundResource(R.drawable.btn_rer_empty_dark);
				txtAmount.setText(getString(R.string.between)+" "+
						DateTextFormatter.localizeDigits(CurrencyFormatter.format(selectedAmounts[0])) +" - "+
                        DateTextFormatter.localizeDigits(CurrencyFormatter.format(selectedAmounts[1])));
				break;
			case 4:
				vBox_Amount.setBackgroundResource(R.drawable.btn_rer_empty_dark);
				txtAmount.setText(getString(R.string.exact)+" "+DateTextFormatter.localizeDigits(CurrencyFormatter.format(selectedAmounts[0])));
				break;
			default:

		}
	}
	/**
	 * Formats both ends of the period as Persian short dates placed after the "from" and "to"
	 * labels, then localizes the digits. A null period blanks the text and grays the box.
	 */
	private void updateTxtDateText(){
		if (mSelectedDates != null){
			vBox_Date.setBackgroundResource(R.drawable.btn_rer_empty_dark);
			String dates = "";
			dates += getString(R.string.from_date_title)+" ";
			// One calendar serves both ends; its time is simply reset to the second timestamp.
			PersianCalendar pc = new PersianCalendar();
			pc.setTimeInMillis(mSelectedDates[0]);
			dates += pc.getPersianShortDate();
			
			dates += " "+getString(R.string.to_date_title)+" ";

			pc.setTimeInMillis(mSelectedDates[1]);
			dates += pc.getPersianShortDate();
			txtDate.setText(DateTextFormatter.localizeDigits(dates));
		}else{
			vBox_Date.setBackgroundResource(R.drawable.btn_rer_empty_gray);
			txtDate.setText("");	
		}
		
	}

	/**
	 * Shows suggestions from the contact adapter after two typed characters, rejects duplicate
	 * tokens, splits on commas and wraps up to three lines. The view is made non-focusable and
	 * non-editable, so chips are added through the contact dialog.
	 */
	private void initialTokenTextViews(){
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
	}

	/**
	 * While the cheque type popup is showing, back closes the popup instead of leaving the screen;
	 * quick is nulled so the next back press leaves normally.
	 */
	@Override
	public void onBackPressed() {
		if (quick != null && quick.mWindow.isShowing()){
			quick.dismiss();
			quick = null;
		}else {
			super.onBackPressed();
		}
		
	}

	/**
	 * Requires a wallet, then adds conditions in this order: date period on ReceivableGeDate,
	 * amount on abs(Amount), type, status, bank, note, an OR group for contacts, and WalletId. Set
	 * criteria add conditions; the contacts group and the wallet condition are added in every run
	 * that gets past the wallet check.
	 */
	private void search(){
		if (selectedWallet == null) {
			String sMsg = "- " + getString(R.string.error_msg_choose_wallet) + "\n";
			DialogFragment dlg = MessageDialog.getNewInstance(0, getString(R.string.error_title), sMsg);
			dlg.show(getSupportFragmentManager(), "error_message");
			return;
		}
		FilterGroup filterList = new FilterGroup();

		if(mSelectedDates != null){
			filterList.add("ReceivableGeDate", ">=", mSelectedDates[0]);
			filterList.add("ReceivableGeDate", "<=", mSelectedDates[1]);
		}
		
		switch (selectedAmountStyle) {
		case 0://all
			break;
		case 1://greater than
			// abs(Amount) compares magnitudes, so a style-1 bound of 100 matches amounts of 150
			// and -150 alike.
			filterList.add("abs(Amount)", ">=", selectedAmounts[0]);
			break;
		case 2://lower than
			filterList.add("abs(Amount)", "<=", selectedAmounts[0]);
			break;
		case 3://between
			filterList.add("abs(Amount)", ">=", selectedAmounts[0]);
			filterList.add("abs(Amount)", "<=", selectedAmounts[1]);
			break;
		case 4://exactly
			filterList.add("abs(Amount)", "=", selectedAmounts[0]);
			break;

		}


		// The value -1 means "all", so no type condition is added for it; the status check below
		// follows the same rule.
		if (selectedChequeType != -1) {
			filterList.add("ChequeType","=", selectedChequeType);
		}
		if (selectedChequeStatus != -1) {
			filterList.add("ChequeStatus", "=", selectedChequeStatus);
		}
		if (selectedBank != null){
			filterList.add("BankId","=", selectedBank.getBankId());
		}
		if(!txtNote.getText().toString().equals(""))
			filterList.add("Note","like", "%"+txtNote.getText().toString()+"%");
		FilterGroup peopleInFilter = new FilterGroup();
		// Each contact adds its own PeopleIds like %id% condition, and the Or type makes a match
		// on any one of them enough.
		peopleInFilter.setFilterType(FilterGroup.FilterType.Or);
		if (getSelectedPeople().size() > 0) {
			List<Contact> people = getSelectedPeople();
			for (int i = 0; i < people.size(); i++){
				peopleInFilter.add(
						"PeopleIds","like",
						"%"+people.get(i).getContactId()+"%");
			}
		}
		filterList.add(peopleInFilter);

		filterList.add("WalletId", "=", selectedWallet.getWalletId());
		Bundle args = new Bundle();
		// The FilterGroup travels to the result screen as a serializable Bundle extra under the
		// key FilterList.
		args.putSerializable("FilterList", filterList);
		Intent intent = new Intent(this, Activity_ChequeSearchResult.class);
		intent.putExtras(args);
		startActivity(intent);

	}

	/**
	 * Builds a filter like the one in search, but without type and status conditions, with an
	 * EventId condition when selectedEvent is set, and with contacts as a single PeopleIds "in"
	 * condition. It then proposes a time-stamped file name and exports the matching rows to CSV
	 * once a non-blank name is confirmed.
	 */
	private void exportToExcel() {
		if (selectedWallet == null) {
			String sMsg = "- " + getString(R.string.error_msg_choose_wallet) + "\n";
			DialogFragment dlg = MessageDialog.getNewInstance(0, getString(R.string.error_title), sMsg);
			dlg.show(getSupportFragmentManager(), "error_message");
			return;
		}
		// Declared final so the dialog callback below can capture it.
		final FilterGroup filterGroup;
		filterGroup = new FilterGroup();
		if (mSelectedDates != null) {
			filterGroup.add("ReceivableGeDate", ">=", mSelectedDates[0]);
			filterGroup.add("ReceivableGeDate", "<=", mSelectedDates[1]);
		}

		switch (selectedAmountStyle) {
			case 0://all
				break;
			case 1://greater than
				filterGroup.add("abs(Amount)", ">=", selectedAmounts[0]);
				break;
			case 2://lower than
				filterGroup.add("abs(Amount)", "<=", selectedAmounts[0]);
				break;
			case 3://between
				filterGroup.add("abs(Amount)", ">=", selectedAmounts[0]);
				filterGroup.add("abs(Amount)", "<=", selectedAmounts[1]);
				break;
			case 4://equal
				filterGroup.add("abs(Amount)", "=", selectedAmounts[0]);
				break;
		}

		if (selectedEvent != null) {
			filterGroup.add("EventId", "=", selectedEvent.getEventId());
		}
		if (selectedBank != null){
			filterGroup.add("BankId","=", selectedBank.getBankId());
		}
		if(!txtNote.getText().toString().equals(""))
			filterGroup.add("Note","like", "%"+txtNote.getText().toString()+"%");
		if (getSelectedPeople().size() > 0) {
			String sPeopleIds = "";
			List<Contact> people = getSelectedPeople();
			for (int i=0; i<people.size(); i++){
				if (sPeopleIds.length()>0){
					sPeopleIds += ",";
				}
				// Each id is quoted and the ids are comma-joined, so ids a and b give 'a','b' for
				// the "in" condition.
				sPeopleIds += "'" + people.get(i).getContactId() + "'";
			}
			filterGroup.add("PeopleIds", "in", sPeopleIds);
		}
		filterGroup.add("WalletId", "=", selectedWallet.getWalletId());

		String initialFileName = "";
		PersianCalendar now = new PersianCalendar();

		now.setTimeInMillis(System.currentTimeMillis());
		// Slashes in the Persian date become underscores and backslashes are dropped, so the name
		// holds no path separators. The time's colons become underscores, and a hyphen joins the
		// date part to the time part.
		initialFileName += DateTextFormatter.formatDate(now.getPersianShortDate()).replace("/", "_").replace("\\","") + "-";
		initialFileName += now.getShortTime().replace(":", "_");

		final DialogFragment dlgSelection = TextSelectionDialog.getNewInstance(0, getString(R.string.nav_tl_export_csv), getString(R.string.choose_file_export_csv),
				new TextSelectionDialog.OnValueSelectionDialogResultListener() {
					@Override
					public void OnValueSelected(int requestCode, String SelectedValue) {
						// A blank or whitespace-only name shows a toast and exports nothing.
						if (SelectedValue.trim().equals("")) {
							ToastHelper.showMessage(Activity_ChequeSearchParams.this, getString(R.string.attention), getString(R.string.file_name_incorrect));
						} else {
							// The name is sanitized and ".csv" is appended before BackupHelper
							// receives it along with the filter's string form.
							SelectedValue = BackupFileUtils.sanitizeFileName(SelectedValue) + ".csv";
							BackupHelper.exportDbToCsv(Activity_ChequeSearchParams.this, SelectedValue, filterGroup.getFilterString());
						}
					}

					@Override
					public void OnCancelDialog(int requestCode) {
					}
				}, initialFileName);
		dlgSelection.show(getSupportFragmentManager(), "backupData");
	}

	private void exportToPdf() {
	}
}
