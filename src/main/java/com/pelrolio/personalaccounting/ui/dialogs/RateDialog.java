/*
 * Shows a rating prompt with three choices, and each one records a last-asked timestamp in
 * GlobalParams before dismissing. "Remind me later" stores the current time. "Never" and "right
 * now" store Long.MAX_VALUE; "right now" also opens this package's details page in the market app
 * when MarketHelper reports that app as installed. onCreateDialog builds an AlertDialog from a
 * custom title TextView and the dialog_rate_us layout, and binds each text option to its handler.
 */
package com.pelrolio.personalaccounting.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.MarketHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.TouchListenerHelper;

import androidx.fragment.app.DialogFragment;

public class RateDialog extends DialogFragment {

    public static int REQUEST_CODE_SUBMIT_RATE = 0x00020064;
    public Context mContext;

    private int mRequestCode;


    public static RateDialog getNewInstance() {
        return new RateDialog();
    }

    /**
     * Records the current epoch milliseconds as the time the user was last asked.
     */
    private void remindMeLater() {
        GlobalParams.setLastTimeRateAsked(System.currentTimeMillis());
        dismiss();
    }

    /**
     * Long.MAX_VALUE is a timestamp no real clock value can reach, marking the prompt as
     * permanently answered.
     */
    private void never() {
        GlobalParams.setLastTimeRateAsked(Long.MAX_VALUE);
        dismiss();
    }

    /**
     * Opens the market details URI for this package only when the market app is present.
     */
    private void rightNow() {
        String url = "bazaar://details?id=com.pelrolio.personalaccounting";
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
        if (MarketHelper.checkIfMarketInstalled(getActivity()))
            startActivity(goToMarket);

        // Set whether or not the market opened, so choosing this option also marks the prompt as
        // answered.
        GlobalParams.setLastTimeRateAsked(Long.MAX_VALUE);
        dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mContext = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDialogCompleteResult");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base dialog is discarded; the returned dialog comes from the builder below.
        super.onCreateDialog(savedInstanceState);
        // Builds with mContext from onAttach, so the fragment must already be attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        int margin_small = mContext.getResources().getDimensionPixelSize(R.dimen.small_margin);
        int margin_medium = mContext.getResources().getDimensionPixelSize(R.dimen.medium_margin);

        TextView title = new TextView(mContext);
        title.setText(getString(R.string.title_dialog_submit_rating));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.h2_font_size));
        title.setPadding(margin_small, margin_medium, margin_small, margin_small);
        // Aligns the title to the right and centres it vertically.
        title.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        title.setTextColor(getResources().getColor(R.color.dialog_title_color));
        title.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        FontHelper.setViewTextStyleTypeFace(title);
        builder.setCustomTitle(title);


        // getActivity() must be non-null here, so this dialog can only be built while
        // attached.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_rate_us, null);
        FontHelper.setViewTextStyleTypeFace(view);

        FontHelper.setViewTextBoldStyleTypeFace(view.findViewById(R.id.txtRemindMelater));
        // Each of the three options gets the shared touch listener for press feedback plus a click
        // handler that calls its method.
        view.findViewById(R.id.txtRemindMelater).setOnTouchListener(TouchListenerHelper.getBasicViewTouchListener());
        view.findViewById(R.id.txtRemindMelater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindMeLater();
            }
        });
        FontHelper.setViewTextBoldStyleTypeFace(view.findViewById(R.id.txtNever));
        view.findViewById(R.id.txtNever).setOnTouchListener(TouchListenerHelper.getBasicViewTouchListener());
        view.findViewById(R.id.txtNever).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                never();
            }
        });

        FontHelper.setViewTextBoldStyleTypeFace(view.findViewById(R.id.txtRightNow));
        view.findViewById(R.id.txtRightNow).setOnTouchListener(TouchListenerHelper.getBasicViewTouchListener());
        view.findViewById(R.id.txtRightNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightNow();
            }
        });


        builder.setView(view);
        Dialog dialog = builder.create();
        //noinspection ConstantConditions
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogFadeInAnimation;
        return dialog;
    }
}
