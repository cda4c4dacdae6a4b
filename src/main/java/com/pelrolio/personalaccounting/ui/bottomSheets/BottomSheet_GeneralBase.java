/*
 * Hosts shared bottom-sheet behaviour and a subscription gate for subclasses. onCreateView
 * inflates the subclass layout, then calls the initBundle and onCreateBottomSheetView hooks in
 * that order. The dialog's show listener applies bottomSheetState to the sheet's behaviour.
 * onPause and onResume pass a bundle to the onRestoreSavedInstance hook. isSubscriptionValid reads
 * the current subscription status and, when access is not granted, opens a
 * SubscriptionCharacterDialog whose buttons are handled by dialogActionListener. For a
 * subscription that was never started, that path can activate a trial on the server through a
 * progress task.
 */
package com.pelrolio.personalaccounting.ui.bottomSheets;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.LinkHelper;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.application.common.SubscriptionHelper;
import com.pelrolio.personalaccounting.application.restService.SubscriptionAPI;
import com.pelrolio.personalaccounting.database.model.Subscription;
import com.pelrolio.personalaccounting.ui.activities.Activity_GeneralWebView;
import com.pelrolio.personalaccounting.ui.dialogs.SubscriptionCharacterDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.tools.common.PermissionHelper;

import unnamed.DrawableLoader;
import unnamed.ProgressTaskRunner;

public abstract class BottomSheet_GeneralBase extends BottomSheetDialogFragment {
    public View mView;
    public BottomSheetBehavior bottomSheetBehavior;
    /**
     * State that the show listener applies to the sheet. Subclasses that change it before the
     * dialog is shown, for example during onCreateBottomSheetView, control how the sheet opens.
     */
    public int bottomSheetState = BottomSheetBehavior.STATE_COLLAPSED;
    /**
     * Filled in onPause and replayed in onResume. It stays null until the first pause, so the
     * first resume restores nothing.
     */
    public Bundle savedInstance;
    public PermissionHelper permissionHelper;
    /**
     * Cache of the last subscription read. getSubscription and the trial task overwrite it.
     */
    public Subscription subscription;
    public BottomSheetDialog dialog;
    public DataAnalysis dataAnalysis = DataAnalysis.getInstance();
    /**
     * Created lazily by showSubscriptionDialog and reused afterwards, so every call after the
     * first only swaps its content.
     */
    public SubscriptionCharacterDialog subscriptionCharacterDialog;
    public SubscriptionCharacterDialog.IDialogActionListener dialogActionListener = new SubscriptionCharacterDialog.IDialogActionListener() {


        @Override
        public void onBtnUseFree() {
            subscriptionCharacterDialog.dismiss();
        }

        @Override
        public void onBtnOkAction() {
            // The status is read fresh through getSubscription on each tap. Statuses not listed
            // here do nothing.
            switch (getSubscription().getStatus()) {
                case "NOT_INITIATED": {
                    // A never-started subscription means the OK button offers a trial, so the
                    // trial activation task runs under a progress dialog.
                    ProgressTaskRunner.create(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false,
                            true, getDialogWorkerWebSiteRefresh()).execute();
                    break;
                }
                case "TRIAL_ENDED":
                case "PREMIUM_ENDED": {
                    // Both this dialog and the sheet are closed before the payment page opens in
                    // the in-app web view.
                    subscriptionCharacterDialog.dismiss();
                    dismiss();
                    Intent intentActivity_mailUsWeb = new Intent(getContext(), Activity_GeneralWebView.class);
                    intentActivity_mailUsWeb.putExtra("URL", getPaymentUrl());
                    intentActivity_mailUsWeb.putExtra("webViewTitle", getContext().getString(R.string.subscription));
                    getContext().startActivity(intentActivity_mailUsWeb);
                    break;
                }
                case "TRIAL_ACTIVE":
                case "PREMIUM_ACTIVE": {
                    subscriptionCharacterDialog.dismiss();
                }
            }
        }

        @Override
        public void onBtnLearnMore() {
            subscriptionCharacterDialog.dismiss();
            dismiss();
            Intent intentActivity_website = new Intent(getContext(), Activity_GeneralWebView.class);
            intentActivity_website.putExtra("URL", getPaymentUrl());
            intentActivity_website.putExtra("webViewTitle", getContext().getString(R.string.subscription));
            getContext().startActivity(intentActivity_website);
        }

        private String getPaymentUrl() {
            // The payment link carries the cloud session id as an x-token query parameter.
            return LinkHelper.getPaymentUrl() + "&x-token=" + GlobalParams.getCloudSessionId();
        }
    };

    public abstract int getBottomSheetLayout();

    public abstract void onCreateBottomSheetView();

    public void initBundle() {
    }

