/*
 * Decides what the user may do from the stored subscription status, and shows the activation and
 * purchase dialogs. Every check rebuilds a Subscription from the string kept in GlobalParams.
 * submitSubscription sends the pending store inventory to SubscriptionAPI and replaces that string
 * on success, which changes what every later check returns. Callers supply listeners, which
 * receive the dialog actions.
 */
package com.pelrolio.personalaccounting.application.common;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.restService.SubscriptionAPI;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.Subscription;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.dialogs.SubscriptionDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;

import java.util.List;

import org.json.JSONObject;

public class SubscriptionHelper {
    /**
     * Finds the wallet with the earliest creation time and saves its id as the first wallet. On
     * ties, the earlier one in list order wins because the comparison is strict. When the status
     * is TRIAL_ENDED, NOT_INITIATED or PREMIUM_ENDED, only that first wallet may be changed; any
     * other status allows every wallet.
     */
    public static boolean doesUserHaveSubscriptionForChanging(String walletID) {
        List<Wallet> wallets = WalletDAO.selectAll();
        long firstDate = Long.MAX_VALUE;
        Wallet firstWallet = new Wallet();
        for (Wallet item : wallets) {
            if (item.getCreatedAt() < firstDate) {
                firstDate = item.getCreatedAt();
                firstWallet = item;
            }
        }
        GlobalParams.setFirstWalletId(firstWallet.getWalletId());
        switch (getSubscription().getStatus()) {
            case "TRIAL_ENDED":
            case "NOT_INITIATED":
            case "PREMIUM_ENDED":
                return firstWallet.getWalletId().equals(walletID);
            default:
                return true;
        }
    }

    /**
     * Each call parses the stored string again, so a caller sees an update that submitSubscription
     * made in the meantime.
     */
    public static Subscription getSubscription() {
        return new Subscription(GlobalParams.getSubscription());
    }

    /**
     * Returns one fixed message when a user without PREMIUM_ACTIVE has more than 99 transactions
     * this Jalali month, another when a PREMIUM_ACTIVE user has more than 499, and null otherwise.
     * For example, 150 transactions under PREMIUM_ACTIVE fails both checks and returns null.
     */
    public static String getUserTransactionLimitMsg() {
        if (getSubscription().getCntTransactionsCurrentJalaliMonth() > 99 && !getSubscription().getStatus().equals("PREMIUM_ACTIVE"))
            return "\u0633\u0642\u0641 99 \u062a\u0631\u0627\u06a9\u0646\u0634 \u062f\u0631 \u0645\u0627\u0647 \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0628\u0647 \u067e\u0627\u06cc\u0627\u0646 \u0631\u0633\u06cc\u062f\u0647!";
        else if (getSubscription().getCntTransactionsCurrentJalaliMonth() > 499 && getSubscription().getStatus().equals("PREMIUM_ACTIVE"))
            return "\u0633\u0642\u0641 499 \u062a\u0631\u0627\u06a9\u0646\u0634 \u062f\u0631 \u0645\u0627\u0647 \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0628\u0647 \u067e\u0627\u06cc\u0627\u0646 \u0631\u0633\u06cc\u062f\u0647!";
        return null;
    }

    /**
     * Only the yes button does anything: it forwards step code 102 to the listener, if one was
     * given. No and cancel only close the dialog.
     */
    public static void showActivateDialog(Context context, FragmentManager fragmentManager, SubscriptionDialog.IOnSubscriptionClickListener listener) {
        YesNoDialog yesNoDialog = YesNoDialog.getNewInstance(0,
                context.getString(R.string.attention),
                context.getString(R.string.become_online_to_acesss_this_feature),
                context.getString(R.string.nav_li_setting),
                context.getString(R.string.dialog_cancel_button_title),
                new YesNoDialog.OnYesNoDialogResultListener() {
                    @Override
                    public void OnYesDialogResult(int queryId, Object params, boolean dontAskMeAgain) {
                        if (listener != null) {
                            listener.onActionClicked(102);
                        }
                    }

                    @Override
                    public void OnNoDialogResult(int queryId, Object params) {

                    }

                    @Override
                    public void OnCancelDialogResult(int queryId, Object params) {

                    }
                }, null, false);
        yesNoDialog.show(fragmentManager, "QuestionDialog");
    }

    public static void showSubscriptionDialogIAB(FragmentManager fragmentManager, SubscriptionDialog.IOnSubscriptionClickListener listener) {
        // A registered cloud user with a non-empty phone number and session id is needed.
        // Otherwise the main activity's session-terminated dialog is shown and no purchase dialog
        // opens.
        if (!GlobalParams.isRegisteredCloudUser() || GlobalParams.getCloudUserPhoneNumber() == null || GlobalParams.getCloudUserPhoneNumber().length() <= 0 || GlobalParams.getCloudSessionId().length() <= 0) {
            Activity_Main.Activity_Main_Reference.showSessionIdTerminatedDialog();
            return;
        }
        // Only purchases reach the caller's listener. Action clicks from this dialog are ignored.
        SubscriptionDialog subscriptionDialog = SubscriptionDialog.getNewInstance(0, "", "",
                3,
                new SubscriptionDialog.IOnSubscriptionClickListener() {
                    @Override
                    public void onActionClicked(int stepCode) {

                    }

                    @Override
                    public void onPurchase(String productSku) {
                        if (listener != null) {
                            listener.onPurchase(productSku);
                        }
                    }
                });
        subscriptionDialog.show(fragmentManager, "Subscription");
    }

    public static boolean submitSubscription() {
        try {
            // Nothing is sent without a session id and a pending inventory, and the result is
            // false in that case.
            if (!GlobalParams.getCloudSessionId().isEmpty() && GlobalParams.getCloudSessionId().length() > 0 && GlobalParams.getMarketSubscriptionInventory() != null) {
                JSONObject jsonObject;
                jsonObject = SubscriptionAPI.sendSubscription(GlobalParams.getMarketSubscriptionInventory(), GlobalParams.getCloudUserPhoneNumber(), GlobalParams.getCloudSessionId(), "gPlay");
                // Only a response whose "error" is false clears the pending inventory and stores
                // the subscription parsed from "result". An error response or any exception keeps
                // the inventory and returns false.
                if (!jsonObject.getBoolean("error")) {
                    GlobalParams.clearMarketSubscriptionInventory();
                    Subscription s = new Subscription(jsonObject.getString("result"));
                    GlobalParams.setSubscription(s.toString());
                    return true;
                } else return false;
            } else return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only TRIAL_ACTIVE and PREMIUM_ACTIVE count as having a subscription.
     */
    public static boolean userHasSubscription() {
        switch (getSubscription().getStatus()) {
            case "TRIAL_ACTIVE":
            case "PREMIUM_ACTIVE":
                return true;
            default:
                return false;
        }
    }

    public enum SubscriptionStatus {
        NOT_INITIATED, TRIAL, TRIAL_END, PREMIUM, PREMIUM_END
    }
}
