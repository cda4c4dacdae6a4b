/*
 * Provides the screen for creating or editing one cheque record. It collects the type, status,
 * amount, receivable date, an optional reminder, one contact, a note, a cheque number and an
 * optional attached image, then writes a Cheque through ChequeDAO. The selected* fields and
 * receivableCalendar hold the form's working values. Pickers, bottom sheets and activity results
 * write into these fields, and the matching update* method redraws the views from them. The class
 * overrides the hooks of ActivityCU_Base. doneActivity reads the fields and radio buttons, updates
 * mEntity when mActivityState is not 2, and inserts a new Cheque when it is 2. After either path
 * it schedules a reminder alarm if a reminder time is set.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.cheque

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.fourmob.datetimepicker.date.DatePickerDialog
import com.pelrolio.personalaccounting.R
import com.pelrolio.personalaccounting.application.GlobalParams
import com.pelrolio.personalaccounting.application.common.AlarmManagerHelper
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper
import com.pelrolio.personalaccounting.application.common.AppHelper
import com.pelrolio.personalaccounting.application.common.TokenHelper
import com.pelrolio.personalaccounting.database.DAO.ChequeDAO
import com.pelrolio.personalaccounting.database.DAO.ContactDAO
import com.pelrolio.personalaccounting.database.DAO.WalletDAO
import com.pelrolio.personalaccounting.database.helper.L
import com.pelrolio.personalaccounting.database.model.Cheque
import com.pelrolio.personalaccounting.database.model.Contact
import com.pelrolio.personalaccounting.database.model.Wallet
import com.pelrolio.personalaccounting.databinding.ActivityCuChequeBinding
import com.pelrolio.personalaccounting.ui.activities.Activity_AttachedImage
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Base
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_Calculator
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_ContactSelectionList
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_GeneralBase
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFactory
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFragment
import com.pelrolio.personalaccounting.ui.helper.FontHelper
import com.pelrolio.tools.common.GraphicHelper
import com.pelrolio.tools.common.PermissionHelper
import com.tokenautocomplete.TokenCompleteTextView
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import persian.calendar.PersianCalendar
import androidx.core.content.ContextCompat
import unnamed.CurrencyFormatter
import androidx.databinding.DataBindingUtil
import unnamed.DateTextFormatter
import unnamed.ImageFileHelper
import unnamed.UriPathHelper

/**
 * Serves as the date-set listener for the receivable date picker and as the item-select listener
 * for the contact bottom sheet, whose choice arrives in onEntitySelect.
 */
