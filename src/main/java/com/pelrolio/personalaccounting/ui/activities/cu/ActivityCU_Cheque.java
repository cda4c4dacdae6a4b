/*
 * Screen for creating or editing a single cheque record, with fields holding the wallet, bank,
 * contact, amount, dates, status, type and attached image chosen so far. Each picker (calculator,
 * selection lists, contact dialog, date pickers, camera and gallery intents) writes its result
 * back into one of those fields, and the matching update method redraws the affected views. When
 * the base state is 1, loadComponentsValues copies an existing cheque into the fields; otherwise
 * the active wallet is used as the default. doneActivity turns the fields back into a Cheque,
 * inserts or updates it through ChequeDAO, and schedules a reminder alarm when a reminder time is
 * set. It relies on initComponents creating receivableCalendar before loadComponentsValues sets
 * its time.
 */
package com.pelrolio.personalaccounting.ui.activities.cu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AlarmManagerHelper;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.DAO.ChequeDAO;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Cheque;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.dialogs.CalculatorDialog;
import com.pelrolio.personalaccounting.ui.dialogs.ContactSelectionDialog;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFactory;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFragment;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.common.GraphicHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import persian.calendar.PersianCalendar;

import androidx.core.content.ContextCompat;
import unnamed.TokenChip;
import unnamed.DateTextFormatter;
import unnamed.ImageFileHelper;
import unnamed.CurrencyFormatter;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import unnamed.UriPathHelper;

/**
 * Receives selection-list results for wallet and bank, and date picker results for both the
 * receivable date and the reminder. Clicks on the containers reach onClick, which dispatches to
 * one select method per container.
 */
