/*
 * Shows one of three subscription dialogs, chosen by the view type the caller passes to
 * getNewInstance, and reports the user's choice back through IOnSubscriptionClickListener. The
 * factory stores every argument in plain fields through setters, and onCreateDialog reads those
 * fields to pick a layout and wire its buttons. The info and subscription-end views share one
 * layout and send click-type codes to onActionClicked. The purchase view lists four plans, sends
 * the chosen plan id to onPurchase and logs a payment-start event. onResume then fixes the window
 * width once the dialog is on screen.
 */
package com.pelrolio.personalaccounting.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.common.GraphicHelper;

import androidx.fragment.app.DialogFragment;
import unnamed.DateTextFormatter;

public class SubscriptionDialog extends DialogFragment {
    /**
     * The attaching activity, kept as the context for the AlertDialog builder, so onAttach must
     * have run before onCreateDialog.
     */
    private Context mContext;
    private IOnSubscriptionClickListener mSubscriptionListener;
    private String mBodyMessage;
    private String mBtnTitle;
    private int mRequestCode;
    /**
     * Holds one of the VIEW_TYPE_ constants and is read only in onCreateDialog to choose the
     * layout and button wiring.
     */
    private int mViewType;
    public static final int VIEW_TYPE_INFO = 1;
    public static final int VIEW_TYPE_SUBSCRIPTION_END = 2;
    public static final int VIEW_TYPE_PURCHASE = 3;

    /**
     * Codes passed to onActionClicked. Both info-style views send CLICK_TYPE_MORE_INFO, whether
     * from the more-info button or from the subscription-end action button.
     */
    public static final int CLICK_TYPE_MORE_INFO = 101;
    public static final int CLICK_TYPE_ACTIVATE_ACCOUNT = 102;
    public static final int CLICK_TYPE_BUY_SUBSCRIPTION = 103;

