/*
 * Base for the app's fragments: it inflates the layout a subclass names, preferring a data binding
 * and falling back to plain inflation, then hands setup to the subclass through
 * onCreateFragmentView. onAttach keeps the host activity as the navigation interface when it
 * implements one. onPause and onResume pass saved state through a Bundle field.
 * isSubscriptionValid reads the current subscription status and, when a feature is locked, shows a
 * shared subscription dialog whose buttons go to dialogActionListener. That listener either opens
 * the payment page or starts a background trial activation, and a successful activation shows the
 * dialog again with new content.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.LinkHelper;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.application.common.SubscriptionHelper;
import com.pelrolio.personalaccounting.application.restService.SubscriptionAPI;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.Subscription;
import com.pelrolio.personalaccounting.ui.activities.Activity_GeneralWebView;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.components.backStack.FragNavTransactionOptions;
import com.pelrolio.personalaccounting.ui.dialogs.SubscriptionCharacterDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.tools.common.PermissionHelper;

import androidx.databinding.DataBindingUtil;
import unnamed.DrawableLoader;
import unnamed.ProgressTaskRunner;

public abstract class Fragment_GeneralBase extends Fragment_Base {
    /**
     * Stays null when DataBindingUtil yields no binding for the layout; mView is set in both
     * cases.
     */
    public ViewDataBinding binding;
    public View mView;
    /**
     * Null when the host does not implement IFragmentNavigation; the dialog buttons then open
     * Activity_Main instead of the web view.
     */
    public IFragmentNavigation mFragmentNavigation;
    /**
     * Null until the first onPause, so the first onResume skips the restore step.
     */
    public Bundle savedInstance;
    public SubscriptionCharacterDialog subscriptionCharacterDialog;

    /**
     * Reloads the cached field from SubscriptionHelper on every call, so code that runs after a
     * trial activation sees the new status.
     */
    public Subscription getSubscription() {
        subscription = SubscriptionHelper.getSubscription();
        return subscription;
    }

    public Subscription subscription;

    /**
     * The same resource id is used by both the binding path and the plain inflation path.
     */
    public abstract int getInflateLayout();

    /**
     * Hook that runs before inflation, where subclasses can read their arguments.
     */
    public void initBundle() {
    }

    public void init() {
    }

    public GeneralActionBar getActionBar() {
        return null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Any other context leaves mFragmentNavigation as it was.
        if (context instanceof IFragmentNavigation) {
            mFragmentNavigation = (IFragmentNavigation) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initBundle();
        binding = DataBindingUtil.inflate(inflater, getInflateLayout(), container, false);
        // When the binding is null the layout is inflated again without binding, so subclasses can
        // always use mView.
        mView = binding != null ? binding.getRoot() : inflater.inflate(getInflateLayout(), container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclass setup runs only once the view exists, so mView is ready to use there.
        onCreateFragmentView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // State saved here is handed back to onRestoreSavedInstance in onResume.
        savedInstance = new Bundle();
        onSaveInstanceState(savedInstance);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (savedInstance != null) {
            onRestoreSavedInstance(savedInstance);
        }
    }

    /**
     * Subclasses write their state here; the framework calls it, and so does onPause, which passes
     * its own Bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    public void onRestoreSavedInstance(Bundle savedInstanceState) {
    }

    public abstract void onCreateFragmentView();

    /**
     * The dialog is built once with placeholder texts and then reused; setContent replaces image
     * and texts on every call. With directlyShow set, onStart is called instead of show, so no
     * second show transaction happens for a dialog that is already on screen.
     */
    public void showSubscriptionDialog(Drawable image, String title, String ok, String cancel, String learnMore, boolean directlyShow) {
        if (subscriptionCharacterDialog == null)
            subscriptionCharacterDialog = SubscriptionCharacterDialog.getInstance(image, "", getString(R.string.subscription_try_30_days),
                    "", getString(R.string.learn_more), dialogActionListener);
        subscriptionCharacterDialog.setContent(image, title, ok, cancel, learnMore);
        if (directlyShow)
            subscriptionCharacterDialog.onStart();
        else
            subscriptionCharacterDialog.show(getFragmentManager(), "subsctiption_dialog");
    }

    /**
     * Handles the buttons of the single shared dialog, so each action acts on
     * subscriptionCharacterDialog.
     */
    public SubscriptionCharacterDialog.IDialogActionListener dialogActionListener = new SubscriptionCharacterDialog.IDialogActionListener() {
        private String getPaymentUrl() {
            // Adds the cloud session id as an x-token parameter, joined with "&" after the base
            // payment URL.
            return LinkHelper.getPaymentUrl() + "&x-token=" + GlobalParams.getCloudSessionId();
        }

        @Override
        public void onBtnOkAction() {
            // The status is read fresh on every click; a status not listed here does nothing and
            // the dialog stays open.
            switch (getSubscription().getStatus()) {
                case "TRIAL_ACTIVE":
                case "PREMIUM_ACTIVE":
                    subscriptionCharacterDialog.dismiss();
                    break;
                case "TRIAL_ENDED":
                case "PREMIUM_ENDED":
                    subscriptionCharacterDialog.dismiss();
                    // With a navigation host the payment page opens in a web view; otherwise
                    // Activity_Main opens with an EntityId extra naming the subscription screen.
                    if (mFragmentNavigation != null) {
                        NivoAnalyticsHelper.renewalSubscribeToolsPageEvent();
                        Intent intent = new Intent(getContext(), Activity_GeneralWebView.class);
                        intent.putExtra("URL", getPaymentUrl());
                        intent.putExtra("webViewTitle", getString(R.string.subscription));
                        requireContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), Activity_Main.class);
                        intent.putExtra("EntityId", "NotificationSubscriptionFragment");
                        startActivity(intent);
                    }
                    break;
                case "NOT_INITIATED":
                    // Starts a trial in the background behind a progress dialog; the subscription
                    // dialog stays open until onPostExecute handles the result.
                    ProgressTaskRunner.create(getActivity(), "",
                            FontHelper.getSystemTextStyleTypeFace(), false, true, getDialogWorkerWebSiteRefresh()).execute();
                    break;
            }
        }

        @Override
        public void onBtnUseFree() {
            subscriptionCharacterDialog.dismiss();
        }

        @Override
        public void onBtnLearnMore() {
            subscriptionCharacterDialog.dismiss();
            if (mFragmentNavigation != null) {
                Intent intent = new Intent(getContext(), Activity_GeneralWebView.class);
                intent.putExtra("URL", getPaymentUrl());
                intent.putExtra("webViewTitle", getString(R.string.subscription));
                requireContext().startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), Activity_Main.class);
                intent.putExtra("EntityId", "NotificationSubscriptionFragment");
                startActivity(intent);
            }
        }
    };


    /**
     * onExecute makes the server calls and returns whether they worked; onPostExecute gets that
     * Boolean and updates the UI.
     */
    public ProgressTaskRunner.ProgressTaskCallback<Boolean> getDialogWorkerWebSiteRefresh() {
        return new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {

            @Override
            public Boolean onExecute(ProgressDialog dialog) {
                try {
                    // With an empty session id no request is sent and the result is false, which
                    // leads to the error snackbar.
                    if (GlobalParams.getCloudSessionId().length() > 0) {
                        SubscriptionAPI.initiateTrial().toString();
                        String tmpSubscription = SubscriptionAPI.getSubscriptionJson().toString();
                        // Stores the fetched JSON globally first, so the getSubscription call
                        // after it reloads the cached field with the new status.
                        GlobalParams.setSubscription(tmpSubscription);
                        getSubscription();
                        return true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                return false;
            }

            @Override
            public void onPreExecute(ProgressDialog dialog) {

            }

            @Override
            public void onPostExecute(ProgressDialog dialog, Boolean result) {
                // On success the open dialog is redrawn with the unlock image and only an OK
                // button (cancel text is empty), using directlyShow.
                if (result) {
                    showSubscriptionDialog(DrawableLoader.getDrawable(getContext(), "ic_big_unlock"), getString(R.string.subscription_try_and_enjoy),
                            getString(R.string.ok), "", getString(R.string.learn_more), true);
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

    /**
     * Static so callers outside a fragment can use it; only Yes acts and asks for the permissions,
     * while No and cancel do nothing.
     */
    public static void showStoragePermissionDialog(Activity activity, FragmentManager fm, final PermissionHelper permissionHelper) {
        YesNoDialog.getNewInstance(0, activity.getString(R.string.storage_permission),
                activity.getString(R.string.enable_storage_access_message), "",
                activity.getString(R.string.activate), activity.getString(R.string.dialog_confirm_button_title), new YesNoDialog.OnYesNoDialogResultListener() {
                    @Override
                    public void OnYesDialogResult(int requestCode, Object customObject, boolean isChecked) {
                        permissionHelper.requestPermissions();
                    }

                    @Override
                    public void OnNoDialogResult(int requestCode, Object customObject) {

                    }

                    @Override
                    public void OnCancelDialogResult(int requestCode, Object customObject) {

                    }
                }, null, false).show(fm, "msg");
    }

    /**
     * Returns true when the feature may be used; otherwise it shows a dialog that fits the status
     * and returns false.
     */
    public boolean isSubscriptionValid(String tool, String characterTitle) {
        if (!tool.trim().isEmpty() && !getSubscription().equals(tool))
            return true;

        String status = getSubscription().getStatus();
        switch (status) {
            // Registered cloud users are offered the trial; guests get the register prompt
            // instead.
            case "NOT_INITIATED":
                if (GlobalParams.isRegisteredCloudUser()) {
                    showSubscriptionDialog(DrawableLoader.getDrawable(getContext(), "ic_subscription_character_1"),
                            characterTitle + " " + getString(R.string.subscription_try_module),
                            getString(R.string.subscription_try_30_days), "", getString(R.string.learn_more), false);
                } else {
                    AppHelper.showingGuestUserDialog(getContext(), getFragmentManager(), getString(R.string.guest_user_version), getString(R.string.register_description_tools));
                }
                break;
            case "TRIAL_ENDED":
            case "PREMIUM_ENDED":
                // The message depends on the status, and its "module_name" placeholder is replaced
                // by characterTitle; for example TRIAL_ENDED with "Budget" gives the free-is-ended
                // text naming Budget, with no cancel or learn-more button.
                showSubscriptionDialog(DrawableLoader.getDrawable(getContext(), "ic_subscription_character_4"),
                        getString(status.equals("TRIAL_ENDED") ? R.string.subscription_free_is_ended : R.string.subscription_premium_is_ended).replace("module_name", characterTitle), getString(R.string.subscription_renew_premium), "", "", false);
                break;
            case "PREMIUM_ACTIVE":
            case "TRIAL_ACTIVE":
                return true;
        }

        // Reached by NOT_INITIATED, by the ended statuses and by any status not listed above.
        return false;
    }

    /**
     * Implemented by the host activity and captured in onAttach; it gives fragments tab switching,
     * the back stack and the action bar.
     */
    public interface IFragmentNavigation {
        void pushFragment(Fragment fragment, Bundle bundle);

        void pushFragment(Fragment fragment, Bundle bundle, FragNavTransactionOptions fragNavTransactionOptions);

        void switchTab(int position);

        void popLastFragment();

        Fragment getCurrentFrag();

        void setActionBar(GeneralActionBar actionBar);

        GeneralActionBar getCurrentActionBar();

        void clearFragmentHistory();
    }
}
