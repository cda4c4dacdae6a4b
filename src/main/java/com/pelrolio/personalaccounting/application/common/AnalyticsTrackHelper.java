/*
 * Sends Google Analytics hits through the application's Tracker: events, ecommerce purchases,
 * non-fatal exceptions and screen views. The string constants give callers fixed category, action
 * and label values, so the same event is reported under identical names wherever it is raised.
 * Each method fetches the tracker from NivoApplication on every call, builds one hit with
 * HitBuilders and sends it. No state is kept in this class; the one lasting effect is the screen
 * name that trackScreenView leaves set on the tracker.
 */
package com.pelrolio.personalaccounting.application.common;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.pelrolio.personalaccounting.application.NivoApplication;

public class AnalyticsTrackHelper
{
    /**
     * User-account events: one category with register, recover and login outcomes; the
     * max-simultaneous label qualifies a failed login.
     */
    public static final String EVENT_CATEGORY_USER                                       = "User";
    public static final String EVENT_ACTION_USER_REGISTER_FAILED                         = "Register Failed";
    public static final String EVENT_ACTION_USER_REGISTER_SUCCESSFUL                     = "Register Successful";
    public static final String EVENT_ACTION_USER_RECOVER_FAILED                          = "Recover Failed";
    public static final String EVENT_ACTION_USER_RECOVER_SUCCESSFUL                      = "Recover Successful";
    public static final String EVENT_ACTION_USER_LOGIN_FAILED                            = "Login Failed";
    public static final String EVENT_LABEL_USER_LOGIN_FAILED_MAX_SIMULTANEOUS            = "Max Simultaneous Login";
    public static final String EVENT_ACTION_USER_LOGIN_SUCCESSFUL                        = "Login Successful";

    /**
     * App-level actions and labels; this class defines no category constant to go with them.
     */
    public static final String EVENT_ACTION_APP_MAIN_ADS_BOX                             = "Main Ads Box";
    public static final String EVENT_LABEL_APP_MAIN_ADS_BOX_CLICKED                      = "Clicked";
    public static final String EVENT_LABEL_APP_MAIN_ADS_BOX_CLOSED                       = "Closed";
    public static final String EVENT_ACTION_APP_CLEAR_ALL                                = "Clear All";
    public static final String EVENT_ACTION_APP_NEW_INSTALLATION                         = "New Installation";

    /**
     * Entity events pair a created or edited action with a label naming the kind of record.
     */
    public static final String EVENT_CATEGORY_ENTITY                                     = "Entity";
    public static final String EVENT_ACTION_ENTITY_CREATED                               = "Created";
    public static final String EVENT_ACTION_ENTITY_EDITED                                = "Edited";
    public static final String EVENT_LABEL_ENTITY_ACCOUNT                                = "Account";
    public static final String EVENT_LABEL_ENTITY_WALLET                                 = "Wallet";
    public static final String EVENT_LABEL_ENTITY_BUDGET                                 = "Budget";
    public static final String EVENT_LABEL_ENTITY_BANK                                   = "Bank";
    public static final String EVENT_LABEL_ENTITY_EVENT                                  = "Event";
    public static final String EVENT_LABEL_ENTITY_STUFF                                  = "Stuff";
    public static final String EVENT_LABEL_ENTITY_SAVING                                 = "Saving";
    public static final String EVENT_LABEL_ENTITY_PROJECT                                = "Project";
    public static final String EVENT_LABEL_ENTITY_CHEQUE                                 = "Cheque";
    public static final String EVENT_LABEL_ENTITY_ACCTRANSACTION                         = "AccTransaction";
    public static final String EVENT_LABEL_ENTITY_TRANSFER_WALLET                        = "Transfer Wallet";
    public static final String EVENT_LABEL_ENTITY_TRANSFER_BANK                          = "Transfer Bank";
    public static final String EVENT_LABEL_ENTITY_ACCTRANSACTION_QUICK                   = "AccTransaction Quick";

