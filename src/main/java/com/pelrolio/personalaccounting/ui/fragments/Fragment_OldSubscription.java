/*
 * Shows the user's subscription status and runs an in-app purchase flow through IabHelper. On
 * resume a background task fetches the subscription JSON, stores it in GlobalParams, then sets the
 * header gradient, texts and icon for the returned status. The purchase path runs from a button
 * click through helper setup and an inventory query, then either a purchase flow or consuming an
 * owned item. A consumed purchase is stored in GlobalParams and sent to the server by
 * submitSubscription. mPurchaseProgressDialog is shown when billing starts and is dismissed and
 * rebuilt on each error or finish, while mIsSolveErrorMode makes those end points offer a
 * contact-support dialog.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.application.common.SubscriptionHelper;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.IabBroadcastReceiver;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.IabHelper;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.IabResult;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.Inventory;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.MarketHelper;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.Purchase;
import com.pelrolio.personalaccounting.application.restService.SubscriptionAPI;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.Subscription;
import com.pelrolio.personalaccounting.ui.dialogs.SubscriptionDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.tools.common.GraphicHelper;

import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import unnamed.ProgressTaskRunner;
import unnamed.RandomStringGenerator;
import androidx.core.app.ActivityCompat;
import unnamed.DrawableLoader;
import unnamed.SyncProgressDialog;

import static android.content.ContentValues.TAG;

public class Fragment_OldSubscription extends Fragment_GeneralBase {
    /**
     * Argument key whose boolean value initBundle copies into mShouldOpenDialog.
     */
    public static final String KEY_OPEN_PURCHASE_DIALOG = "KeyOpenPurchaseDialog";
    private IabBroadcastReceiver mBroadcastReceiver;
    private IabHelper mHelper;
    /**
     * SKU looked up in the queried inventory and passed to launchPurchaseFlow.
     */
    private String mSelectedSku = "";
    /**
     * Developer payload for the purchase flow. The error button sets it to a new 36-character
     * random string before each flow, and a finished purchase is accepted only when its returned
     * payload equals this value.
     */
    private String mPayload = "";
    /**
     * Dismissed instances are not reused: dismissProgressDialog replaces this field with a fresh
     * dialog each time.
     */
    private SyncProgressDialog mPurchaseProgressDialog;
    private boolean mShouldOpenDialog = false;
    /**
     * Set when the error button starts a resubmit or purchase, so error and result paths open the
     * contact-support dialog; each button of that dialog clears it again.
     */
    private boolean mIsSolveErrorMode = false;
    public View btnPurchase;
    public TextView txtNivoIsFree;
    public TextView txtTitle;
    public TextView txtSubtitle;
    public ImageView imgStatus;
    public TextView txtBtnPurchase;
    public View btnErrorInPurchase;

    public View vBoxHeader;
    /**
     * MarketHelper returns a dialog only when its check finds something; the dialog is shown and
     * true is returned so onResume skips the refresh, while null means false and the refresh runs.
     */
    private boolean checkForLuckyPatcher() {
        DialogFragment dialog = MarketHelper.checkLuckyPatcherDismissDialog(getContext());
        if (dialog == null)
            return false;
        else {
            dialog.show(getFragmentManager(), "msg");
            return true;
        }
    }

    /**
     * requestPermissions is asynchronous, so the second check still sees the old state right after
     * a request: it returns true only if the permission was already granted. The request is made
     * with code 2029.
     */
    private boolean checkMarketPermissions() {
        if (ContextCompat.checkSelfPermission(getActivity(), "com.farsitel.bazaar.permission.PAY_THROUGH_BAZAAR")
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{"com.farsitel.bazaar.permission.PAY_THROUGH_BAZAAR"},
                    2029);
        }
        if (ContextCompat.checkSelfPermission(getActivity(), "com.farsitel.bazaar.permission.PAY_THROUGH_BAZAAR")
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * The consume result arrives in mConsumeFinishedListener. A null helper reports a null
     * message, which onErrorOccurred turns into no snackbar; an exception from consumeAsync
     * reports its message.
     */
    private void consumePurchase(Purchase purchase) {

        try {
            if (mHelper != null) {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } else {
                onErrorOccurred(null);
            }
        } catch (Exception e) {
            onErrorOccurred(e.getMessage());
        }
    }

    /**
     * Dismisses the current dialog, then rebuilds it so the next show starts from a new instance.
     * This runs on every error path, after submission results and in onDestroy.
     */
    private void dismissProgressDialog() {
        if (mPurchaseProgressDialog != null) {
            mPurchaseProgressDialog.dismiss();
        }
        initProgressDialog();
    }

    @Override
    public GeneralActionBar getActionBar() {
        GeneralActionBar gab = new GeneralActionBar(getString(R.string.nivo_subscription), null, true);
        return gab;
    }

    /**
     * Both buttons share onClickListener, which tells them apart by reference. The header gets the
     * green gradient as a default until a refresh recolours it by status.
     */
    private void initComponents() {
        vBoxHeader = mView.findViewById(R.id.vBoxHeader);
        btnPurchase = mView.findViewById(R.id.btnPurchase);
        btnErrorInPurchase = mView.findViewById(R.id.txtPurchaseError);
        txtNivoIsFree = (TextView) mView.findViewById(R.id.txtNivoIsFree);
        txtTitle = (TextView) mView.findViewById(R.id.txtTitle);
        txtSubtitle = (TextView) mView.findViewById(R.id.txtSubtitle);
        imgStatus = (ImageView) mView.findViewById(R.id.imgStatus);
        txtBtnPurchase = (TextView) mView.findViewById(R.id.txtBtnPurchase);

        btnPurchase.setOnClickListener(onClickListener);
        btnErrorInPurchase.setOnClickListener(onClickListener);

        GradientDrawable gd = GraphicHelper.createTypedGradientDrawable(getContext(), GraphicHelper.Gradient.Subscription_Page_GREEN,
                GradientDrawable.Orientation.TL_BR, 1, 0);
        gd.setGradientRadius(500f);
        vBoxHeader.setBackground(gd);

        // The dialog must exist before initInAppPayment calls show on it.
        initProgressDialog();

        FontHelper.setViewDigitTypeFace(mView);
        FontHelper.setViewTextBoldStyleTypeFace(txtNivoIsFree);
        FontHelper.setViewTextBoldStyleTypeFace(txtTitle);
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_old_subscription;
    }

    /**
     * Shows the progress dialog, creates the helper and starts its asynchronous setup. On success
     * the setup callback queries the inventory, whose result goes to mGotInventoryListener. Any
     * failure, whether here or in the callback, goes to onErrorOccurred, which also dismisses the
     * dialog.
     */
    private void initInAppPayment() {

        try {
            mPurchaseProgressDialog.show();

            Log.d(TAG, "Creating IAB helper.");
            mHelper = new IabHelper(getContext(), "YOUR_MARKET_PUBLIC_KEY");
            mHelper.enableDebugLogging(false);
            Log.d(TAG, "Starting setup.");

            checkMarketPermissions();

            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");

                    if (!result.isSuccess()) {
                        onErrorOccurred(result.getMessage());
                        return;
                    }

                    // onDestroy nulls the helper, so a setup callback that arrives after the
                    // fragment is destroyed stops here.
                    if (mHelper == null) {
                        onErrorOccurred("helper in null");
                        return;
                    }

                    try {
                        // Throws IabAsyncInProgressException when another asynchronous operation
                        // is already running on the helper; that is reported as an error.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        onErrorOccurred(e.getMessage());
                    }

                }

            });

        } catch (Exception e) {
            onErrorOccurred(e.getMessage());
        }
    }

    /**
     * Always dismisses the dialog first. A null or empty message, or one containing "Null", shows
     * no snackbar. A message containing "canceled" counts as a user cancel and shows the localized
     * cancel text plus two analytics events. For example "User canceled" takes the cancel branch,
     * while "Item unavailable" is shown as is.
     */
    private void onErrorOccurred(String errorMsg) {
        dismissProgressDialog();

        if (errorMsg != null && errorMsg.length() > 0 && !errorMsg.contains("Null")) {
            if (errorMsg.contains("canceled")) {
                SnackBarHelper.showSnackOnUiThread(getActivity(), SnackBarHelper.SnackState.Error, getContext().getString(R.string.error_user_canceled));
                NivoAnalyticsHelper.userCanceledPayment();
                dataAnalysis.addEvent(DataAnalysis.getLogEvent(DataAnalysis.LogTypeEvent.userCanceledPayment), System.currentTimeMillis(), "");
            } else {
                SnackBarHelper.showSnackOnUiThread(getActivity(), SnackBarHelper.SnackState.Error, errorMsg);
            }

        }

        if (mIsSolveErrorMode) {
            showContactSupportDialog();
        }


    }

    /**
     * Only unregistered cloud users, or users with an empty phone number, get the activate dialog
     * here. There, action 102 pushes Fragment_MoreMenu.
     */
    private void onPurchaseClicked() {
        if (!GlobalParams.isRegisteredCloudUser() || GlobalParams.getCloudUserPhoneNumber().equals("")) {
            SubscriptionHelper.showActivateDialog(getContext(), getFragmentManager(), new SubscriptionDialog.IOnSubscriptionClickListener() {
                @Override
                public void onPurchase(String extraData) {
                }

                @Override
                public void onActionClicked(int actionType) {
                    if (actionType == 102)
                        mFragmentNavigation.pushFragment(new Fragment_MoreMenu(), null);
                }
            });

        }
    }

    /**
     * Not cancelable, so the user cannot close it while the billing calls are pending; only
     * dismissProgressDialog removes it.
     */
    public void initProgressDialog() {
        mPurchaseProgressDialog = new SyncProgressDialog(getContext(), getContext().getString(R.string.msg_wait), FontHelper.getSystemTextStyleTypeFace());
        mPurchaseProgressDialog.setCancelable(false);
        mPurchaseProgressDialog.setIndeterminate(true);
    }

    @Override
    public void initBundle() {
        super.initBundle();
        Bundle data = getArguments();
        if (data != null) {
            if (data.containsKey(KEY_OPEN_PURCHASE_DIALOG)) {
                mShouldOpenDialog = data.getBoolean(KEY_OPEN_PURCHASE_DIALOG);
            }
        }
    }

    /**
     * Every outcome clears mIsSolveErrorMode, so later errors do not offer support again until the
     * error button sets the mode anew. Yes also opens the app's support dialog.
     */
    private void showContactSupportDialog() {
        YesNoDialog.getNewInstance(0, getString(R.string.attention), getString(R.string.purchase_error_text),
                getString(R.string.contact_support_click), getString(R.string.dialog_cancel_button_title), new YesNoDialog.OnYesNoDialogResultListener() {
                    @Override
                    public void OnCancelDialogResult(int requestCode, Object object) {
                        mIsSolveErrorMode = false;
                    }

                    @Override
                    public void OnNoDialogResult(int requestCode, Object object) {
                        mIsSolveErrorMode = false;
                    }

                    @Override
                    public void OnYesDialogResult(int requestCode, Object object, boolean withCheckbox) {
                        AppHelper.supportDialog(getFragmentManager(), getActivity());
                        mIsSolveErrorMode = false;
                    }
                }, null, false).show(getChildFragmentManager(), "QuestionDialog");

    }

    /**
     * Sends the stored market purchase to the server through SubscriptionHelper in a
     * ProgressTaskRunner task. Success shows a snackbar, logs analytics and refreshes the status
     * display. Failure shows a server-error snackbar with a contact action and then calls
     * onErrorOccurred(null), which dismisses the dialog without a second snackbar.
     */
    private void submitSubscription() {
        ProgressTaskRunner.ProgressTaskCallback<Boolean> work = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public void onPreExecute(ProgressDialog dialog) {
            }

            @Override
            public Boolean onExecute(ProgressDialog dialog) {

                try {
                    return SubscriptionHelper.submitSubscription();
                } catch (Exception e) {

                    AnalyticsTrackHelper.trackEvent("Purchase", "Subscription Failed", e.getMessage());
                    // null marks an exception, separate from a false result; both end in the
                    // failure branch of onPostExecute.
                    return null;
                }
            }

            @Override
            public void onPostExecute(ProgressDialog dialog, Boolean result) {
                if (result != null && result) {
                    dismissProgressDialog();
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(getActivity()), SnackBarHelper.SnackState.Success, getString(R.string.purchase_successful));
                    AnalyticsTrackHelper.trackEvent("Purchase", "Subscription Successful", "Android");
                    // Re-fetches the subscription so the header reflects the newly submitted
                    // purchase.
                    refreshData();

                    if (mIsSolveErrorMode) {
                        showContactSupportDialog();
                    }
                } else {
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(getActivity()),
                            SnackBarHelper.SnackState.ContactUs, getString(R.string.purchase_server_error),
                            getString(R.string.contact_support_click), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppHelper.contactUsWeb(getActivity());
                                }
                            });

                    dismissProgressDialog();

                    if (mIsSolveErrorMode) {
                        showContactSupportDialog();
                    }

                    onErrorOccurred(null);
                }
            }
        };

        ProgressTaskRunner.newInstance(getContext(), "", FontHelper.getSystemTextStyleTypeFace(), false, false, work)
                .execute();
    }

    /**
     * The billing helper gets the first chance at each result, and only results it does not handle
     * reach the base class. The purchase flow started with request code 2028 reports back through
     * this path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Without a helper no purchase flow is pending, so nothing is forwarded at all.
        if (mHelper == null) {
            return;
        }

        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {

            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
    }

    /**
     * The helper is disposed once its pending work finishes, and the field is nulled so billing
     * callbacks arriving later take their null-helper branches.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null)
            getContext().unregisterReceiver(mBroadcastReceiver);
        dismissProgressDialog();

        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    /**
     * Each return to the fragment re-fetches the subscription status unless the check above showed
     * its dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!checkForLuckyPatcher()) {
            refreshData();
        }
    }

    // Callback for when a consumption is finished
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                // On success the purchase is stored in GlobalParams before submission. From then
                // on either button sends that stored purchase to the server again instead of
                // starting a new purchase.
                public void onConsumeFinished(Purchase purchase, IabResult result) {

                    if (result.isSuccess()) {

                        GlobalParams.setMarketSubscriptionInventory(purchase);
                        submitSubscription();

                    } else {

                        onErrorOccurred(result.getMessage());
                    }

                }
            };
    // Listener that's called when we finish querying the items and subscriptions we own
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // A failed query counts as not owning the SKU, so it falls through to launchPurchaseFlow
        // instead of reporting an error.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // An already owned purchase of the selected SKU is consumed instead of bought again
            boolean mIsPremium = result.isFailure() ? false : inventory.hasPurchase(mSelectedSku);

            if (mIsPremium) {
                consumePurchase(inventory.getPurchase(mSelectedSku));
            } else {
                try {
                    // Uses request code 2028 and the current payload; the result comes back
                    // through onActivityResult into mPurchaseFinishedListener.
                    mHelper.launchPurchaseFlow(
                            getActivity(),
                            mSelectedSku,
                            2028,
                            mPurchaseFinishedListener, mPayload);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // A null message means onErrorOccurred only dismisses the dialog, with no
                    // snackbar.
                    onErrorOccurred(null);
                }
            }

        }
    };

    // Callback for when a purchase is finished
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult purchase, Purchase info) {

            Log.d(TAG, "Purchase finished: " + purchase + ", purchase: " + info);

            if (mHelper == null) {
                onErrorOccurred("helper is null");
                return;
            }

            // The error is reported before the failure analytics, so the dialog is already gone
            // when the events are logged.
            if (purchase.isFailure()) {
                onErrorOccurred(purchase.getMessage());
                NivoAnalyticsHelper.unsuccessfulPayment();
                dataAnalysis.addEvent(DataAnalysis.getLogEvent(DataAnalysis.LogTypeEvent.unsuccessfulPayment), System.currentTimeMillis(), "");
                return;
            }

            Log.d(TAG, "Purchase successful.");
            NivoAnalyticsHelper.successfulPayment();
            dataAnalysis.addEvent(DataAnalysis.getLogEvent(DataAnalysis.LogTypeEvent.successfulPayment), System.currentTimeMillis(), "");

            // Guest and non-guest users are logged to separate success events.
            if (GlobalParams.wasUserGuest())
                NivoAnalyticsHelper.successfulPaymentGuest();
            else
                NivoAnalyticsHelper.successfulPayment();

            boolean isRightProduct = false;

            String payLoadStr = info.getDeveloperPayload();
            // A purchase is accepted only if it has an order id, its payload is non-null and
            // equals mPayload, its purchase state is 0 and its SKU is PLAN_PFM_1 or PLAN_PFM_4.
            // For example a PLAN_PFM_1 purchase whose payload differs from mPayload fails this
            // test.
            isRightProduct = info.getOrderId() != null && payLoadStr != null
                    && mPayload != null
                    && payLoadStr.equals(mPayload)
                    && info.getPurchaseState() == 0
                    && (info.getSku().equals("PLAN_PFM_1") || info.getSku().equals("PLAN_PFM_4"));


            if (isRightProduct) { // this is a consumable product  ( bought more than one time)
                consumePurchase(info);
            } else {
                // A rejected purchase only closes the dialog: nothing is consumed, submitted or
                // shown to the user.
                dismissProgressDialog();

            }


        }
    };
    /**
     * When a market purchase is already stored, both buttons resubmit it to the server. Otherwise
     * the purchase button goes to onPurchaseClicked, and the error button starts a new billing
     * flow once its checks pass. Each click logs its button event after the try block, whatever
     * the outcome.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnPurchase) {
                try {
                    if (GlobalParams.getMarketSubscriptionInventory() != null) {
                        submitSubscription();
                    } else {
                        onPurchaseClicked();
                    }
                } catch (Exception w) {
                    SnackBarHelper.showSnackOnUiThread(getActivity(), SnackBarHelper.SnackState.Error, w.getMessage());
                }

                dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.subscriptionRenewPremium), System.currentTimeMillis());
            } else if (view == btnErrorInPurchase) {
                try {
                    if (GlobalParams.getMarketSubscriptionInventory() != null) {
                        submitSubscription();
                        mIsSolveErrorMode = true;
                    } else {
                        // Any failed check (not registered, no phone number, market app not
                        // installed) calls onErrorOccurred(null), which only dismisses the dialog
                        // because mIsSolveErrorMode is not yet set on this path.
                        if (!GlobalParams.isRegisteredCloudUser() || GlobalParams.getCloudUserPhoneNumber().equals("")
                                || !MarketHelper.checkIfMarketInstalled(getActivity())) {
                            onErrorOccurred(null);
                        } else {

                            RandomStringGenerator generator = new RandomStringGenerator(36);
                            mPayload = generator.generate();
                            mIsSolveErrorMode = true;
                            initInAppPayment();
                        }
                    }

                } catch (Exception w) {
                    SnackBarHelper.showSnackOnUiThread(getActivity(), SnackBarHelper.SnackState.Error, w.getMessage());
                }

                dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.subscriptionPurchaseError), System.currentTimeMillis());
            }
        }
    };

    /**
     * Builds the status refresh task. The texts are hidden while the request runs, and the fetch
     * happens only when a cloud session id exists. onPostExecute ignores the Boolean result and
     * renders whatever SubscriptionHelper.getSubscription returns, so after a failed or skipped
     * fetch the previously stored subscription is shown.
     */
    @Override
    public ProgressTaskRunner.ProgressTaskCallback<Boolean> getDialogWorkerWebSiteRefresh() {
        ProgressTaskRunner.ProgressTaskCallback<Boolean> work = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public void onPreExecute(ProgressDialog dialog) {
                txtTitle.setVisibility(View.INVISIBLE);
                txtSubtitle.setVisibility(View.INVISIBLE);
            }

            @Override
            public Boolean onExecute(ProgressDialog dialog) {
                try {
                    // Without a session id nothing is requested and false is returned.
                    if (GlobalParams.getCloudSessionId().length() > 0) {
                        String json = SubscriptionAPI.getSubscriptionJson().toString();
                        GlobalParams.setSubscription(json);
                        return true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return false;
            }

            @Override
            public void onPostExecute(ProgressDialog dialog, Boolean result) {
                txtTitle.setVisibility(View.VISIBLE);
                txtSubtitle.setVisibility(View.VISIBLE);

                // Green is the default gradient, kept for any status string that matches no case
                // below.
                GradientDrawable gd = GraphicHelper.createTypedGradientDrawable(getContext(), GraphicHelper.Gradient.Subscription_Page_GREEN,
                        GradientDrawable.Orientation.TL_BR, 1, 0);
                Subscription subscription = SubscriptionHelper.getSubscription();
                switch (subscription.getStatus()) {
                    case "NOT_INITIATED":
                        txtTitle.setText(R.string.subscription_basic_license);
                        txtSubtitle.setText(R.string.subscription_try_premium);
                        txtBtnPurchase.setText(R.string.subscription_try);
                        gd = GraphicHelper.createTypedGradientDrawable(getContext(), GraphicHelper.Gradient.Subscription_Page_GREEN,
                                GradientDrawable.Orientation.TL_BR, 1, 0);
                        imgStatus.setVisibility(View.GONE);
                        break;


                    case "TRIAL_ENDED":
                    case "PREMIUM_ENDED":
                        txtTitle.setText(R.string.subscription_basic_license);
                        txtSubtitle.setText(R.string.subscription_zero_day);
                        txtBtnPurchase.setText(R.string.subscription_renew_premium);
                        gd = GraphicHelper.createTypedGradientDrawable(getContext(), GraphicHelper.Gradient.Subscription_Page_RED,
                                GradientDrawable.Orientation.TL_BR, 1, 0);
                        imgStatus.setVisibility(View.GONE);
                        break;
                    case "TRIAL_ACTIVE":
                        txtTitle.setText(R.string.subscription_trial_license);
                        // Every "day" in the resource text is replaced by the remaining day count;
                        // for example, with 12 days left each "day" becomes "12".
                        txtSubtitle.setText(getString(R.string.subscription_remaining_days).replace("day", "" + subscription.getTotalRemainingDays()));
                        txtBtnPurchase.setText(R.string.subscription_buy_subscriotion);
                        gd = GraphicHelper.createTypedGradientDrawable(getContext(), GraphicHelper.Gradient.Subscription_Page_BLUE,
                                GradientDrawable.Orientation.TL_BR, 1, 0);
                        imgStatus.setVisibility(View.VISIBLE);
                        imgStatus.setImageDrawable(DrawableLoader.loadDrawable(getContext(), R.drawable.ic_bluecircle_lock));
                        break;


                    case "PREMIUM_ACTIVE":
                        txtTitle.setText(R.string.subscription_premium_license);
                        txtSubtitle.setText(getString(R.string.subscription_remaining_days).replace("day", "" + subscription.getTotalRemainingDays()));
                        txtBtnPurchase.setText(R.string.subscription_renew_premium);
                        gd = GraphicHelper.createTypedGradientDrawable(getContext(), GraphicHelper.Gradient.Subscription_Page_ORANGE,
                                GradientDrawable.Orientation.TL_BR, 1, 0);
                        imgStatus.setVisibility(View.VISIBLE);
                        imgStatus.setImageDrawable(DrawableLoader.loadDrawable(getContext(), R.drawable.ic_orangecircle_star));
                        break;
                }
                // The radius is reapplied because each case builds a new drawable; it matches the
                // value used in initComponents.
                gd.setGradientRadius(500f);
                vBoxHeader.setBackground(gd);
            }
        };

        return work;
    }

    /**
     * getActivity() is passed as the context here, while submitSubscription passes
     * getContext().
     */
    public void refreshData() {
        // Runs the status refresh task from getDialogWorkerWebSiteRefresh; onResume and a
        // successful submitSubscription both call it.
        ProgressTaskRunner.newInstance(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false, true, getDialogWorkerWebSiteRefresh()).execute();
    }
}
