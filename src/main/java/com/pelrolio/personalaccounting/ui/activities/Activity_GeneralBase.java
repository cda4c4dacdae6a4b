/*
 * Base for screens that share a toolbar and a module subscription gate. onCreate runs a fixed
 * sequence: the subclass bundle hook, the layout from getActivityLayout, the app font over the
 * content tree, the toolbar lookup, the subclass's onActivityFirstInit, and then saved-state
 * restore. setActionBarContext restyles the toolbar from a GeneralActionBar and sends right-side
 * taps to that object's callbacks. isSubscriptionValid checks the current subscription status and,
 * when access is not granted, fills and shows one shared SubscriptionCharacterDialog. That
 * dialog's buttons return to dialogActionListener, whose trial path runs
 * getDialogWorkerWebSiteRefresh inside a progress task.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.application.common.SubscriptionHelper;
import com.pelrolio.personalaccounting.application.restService.SubscriptionAPI;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.Subscription;
import com.pelrolio.personalaccounting.ui.dialogs.SubscriptionCharacterDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.popup.ActionItem;
import com.pelrolio.personalaccounting.ui.helper.popup.QuickAction;

import androidx.core.content.ContextCompat;
import unnamed.DrawableLoader;
import unnamed.ProgressTaskRunner;

public abstract class Activity_GeneralBase extends Activity_Base {


    /**
     * These toolbar views are looked up in initActionBar and stay null when the layout has no view
     * with id supportToolbar; setActionBarContext and subclasses read them directly.
     */
    public Toolbar toolbarView;
    public View linearLeftActionBack;
    public View linearRightAction;
    public TextView txtActionBarTitle, txtActionBack, txtRightAction, txtRightActionConfirm;
    public ImageView imgActionBack, imgRightAction;

    // Module subscription and dialog
    public Subscription subscription;
    /**
     * Created lazily by showSubscriptionDialog or isSubscriptionValid and reused afterwards, so
     * later calls only replace its content.
     */
    public SubscriptionCharacterDialog subscriptionCharacterDialog;

    /**
     * Holds the context last passed to setActionBarContext; a null value there hides the toolbar.
     */
    private GeneralActionBar mActionBar;

    // Subscription Dialog
    public SubscriptionCharacterDialog.IDialogActionListener dialogActionListener = new SubscriptionCharacterDialog.IDialogActionListener() {

        @Override
        public void onBtnLearnMore() {
            // Opens the main activity with an EntityId extra that names the subscription fragment;
            // onBtnOkAction builds the same intent for ended subscriptions.
            Intent intent = new Intent(Activity_GeneralBase.this, Activity_Main.class);
            intent.putExtra("EntityId", "NotificationSubscriptionFragment");
            startActivity(intent);
        }

        @Override
        public void onBtnOkAction() {

            // getSubscription reloads from SubscriptionHelper, so the switch sees the latest
            // stored status; a status outside these five cases does nothing.
            switch (getSubscription().getStatus()) {
                case "NOT_INITIATED":
                    // No subscription has been started yet, so the trial-activation worker runs
                    // behind a progress task; its onPostExecute puts the success content into this
                    // same dialog.
                    ProgressTaskRunner.create(getApplicationContext(), "", FontHelper.getSystemTextStyleTypeFace(), false, true, getDialogWorkerWebSiteRefresh())
                            .execute();
                    break;
                case "TRIAL_ACTIVE":
                case "PREMIUM_ACTIVE":
                    // The subscription is already active, so OK only closes the dialog.
                    subscriptionCharacterDialog.dismiss();
                    break;
                case "TRIAL_ENDED":
                case "PREMIUM_ENDED":
                    Intent intent = new Intent(Activity_GeneralBase.this, Activity_Main.class);
                    intent.putExtra("EntityId", "NotificationSubscriptionFragment");
                    startActivity(intent);
                    break;
            }
        }

        @Override
        public void onBtnUseFree() {

        }

    };


    /**
     * Title that setSelectionActivityActionBar places in the toolbar.
     */
    public abstract String getActionBarTitle();

    /**
     * Layout resource id passed to setContentView in onCreate; it must contain the toolbar views
     * that initActionBar looks up if the screen wants a toolbar.
     */
    public abstract int getActivityLayout();

    /**
     * Called once from onCreate, after the layout, fonts and toolbar exist and before
     * initBundleState, so subclasses can find views and call setActionBarContext here.
     */
    public abstract void onActivityFirstInit();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hook that runs before any view is inflated, so work done here cannot touch views.
        initBundleData();

        setContentView(getActivityLayout());

        ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        // Runs after setContentView so that the inflated views exist for FontHelper to restyle.
        FontHelper.setViewTextStyleTypeFace(contentView);

        initActionBar();

        // Comes after initActionBar because setActionBarContext, which subclasses call here,
        // dereferences toolbarView.
        onActivityFirstInit();

        // Saved state is restored last, after the subclass has built its views, so restored values
        // can be applied to views that already exist.
        initBundleState(savedInstanceState);
    }

    public void initBundleData() {

    }

    public void initBundleState(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Applies only when a toolbar exists but is hidden: the status bar goes back to its
        // default color each time the activity returns to the front. A layout without a toolbar
        // leaves the status bar alone.
        if (toolbarView != null)
            if (toolbarView.getVisibility() != View.VISIBLE)
                changeStatusBarColorToDefault();
    }

    /**
     * Creates the shared dialog if needed, replaces its icon, header and three button texts, and
     * then either shows it as a fragment tagged "subsctiption_dialog" or, when onStart is true,
     * calls its onStart directly instead.
     */
    public void showSubscriptionDialog(Drawable iconDrawable, String header, String btnTxtOkAction, String btnTxtLeftAction, String btnTxtRightAction, boolean onStart) {

        if (subscriptionCharacterDialog == null)
            subscriptionCharacterDialog = SubscriptionCharacterDialog.getInstance(iconDrawable, "",
                    getString(R.string.subscription_try_30_days), "",
                    getString(R.string.learn_more), dialogActionListener);


        // The texts given when the dialog was created are overwritten right away, so these
        // arguments decide what the dialog shows.
        subscriptionCharacterDialog.setContent(iconDrawable, header, btnTxtOkAction, btnTxtLeftAction, btnTxtRightAction);

        if (onStart)
            subscriptionCharacterDialog.onStart();
        else
            subscriptionCharacterDialog.show(getSupportFragmentManager(), "subsctiption_dialog");
    }


    /**
     * Restarts by launching the same intent and finishing this instance, so the new activity goes
     * through onCreate with the original extras and no saved instance state.
     */
    @Override
    public void recreate() {
        startActivity(getIntent());
        finish();
    }

    public void initActionBar() {

        // The toolbar is optional; when it is absent, the child view fields below keep their
        // previous values, which are null on first creation.
        toolbarView = findViewById(R.id.supportToolbar);

        if (toolbarView != null) {

            txtActionBarTitle = findViewById(R.id.txtActionBarTitle);
            linearLeftActionBack = toolbarView.findViewById(R.id.linearLeftActionBack);
            txtActionBack = toolbarView.findViewById(R.id.txtActionBack);
            imgActionBack = toolbarView.findViewById(R.id.imgActionBack);
            txtRightActionConfirm = toolbarView.findViewById(R.id.txtRightActionConfirm);
            linearRightAction = toolbarView.findViewById(R.id.linearRightAction);
            imgRightAction = toolbarView.findViewById(R.id.imgRightAction);
            txtRightAction = toolbarView.findViewById(R.id.txtRightAction);

        }

        // Each listener is attached only if its view exists. Back goes to onActionBackClicked and
        // the other two go to hooks that subclasses override.
        if (linearLeftActionBack != null)
            linearLeftActionBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionBackClicked();
                }
            });

        if (txtRightActionConfirm != null)
            txtRightActionConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionConfirmClicked();
                }
            });

        // setActionBarContext later replaces the listeners of the confirm text and the right icon,
        // so these hooks fire only until a context using those views is applied.
        if (imgRightAction != null)
            imgRightAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionAddClicked();
                }
            });

        FontHelper.setViewTextStyleTypeFace(toolbarView);
        setSupportActionBar(toolbarView);
    }

    /**
     * By default, the toolbar back button behaves like the system back key.
     */
    public void onActionBackClicked() {
        onBackPressed();
    }

    public void onActionConfirmClicked() {

    }

    public void onActionAddClicked() {

    }

    public GeneralActionBar getGeneralActionBar() {
        return mActionBar;
    }


    /**
     * Has three outcomes: null hides the toolbar; a context whose isActionBarExist is false hides
     * it but may still set the status bar color; otherwise the toolbar is shown and themed. Every
     * branch dereferences toolbarView, so the layout must contain one.
     */
    public void setActionBarContext(GeneralActionBar actionBar) {

        mActionBar = actionBar;
        if (mActionBar == null)
            toolbarView.setVisibility(View.GONE);
        else if (mActionBar.isActionBarExist()) {
            toolbarView.setVisibility(View.VISIBLE);

            // ThemeColor tints the back button and the confirm text, ThemeActionColor tints the
            // right action, and ThemeWhite colors the title. With a custom background all three
            // are white; with none, the bar is white and the colors are sea, nivo3 and dark_text.
            int ThemeColor = 0, ThemeActionColor = 0, ThemeWhite = 0;

            if (mActionBar.getBackgroundColor() != 0) {
                toolbarView.setBackgroundColor(mActionBar.getBackgroundColor());

                ThemeColor = ContextCompat.getColor(this, R.color.white);
                ThemeActionColor = ContextCompat.getColor(this, R.color.white);
                ThemeWhite = ContextCompat.getColor(this, R.color.white);

                changeStatusBarColor(mActionBar.getBackgroundColor());

            } else {

                toolbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

                ThemeColor = ContextCompat.getColor(this, R.color.sea);
                ThemeActionColor = ContextCompat.getColor(this, R.color.nivo3);
                ThemeWhite = ContextCompat.getColor(this, R.color.dark_text);

                changeStatusBarColorToDefault();
            }

            // A nonzero right action color overrides ThemeActionColor in both branches, and 0
            // means unset. Example: a colored background with a red right color gives a white
            // title and back button and a red right action.
            if (mActionBar.getRightActionColor() != 0)
                ThemeActionColor = mActionBar.getRightActionColor();


            // A dashboard bar gets 0 by 0 layout params, so it takes no space even though its
            // visibility is VISIBLE.
            if (mActionBar.isDashBoardActionBar()) {

                toolbarView.setLayoutParams(new AppBarLayout.LayoutParams(0, 0));

            } else {

                // Other screens get full width and the medium_size dimension as their height.
                toolbarView.setLayoutParams(new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.medium_size)));
            }

            // The title is shown only when it is non-empty; a null or empty title hides the view.
            if (mActionBar.getTitle() != null && mActionBar.getTitle().length() > 0) {
                txtActionBarTitle.setVisibility(View.VISIBLE);
                txtActionBarTitle.setClickable(false);
                txtActionBarTitle.setTextColor(ThemeWhite);
                txtActionBarTitle.setText(mActionBar.getTitle());
            } else
                txtActionBarTitle.setVisibility(View.GONE);


            //1.بیشتر از یک دکمه سمت چپ نداریم
            if (mActionBar.isContainLeftActionBack()) {
                // The back text and arrow are both shown and tinted ThemeColor.
                linearLeftActionBack.setVisibility(View.VISIBLE);

                txtActionBack.setVisibility(View.VISIBLE);
                txtActionBack.setTextColor(ThemeColor);

                imgActionBack.setVisibility(View.VISIBLE);
                imgActionBack.setColorFilter(ThemeColor);

            } else
                linearLeftActionBack.setVisibility(View.GONE);


            //یکی از حالت از سمت راست نشون میدیم
            if (mActionBar.getRightActionType() != null) {
                // Each right action type shows the container and picks text, icon or both. Their
                // listeners call back into the passed actionBar rather than the onAction hooks set
                // in initActionBar.
                if (mActionBar.getRightActionType() == GeneralActionBar.RightActionType.Confirm) {
                    linearRightAction.setVisibility(View.VISIBLE);

                    txtRightActionConfirm.setVisibility(View.VISIBLE);
                    txtRightActionConfirm.setTextColor(ThemeColor);

                    imgRightAction.setVisibility(View.GONE);

                    txtRightActionConfirm.setOnClickListener(v -> actionBar.OnRightActionClicked());

                } else if (mActionBar.getRightActionType() == GeneralActionBar.RightActionType.Options) {
                    linearRightAction.setVisibility(View.VISIBLE);

                    imgRightAction.setVisibility(View.VISIBLE);
                    txtRightAction.setVisibility(View.GONE);

                    // Options always uses the fixed more icon tinted white, whatever the theme
                    // colors. Tapping it opens a one-item QuickAction anchored to the icon, whose
                    // item carries the right action title and fires OnRightActionClicked when
                    // chosen.
                    imgRightAction.setImageResource(R.drawable.ic_more);
                    imgRightAction.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    imgRightAction.setOnClickListener(v -> {

                        ActionItem item = new ActionItem(0, actionBar.getRightActionTitle(), null);
                        QuickAction quickAction = new QuickAction(getApplicationContext(), 1, false);
                        quickAction.addActionItem(item);
                        quickAction.setOnActionItemClickListener((arg0, name, id) -> actionBar.OnRightActionClicked());
                        quickAction.show(imgRightAction);


                    });

                    PopupWindow popupWindow = new PopupWindow();

                } else if (mActionBar.getRightActionType() == GeneralActionBar.RightActionType.Text) {
                    linearRightAction.setVisibility(View.VISIBLE);

                    txtRightAction.setVisibility(View.VISIBLE);
                    imgRightAction.setVisibility(View.GONE);
                    txtRightAction.setText(mActionBar.getRightActionTitle());
                    // A nonzero title color from the context wins over ThemeActionColor for the
                    // right text.
                    if (mActionBar.getTitleColor() == 0)
                        txtRightAction.setTextColor(ThemeActionColor);
                    else
                        txtRightAction.setTextColor(mActionBar.getTitleColor());

                    txtRightAction.setOnClickListener(v -> actionBar.OnRightActionClicked());


                } else if (mActionBar.getRightActionType() == GeneralActionBar.RightActionType.CustomIcon) {
                    linearRightAction.setVisibility(View.VISIBLE);

                    txtRightAction.setVisibility(View.GONE);
                    imgRightAction.setVisibility(View.VISIBLE);

                    // The icon comes from the resource id stored in the context; the same tint
                    // rule as for the text follows.
                    imgRightAction.setImageResource(mActionBar.getRightActionIconRes());

                    if (mActionBar.getTitleColor() == 0)
                        imgRightAction.setColorFilter(ThemeActionColor);
                    else
                        imgRightAction.setColorFilter(mActionBar.getTitleColor());

                    imgRightAction.setOnClickListener(v -> actionBar.OnRightActionClicked());

                } else if (mActionBar.getRightActionType() == GeneralActionBar.RightActionType.TextAndIcon) {
                    linearRightAction.setVisibility(View.VISIBLE);

                    txtRightAction.setVisibility(View.VISIBLE);
                    imgRightAction.setVisibility(View.VISIBLE);

                    imgRightAction.setImageResource(mActionBar.getRightActionIconRes());

                    if (mActionBar.getTitleColor() == 0)
                        imgRightAction.setColorFilter(ThemeActionColor);
                    else
                        imgRightAction.setColorFilter(mActionBar.getTitleColor());

                    txtRightAction.setText(mActionBar.getRightActionTitle());

                    if (mActionBar.getTitleColor() == 0)
                        txtRightAction.setTextColor(ThemeActionColor);
                    else
                        txtRightAction.setTextColor(mActionBar.getTitleColor());

                    imgRightAction.setOnClickListener(v -> {

                        actionBar.OnRightActionClicked();

                    });

                    // With two right actions, the text and the icon report separately: the text
                    // goes to OnRightActionTextClicked and the icon to OnRightActionClicked.
                    // Otherwise both go to OnRightActionClicked.
                    if (mActionBar.isTwoRightAction())
                        txtRightAction.setOnClickListener(v -> {

                            actionBar.OnRightActionTextClicked();
                        });

                    else
                        txtRightAction.setOnClickListener(v -> {

                            actionBar.OnRightActionClicked();
                        });

                } else if (mActionBar.getRightActionType() == GeneralActionBar.RightActionType.Add) {
                    linearRightAction.setVisibility(View.VISIBLE);

                    txtRightAction.setVisibility(View.GONE);
                    imgRightAction.setVisibility(View.VISIBLE);
                    // Add uses the fixed plus icon tinted ThemeActionColor; unlike CustomIcon, it
                    // does not consult the title color.
                    imgRightAction.setImageResource(R.drawable.ic_add);
                    imgRightAction.setColorFilter(ThemeActionColor);
                    imgRightAction.setOnClickListener(v -> actionBar.OnRightActionClicked());

                } else {
                    // A type that matches none of the branches hides the whole right side.
                    linearRightAction.setVisibility(View.GONE);
                }

            } else
                linearRightAction.setVisibility(View.GONE);


            // Taps on the container itself, outside child views that have their own listeners,
            // also reach OnRightActionClicked.
            if (linearRightAction != null)
                linearRightAction.setOnClickListener(v -> actionBar.OnRightActionClicked());

        } else {
            // When the context has no toolbar, the toolbar is hidden either way; a nonzero
            // background color only tints the status bar.
            if (mActionBar.getBackgroundColor() == 0) {

                toolbarView.setVisibility(View.GONE);

                changeStatusBarColorToDefault();

            } else {

                toolbarView.setVisibility(View.GONE);
                changeStatusBarColor(mActionBar.getBackgroundColor());

            }
        }
    }

    /**
     * Builds a plain bar for selection screens: the title from getActionBarTitle, a visible back
     * button, an optional confirm text and a hidden right icon. It leaves colors and listeners as
     * they are, and it dereferences txtActionBarTitle and toolbarView without a null check.
     */
    public void setSelectionActivityActionBar(boolean showConfirm) {

        String title = getActionBarTitle();
        if (title != null && title.length() > 0) {
            txtActionBarTitle.setVisibility(View.VISIBLE);
            txtActionBarTitle.setText(title);
        } else
            txtActionBarTitle.setVisibility(View.GONE);

        if (linearLeftActionBack != null)
            linearLeftActionBack.setVisibility(View.VISIBLE);

        if (txtRightActionConfirm != null)
            txtRightActionConfirm.setVisibility(showConfirm ? View.VISIBLE : View.GONE);

        if (imgRightAction != null)
            imgRightAction.setVisibility(View.GONE);

        toolbarView.setVisibility(View.VISIBLE);
    }


    public void onLeftToolClicked() {


    }

    public void onRightToolClicked() {


    }


    /**
     * Returns true when access is granted and false otherwise. A non-empty subscriptionStatus acts
     * as a filter: if the current status differs from it, the result is true with no dialog.
     * Example: passing "TRIAL_ENDED" while the status is "PREMIUM_ACTIVE" returns true; passing ""
     * runs the full switch.
     */
    public boolean isSubscriptionValid(String subscriptionStatus, String moduleName) {

        // Loads the field once here; getSubscription below reloads it again on each call.
        if (subscription == null)
            subscription = SubscriptionHelper.getSubscription();

        if (subscriptionCharacterDialog == null)
            subscriptionCharacterDialog = SubscriptionCharacterDialog.getInstance(null, "",
                    getString(R.string.subscription_try_30_days), "",
                    getString(R.string.learn_more), dialogActionListener);

        // With no subscription record, the method returns false before any dialog is shown.
        if (subscription == null)
            return false;

        // The left side is trimmed, so a status made only of spaces counts as empty and skips the
        // filter.
        if (!subscriptionStatus.trim().isEmpty() && !getSubscription().getStatus().equals(subscriptionStatus))
            return true;

        switch (getSubscription().getStatus()) {
            case "PREMIUM_ACTIVE": {
                return true;
            }
            case "PREMIUM_ENDED": {
                // The module_name placeholder in the string resource is replaced with the module's
                // display name.
                subscriptionCharacterDialog.setContent(DrawableLoader.getDrawable(this, "ic_subscription_character_1"),
                        getString(R.string.subscription_premium_is_ended).replace("module_name", moduleName),
                        getString(R.string.subscription_renew_premium), "", "");
                break;
            }
            case "NOT_INITIATED": {
                // Registered cloud users are offered a 30-day trial, and guests get the
                // registration dialog from AppHelper.
                if (GlobalParams.isRegisteredCloudUser())
                    subscriptionCharacterDialog.setContent(DrawableLoader.getDrawable(this, "ic_subscription_character_1"),
                            moduleName + " " + getString(R.string.subscription_try_module),
                            getString(R.string.subscription_try_30_days), "",
                            getString(R.string.learn_more));

                else AppHelper.showingGuestUserDialog(this, getSupportFragmentManager(),
                        getString(R.string.guest_user_version),
                        getString(R.string.register_description_tools));
                break;
            }
            case "TRIAL_ACTIVE": {
                // An active trial grants access just as an active premium does.
                return true;
            }
            case "TRIAL_ENDED": {
                subscriptionCharacterDialog.setContent(DrawableLoader.getDrawable(this, "ic_subscription_character_1"),
                        getString(R.string.subscription_free_is_ended).replace("module_name", moduleName),
                        getString(R.string.subscription_renew_premium), "", "");
                break;
            }
            default:
                break;
        }

        // Reached by every case that breaks out of the switch, including unknown statuses, after
        // any content update above.
        subscriptionCharacterDialog.show(getSupportFragmentManager(), "subsctiption_dialog");

        return false;
    }

    /**
     * Each call reloads from SubscriptionHelper and overwrites the field, so callers always get
     * the latest stored record.
     */
    public Subscription getSubscription() {


        subscription = SubscriptionHelper.getSubscription();
        return subscription;
    }

    /**
     * Trial-activation worker started from onBtnOkAction: onExecute makes the network calls and
     * onPostExecute updates the dialog.
     */
    public ProgressTaskRunner.ProgressTaskCallback<Boolean> getDialogWorkerWebSiteRefresh() {
        return new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {

            }

            @Override
            public Boolean onExecute(ProgressDialog progressDialog) {
                try {

                    // Calls are made only with a non-empty cloud session id; otherwise the worker
                    // returns false.
                    if (GlobalParams.getCloudSessionId().length() > 0) {

                        // Starts the trial first, then fetches the subscription JSON and stores it
                        // with GlobalParams.setSubscription, so that getSubscription reads the new
                        // status.
                        String TrialResult = SubscriptionAPI.initiateTrial().toString();
                        String CheckResult = SubscriptionAPI.getSubscriptionJson().toString();
                        GlobalParams.setSubscription(CheckResult);
                        Subscription subscription = getSubscription();

                        return true;
                    }

                } catch (Exception e) {
                    // Any exception from the API calls ends the work with false.
                    e.printStackTrace();
                    return false;
                }

                return false;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Boolean result) {

                // Refreshes the cached field from the stored record before setting the success
                // content on the dialog.
                subscription = getSubscription();

                subscriptionCharacterDialog.setContent(DrawableLoader.getDrawable(Activity_GeneralBase.this, "ic_subscription_character_1"),
                        getString(R.string.subscription_try_and_enjoy),
                        getString(R.string.ok), "",
                        getString(R.string.learn_more));

                // Users who were guests are reported with a separate analytics event.
                if (GlobalParams.wasUserGuest())
                    NivoAnalyticsHelper.activeTrialGuest();
                else
                    NivoAnalyticsHelper.activeTrial();

                // Records the trial activation with the current time in milliseconds.
                dataAnalysis.addEvent(DataAnalysis.getLogEvent(DataAnalysis.LogTypeEvent.activeTrial), System.currentTimeMillis(), "");

                // Calls onStart rather than show because the dialog is already on screen; the user
                // reached this worker by tapping its OK button.
                subscriptionCharacterDialog.onStart();
            }
        };
    }

}