public class ActivityCU_Cheque extends ActivityCU_Base<Cheque>
        implements
        SelectionListDialogFragment.OnSimpleDialogResult,
        DatePickerDialog.OnDateSetListener {

    /**
     * Fragment tag shared by both date pickers, so onDateSet tells them apart by dialog instance
     * rather than by tag.
     */
    public static final String REMINDER_TAG = "rem_tag";
    /**
     * Intent extra key whose string value initBundleData copies into navCalendar.
     */
    public static final String KEY_CALENDAR = "receivableCalendar";
    /**
     * Receivable date and time of the cheque; initComponents creates it with the current time when
     * null, so doneActivity reads it without a null check.
     */
    public PersianCalendar receivableCalendar;
    public DatePickerDialog receivableDatePickerDialog;
    /**
     * Null means no reminder; doneActivity then stores an empty reminder date text and zero
     * millis, and a cancelled reminder picker resets it to null.
     */
    public PersianCalendar reminderCalendar;
    public DatePickerDialog reminderDatePickerDialog;
    public Contact selectedContact;
    public Bank selectedBank;
    public Wallet selectedWallet;
    /**
     * Zero means no amount has been entered; validateActivity rejects zero and updateAmountView
     * greys the title.
     */
    public double selectedAmount;
    public ImageView imgCheque;
    public ImageView imgPerson;
    public ImageView imgReminder;
    public ImageView imgBtnRemoveCheque;
    public IconImageView imgWallet;
    public IconImageView imgBank;
    public EditText editTextCheqeNo;
    public EditText editTextNote;
    public RadioButton rdbChequeIsPassed;
    public RadioButton rdbChequeIsIdle;
    public RadioButton rdbChequeIsRejected;
    public RadioButton rdbInCheque;
    public RadioButton rdbOutCheque;
    public boolean notPassedSecurityCode;
    public TextView txtWalletName;
    public TextView txtChequeNoTitle;
    public View vBox_Image;
    public TextView txtBankName;
    public TextView txtChequeArrivalDate;
    public TextView txtAmount;
    public TextView txtAmountTitle;
    public TextView txtAmountSign;
    public TextView txtReminderDate;
    public TextView txtReminderTime;
    public TextView txtPerson;
    public View viewDetailContainer;
    public View viewSelectFromGallery;
    public View viewSelectFromCamera;
    public View viewShowMoreDetail;
    public View viewAmountContainer;
    public View viewArrivalContainer;
    public View viewWalletNameContainer;
    public View viewPersonContainer;
    public View viewReminderContainer;
    public View viewBankNameContainer;
    public View viewAttachContainer;
    /**
     * Output file handed to the camera app; onActivityResult case 100 reads it and then clears the
     * reference.
     */
    public File takingCameraPictureFile;
    /**
     * Bare file name inside the image directory; loadComponentsValues rebuilds selectedImagePath
     * as directory + "/" + this id.
     */
    public String selectedImageId;
    public String selectedImagePath;

    /**
     * Empty unless the launching intent carries a KEY_CALENDAR extra.
     */
    public String navCalendar = "";

    /**
     * Null and empty path are treated alike as no image: the attach buttons show and the image box
     * hides. With an image, the detail container is also forced open so the attached picture is
     * visible.
     */
    private void checkMoreDetailBoxVisibilityState() {
        if (selectedImagePath == null || selectedImagePath.equals("")) {
            viewAttachContainer.setVisibility(View.VISIBLE);
            vBox_Image.setVisibility(View.GONE);
        } else {
            viewShowMoreDetail.setVisibility(View.GONE);
            viewDetailContainer.setVisibility(View.VISIBLE);
            viewAttachContainer.setVisibility(View.GONE);
            vBox_Image.setVisibility(View.VISIBLE);
        }
    }

    private void selectAmount() {
        // Uses the selected wallet's currency sign and float rule, falling back to the active
        // wallet, and seeds the calculator with the current amount so editing starts from the
        // stored value.
        Wallet wallet = selectedWallet != null ? selectedWallet : GlobalParams.getActiveWallet();
        CalculatorDialog.getNewInstance(
                0,
                new CalculatorDialog.OnAmountSelectionDialogResultListener() {
                    @Override
                    public void OnAmountSelected(int tag, double amount) {
                        selectedAmount = amount;
                        updateAmountView();
                    }
                },
                wallet.getCurrencyType().getCurrencySign(),
                selectedAmount,
                wallet.getCurrencyType().getIsAcceptFloat(), false, true
        ).show(getSupportFragmentManager(), "amount");
    }

    private void selectBank() {
        // Empty id when no bank is chosen. selectedWallet must be non-null here because its id is
        // read unconditionally; the choice comes back through OnSimpleDialogPositiveResult or
        // OnSimpleDialogNegativeResult.
        String selectedItemId = selectedBank != null ? selectedBank.getBankId() : "";
        SelectionListDialogFactory.showBankList(
                this,
                getSupportFragmentManager(),
                this,
                selectedItemId,
                selectedWallet.getWalletId(), true);
    }

    /**
     * Opens the contact picker with empty initial lists. On confirm, the contact is replaced only
     * when exactly one item comes back; on cancel, any previous contact is cleared.
     */
    private void selectContact() {
        ContactSelectionDialog contactSelectionDialog = ContactSelectionDialog.getNewInstance(
                0,
                new ArrayList<>(),
                new ArrayList<>(),
                false,
                new ContactSelectionDialog.OnContactSelectionDialogResultListener() {
                    @Override
                    public void OnContactsSelected(int tag, List<TokenChip> contactItems) {
                        // With zero or several items the previous selectedContact is kept, though
                        // the view is still redrawn.
                        if (contactItems.size() == 1) {
                            selectedContact = (Contact) contactItems.get(0).getItem();
                        }
                        updateContactView();
                    }

                    @Override
                    public void onCancel(int tag) {
                        selectedContact = null;
                        updateContactView();
                    }
                }
        );
        contactSelectionDialog.show(getSupportFragmentManager(), "select contacts");
    }

    /**
     * Does nothing when the device reports no camera, no app resolves the capture intent, or the
     * output file cannot be created, because the IOException is swallowed and photoFile stays
     * null.
     */
    private void selectImageFromCamera() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = ImageFileHelper.createImageFile(
                            AppHelper.getImageDirectoryPath(), GlobalParams.getNextImageFileName());
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Kept in a field because the camera writes to the EXTRA_OUTPUT location and
                    // the result intent does not carry the file; onActivityResult needs it to keep
                    // or delete the capture.
                    takingCameraPictureFile = photoFile;
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                    // Request code 100 is matched by the camera branch in onActivityResult.
                    startActivityForResult(takePictureIntent, 100);
                }
            }
        }
    }

    private void selectImageFromGallery() {
        Intent intent;
        // Below KitKat a plain GET_CONTENT picker is used. From KitKat on, OPEN_DOCUMENT with the
        // openable category is used, which lets onActivityResult take a persistable read
        // permission on the returned Uri.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }

        intent.setType("image/*");
        // Request code 101 is matched by the gallery branch in onActivityResult.
        startActivityForResult(intent, 101);
    }

    /**
     * Seeds the picker with the receivable calendar's Persian year, month, day, hour and minute,
     * creating a calendar at the current time when none exists. The dialog reference is kept so
     * onDateSet can recognise it.
     */
    private void selectReceivableDate() {
        if (receivableCalendar == null) {
            receivableCalendar = new PersianCalendar();
            receivableCalendar.setTimeInMillis(System.currentTimeMillis());
        }
        receivableDatePickerDialog =
                DatePickerDialog.newInstance(
                        this, FontHelper.getSystemTextStyleTypeFace(),
                        receivableCalendar.getPersianYear(),
                        receivableCalendar.getPersianMonth(),
                        receivableCalendar.getPersianDay(),
                        receivableCalendar.get(Calendar.HOUR_OF_DAY),
                        receivableCalendar.get(Calendar.MINUTE),
                        2,
                        true
                );
        receivableDatePickerDialog.show(getSupportFragmentManager(), REMINDER_TAG);
    }

    /**
     * Works like selectReceivableDate, but a cancelled picker clears the reminder through
     * onDateSettingCanceled.
     */
    private void selectReminder() {
        if (reminderCalendar == null) {
            reminderCalendar = new PersianCalendar();
            reminderCalendar.setTimeInMillis(System.currentTimeMillis());
        }
        reminderDatePickerDialog =
                DatePickerDialog.newInstance(
                        this, FontHelper.getSystemTextStyleTypeFace(),
                        reminderCalendar.getPersianYear(),
                        reminderCalendar.getPersianMonth(),
                        reminderCalendar.getPersianDay(),
                        reminderCalendar.get(Calendar.HOUR_OF_DAY),
                        reminderCalendar.get(Calendar.MINUTE),
                        2,
                        true
                );
        reminderDatePickerDialog.show(getSupportFragmentManager(), REMINDER_TAG);
    }

    private void selectWallet() {
        String selectedItemId = selectedWallet != null ? selectedWallet.getWalletId() : "";
        // The chosen wallet returns with request code 1004 in OnSimpleDialogPositiveResult.
        SelectionListDialogFactory.showWalletList(
                this,
                getSupportFragmentManager(),
                this,
                selectedItemId, null, true, false);
    }

    /**
     * The currency name comes from the active wallet. Colours follow the type radios: blue when
     * the in-cheque radio is checked, red otherwise.
     */
    private void updateAmountView() {
        txtAmount.setText(CurrencyFormatter.format(selectedAmount, GlobalParams.getActiveWalletCurrencyFaName()));
        if (rdbInCheque.isChecked()) {
            txtAmountSign.setTextColor(getResources().getColor(R.color.blue));
            txtAmount.setTextColor(getResources().getColor(R.color.blue));
        } else {
            txtAmount.setTextColor(getResources().getColor(R.color.red));
            txtAmountSign.setTextColor(getResources().getColor(R.color.red));
        }
        // The title turns light only while the amount is exactly zero, matching the amount check
        // in validateActivity.
        txtAmountTitle.setTextColor(ContextCompat.getColor(
                this,
                selectedAmount == 0 ? R.color.light_text : R.color.dark_text));
    }

    /**
     * Shows the bank's name and icon, or an empty name with the not-selected icon when no bank is
     * chosen.
     */
    private void updateBankView() {
        if (selectedBank != null) {
            txtBankName.setText(selectedBank.getBankName());
            imgBank.setImageById(selectedBank.getImageId());
        } else {
            txtBankName.setText("");
            imgBank.setImageResource(R.drawable.ic_sign_not_selected);
        }
    }

    /**
     * The contact icon is tinted dark when a contact is chosen and light when none is.
     */
    private void updateContactView() {
        if (selectedContact != null) {
            txtPerson.setText(selectedContact.getDisplayName());
            imgPerson.setColorFilter(GraphicHelper.createSrcAtopFilterFromResource(this, R.color.dark_text));
        } else {
            txtPerson.setText("");
            imgPerson.setColorFilter(GraphicHelper.createSrcAtopFilterFromResource(this, R.color.light_text));
        }
    }

    private void updateReceivableDateView() {
        // Creates the calendar first so the formatted date is never read from a null calendar.
        if (receivableCalendar == null) {
            receivableCalendar = new PersianCalendar();
            receivableCalendar.setTimeInMillis(System.currentTimeMillis());
        }
        txtChequeArrivalDate.setText(receivableCalendar.getPersianLongDate());
    }

    private void updateReminderView() {
        // With no reminder, only the icon tint changes to light.
        if (reminderCalendar != null) {
            txtReminderDate.setText(reminderCalendar.getPersianLongDate());
            txtReminderTime.setText(reminderCalendar.getShortTime());
            imgReminder.setColorFilter(GraphicHelper.createSrcAtopFilterFromResource(this, R.color.dark_text));
        } else {
            imgReminder.setColorFilter(GraphicHelper.createSrcAtopFilterFromResource(this, R.color.light_text));
        }
    }

    private void updateWalletView() {
        if (selectedWallet != null) {
            txtWalletName.setText(selectedWallet.getWalletName());
            imgWallet.setImageById(selectedWallet.getImageId());

            // A bank belongs to a wallet, so switching to a wallet with a different id drops the
            // bank. This keeps the state consistent with the bank/wallet check in
            // validateActivity.
            if (selectedBank != null && !selectedBank.getWalletId().equals(selectedWallet.getWalletId())) {
                selectedBank = null;
                updateBankView();
            }
        } else {
            txtWalletName.setText("");
            imgWallet.setImageResource(R.drawable.ic_sign_not_selected);
        }
    }

    @Override
    public void doneActivity() {
        // Defaults meaning no reminder: empty date text and zero millis, which are the values
        // loadComponentsValues tests with getReminderGeDate() > 0.
        String calendar = "";
        long calendarTime = 0;
        if (reminderCalendar != null) {
            calendar = DateTextFormatter.normalize(reminderCalendar.getPersianShortDate());
            calendarTime = reminderCalendar.getTimeInMillis();
        }

        String note = editTextNote.getText().toString();
        String txtChequeNo = editTextCheqeNo.getText().toString();
        // Local that shadows the txtPerson field; it is forced to empty when no contact is chosen,
        // so leftover label text is not saved.
        String txtPerson = this.txtPerson.getText().toString();
        if (selectedContact == null)
            txtPerson = "";

        // Type 1 when the in-cheque radio is checked, 2 otherwise.
        long chequeType = rdbInCheque.isChecked() ? 1 : 2;

        // Status codes: idle 1, rejected 3, passed 2, or passed 4 when the passed radio's tag is
        // true. The result is 0 if no status radio is checked. For example, editing a cheque
        // stored with status 4 sets the tag in loadComponentsValues, so saving it again writes 4
        // rather than 2.
        long chqStatus = 0;
        if (rdbChequeIsIdle.isChecked()) {
            chqStatus = 1;
        } else if (rdbChequeIsPassed.isChecked()) {
            if (rdbChequeIsPassed.getTag() != null && (boolean) rdbChequeIsPassed.getTag()) {
                chqStatus = 4;
            } else
                chqStatus = 2;
        } else if (rdbChequeIsRejected.isChecked()) {
            chqStatus = 3;
        }

        // The receivable date is stored twice: as normalised Persian short date text and as epoch
        // millis.
        String receivableDate = DateTextFormatter.normalize(receivableCalendar.getPersianShortDate());
        long receivableTime = receivableCalendar.getTimeInMillis();

        // State 2 is the new-cheque case (see getActionBarTitle); the registration date is stamped
        // with the current time and the record is inserted.
        if (mActivityState == 2) {
            PersianCalendar currentCalendar = new PersianCalendar();
            currentCalendar.setTimeInMillis(System.currentTimeMillis());
            long regGeDate = currentCalendar.getTimeInMillis();
            String regDate = currentCalendar.getPersianShortDate();

            Cheque Cheque = new Cheque();
            Cheque.setChequeType(chequeType);
            Cheque.setWalletName(selectedWallet.getWalletName());
            Cheque.setAmount(selectedAmount);
            Cheque.setWalletId(selectedWallet.getWalletId());
            Cheque.setReceivableFaDate(receivableDate);
            Cheque.setReceivableGeDate(receivableTime);
            Cheque.setBankName(selectedBank == null ? "" : selectedBank.getBankName());
            Cheque.setBankId(selectedBank == null ? "" : selectedBank.getBankId());
            Cheque.setRegGeDate(regGeDate);
            Cheque.setRegFaDate(regDate);
            Cheque.setReminderFaDate(calendar);
            Cheque.setReminderGeDate(calendarTime);
            Cheque.setChequeStatus(chqStatus);
            Cheque.setImageId(selectedImageId);
            Cheque.setNote(note);
            Cheque.setChequeNo(txtChequeNo);
            Cheque.setPeopleName(selectedContact == null ? "" : selectedContact.getDisplayName());
            Cheque.setPeopleIds(selectedContact == null ? "" : selectedContact.getContactId());

            ChequeDAO.insert(Cheque, true);
            // Assigned so the alarm step after the branch reads the reminder from the newly
            // inserted cheque.
            mEntity = Cheque;
        } else {
            //cancel the existing alarm when the cheque's reminder has been removed
            if (mEntity.getReminderGeDate() > 0 && calendarTime == 0)
                AlarmManagerHelper.cancelChequeReminderAlarm(this, mEntity.getChequeId());
            // Edit path: every field is overwritten from the screen except the registration dates,
            // which keep their original values.
            mEntity.setChequeType(chequeType);
            mEntity.setWalletName(selectedWallet.getWalletName());
            mEntity.setAmount(selectedAmount);
            mEntity.setWalletId(selectedWallet.getWalletId());
            mEntity.setReceivableFaDate(receivableDate);
            mEntity.setReceivableGeDate(receivableTime);
            mEntity.setBankName(selectedBank == null ? "" : selectedBank.getBankName());
            mEntity.setBankId(selectedBank == null ? "" : selectedBank.getBankId());
            mEntity.setReminderFaDate(calendar);
            mEntity.setReminderGeDate(calendarTime);
            mEntity.setChequeStatus(chqStatus);
            mEntity.setImageId(selectedImageId);
            mEntity.setNote(note);
            mEntity.setChequeNo(txtChequeNo);
            // The people name is first taken from the label text and then replaced by the
            // contact's name when one is chosen; peopleIds is left as stored when no contact is
            // chosen.
            mEntity.setPeopleName(txtPerson);
            if (selectedContact != null) {
                mEntity.setPeopleName(selectedContact.getDisplayName());
                mEntity.setPeopleIds(selectedContact.getContactId());
            }
            ChequeDAO.update(mEntity, true);
        }
        // Runs for both new and edited cheques whenever a reminder time is stored, using the saved
        // entity and its id.
        if (mEntity.getReminderGeDate() > 0)
            AlarmManagerHelper.createChequeReminderAlarm(this, mEntity);
        AnalyticsTrackHelper.trackEvent("Entity", "Edited", "AccTransaction");
        finish();
    }

    @Override
    public String getActionBarTitle() {
        // State 2 shows the new-cheque title; any other state shows the edit title.
        return getString(mActivityState == 2 ? R.string.title_activity_cu_new_cheque : R.string.title_activity_cu_edit_cheque);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_cu_cheque;
    }

    @Override
    public void hideKeyboard(Activity act) {

    }

    @Override
    public void initDataBinding() {

    }

    /**
     * Without an active wallet the screen closes with result code 3, and the return skips reading
     * the extras.
     */
    @Override
    public void initBundleData() {
        super.initBundleData();

        if (GlobalParams.getActiveWallet() == null) {
            setResult(3, new Intent());
            finish();
            return;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString(KEY_CALENDAR) != null)
                navCalendar = bundle.getString(KEY_CALENDAR);
        }
    }

    @Override
    public void initComponents() {
        // Looks up views, wires listeners, defaults the wallet, applies fonts, and finally
        // guarantees that receivableCalendar exists.
        super.initComponents();

        rdbChequeIsPassed = (RadioButton) findViewById(R.id.passed_status_radio);
        rdbChequeIsIdle = (RadioButton) findViewById(R.id.ongoing_status_radio);
        rdbChequeIsRejected = (RadioButton) findViewById(R.id.rejected_status_radio);
        rdbInCheque = (RadioButton) findViewById(R.id.cheque_in_type_radio);
        rdbOutCheque = (RadioButton) findViewById(R.id.cheque_out_type_radio);

        rdbChequeIsIdle.setOnClickListener(this);
        rdbChequeIsPassed.setOnClickListener(this);
        rdbChequeIsRejected.setOnClickListener(this);
        // Type radios use a checked-change listener rather than a click listener, so the amount
        // colour also updates when loadComponentsValues checks them in code.
        rdbInCheque.setOnCheckedChangeListener(onCheckedChangeListener);
        rdbOutCheque.setOnCheckedChangeListener(onCheckedChangeListener);

        txtChequeArrivalDate = (TextView) findViewById(R.id.cheque_date_arrival);
        txtWalletName = (TextView) findViewById(R.id.txtWallet);
        txtAmount = (TextView) findViewById(R.id.txtAmount);
        txtAmountTitle = (TextView) findViewById(R.id.txtAmountTitle);
        txtPerson = (TextView) findViewById(R.id.txtContact);
        txtReminderDate = (TextView) findViewById(R.id.txtReminder);
        txtReminderTime = (TextView) findViewById(R.id.reminder_time);
        txtBankName = (TextView) findViewById(R.id.txtBankName);
        txtChequeNoTitle = (TextView) findViewById(R.id.cheque_no_txt);
        txtAmountSign = (TextView) findViewById(R.id.txtAmountCurrencySign);

        // Defaults to the active wallet so the name and icon show immediately;
        // loadComponentsValues may replace the selection later.
        if (selectedWallet == null) selectedWallet = GlobalParams.getActiveWallet();
        if (selectedWallet != null) {
            txtWalletName.setText(selectedWallet.getWalletName());
        }

        imgWallet = (IconImageView) findViewById(R.id.imgWallet);
        imgPerson = (ImageView) findViewById(R.id.imgContact);
        imgReminder = (ImageView) findViewById(R.id.imgReminder);
        imgBank = (IconImageView) findViewById(R.id.imgBank);
        imgCheque = (ImageView) findViewById(R.id.cheque_img);
        imgBtnRemoveCheque = (ImageView) findViewById(R.id.btnRemoveSelectedImage);
        if (selectedWallet != null) imgWallet.setImageById(selectedWallet.getImageId());

        viewShowMoreDetail = findViewById(R.id.vShowMoreDetail);
        viewDetailContainer = findViewById(R.id.vBoxMoreDetail);
        viewSelectFromGallery = findViewById(R.id.attach_from_gallery);
        viewSelectFromCamera = findViewById(R.id.attach_from_camera);
        viewAmountContainer = findViewById(R.id.vBoxAmount);
        viewArrivalContainer = findViewById(R.id.date_container);
        viewWalletNameContainer = findViewById(R.id.vBoxWallet);
        viewPersonContainer = findViewById(R.id.vBoxContact);
        viewReminderContainer = findViewById(R.id.vBoxReminder);
        viewBankNameContainer = findViewById(R.id.vBoxBank);
        vBox_Image = findViewById(R.id.vBox_Image);
        viewAttachContainer = findViewById(R.id.attach_container);

        viewShowMoreDetail.setOnClickListener(this);

        viewWalletNameContainer.setOnClickListener(this);
        viewSelectFromGallery.setOnClickListener(this);
        viewSelectFromCamera.setOnClickListener(this);
        viewAmountContainer.setOnClickListener(this);
        viewArrivalContainer.setOnClickListener(this);
        viewWalletNameContainer.setOnClickListener(this);
        viewPersonContainer.setOnClickListener(this);
        viewReminderContainer.setOnClickListener(this);
        viewBankNameContainer.setOnClickListener(this);
        imgBtnRemoveCheque.setOnClickListener(this);

        editTextNote = (EditText) findViewById(R.id.txtNote);
        editTextCheqeNo = (EditText) findViewById(R.id.cheque_no_edit_text);
        // Greys the cheque-number title while the field is empty and darkens it once text is
        // entered. Both colours are resolved once, when the watcher is created.
        editTextCheqeNo.addTextChangedListener(new TextWatcher() {

            public int colorLightText =
                    ContextCompat.getColor(ActivityCU_Cheque.this, R.color.light_text);
            public int colorDarkText =
                    ContextCompat.getColor(ActivityCU_Cheque.this, R.color.dark_text);

            @Override
            public void afterTextChanged(Editable s) {
                txtChequeNoTitle.setTextColor(
                        editTextCheqeNo.getText().length() == 0 ?
                                colorLightText : colorDarkText);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // The text typeface is applied to the whole content tree first, then digit typefaces
        // override it on the amount, reminder time and cheque number views.
        FontHelper.setViewTextStyleTypeFace((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));
        FontHelper.setViewDigitBoldStyleTypeFace(txtAmount);
        FontHelper.setViewDigitTypeFace(txtReminderTime);
        FontHelper.setViewDigitTypeFace(editTextCheqeNo);

        // Required because loadComponentsValues calls setTimeInMillis on this calendar without a
        // null check.
        if (receivableCalendar == null) {
            receivableCalendar = new PersianCalendar();
            receivableCalendar.setTimeInMillis(System.currentTimeMillis());
        }
    }

    @Override
    public void initEntity() {
        // A blank Cheque, overwritten by the new instance that doneActivity inserts in the
        // new-cheque state.
        mEntity = new Cheque();
    }

    @Override
    public void loadComponentsValues() {
        // Only state 1 with an entity restores stored values; every other case just takes the
        // active wallet. The update calls at the end run in both cases, and updateWalletView runs
        // before updateBankView so a bank from another wallet is cleared before it is drawn.
        if (mEntity == null || mActivityState != 1) {
            selectedWallet = GlobalParams.getActiveWallet();
        } else {
            selectedWallet = WalletDAO.selectByWalletID(mEntity.getWalletId());
            // An empty bank id means no bank, which is what doneActivity stores when none was
            // chosen.
            if (mEntity.getBankId().length() > 0)
                selectedBank = BankDAO.selectByBankID(mEntity.getBankId());

            // Maps stored status back to the radios: 2 and 4 check passed, 1 checks idle, 3 checks
            // rejected.
            if (mEntity.getChequeStatus() == 2)
                rdbChequeIsPassed.setChecked(true);

            if (mEntity.getChequeStatus() == 4) {
                rdbChequeIsPassed.setChecked(true);
                // The tag marks status 4 so doneActivity can write 4 back instead of 2.
                rdbChequeIsPassed.setTag(true);
            }

            if (mEntity.getChequeStatus() == 1)
                rdbChequeIsIdle.setChecked(true);

            if (mEntity.getChequeStatus() == 3)
                rdbChequeIsRejected.setChecked(true);

            if (mEntity.getChequeType() == 1)
                rdbInCheque.setChecked(true);
            if (mEntity.getChequeType() == 2)
                rdbOutCheque.setChecked(true);

            // Null and empty image ids both mean no attachment.
            if (mEntity.getImageId() != null && !mEntity.getImageId().equals("")) {
                selectedImageId = mEntity.getImageId();
                selectedImagePath = AppHelper.getImageDirectoryPath() + "/" + selectedImageId;
            }

            selectedAmount = mEntity.getAmount();
            // Calendar is guaranteed non-null by initComponents.
            receivableCalendar.setTimeInMillis(mEntity.getReceivableGeDate());

            // A reminder exists only when the stored millis are positive.
            if (mEntity.getReminderGeDate() > 0) {
                if (reminderCalendar == null)
                    reminderCalendar = new PersianCalendar();
                reminderCalendar.setTimeInMillis(mEntity.getReminderGeDate());
            }

            // An empty people id means no contact was saved.
            if (mEntity.getPeopleIds().length() > 0)
                selectedContact = ContactDAO.selectByContactID(mEntity.getPeopleIds());

            editTextNote.setText(mEntity.getNote());
            editTextCheqeNo.setText(mEntity.getChequeNo());
        }
        updateContactView();
        updateReminderView();
        updateReceivableDateView();
        updateWalletView();
        updateBankView();
        updateAmountView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result except RESULT_FIRST_USER is processed. Unknown request codes and failed
        // branches return before the visibility refresh at the end.
        if (resultCode != Activity.RESULT_FIRST_USER) {
            switch (requestCode) {
                case 101:
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Keeps only the read/write grant flags present on the result intent
                            // and persists them, so the document Uri stays accessible after the
                            // app restarts.
                            int takeFlags = data.getFlags()
                                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            getContentResolver().takePersistableUriPermission(uri, takeFlags);
                        }

                        if (uri == null) {
                            return;
                        }

                        // The picked image is resolved to a file path and copied into the app's
                        // image directory under a fresh name, so the cheque refers to its own copy
                        // rather than the gallery file.
                        String path = UriPathHelper.getPath(this, uri);


                        File newFile = null;
                        try {
                            newFile = ImageFileHelper.createImageFile(
                                    AppHelper.getImageDirectoryPath(), GlobalParams.getNextImageFileName());
                        } catch (IOException ex) {
                            // If the destination file cannot be created, the method returns and
                            // the current image selection is left unchanged.
                            Map<String, String> params = new HashMap<>();
                            params.put("msg", ex.getMessage());
                            return;
                        }

                        // The path is absolute and the id is only the file name, matching how
                        // loadComponentsValues rebuilds the path.
                        selectedImagePath = newFile.getAbsolutePath();
                        selectedImageId = newFile.getName();
                        ImageFileHelper.copyFile(path, selectedImagePath);
                        ImageFileHelper.loadImage(imgCheque, selectedImagePath);
                    } else {
                        return;
                    }
                    break;
                case 100:
                    if (resultCode == Activity.RESULT_OK) {
                        // On success the pre-created capture file becomes the attachment, and the
                        // field is cleared so a later cancel cannot delete it.
                        if (takingCameraPictureFile != null && takingCameraPictureFile.exists()) {
                            selectedImagePath = takingCameraPictureFile.getAbsolutePath();
                            selectedImageId = takingCameraPictureFile.getName();

                            takingCameraPictureFile = null;

                            ImageFileHelper.copyFile(selectedImagePath, selectedImagePath);
                            ImageFileHelper.loadImage(imgCheque, selectedImagePath);
                        } else {
                            return;
                        }
                    } else {
                        // On cancel or failure, the empty file created before launching the camera
                        // is deleted so unused files do not accumulate.
                        if (takingCameraPictureFile != null && takingCameraPictureFile.exists()) {
                            File f = new File(takingCameraPictureFile.getAbsolutePath());
                            f.delete();
                        }
                        takingCameraPictureFile = null;
                    }
                    break;
                default:
                    return;
            }

            // Reached only after a handled gallery or camera result, so the attach and image boxes
            // match the new selection.
            checkMoreDetailBoxVisibilityState();
        }
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; this switch then routes each container id to its picker.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.vShowMoreDetail:
                viewDetailContainer.setVisibility(View.VISIBLE);
                viewShowMoreDetail.setVisibility(View.GONE);
                break;
            case R.id.btnRemoveSelectedImage:
                // Assumes selectedImagePath is non-null here. Removal deletes the image file from
                // disk and clears both the path and the id, so the next save stores an empty image
                // id.
                if (!selectedImagePath.equals("")) {
                    File file = new File(selectedImagePath);
                    if (file.exists()) file.delete();
                    selectedImagePath = "";
                    selectedImageId = "";
                    takingCameraPictureFile = null;
                    imgCheque.setImageDrawable(null);
                }
                checkMoreDetailBoxVisibilityState();
                break;
            case R.id.attach_from_camera:
                selectImageFromCamera();
                break;
            case R.id.attach_from_gallery:
                selectImageFromGallery();
                break;
            case R.id.vBoxAmount:
                selectAmount();
                break;
            case R.id.date_container:
                selectReceivableDate();
                break;
            case R.id.vBoxWallet:
                selectWallet();
                break;
            case R.id.vBoxContact:
                selectContact();
                break;
            case R.id.vBoxReminder:
                selectReminder();
                break;
            case R.id.vBoxBank:
                selectBank();
                break;
        }

    }

    @Override
    public void onDateSet(
            DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth,
            int hour, int minute) {

        // Both pickers share one tag, so the callback compares dialog instances. The date and time
        // are written as Persian date plus hour and minute, with seconds and millis set to zero.
        if (dialog == reminderDatePickerDialog) {
            if (reminderCalendar == null)
                reminderCalendar = new PersianCalendar();
            reminderCalendar.setPersianDate(year, monthOfYear, dayOfMonth);
            reminderCalendar.setTimeOfDay(hour, minute, 0, 0);
            updateReminderView();
        }
        if (dialog == receivableDatePickerDialog) {
            if (receivableCalendar == null)
                receivableCalendar = new PersianCalendar();
            receivableCalendar.setPersianDate(year, monthOfYear, dayOfMonth);
            receivableCalendar.setTimeOfDay(hour, minute, 0, 0);
            updateReceivableDateView();
        }
    }

    @Override
    public void onDateSettingCanceled(DatePickerDialog dialog) {
        // Only the reminder picker clears its value on cancel; cancelling the receivable picker
        // keeps the previous date.
        if (dialog == reminderDatePickerDialog) {
            reminderCalendar = null;
            updateReminderView();
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public boolean validateActivity() {
        boolean valid = true;
        StringBuilder sb = new StringBuilder("");

        if (selectedWallet == null) {
            sb.append("- ")
                    .append(getString(R.string.error_msg_choose_wallet))
                    .append("\n");
            valid = false;
        } else {
            // A wallet may be shared; saving needs write privilege for the current cloud user id.
            if (!selectedWallet.hasWritePrivilege(GlobalParams.getCloudUserId())) {
                sb.append("- ")
                        .append(getString(R.string.error_access_not_granted_to_submit_shared_wallet))
                        .append("\n");
                valid = false;
            }
        }

        //people must be selected
        if (selectedContact == null) {
            sb.append("- ")
                    .append(getString(R.string.error_msg_people))
                    .append("\n");
            valid = false;
        }

        //if a Bank is selected but it is not available for the currently selected wallet
        if (selectedBank != null) {
            // Mirrors the rule updateWalletView enforces: the bank's wallet id must equal the
            // selected wallet's id.
            if (!selectedBank.getWalletId().equals(selectedWallet.getWalletId())) {
                sb.append("- ")
                        .append(getString(R.string.error_msg_bank_wallet_is_different_than_selected_wallet))
                        .append("\n");
                valid = false;
            }
        }

        //transaction date (receivableCalendar) must be selected
        if (receivableCalendar == null) {
            sb.append("- ")
                    .append(getString(R.string.error_msg_transaction_reg_date))
                    .append("\n");
            valid = false;
        }

        //amount must be inserted
        if (selectedAmount == 0) {
            sb.append("- ")
                    .append(getString(R.string.error_msg_transaction_amount))
                    .append("\n");
            valid = false;
        }

        // The dialog is shown only on failure, and the method returns false so the caller stops
        // before saving.
        if (!valid) {
            MessageDialog.getNewInstance(
                    0,
                    getString(R.string.error_title),
                    sb.toString())
                    .show(getSupportFragmentManager(), "error_message");
        }

        return valid;
    }

    /**
     * Shared by both type radios; any checked change recolours the amount.
     */
    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateAmountView();
                }
            };

    @Override
    public void OnSimpleDialogPositiveResult(int requestCode, Object result) {
        // Request code 1004 carries a Wallet and 1007 carries a Bank, each cast from the result
        // and then redrawn.
        if (requestCode == 1004) {
            selectedWallet = (Wallet) result;
            updateWalletView();
        } else if (requestCode == 1007) {
            selectedBank = (Bank) result;
            updateBankView();
        }
    }

    @Override
    public void OnSimpleDialogNegativeResult(int requestCode) {
        // A negative answer in the bank list clears the bank; a negative answer in the wallet list
        // leaves the wallet unchanged.
        if (requestCode == 1007) {
            selectedBank = null;
            updateBankView();
        }
    }

    @Override
    public void OnSimpleDialogNeutralResult(int requestCode) {

    }
}
