/*
 * Shows a read-only preview of one contact handed in through the launching intent: its name, note,
 * bank cards with a per-card icon, and bank accounts, with empty sections hidden.
 * onActivityFirstInit fixes the order: initBundleData reads the contact, initComponents binds
 * views and listeners, and initViewsData fills them, so the contact field is set before the later
 * steps read it. The buttons close the screen, delete after a yes/no dialog, open the edit
 * activity, or share a bitmap of the content once the permission helper reports a grant. Tapping
 * the transactions or cheques text pushes a search-result fragment filtered on the contact's id.
 */
package com.pelrolio.personalaccounting.ui.activities.preview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.ui.activities.Activity_GeneralBase;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Contact;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_SearchResult;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.tools.common.GraphicHelper;
import com.pelrolio.tools.common.PermissionHelper;

import androidx.core.content.ContextCompat;

public class Activity_PreviewContact extends Activity_GeneralBase implements YesNoDialog.OnYesNoDialogResultListener, View.OnClickListener {


    /**
     * Intent extra key under which the caller must place the Contact as a Serializable;
     * initBundleData casts it back to Contact, so any other type stored under this key throws
     * ClassCastException.
     */
    public static final String KEY_ENTITY = "PeopleIsLocked";
    public View btnClose;
    public View btnEdit;
    public View btnDelete;
    public View btnShare;
    public View sepDashedContainerCards;
    public View sepDashedContact;
    public LinearLayout vBoxContainerCards;
    public LinearLayout vBoxContainerAccounts;
    public LinearLayout vBoxAccounts;
    public LinearLayout vBoxCards;
    public LinearLayout vBoxContainerNote;

    public TextView txtContactName;
    public TextView txtNote;
    public TextView txtTransactions;
    public TextView txtCheques;

    /**
     * Stays null when the intent has no extras or nothing under KEY_ENTITY, in which case
     * initViewsData returns early and the views stay unfilled.
     */
    public Contact contact;

    private View.OnClickListener transactionListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FilterGroup filterGroup = new FilterGroup();

            // Wraps the id in percent signs for a substring match, so id 7 gives "%7%", which
            // matches any PeopleIds text containing 7 anywhere.
            String extraData = "%" + contact.getContactId() + "%";
            filterGroup.add("PeopleIds", "like", extraData);

            Bundle bundle = new Bundle();
            // The filter travels as a Serializable under "FilterList" in the bundle handed to
            // pushFragment together with the new fragment.
            bundle.putSerializable("FilterList", filterGroup);

            Fragment_SearchResult fragment_searchResult = new Fragment_SearchResult();