    /**
     * Notification events pair received or opened with a label for the message kind.
     */
    public static final String EVENT_CATEGORY_NOTIFICATION                               = "Notification";
    public static final String EVENT_ACTION_NOTIFICATION_RECEIVED                        = "Received";
    public static final String EVENT_ACTION_NOTIFICATION_OPENED                          = "Opened";
    public static final String EVENT_LABEL_Notification_SIMPLE_MSG                       = "Simple_Message";
    public static final String EVENT_LABEL_Notification_DATA                             = "DATA";
    public static final String EVENT_LABEL_Notification_LINK                             = "Link";

    /**
     * Sync events record push and pull outcomes as separate actions.
     */
    public static final String EVENT_CATEGORY_SYNC                                       = "Sync";
    public static final String EVENT_ACTION_SYNC_PUSH_SUCCEEDED                          = "Push Succeeded";
    public static final String EVENT_ACTION_SYNC_PUSH_FAILED                             = "Push Failed";
    public static final String EVENT_ACTION_SYNC_PULL_SUCCEEDED                          = "Pull Succeeded";
    public static final String EVENT_ACTION_SYNC_PULL_FAILED                             = "Pull Failed";

    /**
     * Intent events cover create and open actions and application-mode switches, each with its own
     * action or label string.
     */
    public static final String EVENT_CATEGORY_INTENT                                     = "Intent";
    public static final String EVENT_ACTION_INTENT_CREATE                                = "Create";
    public static final String EVENT_ACTION_INTENT_CREATE_TRANSACTION                    = "Transaction";
    public static final String EVENT_ACTION_INTENT_CREATE_CHEQUE                         = "Cheque";
    public static final String EVENT_ACTION_INTENT_OPEN                                  = "Open";
    public static final String EVENT_LABEL_INTENT_OPEN_SMS_BANKING                       = "SMS Banking";
    public static final String EVENT_LABEL_INTENT_OPEN_MOBILE_BANKING                    = "Mobile Banking";
    public static final String EVENT_ACTION_INTENT_NEW_WALLET                            = "New Wallet";
    public static final String EVENT_ACTION_INTENT_CONTACT_SYNC                          = "Contacts Synced";
    public static final String EVENT_ACTION_INTENT_APPLICATION_MODE                      = "Application Mode";
    public static final String EVENT_ACTION_INTENT_APPLICATION_MODE_RESTORE_BACKUP       = "Restore Backup";
    public static final String EVENT_ACTION_INTENT_APPLICATION_MODE_LOG_OFF              = "Log Off";
    public static final String EVENT_ACTION_INTENT_APPLICATION_MODE_GO_ONLINE            = "Go Online";
    public static final String EVENT_ACTION_INTENT_APPLICATION_MODE_GO_OFFLINE           = "GO Offline";
    public static final String EVENT_ACTION_INTENT_APPLICATION_MODE_MIGRATE_ONLINE       = "Migrate Online";

    /**
     * Purchase events split premium and donate actions, each with labels for the specific item,
     * plus subscription outcomes.
     */
    public static final String EVENT_CATEGORY_PURCHASE                                   = "Purchase";
    public static final String EVENT_ACTION_PURCHASE_PREMIUM                             = "Premium";
    public static final String EVENT_LABEL_PURCHASE_PREMIUM_REMOVE_ADS                   = "Remove Ads";
    public static final String EVENT_LABEL_PURCHASE_PREMIUM_CHEQUE                       = "Cheque";
    public static final String EVENT_ACTION_PURCHASE_DONATE                              = "Donate";
    public static final String EVENT_LABEL_PURCHASE_DONATE_1                             = "Donate 1";
    public static final String EVENT_LABEL_PURCHASE_DONATE_2                             = "Donate 2";
    public static final String EVENT_LABEL_PURCHASE_DONATE_5                             = "Donate 5";
    public static final String EVENT_LABEL_PURCHASE_DONATE_10                            = "Donate 10";
    public static final String EVENT_ACTION_SUBSCRIPTION_SUCCESSFUL                      = "Subscription Successful";
    public static final String EVENT_ACTION_SUBSCRIPTION_FAILED                          = "Subscription Failed";


