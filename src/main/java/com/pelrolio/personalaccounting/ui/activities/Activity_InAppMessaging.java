/*
 * Shows one promotional message, with a title, a description, an image, an optional discount code
 * and an optional action button, all taken from the launching intent's extras. initBundleData
 * reads the extras into the public fields. The extras may sit under KEY_IN_APP_MESSAGING or
 * directly in the intent. onActivityFirstInit then looks up the views and copies those fields into
 * them. setReceivedParameters reads the fields, so they must already be filled by then. One click
 * handler serves all three buttons: close, open the action link, or copy the discount code.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.CopyTextHelper;
import com.pelrolio.personalaccounting.application.common.GlideHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

public class Activity_InAppMessaging extends Activity_GeneralBase implements View.OnClickListener {

    //region Keys
    public static final String KEY_IN_APP_MESSAGING = "InAppMessaging";
    /**
     * Keys looked up inside the message bundle. initBundleData reads only the title, description,
     * discount code, image link, button text and button link entries.
     */
    public static final String KEY_IN_APP_MESSAGING_RECEIVED_TITLE = "InAppMessagingTitle";
    public static final String KEY_IN_APP_MESSAGING_RECEIVED_DESCRIPTION = "InAppMessagingDescription";
    public static final String KEY_IN_APP_MESSAGING_RECEIVED_DISCOUNT_CODE = "InAppMessagingDiscountCode";
    public static final String KEY_IN_APP_MESSAGING_IMAGE_LINK = "ImageLink";
    public static final String KEY_IN_APP_MESSAGING_RECEIVED_BUTTON_ACTION_TEXT = "InAppMessagingButtonActionText";
    public static final String KEY_IN_APP_MESSAGING_TITLE_TEXT_COLOR = "TitleTextColor";
    public static final String KEY_IN_APP_MESSAGING_DESCRIPTION_TEXT_COLOR = "DescriptionTextColor";
    public static final String KEY_IN_APP_MESSAGING_ACTIVITY_BACKGROUND_COLOR = "ActivityBackgroundColor";
    public static final String KEY_IN_APP_MESSAGING_BUTTON_TEXT_COLOR = "ButtonTextColor";
    public static final String KEY_IN_APP_MESSAGING_BUTTON_BACKGROUND_COLOR = "ButtonBackgroundColor";
    public static final String KEY_IN_APP_MESSAGING_BUTTON_ACTION_LINK = "ButtonActionLink";
    //endregion

    //region Properties
    public String receivedTitle;
    /**
     * Empty-string defaults mean a missing key reads as "nothing to show", so the isEmpty checks
     * in setReceivedParameters can hide an element without testing for null first.
     */
    public String receivedDescription = "";
    public String receivedDiscountCode = "";
    public String receivedImageLink = "";
    public String buttonActionText = "";
    public String receivedButtonActionLink = "";
    //endregion

    //region Views
    private TextView titleMessage;
    private TextView descriptionMessage;
    private ImageView imgMessage;
    private ImageView btnClose;
    private TextView btnAction;
    private View btnCopy;
    private TextView discountCode;
    /**
     * Wraps the discount code and its copy button. Only setReceivedParameters makes it visible, so
     * its starting visibility comes from the layout.
     */
    private View discountCodeContainer;

    private CopyTextHelper copyTextHelper;

    //endregion

    //region initComponents
    private void initComponents() {
        titleMessage = findViewById(R.id.title_message);
        descriptionMessage = findViewById(R.id.description_message);
        imgMessage = findViewById(R.id.image_message);
        btnClose = findViewById(R.id.btn_close);
        btnAction = findViewById(R.id.btn_Action);
        btnCopy = findViewById(R.id.btn_copy);
        discountCode = findViewById(R.id.discount_code);
        discountCodeContainer = findViewById(R.id.discount_code_container);

        // All three clickable views share this activity's onClick, which tells them apart by
        // comparing references.
        btnClose.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
        btnAction.setOnClickListener(this);

        copyTextHelper = new CopyTextHelper();

        FontHelper.setViewTextBoldStyleTypeFace(titleMessage);
        FontHelper.setViewTextStyleTypeFace(descriptionMessage);
        FontHelper.setViewTextStyleTypeFace(btnAction);
        FontHelper.setViewTextStyleTypeFace(btnCopy);
    }
    //endregion

    //region setReceivedParameters
    /**
     * set received parameters from intent
     */
    private void setReceivedParameters() {
        titleMessage.setText(receivedTitle);
        descriptionMessage.setText(receivedDescription);
        btnAction.setText(buttonActionText);
        // The image is loaded asynchronously by GlideHelper from the received link into
        // imgMessage.
        GlideHelper.setPicture(this, receivedImageLink, imgMessage);

        // The container is shown only for a non-empty code. Otherwise it keeps whatever visibility
        // the layout gives it.
        if (!receivedDiscountCode.isEmpty()) {
            discountCodeContainer.setVisibility(View.VISIBLE);
            discountCode.setText(receivedDiscountCode);
        }
        // An empty button label hides the action button, so receivedButtonActionLink can then
        // never be opened.
        if (buttonActionText.isEmpty()) {
            btnAction.setVisibility(View.GONE);
        }
    }
    //endregion

    @Override
    public String getActionBarTitle() {
        return "";
    }

    //region initBundleData
    @Override
    public void initBundleData() {
        super.initBundleData();

        // getExtras returns null when the intent carries no extras, so both steps below check for
        // null.
        Bundle bundle = getIntent().getExtras();

        // If the message arrived nested under KEY_IN_APP_MESSAGING, the inner bundle replaces the
        // outer one. Otherwise the keys are read from the top-level extras.
        if (bundle != null && bundle.containsKey(KEY_IN_APP_MESSAGING)) {
            bundle = bundle.getBundle(KEY_IN_APP_MESSAGING);
        }

        // Each field is overwritten only when its key is present, so absent keys keep the defaults
        // set above.
        if (bundle != null) {
            if (bundle.containsKey(KEY_IN_APP_MESSAGING_RECEIVED_TITLE)) {
                receivedTitle = bundle.getString(KEY_IN_APP_MESSAGING_RECEIVED_TITLE);
            }

            if (bundle.containsKey(KEY_IN_APP_MESSAGING_RECEIVED_DESCRIPTION)) {
                receivedDescription = bundle.getString(KEY_IN_APP_MESSAGING_RECEIVED_DESCRIPTION);
            }

            if (bundle.containsKey(KEY_IN_APP_MESSAGING_RECEIVED_DISCOUNT_CODE)) {
                receivedDiscountCode = bundle.getString(KEY_IN_APP_MESSAGING_RECEIVED_DISCOUNT_CODE);
            }

            if (bundle.containsKey(Activity_InAppMessaging.KEY_IN_APP_MESSAGING_IMAGE_LINK)) {
                receivedImageLink = bundle.getString(Activity_InAppMessaging.KEY_IN_APP_MESSAGING_IMAGE_LINK);
            }

            if (bundle.containsKey(Activity_InAppMessaging.KEY_IN_APP_MESSAGING_RECEIVED_BUTTON_ACTION_TEXT)) {
                buttonActionText = bundle.getString(Activity_InAppMessaging.KEY_IN_APP_MESSAGING_RECEIVED_BUTTON_ACTION_TEXT);
            }

            if (bundle.containsKey(KEY_IN_APP_MESSAGING_BUTTON_ACTION_LINK)) {
                receivedButtonActionLink = bundle.getString(KEY_IN_APP_MESSAGING_BUTTON_ACTION_LINK);
            }
        }
    }
    //endregion

    @Override
    public void onActivityFirstInit() {
        // initComponents must run first, because setReceivedParameters writes into the views it
        // looks up.
        initComponents();
        setReceivedParameters();
    }

    //region onClick
    @Override
    public void onClick(View view) {

        if (view == btnClose) {
            finish();
        } else if (view == btnAction) {
            // Opens the link with a generic view intent, so the system chooses the handling app,
            // for example a browser for an http link.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(receivedButtonActionLink));
            try {
                // If no installed app can handle the link, the exception is swallowed and the
                // screen still closes below.
                startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
            finish();
        } else if (view == btnCopy) {
            // Copies the text currently shown in the discountCode view, which
            // setReceivedParameters filled from receivedDiscountCode.
            copyTextHelper.setTextToClipboard(this, discountCode);
        }
    }
    //endregion

    @Override
    public int getActivityLayout() {
        return R.layout.activity_in_app_messaging;
    }

}