            pushFragment(fragment_searchResult, bundle);
        }
    };

    /**
     * Builds the same PeopleIds filter as the transaction listener; the two differ only in the
     * view they are attached to.
     */
    private View.OnClickListener chequeListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FilterGroup filterGroup = new FilterGroup();

            String entityId = "%" + contact.getContactId() + "%";
            filterGroup.add("PeopleIds", "like", entityId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("FilterList", filterGroup);

            Fragment_SearchResult fragment_searchResult = new Fragment_SearchResult();
            pushFragment(fragment_searchResult, bundle);
        }
    };

    @Override
    public String getActionBarTitle() {
        // An empty title leaves the action bar without text.
        return "";
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_preview_contact;
    }

    @Override
    public void initBundleData() {
        Bundle extras = getIntent().getExtras();

        // getExtras is null when the activity was started without any extras, and contact then
        // keeps its null value.
        if (null != extras) {
            contact = (Contact) extras.getSerializable(KEY_ENTITY);
        }
    }

    public void initComponents() {
        // finish only schedules closing, so execution continues and the lookups and listener
        // wiring below still run.
        if (contact == null) {
            finish();
        }

        btnClose = findViewById(R.id.btnClose);
        btnEdit = findViewById(R.id.btnEdit);
        btnDelete = findViewById(R.id.btnDelete);
        btnShare = findViewById(R.id.btnShare);
        vBoxAccounts = (LinearLayout) findViewById(R.id.vBoxAccounts);
        vBoxCards = (LinearLayout) findViewById(R.id.vBoxCards);
        vBoxContainerAccounts = (LinearLayout) findViewById(R.id.vBoxContainerAccounts);
        vBoxContainerCards = (LinearLayout) findViewById(R.id.vBoxContainerCards);
        vBoxContainerNote = (LinearLayout) findViewById(R.id.vBoxContainerNote);
        txtNote = (TextView) findViewById(R.id.txtNote);
        txtContactName = (TextView) findViewById(R.id.txtContactName);
        txtTransactions = (TextView) findViewById(R.id.txtTransactions);
        txtCheques = (TextView) findViewById(R.id.txtCheques);
        sepDashedContainerCards = findViewById(R.id.sepDashedContainerCards);
        sepDashedContact = findViewById(R.id.sepDashedContact);


        btnClose.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        txtTransactions.setOnClickListener(transactionListClickListener);
        txtCheques.setOnClickListener(chequeListClickListener);


        // Passes the content root to FontHelper for text styling; the card and account rows built
        // later in initViewsData are not in the tree yet, which is why they set their typeface
        // themselves.
        FontHelper.setViewTextStyleTypeFace((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));

    }


    public void initViewsData() {

        if (contact == null) {
            return;
        }

        txtContactName.setText(contact.getDisplayName());
        txtNote.setText(contact.getNote());
        // A note of only whitespace, such as "  ", trims to length 0 and hides the note block as
        // well.
        if (contact.getNote().trim().length() == 0) {
            vBoxContainerNote.setVisibility(View.GONE);
        }


        // Each card number becomes one single-line row; with no cards the cards container and both
        // dashed separators are hidden together.
        if (contact.getBankCards().size() > 0) {
            for (int i = 0; i < contact.getBankCards().size(); i++) {
                TextView textView = new TextView(this);
                textView.setText(contact.getBankCards().get(i));
                textView.setTextAppearance(this, R.style.style_textview_h4);
                // The color is set after the text appearance so it overrides any color the style
                // applies.
                textView.setTextColor(ContextCompat.getColor(this, R.color.dark_text));
                textView.setTypeface(FontHelper.getSystemDigitStyleTypeFace());
                textView.setGravity(Gravity.LEFT);
                textView.setMaxLines(1);

                Drawable icon = getBankCardDrawable(contact.getBankCards().get(i));
                // setCompoundDrawables draws the icon by its own bounds rather than its intrinsic
                // size, so the icon gets a fixed 60 by 60 pixel box before being attached.
                if (icon != null)
                    icon.setBounds(0, 0, 60, 60);//indicate width and height in this function
                textView.setCompoundDrawablePadding(10);
                textView.setCompoundDrawables(icon, null, null, null);

                vBoxCards.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            vBoxContainerCards.setVisibility(View.GONE);
            sepDashedContainerCards.setVisibility(View.GONE);
            sepDashedContact.setVisibility(View.GONE);
        }


        // Account rows are built like card rows but without an icon; with no accounts only the
        // accounts container is hidden.
        if (contact.getBankAccounts().size() > 0) {
            for (int i = 0; i < contact.getBankAccounts().size(); i++) {
                TextView textView = new TextView(this);
                textView.setMaxLines(1);
                textView.setText(contact.getBankAccounts().get(i));
                textView.setTextAppearance(this, R.style.style_textview_h4);

                textView.setTextColor(ContextCompat.getColor(this, R.color.dark_text));
                textView.setTypeface(FontHelper.getSystemDigitStyleTypeFace());
                textView.setGravity(Gravity.LEFT);

                vBoxAccounts.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            vBoxContainerAccounts.setVisibility(View.GONE);
        }

    }

    /**
     * Runs the three init steps in order, since initComponents and initViewsData both depend on
     * the contact read by initBundleData.
     */
    @Override
    public void onActivityFirstInit() {
        //init fields and variables
        initBundleData();

        initComponents();

        initViewsData();
    }

    @Override
    public void OnYesDialogResult(int dialogId, Object key, boolean dialogNeverAsk) {
        // 3001 is the id deleteEntity gives its confirmation dialog, so only a yes on that dialog
        // deletes; key is the contact passed into the dialog.
        if (dialogId == 3001) {
            Contact contact = (Contact) key;
            ContactDAO.deleteById(contact.getContactId(), true);

            Intent returnIntent = new Intent();
            // After deleting, the activity reports RESULT_CANCELED with an empty intent and
            // closes.
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
        }
    }

    /**
     * A no answer does nothing: the dialog closes and the preview stays open.
     */
    @Override
    public void OnNoDialogResult(int dialogId, Object key) {

    }

    /**
     * Cancelling the dialog likewise leaves the preview unchanged.
     */
    @Override
    public void OnCancelDialogResult(int dialogId, Object key) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by identity against the four button fields; a click from any other
        // view registered here does nothing.
        if (view == btnClose) {
            finish();
        } else {
            if (view == btnDelete) {
                deleteEntity();
            } else {
                if (view == btnEdit) {
                    editEntity();
                } else {
                    if (view == btnShare) {
                        // Sharing runs at once only when the permission is already granted;
                        // otherwise the request's answer arrives in onRequestPermissionsResult,
                        // which shares on a grant.
                        if (permissionHelper.getPermissionStatus() == PermissionHelper.PermissionStatus.Granted) {
                            shareView();
                        } else {
                            permissionHelper.requestPermission();
                        }
                    }
                }
            }
        }
    }

    private void shareView() {

        String description = "Nivo\n" + getString(R.string.nivo_pfm) + "\n";


        // Captures vBoxContent as a bitmap, so the shared image is the preview as laid out, with
        // hidden sections absent.
        Bitmap preview_bitmap_hd = AppHelper.getBitmapFromView(findViewById(R.id.vBoxContent));

        // The shared text is the fixed header, the contact section title and a handle line,
        // followed by the bitmap.
        AppHelper.share(this, description + getString(R.string.nav_li_contact) + "\n@NivoApp", preview_bitmap_hd);
    }

    public void deleteEntity() {
        // The contact is passed as the dialog key and this activity as its listener, so
        // OnYesDialogResult receives both the 3001 id and the contact back.
        YesNoDialog dialog = YesNoDialog.getNewInstance(3001, getString(R.string.confirm_delete)
                , getString(R.string.delete_question)
                , getString(R.string.dialog_yes_button_title)
                , getString(R.string.dialog_no_button_title)
                , this
                , contact
                , true);

        dialog.show(getSupportFragmentManager(), "Delete_Confirm");
    }

    private void editEntity() {
        //Go to EditMode
        Intent intent = new Intent(this, ActivityCU_Contact.class);
        // Opens ActivityCU_Contact with the contact under "Entity" and ActivityState 1, then
        // finishes this preview so going back skips it.
        intent.putExtra("IsFullScreenState", true);
        intent.putExtra("Entity", contact);
        intent.putExtra("ActivityState", 1);
        startActivity(intent);

        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 0: {
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before reading the first result.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareView();

                } else {
                    // On denial a snackbar shows an error with a retry action that asks for the
                    // permission again, which leads back into this method.
                    SnackBarHelper.showSnack(this,
                            SnackBarHelper.SnackState.Error,
                            getString(R.string.permission_to_get_storage_denied), getString(R.string.retry),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    permissionHelper.requestPermission();
                                }
                            });
                }
                // Only request code 0 is handled; results for any other code are passed to the
                // superclass and otherwise ignored.
                return;
            }
        }
    }

    // Picks the bank logo from the first six digits of the card number
    private Drawable getBankCardDrawable(String bankCardNo) {

        // -1 marks that no prefix matched and selects the generic icon below.
        int drawable_R = -1;


        // Dashes are removed first, so "1234-5678-9012-3456" becomes "1234567890123456" and then
        // "123456"; the length test uses the original string with its dashes.
        String first6Digit = bankCardNo.replaceAll("-", "");

        // An input of six characters or fewer, such as "12345", is kept whole and can only match a
        // case if it equals one exactly.
        if (bankCardNo.length() > 6)
            first6Digit = first6Digit.substring(0, 6);


        // Exact string matching on the prefix; two prefixes share one icon, and anything unlisted
        // falls through to default.
        switch (first6Digit) {

            case "502229":
                drawable_R = R.drawable.icon_b_12;
                break;
            case "502806":
                drawable_R = R.drawable.icon_b_19;
                break;
            case "502908":
                drawable_R = R.drawable.icon_b_25;
                break;
            case "502938":
                drawable_R = R.drawable.icon_b_24;
                break;
            case "504172":
            case "639370":
                drawable_R = R.drawable.icon_b_31;
                break;
            case "505785":
                drawable_R = R.drawable.icon_b_27;
                break;
            case "589210":
                drawable_R = R.drawable.icon_b_14;
                break;
            case "589463":
                drawable_R = R.drawable.icon_b_6;
                break;
            case "603769":
                drawable_R = R.drawable.icon_b_3;
                break;
            case "603770":
                drawable_R = R.drawable.icon_b_21;
                break;
            case "603799":
                drawable_R = R.drawable.icon_b_20;
                break;
            case "610433":
                drawable_R = R.drawable.icon_b_5;
                break;
            case "621986":
                drawable_R = R.drawable.icon_b_22;
                break;
            case "622106":
                drawable_R = R.drawable.icon_b_8;
                break;
            case "627353":
                drawable_R = R.drawable.icon_b_15;
                break;
            case "627381":
                drawable_R = R.drawable.icon_b_1;
                break;
            case "627412":
                drawable_R = R.drawable.icon_b_2;
                break;
            case "627488":
                drawable_R = R.drawable.icon_b_7;
                break;
            case "627648":
                drawable_R = R.drawable.icon_b_10;
                break;
            case "627760":
                drawable_R = R.drawable.icon_b_30;
                break;
            case "627961":
                drawable_R = R.drawable.icon_b_9;
                break;
            case "628023":
                drawable_R = R.drawable.icon_b_16;
                break;
            case "636214":
                drawable_R = R.drawable.icon_b_23;
                break;
            case "636949":
                drawable_R = R.drawable.icon_b_26;
                break;
            case "639346":
                drawable_R = R.drawable.icon_b_17;
                break;
            case "639599":
                drawable_R = R.drawable.icon_b_11;
                break;
            case "639607":
                drawable_R = R.drawable.icon_b_18;
                break;
            default:
                break;
        }

        if (drawable_R == -1) {
            // Unmatched numbers get the generic bank icon tinted with the same dark text color
            // used for the row text.
            return GraphicHelper.tintDrawable(getResources().getDrawable(R.drawable.ic_sign_bank), ContextCompat.getColor(this, R.color.dark_text));
        }

        return getResources().getDrawable(drawable_R);
    }

}