    public static final String EVENT_DEVICE                                              = "Android";


    /**
     * Reports a purchase as an event carrying ecommerce data. Category, action, label and
     * transaction id are set only when non-null and non-empty, so an empty string leaves that
     * field unset rather than sending "". A Product with name and price is added only for a
     * non-empty productName. The purchase ProductAction is always attached, so a call with no
     * product name still sends a purchase action without a product.
     */
    public static void itemPurchased(String category, String action, String label,
                                     String productName, Double price, String transactionId)
    {
// Get tracker.
        Tracker t = NivoApplication.getInstance().getGoogleAnalyticsTracker();

        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();

// A builder that sends an Event whenever the builder's produced.
// Note: Category & action are required, label is optional.
        if(category != null && category.length() > 0)
            builder.setCategory(category);

        if(action != null && action.length() > 0)
            builder.setAction(action);

        if(label != null && label.length() > 0)
            builder.setLabel(label);

        if(productName != null && productName.length() > 0) {
            Product product = new Product();
            product.setName(productName);
            product.setPrice(price);

            builder.addProduct(product);
        }

// Indicates a product purchase on an Ecommerce transaction.
        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE);

        // The transaction id ties this purchase to one ecommerce transaction; when it is empty,
        // the action goes out without an id.
        if(transactionId != null && transactionId.length() > 0)
            productAction.setTransactionId(transactionId);

// Add the transaction information to the event.
        builder.setProductAction(productAction);

        t.send(builder.build());
    }

    /**
     * Sends a plain event; unlike itemPurchased, values go to the builder as given, with no empty
     * checks.
     */
    public static void trackEvent(String category, String action, String label)
    {
// Get tracker.
        Tracker t = NivoApplication.getInstance().getGoogleAnalyticsTracker();

        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label);

        t.send(builder.build());
    }

    /**
     * Same as the three-argument form, plus a numeric value widened from int to the long the
     * builder takes.
     */
    public static void trackEvent(String category, String action, String label, int value)
    {
// Get tracker.
        Tracker t = NivoApplication.getInstance().getGoogleAnalyticsTracker();

        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value);

        t.send(builder.build());
    }

    /**
     * Uses the simple class name of obj as the tag for the overload below; a null exception sends
     * nothing.
     */
    public static void trackException(Object obj, Exception exception){
        if(exception != null)
            trackException(obj.getClass().getSimpleName(), exception);
    }
    public static void trackException(String methodName, Exception exception){
        if(exception != null)
        {
            // StandardExceptionParser builds a short description from the current thread name and
            // the exception. The same text is logged at error level under methodName and sent as a
            // non-fatal exception hit prefixed with methodName.
            StandardExceptionParser exceptionParser = new StandardExceptionParser(NivoApplication.getAppContext(), null);
            String stackTrace = exceptionParser.getDescription(Thread.currentThread().getName(), exception);
            Log.e(methodName, stackTrace);

            // Get tracker.
            Tracker t = NivoApplication.getInstance().getGoogleAnalyticsTracker();

            // Build and send an exception happened.
            t.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(methodName + " - " + stackTrace)
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * Records a screen view for screenName, then asks GoogleAnalytics to dispatch stored hits at
     * once rather than waiting for the next scheduled dispatch.
     */
    public static void trackScreenView(String screenName){
        Tracker t = NivoApplication.getInstance().getGoogleAnalyticsTracker();

        // Set screen name.
        t.setScreenName(screenName);

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // This screen name value will remain set on the tracker and sent with
        // hits until it is set to a new value or to null.
        GoogleAnalytics.getInstance(NivoApplication.getAppContext()).dispatchLocalHits();

    }
}
