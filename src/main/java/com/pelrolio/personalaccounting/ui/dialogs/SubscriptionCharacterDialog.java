/*
 * Shows a subscription prompt with a character image, a message and up to four buttons, and
 * forwards presses to an IDialogActionListener. Content is stored by getInstance or setContent,
 * but it is pushed into the views only in onStart, after onCreateView has looked them up and wired
 * their clicks. What the OK button does depends on its current label: two known labels call the
 * listener and log an analytics button event, and any other label just closes the dialog.
 */
package com.pelrolio.personalaccounting.ui.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.ui.view.TextViewEx;

import androidx.fragment.app.DialogFragment;

public class SubscriptionCharacterDialog extends DialogFragment implements View.OnClickListener {
    private ImageView imgCharacter;
    private TextViewEx txtMessage;
    private View btnClose;
    private TextView btnOkAction;
    private TextView btnUseFree;
    private TextView btnLearnMore;

    /**
     * Shared analytics instance that records which OK label was pressed, with the current time in
     * milliseconds.
     */
    private DataAnalysis dataAnalysis = DataAnalysis.getInstance();
    private Drawable _imgCharacterDrawable;
    private String _message;
    private String _okAction;
    private String _useFree;
    private String _learnMore;
    private IDialogActionListener dialogActionListener;

    /**
     * Empty public constructor, which the fragment framework needs to recreate the dialog.
     */
    public SubscriptionCharacterDialog() {
    }

    public static SubscriptionCharacterDialog getInstance(Drawable imgCharacter, String message, String okAction, String useFree, String learnMore, IDialogActionListener dialogActionListener) {
        SubscriptionCharacterDialog obj = new SubscriptionCharacterDialog();
        obj._imgCharacterDrawable = imgCharacter;
        obj._message = message;
        obj._okAction = okAction;
        obj._useFree = useFree;
        obj._learnMore = learnMore;
        obj.dialogActionListener = dialogActionListener;
        return obj;
    }

    /**
     * Compares the OK button's displayed text with two localized strings. For example, if okAction
     * equals the subscription_try_30_days string, a tap calls onBtnOkAction and logs the
     * free-license event. Without a listener, tapping OK does nothing at all; only close still
     * works.
     */
    @Override
    public void onClick(View view) {
        if (view == btnClose)
            dismiss();
        else if (view == btnOkAction && dialogActionListener != null) {
            String obj = btnOkAction.getText().toString();
            if (obj.equals(getString(R.string.subscription_try_30_days))) {
                dialogActionListener.onBtnOkAction();
                dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.subscriptionUseFreeLicenseTools), System.currentTimeMillis());
            } else if (obj.equals(getString(R.string.subscription_renew_premium))) {
                dialogActionListener.onBtnOkAction();
                dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.subscriptionRenewPremiumTools), System.currentTimeMillis());
            } else
                dismiss();
        }
        if (view == btnUseFree && dialogActionListener != null)
            dialogActionListener.onBtnUseFree();
        if (view == btnLearnMore && dialogActionListener != null)
            dialogActionListener.onBtnLearnMore();
    }

    /**
     * Looks up the views and routes every click to onClick. The window gets a transparent
     * background so the layout's own shape shows through. The title feature is removed here
     * because a window feature must be requested before the dialog sets its content view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_subscription, container, false);

        btnClose = view.findViewById(R.id.btnClose);
        btnOkAction = (TextView) view.findViewById(R.id.btnOkAction);
        btnUseFree = (TextView) view.findViewById(R.id.btnUseFree);
        btnLearnMore = (TextView) view.findViewById(R.id.btnLearnMore);
        imgCharacter = (ImageView) view.findViewById(R.id.imgCharacter);
        txtMessage = (TextViewEx) view.findViewById(R.id.txtMessage);
        txtMessage.setWrapEnabled(true);
        FontHelper.setViewDigitTypeFace(view);

        btnClose.setOnClickListener(this);
        btnOkAction.setOnClickListener(this);
        btnUseFree.setOnClickListener(this);
        btnLearnMore.setOnClickListener(this);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return view;
    }

    /**
     * Content is applied each time the dialog starts, so a setContent call made after creation
     * takes effect at the next onStart. An empty useFree or learnMore string hides that button
     * with GONE, so it takes no space.
     */
    @Override
    public void onStart() {
        super.onStart();

        imgCharacter.setImageDrawable(_imgCharacterDrawable);
        txtMessage.setText(_message);
        btnOkAction.setText(_okAction);
        if (_useFree.length() > 0) {
            btnUseFree.setText(_useFree);
            btnUseFree.setVisibility(View.VISIBLE);
        } else
            btnUseFree.setVisibility(View.GONE);
        if (_learnMore.length() > 0) {
            btnLearnMore.setText(_learnMore);
            btnLearnMore.setVisibility(View.VISIBLE);
        } else
            btnLearnMore.setVisibility(View.GONE);
    }

    /**
     * Replaces only the stored values; the views update at the next onStart.
     */
    public void setContent(Drawable imgCharacter, String message, String okAction, String useFree, String learnMore) {
        _imgCharacterDrawable = imgCharacter;
        _message = message;
        _okAction = okAction;
        _useFree = useFree;
        _learnMore = learnMore;
    }

    /**
     * One method per action button. The close button has no callback and simply dismisses.
     */
    public interface IDialogActionListener {
        public void onBtnOkAction();

        public void onBtnUseFree();

        public void onBtnLearnMore();
    }
}