    /**
     * The fields are set before the fragment is attached, so the view type and listener must be
     * given here for onCreateDialog to see them.
     */
    public static SubscriptionDialog getNewInstance(int requestCode, String btnTitle, String message, int viewType, IOnSubscriptionClickListener listener) {
        SubscriptionDialog confirmDialog = new SubscriptionDialog();
        confirmDialog.setRequestCode(requestCode);
        confirmDialog.setBtnTitle(btnTitle);
        confirmDialog.setBodyMessage(message);
        confirmDialog.setViewType(viewType);
        confirmDialog.setSubscriptionListener(listener);
        return confirmDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mContext = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnDialogCompleteResult");
        }
    }

    /**
     * Shared analytics instance that the purchase buttons use to record a payment-start event.
     */
    public DataAnalysis dataAnalysis = DataAnalysis.getInstance();


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // At most one branch below assigns this, because the view-type values are distinct. For
        // any other view type it stays null.
        View dlgView = null;
        if (mViewType == VIEW_TYPE_INFO) {
            dlgView = getActivity().getLayoutInflater().inflate(R.layout.dialog_subscription_info, null);
            final TextView txtMessage = dlgView.findViewById(R.id.txtMessage);
            final TextView txtBtnTitle = dlgView.findViewById(R.id.txtBtnTitle);
            final View btnMoreInfo = dlgView.findViewById(R.id.btnMoreInfo);
            final View btnAction = dlgView.findViewById(R.id.btnAction);
            // In the info view both buttons show. The action button only closes the dialog, and
            // the more-info button also notifies the listener.
            btnMoreInfo.setVisibility(View.VISIBLE);
            txtMessage.setText(getBodyMessage() != null ? getBodyMessage() : "");
            // The action label comes from a string resource, not from the title given to the
            // factory.
            txtBtnTitle.setText(getString(R.string.continue_next));
            btnAction.setOnClickListener(v -> dismiss());
            btnMoreInfo.setOnClickListener(v -> {
                if (mSubscriptionListener != null) {
                    mSubscriptionListener.onActionClicked(CLICK_TYPE_MORE_INFO);
                }
                dismiss();
            });
        }
        if (mViewType == VIEW_TYPE_SUBSCRIPTION_END) {
            dlgView = getActivity().getLayoutInflater().inflate(R.layout.dialog_subscription_info, null);
            final TextView txtMessage = dlgView.findViewById(R.id.txtMessage);
            final TextView txtBtnTitle = dlgView.findViewById(R.id.txtBtnTitle);
            final View btnMoreInfo = dlgView.findViewById(R.id.btnMoreInfo);
            final View btnAction = dlgView.findViewById(R.id.btnAction);
            // The subscription-end view hides more-info, so its single action button both notifies
            // the listener and closes the dialog.
            btnMoreInfo.setVisibility(View.GONE);
            txtMessage.setText(getBodyMessage() != null ? getBodyMessage() : "");
            txtBtnTitle.setText(getString(R.string.nav_li_subscription));
            btnAction.setOnClickListener(v -> {
                if (mSubscriptionListener != null) {
                    mSubscriptionListener.onActionClicked(CLICK_TYPE_MORE_INFO);
                }
                dismiss();
            });
        } else if (mViewType == VIEW_TYPE_PURCHASE) {
            dlgView = getActivity().getLayoutInflater().inflate(R.layout.dialog_subscription_purchase, null);
            final View vBoxTopFrame = dlgView.findViewById(R.id.vBoxTopFrame);
            final View btnClose = dlgView.findViewById(R.id.btnClose);
            final View vBoxBtn1 = dlgView.findViewById(R.id.vBoxPlan1);
            final View vBoxBtn2 = dlgView.findViewById(R.id.vBoxPlan2);
            final View vBoxBtn3 = dlgView.findViewById(R.id.vBoxPlan3);
            final View vBoxBtn4 = dlgView.findViewById(R.id.vBoxPlan4);

            final TextView txtPlan1Price = dlgView.findViewById(R.id.txtPlan1Price);
            final TextView txtPlan2Price = dlgView.findViewById(R.id.txtPlan2Price);
            final TextView txtPlan3Price = dlgView.findViewById(R.id.txtPlan3Price);
            final TextView txtPlan4Price = dlgView.findViewById(R.id.txtPlan4Price);

            // Each plan price comes from a string resource run through DateTextFormatter before it
            // is displayed.
            txtPlan1Price.setText(DateTextFormatter.format(getString(R.string.txtPlan1Price)));
            txtPlan2Price.setText(DateTextFormatter.format(getString(R.string.txtPlan2Price)));
            txtPlan3Price.setText(DateTextFormatter.format(getString(R.string.txtPlan3Price)));
            txtPlan4Price.setText(DateTextFormatter.format(getString(R.string.txtPlan4Price)));

            // The top frame gets a green gradient built by GraphicHelper, running from top-left to
            // bottom-right, with a 500-pixel gradient radius.
            final GradientDrawable bckGradient = GraphicHelper.createTypedGradientDrawable(getContext(), GraphicHelper.Gradient.Subscription_Page_GREEN, GradientDrawable.Orientation.TL_BR, 1, 0);
            bckGradient.setGradientRadius(500f);
            vBoxTopFrame.setBackground(bckGradient);
            btnClose.setOnClickListener(v -> dismiss());
            // Each plan box follows the same sequence: pass its plan id to the listener if one is
            // set, record the payment start in both analytics helpers with the current time, then
            // close. The analytics calls run even when no listener is set.
            vBoxBtn1.setOnClickListener(v -> {
                if (mSubscriptionListener != null) {
                    mSubscriptionListener.onPurchase("PLAN_PFM_1");
                }
                NivoAnalyticsHelper.startPayment();
                dataAnalysis.addEvent(DataAnalysis.getLogEvent(DataAnalysis.LogTypeEvent.startPayment), System.currentTimeMillis(), "");
                dismiss();
            });
            vBoxBtn2.setOnClickListener(v -> {
                if (mSubscriptionListener != null) {
                    mSubscriptionListener.onPurchase("PLAN_PFM_2");
                }
                NivoAnalyticsHelper.startPayment();
                dataAnalysis.addEvent(DataAnalysis.getLogEvent(DataAnalysis.LogTypeEvent.startPayment), System.currentTimeMillis(), "");
                dismiss();
            });
            vBoxBtn3.setOnClickListener(v -> {
                if (mSubscriptionListener != null) {
                    mSubscriptionListener.onPurchase("PLAN_PFM_3");
                }
                NivoAnalyticsHelper.startPayment();
                dataAnalysis.addEvent(DataAnalysis.getLogEvent(DataAnalysis.LogTypeEvent.startPayment), System.currentTimeMillis(), "");
                dismiss();
            });
            vBoxBtn4.setOnClickListener(v -> {
                if (mSubscriptionListener != null) {
                    mSubscriptionListener.onPurchase("PLAN_PFM_4");
                }
                NivoAnalyticsHelper.startPayment();
                dataAnalysis.addEvent(DataAnalysis.getLogEvent(DataAnalysis.LogTypeEvent.startPayment), System.currentTimeMillis(), "");
                dismiss();
            });
        }

        builder.setView(dlgView);
        // Fonts are applied after the view is handed to the builder but before the dialog exists,
        // so the styled text is in place when the dialog is first drawn.
        FontHelper.setViewTextStyleTypeFace(dlgView);
        final Dialog dialog = builder.create();
        // Window features are requested right after create() and before the dialog is shown,
        // because features can only be requested before the dialog's content is installed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.requestWindowFeature(Window.FEATURE_PROGRESS);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.frame_rer_fill_light);
        // The fade animation is written straight into the window's attributes object rather than
        // applied through setAttributes.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogFadeInAnimation;
        return dialog;
    }


    /**
     * DialogFragment shows its dialog in onStart, so by onResume the window exists, and the fixed
     * width from the dimension resource replaces the default dialog width. This runs again on
     * every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.xxxxlarge_size);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    public String getBodyMessage() {
        return mBodyMessage;
    }

    public void setBodyMessage(String mBodyMessage) {
        this.mBodyMessage = mBodyMessage;
    }

    public String getBtnTitle() {
        return mBtnTitle;
    }

    public void setBtnTitle(String mBtnTitle) {
        this.mBtnTitle = mBtnTitle;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(int mRequestCode) {
        this.mRequestCode = mRequestCode;
    }

    public IOnSubscriptionClickListener getSubscriptionListener() {
        return mSubscriptionListener;
    }

    public void setSubscriptionListener(IOnSubscriptionClickListener mSubscriptionListener) {
        this.mSubscriptionListener = mSubscriptionListener;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    /**
     * Receives the user's choice. onActionClicked gets a CLICK_TYPE_ code, and onPurchase gets a
     * plan id string such as "PLAN_PFM_1".
     */
    public interface IOnSubscriptionClickListener<T> {
        public void onActionClicked(int clickType);

        public void onPurchase(String planId);
    }
}
