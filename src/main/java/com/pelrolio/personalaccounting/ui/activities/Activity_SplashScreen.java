/*
 * Shows the splash screen, records any deep-link URL or extras from the launching intent, and
 * after a delay runs data upgrades before choosing the next screen. onCreate loads global settings
 * from the database and captures the intent data. onResume posts a delayed call to
 * step1_UpgradeCheck, which initializes the app and its alarms and then runs each upgrade routine
 * whose threshold the stored version is below. On success step2_StartApp opens the first-wallet,
 * main or intro screen; on failure the activity finishes. onPause cancels a delayed call that has
 * not run yet.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.ApplicationInitializeHelper;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AlarmManagerHelper;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.ApplicationUpgradeHelper;
import com.pelrolio.personalaccounting.database.DAO.CommonDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.LocalDatabasesSyncManager;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.tools.common.GraphicHelper;

import io.branch.referral.Branch;

import java.util.List;

import androidx.core.content.ContextCompat;
import unnamed.ProgressTaskRunner;

public class Activity_SplashScreen extends Activity_Base {
    private static final String TAG = "splashActivityTag";
    /**
     * Delay in milliseconds between each onResume and the start of the upgrade check.
     */
    private static int SPLASH_TIME_OUT = 1000;
    /**
     * Stays empty unless the launching intent carries a data URI; step2_StartApp checks it before
     * mBundle, so a non-empty URL wins.
     */
    public String URL = "";
    /**
     * Set only when the launching intent has extras and no data URI; forwarded whole to
     * Activity_Main.
     */
    public Bundle mBundle;
    private boolean mShouldTerminateApp = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * posted runnable runs on that thread.
     */
    private final Handler mSplashHandler = new Handler();

    public Activity_SplashScreen() {
        // Both Activity_Base flags are turned off in the constructor, before onCreate runs.
        setSetInstallationIdToToolsModuleEnabled(false);
        setNeedCheckSecurityCode(false);
    }

    // call the activity with bundle if any is applied
    private void checkBundle() {
        Bundle bundle = getIntent().getExtras();
        Uri data = getIntent().getData();
        // A data URI takes precedence: when the intent has both a URI and extras, only URL is
        // filled and mBundle stays null.
        if (data != null && data.toString() != null) {
            URL = getIntent().getData().toString();
        } else if (bundle != null) {
            mBundle = bundle;
        }
    }

    private void createSubmitTransactionsReminderForFirstTime() {
        // Each setting's current value is written back through its setter before the two alarms
        // are scheduled.
        GlobalParams.setSettingSubmitTransactionReminder(GlobalParams.getSettingSubmitTransactionReminder());
        GlobalParams.setSettingChequeAutoNotifier(GlobalParams.getSettingChequeAutoReminder());
        // initAppStart schedules these same two alarms as well; this call repeats them on the
        // first-run path.
        AlarmManagerHelper.createDailySubmitTransactionReminderAlarm(this);
        AlarmManagerHelper.createChequeAutoNotifierAlarm(this);
    }

    private void fixWallets() {
        List<Wallet> wallets = WalletDAO.selectAll();
        for (int i = 0; i < wallets.size(); i++) {
            Wallet wallet = wallets.get(i);
            wallet.setParticipators("");
            WalletDAO.update(wallet);
        }
    }

    private void step1_UpgradeCheck() {
        initAppStart();

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        ProgressTaskRunner.ProgressTaskCallback<Boolean> progressTaskCallback = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
                // Uses the same skip test as onExecute: when the stored version is 0 or equals the
                // fixed value, no upgrade runs, so the bar stays hidden.
                if (!(GlobalParams.getLatestAppVersionInDB() == 0 || GlobalParams.getLatestAppVersionInDB() ==
                        22110222)) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public Boolean onExecute(ProgressDialog progressDialog) {
                // An exception from any step stops the remaining steps, shows its message in a
                // snackbar and returns false, which makes onPostExecute finish the activity.
                try {
                    if (!(GlobalParams.getLatestAppVersionInDB() == 0 || GlobalParams.getLatestAppVersionInDB() == 22110222)) {

                        // Thresholds are tested independently and in ascending order, so an older
                        // stored version runs every later step in turn; for example 17050000 is
                        // not below the first four thresholds and runs the seven blocks from
                        // 17071809 onward.
                        if (GlobalParams.getLatestAppVersionInDB() < 16060517) {
                            ApplicationUpgradeHelper.upgradeTransactionsAndChequesOldPeopleStyle();
                        }

                        if (GlobalParams.getLatestAppVersionInDB() < 16071008) {
                            ApplicationUpgradeHelper.upgradeDebtPaymentsMasterTransactionField();
                        }

                        if (GlobalParams.getLatestAppVersionInDB() < 17030623) {
                            ApplicationUpgradeHelper.upgradeNivo2();
                        }

                        if (GlobalParams.getLatestAppVersionInDB() < 17040911) {
                            // The icon rename runs only when CommonDAO reports it is needed, while
                            // the two transfer upgrades and the sync below run for every version
                            // under this threshold.
                            if (CommonDAO.needUpgradeIconNames(Activity_SplashScreen.this)) {
                                CommonDAO.upgradeIconsToNewStyle(Activity_SplashScreen.this);
                            }
                            ApplicationUpgradeHelper.upgradeForTransferAccounts();
                            ApplicationUpgradeHelper.upgradeTransferTransactions();
                            // Runs after the SQL changes above, so the synced data includes them.
                            LocalDatabasesSyncManager.getInstance().syncSQLDataToCBL(true);
                        }

                        if (GlobalParams.getLatestAppVersionInDB() < 17071809) {
                            ApplicationUpgradeHelper.upgradeIcons(Activity_SplashScreen.this);

                        }

                        if (GlobalParams.getLatestAppVersionInDB() < 17100316) {
                            ApplicationUpgradeHelper.upgradeTransferAccounts();
                        }

                        if (GlobalParams.getLatestAppVersionInDB() < 18060613) {
                            ApplicationUpgradeHelper.upgradeToNivo3();
                        }

                        if (GlobalParams.getLatestAppVersionInDB() < 18111213) {
                            ApplicationUpgradeHelper.fixDebtAccounts();
                        }

                        if (GlobalParams.getLatestAppVersionInDB() < 20022330) {
                            ApplicationUpgradeHelper.fixTurkishLira();
                        }

                        if (GlobalParams.getLatestAppVersionInDB() < 20063010) {
                            ApplicationUpgradeHelper.changeTransferExpression();
                        }

                        if (GlobalParams.getLatestAppVersionInDB() < 21060722) {
                            ApplicationUpgradeHelper.addChequeCategoryUserLoggedIn();
                        }
                    }

                    return true;
                } catch (Exception ex) {
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_SplashScreen.this), SnackBarHelper.SnackState.Error, ex.getMessage());
                    return false;
                }
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Boolean progressResult) {
                // The bar is hidden whether the upgrades succeeded or failed.
                progressBar.setVisibility(View.GONE);
                if (progressResult) {
                    step2_StartApp();
                } else {
                    Activity_SplashScreen.this.finish();
                }
            }
        };
        // The task gets an empty message and two false flags; its callback drives the whole
        // upgrade and navigation sequence.
        ProgressTaskRunner progressTaskRunner = ProgressTaskRunner.createTask(this, "", FontHelper.getSystemTextStyleTypeFace(), false, false, progressTaskCallback);
        progressTaskRunner.execute();
    }

    private void step2_StartApp() {
        // An activated app with no wallets opens Activity_FirstWallet with the DoNotCloseUntilDone
        // extra; unlike the other branches, finish() is not called here.
        if (GlobalParams.isAppActivated() && WalletDAO.getCountItems() == 0) {
            Intent intent = new Intent(this, Activity_FirstWallet.class);
            intent.putExtra("DoNotCloseUntilDone", true);
            startActivity(intent);
        } else {
            Intent intent;
            if (GlobalParams.isAppActivated() && WalletDAO.getCountItems() > 0) {
                // The active-wallet status bar notification is created before the main screen
                // opens.
                AppHelper.createActiveWalletStatusBarNotification(this, true);
                intent = new Intent(this, Activity_Main.class);

                // call according to the argument
                if (URL.length() > 0) {
                    intent.putExtra("keyExtraUrl", URL);
                } else if (mBundle != null) {
                    intent.putExtras(mBundle);
                }
            } else { // for first time
                // Reached whenever the app is not activated, whatever the wallet count.
                createSubmitTransactionsReminderForFirstTime();
                intent = new Intent(this, Activity_AppIntro.class);
            }

            startActivity(intent);
            finish();
        }
    }

    /**
     * Runs each time step1_UpgradeCheck starts, before any upgrade step.
     */
    public void initAppStart() {
        // initial app setup is called always
        ApplicationInitializeHelper.initialApp();

        // event, first run
        if (!GlobalParams.isAppActivated())
            AnalyticsTrackHelper.trackEvent("User", "New Installation", "Android");

        // All three alarms are scheduled on every start, whether or not the app is activated.
        AlarmManagerHelper.createDailySubmitTransactionReminderAlarm(this);
        AlarmManagerHelper.createChequeAutoNotifierAlarm(this);
        AlarmManagerHelper.createAutoBackupRecurringAlarm(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Global values are loaded before anything else reads them, including the version checks
        // that run later.
        GlobalParams.loadVariablesFromDB();
        this.setContentView(R.layout.activity_splash_screen);

        View vBoxContainer = findViewById(R.id.vBoxContainer);
        // Paints the container with a bottom-to-top splash gradient.
        vBoxContainer.setBackground(GraphicHelper.createGradientDrawable(this, GradientDrawable.Orientation.BOTTOM_TOP, GraphicHelper.Gradient.Splash, 0f));

        this.changeStatusBarColor(ContextCompat.getColor(this, R.color.nivo3));

        // The intent is read once here; onNewIntent does not call checkBundle, so a later intent
        // leaves URL and mBundle unchanged.
        checkBundle();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initSession receives the data of getIntent(), the intent the activity holds, not the
        // intent passed to this method.
        Branch branch = Branch.getInstance();
        // logs the deep link params, or the error message if there is one
        branch.initSession((referringParams, error) ->
                Log.i("BRANCH SDK", error == null ? referringParams.toString() : error.getMessage()),
                getIntent().getData(), this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onResume() {
        super.onResume();
        dataAnalysis.setLocalTokenIncremental(this);
        // An EXIT extra set to true finishes the activity before any delayed call is posted, so
        // neither the upgrades nor the navigation run.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }

        // Every resume posts a new delayed call, so the upgrade check and navigation start
        // SPLASH_TIME_OUT ms (1000) after each onResume; onPause drops a call not yet run.
        mSplashHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                step1_UpgradeCheck();
            }

        }, SPLASH_TIME_OUT);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Passing null clears every pending runnable and message on this handler, not one chosen
        // callback.
        mSplashHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