    /**
     * Activates a trial and reloads the subscription. onExecute returns false when there is no
     * cloud session id or when any call throws, and onPostExecute turns false into an error
     * snackbar and closes the subscription dialog.
     */
    public ProgressTaskRunner.ProgressTaskCallback<Boolean> getDialogWorkerWebSiteRefresh() {
        return new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public void onPreExecute(ProgressDialog progress) {
            }

            @Override
            public Boolean onExecute(ProgressDialog progress) {
                try {
                    if (GlobalParams.getCloudSessionId().length() > 0) {
                        SubscriptionAPI.initiateTrial().toString();
                        // The fetched subscription JSON is stored globally before getSubscription
                        // is called, so the cached field reflects the newly started trial.
                        GlobalParams.setSubscription(SubscriptionAPI.getSubscriptionJson().toString());
                        subscription = getSubscription();
                        return true;
                    } else return false;
                } catch (Exception exp) {
                    exp.printStackTrace();
                    return false;
                }
            }

            @Override
            public void onPostExecute(ProgressDialog progress, Boolean result) {
                if (result) {
                    // On success the same dialog instance is reused with the unlock content and
                    // showOnRun set to true. Analytics records a guest or a registered trial
                    // activation.
                    showSubscriptionDialog(DrawableLoader.load(getContext(), "ic_big_unlock"), getString(R.string.subscription_try_and_enjoy), getString(R.string.ok), "", getString(R.string.learn_more), true);
                    dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.subscriptionUseFreeActivatedTools), System.currentTimeMillis());
                    if (GlobalParams.wasUserGuest())
                        NivoAnalyticsHelper.activeTrialGuest();
                    else
                        NivoAnalyticsHelper.activeTrial();
                } else {
                    SnackBarHelper.showSnack(getActivity(), SnackBarHelper.SnackState.Error, getString(R.string.error_msg_unable_connect_to_server));
                    subscriptionCharacterDialog.dismiss();
                }
            }
        };
    }

    public Subscription getSubscription() {
        // Reads the subscription through SubscriptionHelper on every call and caches the result in
        // the field.
        subscription = SubscriptionHelper.getSubscription();
        return subscription;
    }

    /**
     * Returns true only for the two active statuses, apart from the early return below. Every
     * other status returns false, and each named one first shows a dialog: a trial offer, a guest
     * registration prompt, or a renewal notice.
     */
    public boolean isSubscriptionValid(String moduleName, String newGuid) {
        Drawable drawable = null;
        Integer message = null;
        if (!moduleName.trim().isEmpty() && !getSubscription().equals(moduleName))
            return true;
        switch (getSubscription().getStatus()) {
            case "NOT_INITIATED": {
                // Only registered cloud users get the trial offer. Other users see the guest
                // registration dialog instead.
                if (GlobalParams.isRegisteredCloudUser())
                    showSubscriptionDialog(DrawableLoader.load(getContext(), "ic_subscription_character_1"), newGuid + " " + getString(R.string.subscription_try_module), getString(R.string.subscription_try_30_days), "", getString(R.string.learn_more), false);
                else
                    AppHelper.showingGuestUserDialog(getContext(), getChildFragmentManager(), getString(R.string.guest_user_version), getString(R.string.register_description_tools));
                return false;
            }
            case "TRIAL_ENDED": {
                drawable = DrawableLoader.load(getContext(), "ic_subscription_character_4");
                message = R.string.subscription_free_is_ended;
                break;
            }
            case "PREMIUM_ENDED": {
                drawable = DrawableLoader.load(getContext(), "ic_subscription_character_4");
                message = R.string.subscription_premium_is_ended;
                break;
            }
            case "PREMIUM_ACTIVE":
            case "TRIAL_ACTIVE": {
                return true;
            }
            default:
                return false;
        }
        // The ended-status text has its "module_name" placeholder replaced with newGuid. For
        // example, "module_name has ended" with newGuid "Reports" becomes "Reports has ended".
        showSubscriptionDialog(drawable, getString(message).replace("module_name", newGuid), getString(R.string.subscription_renew_premium), "", "", false);
        return false;
    }

    public void showSubscriptionDialog(Drawable drawable, String title, String submitText, String cancelText, String learnMore, boolean showOnRun) {
        if (subscriptionCharacterDialog == null)
            subscriptionCharacterDialog = SubscriptionCharacterDialog.getInstance(drawable, "", getString(R.string.subscription_try_30_days), "", getString(R.string.learn_more), dialogActionListener);
        subscriptionCharacterDialog.setContent(drawable, title, submitText, cancelText, learnMore);

        // With showOnRun the existing instance is not added through the child fragment manager;
        // onStart is called on it directly instead.
        if (showOnRun)
            subscriptionCharacterDialog.onStart();
        else
            subscriptionCharacterDialog.show(getChildFragmentManager(), "subsctiption_dialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                BottomSheetDialog d = (BottomSheetDialog) dialog;

                // The Material bottom-sheet container is looked up after the dialog is shown. If
                // it is missing, no behaviour is captured and bottomSheetBehavior stays unset.
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);

                if (bottomSheet != null) {
                    bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                    bottomSheetBehavior.setState(bottomSheetState);
                }
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(getBottomSheetLayout(), container, false);
        // initBundle runs before onCreateBottomSheetView, so values read from arguments are ready
        // when the subclass builds its views.
        initBundle();
        onCreateBottomSheetView();
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A new bundle is created on each pause, so only the latest saved state reaches
        // onRestoreSavedInstance.
        savedInstance = new Bundle();
        onSaveInstanceState(savedInstance);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (savedInstance != null)
            onRestoreSavedInstance(savedInstance);
    }

    public void onRestoreSavedInstance(Bundle savedInstanceState) {
    }

    /**
     * Result callback for sheets. The tag names the kind of result and the bundle carries its
     * values.
     */
    public interface ItemSelectListener {

        void onEntitySelect(String tag, Bundle data);
    }
}
