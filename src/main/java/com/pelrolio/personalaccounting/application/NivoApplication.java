/*
 * Sets up the application process. onCreate first stores the application context and this instance
 * in static fields, then initializes the database manager, forces an en-US locale, starts the
 * analytics and attribution SDKs one after another, and finally installs a global RxJava error
 * handler. The rest of the program reads the static fields through getAppContext and getInstance.
 * getAppContext falls back to the activity context held by GlobalParams when the stored context is
 * missing, and reports that it had to.
 */
package com.pelrolio.personalaccounting.application;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackers;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.application.common.SubscriptionHelper;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;

import io.branch.referral.Branch;

import ir.metrix.sdk.Metrix;
import ir.metrix.sdk.MetrixConfig;

import java.util.Locale;

import io.reactivex.plugins.RxJavaPlugins;
import com.microsoft.appcenter.AppCenter;

public class NivoApplication extends MultiDexApplication
{
    /**
     * Set once in onCreate and null until then; getInstance returns it as is.
     */
    private static NivoApplication singletonInstance;
    private static Context context;

    public static Context getAppContext()
    {
        // Before onCreate has run, context is null, so each call takes the fallback path and
        // reports one exception. A second exception is reported, and null is returned, only when
        // the GlobalParams fallback is null too.
        Context result = context;
        if (result == null)
        {
            result = GlobalParams.getApplicationActivityContext();
            AnalyticsTrackHelper.trackException(
                    "NivoApplication.getAppContext()", new Exception("Context is Null"));
            if (result == null)
            {
                AnalyticsTrackHelper.trackException("NivoApplication.getAppContext()", new Exception("GlobalParams.getApplicationActivityContext is null"));
            }
        }
        return result;
    }

    public static NivoApplication getInstance()
    {
        return singletonInstance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Stored before the database and SDK setup below, so any getAppContext call made during
        // that setup gets this context rather than the fallback.
        context = getApplicationContext();
        singletonInstance = this;

        // Create Storage Sqlite
        NivoDatabaseManager.initializeInstance();

        setDefaultLocale();

        initGoogleAnalytics();
        initFirebase();
        initMicrosoftAppCenter();
        initAppMetrica();
        initBranchIo();
        initMetrixIr();

        // Errors reaching the global handler are ignored
        RxJavaPlugins.setErrorHandler(throwable -> {
        });
    }

    private void setDefaultLocale()
    {
        // Sets both the JVM default locale and the resource configuration to en-US, so number and
        // date formatting and resource lookup follow the same locale whatever the device language
        // is.
        Locale locale = new Locale("en", "US");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);
    }

    private void initGoogleAnalytics()
    {
        AnalyticsTrackers.initialize(this);

        Tracker tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

        tracker.setAppId("com.pelrolio.personalaccounting");
        tracker.setAppInstallerId("gPlay");

        String versionName = "12.11.02";

        tracker.setAppVersion(versionName);

        // Exceptions are reported automatically, but screen views are not tracked per activity.
        tracker.enableExceptionReporting(true);
        tracker.enableAutoActivityTracking(false);

        // Sends the installer label, the subscription status and day count, and the device SDK
        // level as user properties; getSubscription is called once for each of the two
        // subscription values.
        NivoAnalyticsHelper.userProperties("gPlay", SubscriptionHelper.getSubscription().getStatus(),
                SubscriptionHelper.getSubscription().getDays(), Build.VERSION.SDK_INT);
    }

    private void initFirebase()
    {
        // The returned instance is discarded; the call is made only for its side effect of
        // creating the Firebase Analytics instance.
        FirebaseAnalytics.getInstance(this);
    }

    /**
     * Synchronized on this application object, so concurrent callers take turns looking up the APP
     * tracker.
     */
    public synchronized Tracker getGoogleAnalyticsTracker()
    {
        AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
        return analyticsTrackers.get(AnalyticsTrackers.Target.APP);
    }

    private void initMicrosoftAppCenter()
    {
        AppCenter.start(this,
                "YOUR_APP_CENTER_SECRET",
                Analytics.class, Crashes.class);
    }

    private void initAppMetrica()
    {
    }

    private void initBranchIo()
    {
        // Logging is switched on before the automatic instance is created, so output from that
        // setup is included.
        Branch.enableLogging();
        Branch.getAutoInstance(this);
    }

    private void initMetrixIr()
    {
        Metrix.onCreate(new MetrixConfig(this, "YOUR_METRIX_APP_ID"));
    }
}
