/*
 * Runs two kinds of update check: an in-app update check through the Play Core AppUpdateManager,
 * and a version check against update info stored in GlobalParams that can open an update screen or
 * a store page. checkForUpdateInPlayStore fills the two static fields that requestUpdate and
 * updateCompletePopUp read later, so it must run first; each new call replaces both fields. Its
 * success callback does one of three things: it starts the update flow, records when an install
 * was canceled, or offers a snack to finish a downloaded update.
 */
package com.pelrolio.personalaccounting.application.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.util.Log;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.database.model.Update;
import com.pelrolio.personalaccounting.ui.activities.Activity_ForceUpdate;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;

import org.json.JSONException;

import persian.calendar.PersianCalendar;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;

public class ForceUpdateHelper
{
    /**
     * Null until checkForUpdateInPlayStore first runs, and updateCompletePopUp's snack action
     * depends on it being set.
     */
    private static AppUpdateManager appUpdateManager;
    private static Task<AppUpdateInfo> appUpdateInfoTask;
    /**
     * Request code passed to startUpdateFlowForResult, so the flow's outcome reaches the
     * activity's result callback tagged with this value.
     */
    public static int KEY_FORCE_UPDATE_GOOGLE_PLAY_STORE = 400;

    public static void checkForUpdateInPlayStore(final Activity activity)
    {
        appUpdateManager = AppUpdateManagerFactory.create(activity.getApplicationContext());
        appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // install status 6 = canceled
        InstallStateUpdatedListener listener = installState ->
        {
            if (installState.installStatus() == 6)
                Log.d("ForceUpdateHelper", "installState = CANCELED");
        };
        // Registered before the info request resolves; the branches below unregister it, except
        // the branch that starts the update flow, where it stays registered.
        appUpdateManager.registerListener(listener);

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo ->
        {
            Log.d("ForceUpdateHelper", "UpdateAvailability:" + appUpdateInfo.updateAvailability());
            Log.d("ForceUpdateHelper", "AppUpdateType:" + appUpdateInfo.isUpdateTypeAllowed(0));

            // install status 6 = canceled, 11 = downloaded
            if (appUpdateInfo.updateAvailability() == 2
                    && appUpdateInfo.isUpdateTypeAllowed(0)== true && appUpdateInfo.installStatus() != 6)
            {
                // Only reached from the task's success callback, so the result that requestUpdate
                // reads from the shared task is already available.
                requestUpdate(activity);
                Log.d("ForceUpdateHelper", "InstallStatus = requestUpdate");
            } else if (appUpdateInfo.installStatus() == 6)
            {
                Log.d("ForceUpdateHelper", "InstallStatus = CANCELED");
                // Stores the current time in milliseconds, as reported by a new PersianCalendar.
                GlobalParams.setLastPopUpUpdate(new PersianCalendar().getTimeInMillis());
                appUpdateManager.unregisterListener(listener);
            } else if (appUpdateInfo.installStatus() == 11)
            {
                updateCompletePopUp(activity);
                appUpdateManager.unregisterListener(listener);
                Log.d("ForceUpdateHelper", "InstallStatus = DOWNLOADED");
            } else
            {
                appUpdateManager.unregisterListener(listener);
            }
        });
    }

    private static void requestUpdate(Activity activity)
    {
        try
        {
            // The 0 is the same update type tested in the success callback; a SendIntentException
            // is only printed, and the log line below runs either way.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfoTask.getResult(), 0, activity, KEY_FORCE_UPDATE_GOOGLE_PLAY_STORE);
        } catch (IntentSender.SendIntentException e)
        {
            e.printStackTrace();
        }
        Log.d("ForceUpdateHelper", "requestUpdate");
    }

    public static void updateCompletePopUp(Activity activity)
    {
        // The snack action calls completeUpdate on the shared manager to install the update that
        // was already downloaded.
        SnackBarHelper.showSnack(activity, SnackBarHelper.SnackState.Update, NivoApplication.getAppContext().getResources().getString(R.string.update_is_completed), NivoApplication.getAppContext().getResources().getString(R.string.install_new_version), v -> {
            appUpdateManager.completeUpdate();
        });
        Log.d("ForceUpdateHelper", "updateCompletePopUp");
    }

    public static boolean hasNewVersion()
    {
        Update update = null;
        try
        {
            // On a JSONException update stays null and the method returns false, so info that
            // can't be parsed counts as no new version.
            update = new Update(GlobalParams.getUpdateInfo());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // True only when the latest version is strictly greater than 22110222; an equal value
        // counts as not newer.
        return update != null && update.getLatestVersion() > 22110222L;
    }

    public static boolean updatingIsForce()
    {
        Update update = null;
        try
        {
            update = new Update(GlobalParams.getUpdateInfo());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Same parse and same fallback as hasNewVersion, but compares the minimum version against
        // the same threshold.
        return update != null && update.getMinVersion() > 22110222L;
    }

    public static void goToUpdateActivity(Context context, boolean force)
    {
        Intent intent = new Intent(context, Activity_ForceUpdate.class);
        // Without force the extra is never added, so the receiving activity sees its own default
        // for isForceUpdate.
        if (force)
        {
            intent.putExtra("isForceUpdate", true);
        }
        context.startActivity(intent);
    }

    public static void openMarketForUpdating(String marketLabel, Context context)
    {
        Intent intent;
        // A null label throws NullPointerException from the string switch, and an unknown label
        // matches no case, so the method returns without starting anything.
        switch (marketLabel)
        {
            case ("Bazaar"):
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://cafebazaar.ir/app/com.pelrolio.personalaccounting"));
                context.startActivity(intent);
                return;
            case ("Myket"):
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://myket.ir/app/com.pelrolio.personalaccounting"));
                context.startActivity(intent);
                return;
            case ("Cando"):
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.pelrolio.personalaccounting"));
                context.startActivity(intent);
                return;
            case ("IranApps"):
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://iranapps.ir/app/com.pelrolio.personalaccounting"));
                context.startActivity(intent);
                return;
            case ("gPlay"):
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.pelrolio.personalaccounting"));
                context.startActivity(intent);
                return;
        }
    }

    public static boolean getSpentSevenDaysForUpdate(long lastDate, long thisDate)
    {
        // Integer division drops partial days. A gap of 6.9 days gives 6 and returns false, while
        // lastDate 0 and thisDate 604800000 give exactly 7 and return true. A thisDate earlier
        // than lastDate gives a negative count and returns false.
        int diffDays = (int) ((thisDate - lastDate) / (1000 * 60 * 60 * 24));
        return diffDays >= 7;
    }

}