class ChequeCuActivity : ActivityCU_Base<Cheque>(), DatePickerDialog.OnDateSetListener,
    BottomSheet_GeneralBase.ItemSelectListener {
    /**
     * Assigned in initDataBinding; any use before that throws
     * UninitializedPropertyAccessException, because the property is lateinit.
     */
    private lateinit var dataBinding: ActivityCuChequeBinding

    /**
     * Taken from the global active wallet, or from the stored cheque's walletId in edit mode;
     * doneActivity dereferences it with !!, so it must be non-null by save time.
     */
    private var selectedWallet: Wallet? = null
    /**
     * Set only by the calculator sheet or from the stored cheque; a value of exactly 0.0 fails
     * validateActivity.
     */
    private var selectedAmount = 0.0
    /**
     * Holds at most one contact; null fails validateActivity, and in edit mode the value is loaded
     * from the cheque's peopleIds.
     */
    private var selectedContact: Contact? = null
    /**
     * Absolute path of the attached image file, or empty when there is none; it is set and cleared
     * together with selectedImageId, which holds only the file name that is saved as imageId.
     */
    private var selectedImagePath: String = ""
    private var selectedImageId: String = ""
    /**
     * File created before the camera is launched; it is kept until the camera result arrives, so
     * that the file can be adopted on success or deleted on cancel.
     */
    private var takingCameraPictureFile: File? = null
    /**
     * Null means no reminder; doneActivity then saves reminderGeDate as 0 and reminderFaDate as an
     * empty string.
     */
    var selectedReminderDate: PersianCalendar? = null
    /**
     * Compared by identity in onDateSet and onDateSettingCanceled to decide whether a callback
     * belongs to the reminder.
     */
    private var reminderDatePickerDialog: DatePickerDialog = DatePickerDialog()
    /**
     * Defaults to now; initBundleData can overwrite it from the KEY_CALENDAR extra, and
     * loadComponentsValues from the stored receivableGeDate.
     */
    private var receivableCalendar = PersianCalendar()
    /**
     * Replaced by a new instance each time selectRegDate runs; onDateSet recognises receivable
     * callbacks by identity against the current instance.
     */
    private var receivableDatePickerDialog: DatePickerDialog = DatePickerDialog()
    /**
     * Builds a listener that ignores token additions and removals; the contact and project token
     * fields both use it.
     */
    private fun getTokenCompleteListener(): TokenCompleteTextView.TokenListener<Any> {
        return object : TokenCompleteTextView.TokenListener<Any> {
            override fun onTokenAdded(token: Any) {
                //to do nothing
            }

            override fun onTokenRemoved(token: Any) {
                //to do nothing
            }
        }
    }

    private fun initAttachImage() {
        dataBinding.vBoxImage.setOnClickListener(this)
        dataBinding.txtAttachImage.setOnClickListener(this)
        dataBinding.imgChequeAttach.setOnClickListener(this)
    }

    /**
     * Discards the current receivable calendar and replaces it with a new one set to the current
     * time.
     */
    private fun initCalendar() {
        receivableCalendar = PersianCalendar()
        receivableCalendar.timeInMillis = System.currentTimeMillis()
    }

    private fun initContact() {
        dataBinding.imgContact.setOnClickListener(this)
        TokenHelper.initToken(dataBinding.txtContacts, this)
        dataBinding.txtContacts.setTokenListener(getTokenCompleteListener())
    }

    /**
     * Applies the text typeface to every view under the window's content root (a ViewGroup), then
     * gives the digit fields digit typefaces.
     */
    private fun initFont() {
        val contentView: View = window.decorView.findViewById<View>(android.R.id.content)!!
        FontHelper.setViewTextStyleTypeFace(contentView as ViewGroup)
        FontHelper.setViewDigitBoldStyleTypeFace(dataBinding.vBoxAmountBox.findViewById<EditText>(R.id.txtAmount))
        FontHelper.setViewDigitTypeFace(dataBinding.txtReminder)
        FontHelper.setViewDigitTypeFace(dataBinding.chequeNoEditText)
        FontHelper.setViewDigitBoldStyleTypeFace(dataBinding.chequeDateArrivalTitle)
        FontHelper.setViewDigitBoldStyleTypeFace(dataBinding.chequeDateArrival)
    }

    /**
     * Each view sends its clicks to onClick, which picks the action by comparing the clicked view
     * with these references.
     */
    private fun initListeners() {
        dataBinding.ongoingStatusRadio.setOnClickListener(this)
        dataBinding.passedStatusRadio.setOnClickListener(this)
        dataBinding.rejectedStatusRadio.setOnClickListener(this)
        dataBinding.btnMoreDetails.setOnClickListener(this)
        dataBinding.vBoxAmountBox.setOnClickListener(this)
        dataBinding.vBoxAmountBox.findViewById<EditText>(R.id.txtAmount)!!.setOnClickListener(this)
        dataBinding.vBoxDate.setOnClickListener(this)
        dataBinding.vBoxContact.setOnClickListener(this)
        dataBinding.vBoxReminder.setOnClickListener(this)
        dataBinding.btnRemoveReminder.setOnClickListener(this)
        dataBinding.btnRemoveImage.setOnClickListener(this)
        dataBinding.btnRemoveBank.setOnClickListener(this)
    }

    private fun initProject() {
        dataBinding.imgHash.setOnClickListener(this)
        TokenHelper.initToken(dataBinding.txtProjects, this)
        dataBinding.txtProjects.setTokenListener(getTokenCompleteListener())
    }

    /**
     * In edit mode the full path is built as image directory + "/" + imageId. When the cheque has
     * no imageId, any image path already held is deleted from disk and the attachment state is
     * cleared.
     */
    private fun loadAttachedPicture(cheque: Cheque) {
        if (cheque.imageId != null && cheque.imageId != "") {
            selectedImagePath = AppHelper.getImageDirectoryPath().toString() + "/" + cheque.imageId
            selectedImageId = cheque.imageId
            if (selectedImagePath != "") {
                ImageFileHelper.loadInto(dataBinding.imgChequeAttach, selectedImagePath)
            }
        } else {
            if (selectedImagePath != "") {
                val file = File(selectedImagePath)
                if (file.exists()) {
                    file.delete()
                }
                selectedImagePath = ""
                selectedImageId = ""
                takingCameraPictureFile = null
                dataBinding.imgChequeAttach.setImageDrawable(null)
            }
        }
    }

    /**
     * Maps stored codes to radios: 1 is ongoing, 2 is passed, 3 is rejected. Code 4 also checks
     * passed but tags the radio with true, so doneActivity writes 4 back instead of 2. Unknown
     * codes leave the radios as the layout sets them.
     */
    private fun loadChequeStatus(cheque: Cheque) {
        if (cheque.chequeStatus == 2L) {
            dataBinding.passedStatusRadio.isChecked = true
        }
        if (cheque.chequeStatus == 4L) {
            dataBinding.passedStatusRadio.isChecked = true
            dataBinding.passedStatusRadio.tag = true
        }
        if (cheque.chequeStatus == 1L) {
            dataBinding.ongoingStatusRadio.isChecked = true
        }
        if (cheque.chequeStatus == 3L) {
            dataBinding.rejectedStatusRadio.isChecked = true
        }
        // Type 106 checks the in radio and 210 checks the out radio; any other value leaves both
        // untouched.
        if (cheque.chequeType == 106L) {
            dataBinding.chequeInTypeRadio.isChecked = true
        }
        if (cheque.chequeType == 210L) {
            dataBinding.chequeOutTypeRadio.isChecked = true
        }
    }

    /**
     * peopleIds is used as a single contact id; an empty string leaves selectedContact as it was.
     */
    private fun loadContact(cheque: Cheque) {
        if (cheque.peopleIds.isNotEmpty()) {
            selectedContact = ContactDAO.selectByContactID(cheque.peopleIds)
        }
    }

    /**
     * A reminderGeDate of 0 or less means no reminder, so selectedReminderDate stays null.
     */
    private fun loadReminderDate(cheque: Cheque) {
        if (cheque.reminderGeDate > 0) {
            val pReminderCalendar = PersianCalendar()
            pReminderCalendar.timeInMillis = cheque.reminderGeDate
            selectedReminderDate = pReminderCalendar
        }
    }

    /**
     * Hands the absolute image path to the viewer under the "attachedImage" extra.
     */
    private fun openAttachedImage() {
        val intent = Intent(this, Activity_AttachedImage::class.java)
        intent.putExtra("attachedImage", selectedImagePath)
        startActivity(intent)
    }

    private fun removeAttachedImage() {
        // A newly attached file is deleted from disk right away. The stored cheque's own image is
        // deleted only when the cheque is saved.
        if (selectedImagePath != "") {
            val file = File(selectedImagePath)
            if (file.exists() && selectedImageId != mEntity?.imageId) {
                file.delete()
            }

            selectedImagePath = ""
            selectedImageId = ""
            takingCameraPictureFile = null
            dataBinding.imgChequeAttach.setImageDrawable(null)
        }

        // Runs even when nothing was attached, so the image view and the remove button end up
        // hidden in every case.
        updateAttachImage()
    }

    /**
     * Opens the calculator seeded with the current amount. The currency sign and the float setting
     * come from the global active wallet, not from selectedWallet, and the two can differ in edit
     * mode.
     */
    private fun selectAmount() {
        val activeWallet = GlobalParams.getActiveWallet()
        BottomSheet_Calculator.getNewInstance(
            0,
            { _, amount ->
                selectedAmount = amount
                updateAmount()
            },
            activeWallet.currencyType.currencySign,
            selectedAmount,
            activeWallet.currencyType.isAcceptFloat,
            false,
            true
        ).show(supportFragmentManager, "amount")
    }

    /**
     * Passes the current contact as a one-element list, or an empty list when there is none, and
     * turns off multi-select. Sync mode is added only when the contact-sync setting is on;
     * onEntitySelect reads the result under the same "SelectedContacts" key.
     */
    private fun selectContact() {
        val bundle = Bundle()
        val selectedContacts = ArrayList<Contact?>()
        selectedContact?.let {
            selectedContacts.add(selectedContact)
        }
        bundle.putSerializable("SelectedContacts", selectedContacts)
        bundle.putBoolean("isMultiSelect", false)
        if (GlobalParams.isSettingContactSync()) bundle.putBoolean("isSyncMode", true)
        val sheet = BottomSheet_ContactSelectionList(this)
        sheet.arguments = bundle
        sheet.show(supportFragmentManager, "contact")
    }

    /**
     * The choice is identified by comparing the returned value's string with the two localized
     * labels, so list order and label text must match.
     */
    private fun selectImage() {
        val list = ArrayList<String>()
        list.add(getString(R.string.select_picture_from_gallery))
        list.add(getString(R.string.select_picture_from_camera))
        SelectionListDialogFactory.showSimpleSelectionDialog(this,
            supportFragmentManager,
            getString(R.string.select_picture),
            object : SelectionListDialogFragment.OnSimpleDialogResult {
                override fun OnSimpleDialogNegativeResult(requestCode: Int) {
                    //to do nothing
                }

                override fun OnSimpleDialogNeutralResult(requestCode: Int) {
                    //to do nothing
                }

                override fun OnSimpleDialogPositiveResult(requestCode: Int, selectedValue: Any) {
                    if (selectedValue.toString() == list[0]) {
                        selectImageFromGallery()
                    } else if (selectedValue.toString() == list[1]) {
                        selectImageFromCamera()
                    }
                }
            },
            list)
    }

    /**
     * Goes ahead only when camera permission is granted, the device has a camera, an app can
     * handle the capture intent and the target file can be created; otherwise it returns silently.
     * A missing permission is requested, and the user must tap again once it is granted.
     */
    fun selectImageFromCamera() {
        if (permissionHelper.cameraPermissionStatus == PermissionHelper.PermissionStatus.Granted) {
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (takePictureIntent.resolveActivity(packageManager) != null) {
                    val photoFile: File? = try {
                        ImageFileHelper.createImageFile(AppHelper.getImageDirectoryPath(), GlobalParams.getNextImageFileName())
                    } catch (ex: IOException) {
                        L.d(ex.message)
                        null
                    }

                    photoFile?.let {
                        // Stored before launching, so that the result for request code 100 knows
                        // which file the camera wrote.
                        takingCameraPictureFile = photoFile
                        val photoUri = ImageFileHelper.getUriForFile(this, photoFile)
                        val resInfoList = packageManager.queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)
                        // Grants read and write on the output URI to every package that can handle
                        // the capture intent, so whichever camera app opens can write the photo.
                        for (resolveInfo in resInfoList) {
                            val packageName = resolveInfo.activityInfo.packageName
                            grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }

                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        startActivityForResult(takePictureIntent, 100)
                    }
                }
            }
        } else {
            permissionHelper.requestCameraPermission()
        }
    }

    /**
     * Below KitKat it uses ACTION_GET_CONTENT; otherwise it uses ACTION_OPEN_DOCUMENT with the
     * openable category. Both are limited to image MIME types and return on request code 101.
     */
    fun selectImageFromGallery() {
        if (permissionHelper.galleryPermissionStatus == PermissionHelper.PermissionStatus.Granted) {
            val intent: Intent
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent = Intent()
                intent.action = Intent.ACTION_GET_CONTENT
            } else {
                intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
            }
            intent.type = "image/*"
            startActivityForResult(intent, 101)
        } else {
            permissionHelper.requestGalleryPermission()
        }
    }

    /**
     * Builds a new picker from the current receivable calendar's Persian date and its hour and
     * minute; the chosen date comes back through onDateSet, matched against this new instance.
     */
    private fun selectRegDate() {
        if (receivableCalendar == null) {
            initCalendar()
        }
        receivableDatePickerDialog = DatePickerDialog.newInstance(this@ChequeCuActivity,
                FontHelper.getSystemTextStyleTypeFace(),
                receivableCalendar.getPersianYear(),
                receivableCalendar.getPersianMonth(),
                receivableCalendar.getPersianDay(),
                receivableCalendar.get(Calendar.HOUR_OF_DAY),
                receivableCalendar.get(Calendar.MINUTE),
                2, // Shamsi/Miladi formatting mode
                true)
        receivableDatePickerDialog.show(supportFragmentManager, REMINDER_TAG)
    }

    /**
     * Creating a calendar when none exists seeds the picker with the current time. The inline
     * listener writes straight into that calendar, and a cancel clears the reminder entirely,
     * including one that was set before.
     */
    private fun selectReminder() {
        if (selectedReminderDate == null) {
            selectedReminderDate = PersianCalendar()
        }

        val datePickerDialogNew = selectedReminderDate?.let { reminderCalendar ->
            DatePickerDialog.newInstance(object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(dialog: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int, hourOfDay: Int, minute: Int) {
                    // The time of day is set first and then the Persian date, on the same calendar
                    // object that selectedReminderDate refers to.
                    reminderCalendar.setTimeOfDay(hourOfDay, minute, 0, 0)
                    reminderCalendar.setPersianDate(year, monthOfYear, dayOfMonth)
                    updateReminder()
                }

                override fun onDateSettingCanceled(dialog: DatePickerDialog) {
                    selectedReminderDate = null
                    updateReminder()
                }
            },
                    FontHelper.getSystemTextStyleTypeFace(),
                    reminderCalendar.getPersianYear(),
                    reminderCalendar.getPersianMonth(),
                    reminderCalendar.getPersianDay(),
                    reminderCalendar.get(Calendar.HOUR_OF_DAY),
                    reminderCalendar.get(Calendar.MINUTE),
                    true,
                    2, // Shamsi/Miladi formatting mode
                    true)
        }
        // Limits the picker to years 1380 to 1415 and turns off vibration before the dialog is
        // shown.
        datePickerDialogNew?.setYearRange(1380, 1415)
        datePickerDialogNew?.setVibrate(false)
        datePickerDialogNew?.setTypeface(FontHelper.getSystemTextStyleTypeFace())

        datePickerDialogNew?.show(supportFragmentManager, "datePicker")
    }

    /**
     * Formats the amount with the active wallet's currency name and writes it into the amount
     * field inside the amount box.
     */
    private fun updateAmount() {
        dataBinding.vBoxAmountBox.findViewById<EditText>(R.id.txtAmount)!!.setText(CurrencyFormatter.format(selectedAmount, GlobalParams.getActiveWalletCurrencyFaName()))
    }

    /**
     * A path made only of whitespace or control characters counts as empty, so the image views are
     * hidden and the hint text is cleared.
     */
    private fun updateAttachImage() {
        if (selectedImagePath.trim { it <= ' ' }.isNotEmpty().not()) {
            dataBinding.imgChequeAttach.visibility = View.GONE
            dataBinding.btnRemoveImage.visibility = View.GONE
            dataBinding.txtAttachImage.text = ""
            dataBinding.txtAttachImage.setTextColor(ContextCompat.getColor(this, R.color.silver))
        } else {
            ImageFileHelper.loadInto(dataBinding.imgChequeAttach, selectedImagePath)
            dataBinding.imgChequeAttach.visibility = View.VISIBLE
            dataBinding.btnRemoveImage.visibility = View.VISIBLE
            dataBinding.txtAttachImage.text = getString(R.string.hint_attach_picture)
            dataBinding.txtAttachImage.setTextColor(ContextCompat.getColor(this, R.color.dark_text))
        }
    }

    /**
     * With a contact, the icon tint comes from the contact's display name; without one, the name
     * is cleared and the icon is tinted silver.
     */
    private fun updateContact() {
        selectedContact?.let {
            dataBinding.txtContactName.text = it.displayName
            dataBinding.imgContactIcon.setColorFilter(GraphicHelper.getPaletteColorFilter(this, it.displayName))
        } ?: run {
            dataBinding.txtContactName.text = ""
            dataBinding.imgContactIcon.setColorFilter(ContextCompat.getColor(this, R.color.silver))
        }
    }

    /**
     * Shows the receivable date as a long Persian date string.
     */
    private fun updateReceivableDate() {
        if (receivableCalendar == null) {
            initCalendar()
        }
        dataBinding.chequeDateArrival.text = receivableCalendar.getPersianLongDate()
    }

    /**
     * Public and called from the picker callbacks; the remove button is visible only while a
     * reminder exists.
     */
    fun updateReminder() {
        if (selectedReminderDate != null) {
            dataBinding.btnRemoveReminder.visibility = View.VISIBLE
            dataBinding.txtReminder.text = selectedReminderDate?.getPersianLongDateAndTime()
        } else {
            dataBinding.txtReminder.text = ""
            dataBinding.btnRemoveReminder.visibility = View.GONE
        }
    }

    /**
     * Builds every stored value from the form. The reminder becomes a formatted short Persian date
     * and a millisecond time, or "" and 0 when no reminder is set.
     */
    override fun doneActivity() {
        var reminderAFaDate = ""
        var reminderAGeDate: Long = 0
        if (selectedReminderDate != null) {
            reminderAFaDate = DateTextFormatter.format(selectedReminderDate!!.getPersianShortDate())
            reminderAGeDate = selectedReminderDate!!.timeInMillis
        }

        val note = dataBinding.txtNote.text.toString()
        val chequeNo = dataBinding.chequeNoEditText.text.toString()

        // The in radio gives 106; any other state gives 210, including neither radio being
        // checked.
        val type: Long = if (dataBinding.chequeInTypeRadio.isChecked) {
            106
        } else {
            210
        }
        // Example: passed checked with tag true gives 4; passed checked without the tag gives 2;
        // no status radio checked gives 0.
        val status: Long =
                if (dataBinding.ongoingStatusRadio.isChecked) {
                    1
                } else if (dataBinding.passedStatusRadio.isChecked) {

                    if (dataBinding.passedStatusRadio.tag != null && dataBinding.passedStatusRadio.tag as Boolean) {
                        4
                    } else {
                        2
                    }
                } else if (dataBinding.rejectedStatusRadio.isChecked) {
                    3
                } else {
                    0
                }

        // The receivable date is stored twice, as epoch milliseconds and as a formatted short
        // Persian date.
        val receivableGeDate: Long = receivableCalendar.timeInMillis
        val receivableAFaDate = DateTextFormatter.format(receivableCalendar.getPersianShortDate())

        // Any state other than 2 updates the loaded mEntity in place; state 2 inserts a new cheque
        // instead.
        if (mActivityState != 2) {
            // the reminder was removed, so its alarm is cancelled
            if (mEntity!!.reminderGeDate > 0 && reminderAGeDate == 0L) {
                AlarmManagerHelper.cancelChequeReminderAlarm(this,
                    mEntity!!.chequeId)

            }

            mEntity!!.chequeType = type
            mEntity!!.walletName= selectedWallet!!.walletName
            mEntity!!.amount= selectedAmount
            mEntity!!.walletId= selectedWallet!!.walletId
            mEntity!!.receivableFaDate= receivableAFaDate
            mEntity!!.receivableGeDate= receivableGeDate
            mEntity!!.reminderFaDate= reminderAFaDate
            mEntity!!.reminderGeDate= reminderAGeDate
            mEntity!!.chequeStatus= status
            // When the user removed a stored image, its file is deleted only here, at save time,
            // and the new empty id is then written.
            if (selectedImageId == "" && !mEntity!!.imageId.isNullOrEmpty()) {
                File(AppHelper.getImageDirectoryPath().toString() + "/" + mEntity!!.imageId).delete()
            }
            mEntity!!.imageId= selectedImageId
            mEntity!!.note= note
            mEntity!!.chequeNo= chequeNo
            // The contact fields are overwritten only when a contact is selected; validateActivity
            // already rejects a null contact.
            if (selectedContact != null) {
                mEntity!!.peopleName= selectedContact!!.displayName
                mEntity!!.peopleIds= selectedContact!!.contactId
            }
            ChequeDAO.update(mEntity, true)
        } else {
            // Registration dates are set only when inserting, so an edit keeps the original
            // registration time.
            val pCalendar = PersianCalendar()
            pCalendar.timeInMillis = System.currentTimeMillis()
            val regGeDate = pCalendar.timeInMillis
            val regAFaDate = pCalendar.getPersianShortDate()
            val entity = Cheque()

            entity.chequeType= type
            entity.walletName= selectedWallet!!.walletName
            entity.amount= selectedAmount
            entity.walletId= selectedWallet!!.walletId
            entity.receivableFaDate= receivableAFaDate
            entity.receivableGeDate= receivableGeDate
            entity.regGeDate= regGeDate
            entity.regFaDate= regAFaDate
            entity.reminderFaDate= reminderAFaDate
            entity.reminderGeDate= reminderAGeDate
            entity.chequeStatus= status
            entity.imageId= selectedImageId
            entity.note= note
            entity.chequeNo= chequeNo
            entity.peopleName= selectedContact?.displayName ?: ""
            entity.peopleIds= selectedContact?.contactId ?: ""

            // mEntity is replaced with the inserted cheque returned by the DAO, so the alarm below
            // receives that record.
            mEntity = ChequeDAO.insert(entity, true)
        }
        // An alarm is created whenever the saved reminder time is above 0, on both paths, even
        // when an edit left the reminder unchanged.
        if (mEntity!!.reminderGeDate > 0) {
            AlarmManagerHelper.createChequeReminderAlarm(this, mEntity)
        }
        AnalyticsTrackHelper.trackEvent("Entity", "Edited", "AccTransaction")
        finish()
    }

    /**
     * State 2 shows the new-cheque title; every other state shows the edit title.
     */
    override fun getActionBarTitle(): String {
        return if (mActivityState != 2) {
            getString(R.string.title_activity_cu_edit_cheque)
        } else {
            getString(R.string.title_activity_cu_new_cheque)
        }
    }

    override fun getActivityLayout(): Int {
        return R.layout.activity_cu_cheque
    }

    override fun hideKeyboard(thisActivity: Activity) {}


    /**
     * With no active wallet the activity finishes with result code 3. Otherwise the KEY_CALENDAR
     * extra, read as epoch milliseconds, presets the receivable date.
     */
    override fun initBundleData() {
        super.initBundleData()
        if (GlobalParams.getActiveWallet() == null) {
            setResult(3, Intent())
            finish()
        } else {
            intent.extras?.let {
                if (it.containsKey(KEY_CALENDAR)) {
                    receivableCalendar.timeInMillis = it.getLong(KEY_CALENDAR)
                }
            }
        }
    }

    /**
     * Wires the token fields, the image views and the click listeners, defaults the wallet to the
     * active one when none is set yet, applies fonts and resets the receivable calendar to now.
     */
    override fun initComponents() {
        super.initComponents()
        initContact()
        initProject()
        initAttachImage()
        initListeners()
        if (selectedWallet == null) {
            selectedWallet = GlobalParams.getActiveWallet()
        }
        initFont()
        initCalendar()
    }

    /**
     * The base class keeps the generic binding; the cast gives typed access to this layout's
     * views.
     */
    override fun initDataBinding() {
        dataBindingUtil = DataBindingUtil.setContentView(this, getActivityLayout())
        dataBinding = dataBindingUtil as ActivityCuChequeBinding
    }

    /**
     * Starts with an empty Cheque; the edit path reads its values from mEntity.
     */
    override fun initEntity() {
        mEntity = Cheque()
    }

    /**
     * Only state 1 with an entity loads stored values into the fields and views. Every other case
     * takes the active wallet, and in all cases the update* calls then redraw contact, reminder,
     * date, amount and image.
     */
    override fun loadComponentsValues() {
        if (mEntity != null) {
            if (mActivityState == 1 && mEntity != null) {
                selectedWallet = WalletDAO.selectByWalletID(mEntity!!.walletId)
                loadChequeStatus(mEntity!!)
                loadAttachedPicture(mEntity!!)
                loadReminderDate(mEntity!!)
                loadContact(mEntity!!)
                selectedAmount = mEntity!!.amount
                receivableCalendar.timeInMillis = mEntity!!.receivableGeDate
                dataBinding.txtNote.setText(mEntity!!.note)
                dataBinding.chequeNoEditText.setText(mEntity!!.chequeNo)
            } else {
                selectedWallet = GlobalParams.getActiveWallet()
            }
        } else {
            selectedWallet = GlobalParams.getActiveWallet()
        }
        updateContact()
        updateReminder()
        updateReceivableDate()
        updateAmount()
        updateAttachImage()
    }

    /**
     * For request code 1017, a result code of 1 with a "SelectedContacts" list takes its first
     * contact; an empty or null list clears the selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1017) {
            if (resultCode == 1) {
                val extras = data!!.extras

                if (extras != null && extras.containsKey("SelectedContacts")) {
                    val resultContactList: List<Contact>? = extras.getSerializable("SelectedContacts") as ArrayList<Contact>?
                    selectedContact = if (resultContactList != null && resultContactList.isNotEmpty()) {
                        resultContactList[0]
                    } else {
                        null
                    }
                    updateContact()
                }
            }
        } else {
            // Copies the picked image into a new file in the app's image directory, so the stored
            // imageId names that copy and not the source.
            if (requestCode == 101 && data != null && data.data != null) {
                val uri = data.data
                val takeFlags = data.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentResolver.takePersistableUriPermission(uri!!, takeFlags)
                }

                if (uri == null)
                    return
                val sourceImageFilePath = UriPathHelper.getFilePath(this, uri)
                val myImageFile: File? = try {
                    ImageFileHelper.createImageFile(AppHelper.getImageDirectoryPath(), GlobalParams.getNextImageFileName())
                } catch (ex: IOException) {
                    HashMap<String, String?>().put("msg", ex.message)
                    return
                }
                selectedImagePath = myImageFile!!.absolutePath
                selectedImageId = myImageFile.name
                ImageFileHelper.copyFile(sourceImageFilePath, selectedImagePath)
            } else if (requestCode == 100) {
                if (resultCode == Activity.RESULT_OK) {

                    if (takingCameraPictureFile == null || !takingCameraPictureFile!!.exists())
                        return
                    val file = takingCameraPictureFile
                    selectedImagePath = file!!.absolutePath
                    selectedImageId = file.name
                    takingCameraPictureFile = null
                    ImageFileHelper.copyFile(selectedImagePath, selectedImagePath)
                } else {
                    if (takingCameraPictureFile != null) {
                        if (takingCameraPictureFile!!.exists()) {
                            val temp = File(takingCameraPictureFile!!.absolutePath)
                            temp.delete()
                        }
                    }
                    takingCameraPictureFile = null
                }
            } else {
                // Any other request code returns here without refreshing the image views.
                return
            }
            updateAttachImage()
        }
    }

    /**
     * The base handler runs first; the branch is then chosen by comparing the clicked view with
     * the bound views.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        // Reveals the extra details section once and hides the button, and nothing here hides the
        // section again.
        if (v == dataBinding.btnMoreDetails) {
            dataBinding.vBoxMoreDetail.visibility = View.VISIBLE
            dataBinding.btnMoreDetails.visibility = View.GONE
        } else if (v == dataBinding.vBoxAmountBox || v == dataBinding.vBoxAmountBox.findViewById<EditText>(R.id.txtAmount)) {
            selectAmount()
        } else if (v == dataBinding.vBoxDate) {
            selectRegDate()
        } else if (v == dataBinding.vBoxContact) {
            selectContact()
        } else if (v == dataBinding.vBoxReminder) {
            selectReminder()
        } else if (v == dataBinding.btnRemoveReminder) {
            // Only clears the form value; the scheduled alarm is cancelled in doneActivity when
            // the cheque is saved.
            selectedReminderDate = null
            updateReminder()
        } else if (v == dataBinding.btnRemoveImage) {
            removeAttachedImage()
        } else if (v == dataBinding.vBoxImage) {
            selectImage()
        } else if (v == dataBinding.imgChequeAttach) {
            openAttachedImage()
        }
    }

    /**
     * Routes by dialog identity. A reminder result creates the calendar if needed, then sets the
     * time and the date; a receivable result sets the date and then the time.
     */
    override fun onDateSet(dialog: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int, hourOfDay: Int, minute: Int) {
        if (dialog == reminderDatePickerDialog) {
            if (selectedReminderDate == null) {
                selectedReminderDate = PersianCalendar()
            }
            selectedReminderDate?.setTimeOfDay(hourOfDay, minute, 0, 0)
            selectedReminderDate?.setPersianDate(year, monthOfYear, dayOfMonth)
            updateReminder()
        }

        if (dialog == receivableDatePickerDialog) {
            if (receivableCalendar == null) {
                receivableCalendar = PersianCalendar()
            }
            receivableCalendar.setPersianDate(year, monthOfYear, dayOfMonth)
            receivableCalendar.setTimeOfDay(hourOfDay, minute, 0, 0)
            updateReceivableDate()
        }
    }

    /**
     * Only a cancelled reminder picker clears its value; cancelling the receivable picker keeps
     * the previous date.
     */
    override fun onDateSettingCanceled(dialog: DatePickerDialog) {
        if (dialog == reminderDatePickerDialog) {
            selectedReminderDate = null
            updateReminder()
        }
    }

    /**
     * Takes the first contact from the returned list; a missing or empty list clears the
     * selection, and a null bundle changes nothing.
     */
    override fun onEntitySelect(type: String, bundle: Bundle?) {
        bundle?.let {
            if (it.containsKey("SelectedContacts")) {
                val resultContactList: List<Contact>? = it.getSerializable("SelectedContacts") as ArrayList<Contact>?
                selectedContact = if (resultContactList != null && resultContactList.isNotEmpty()) {
                    resultContactList[0]
                } else {
                    null
                }
                updateContact()
            }
        }

    }

    /**
     * Collects every failure instead of stopping at the first. Example: no contact and an amount
     * of 0.0 produce two "- " lines in a single error dialog, and the method returns false.
     */
    override fun validateActivity(): Boolean {
        var isValid = true
        val validationMessage = StringBuilder()

        // The write-privilege check runs only when a wallet is set and uses the global cloud user
        // id.
        if (selectedWallet != null && !selectedWallet!!.hasWritePrivilege(GlobalParams.getCloudUserId())) {
            isValid = false
            validationMessage.append("- " + getString(R.string.error_access_not_granted_to_submit_shared_wallet))
            validationMessage.append('\n')
        }

        if (selectedContact==null) {
            isValid = false
            validationMessage.append("- " + getString(R.string.error_msg_people))
            validationMessage.append('\n')
        }
        if (selectedAmount == 0.0) {
            isValid = false
            validationMessage.append("- " + getString(R.string.error_msg_transaction_amount))
            validationMessage.append('\n')
        }

        if (isValid.not())
            MessageDialog.getNewInstance(0, getString(R.string.error_title), validationMessage.toString())
                    .show(supportFragmentManager, "error_message")

        return isValid
    }

    companion object {

        /**
         * Intent extra key for the receivable date, read as epoch milliseconds in initBundleData;
         * REMINDER_TAG is the fragment tag that selectRegDate uses when it shows its picker.
         */
        var KEY_CALENDAR="receivableCalendar"
        var REMINDER_TAG = "rem_tag"
    }
}
