/*
 * Starts a batch of independent background refreshes each time checkAndUpdateUserData is called.
 * Each job is wrapped in a Completable, moved to the RxJava io scheduler and subscribed with an
 * observer whose callbacks are empty, so errors are dropped silently. Because the jobs are
 * subscribed separately they run concurrently with no ordering between them, and a failure in one
 * does not stop the others. Only the session-termination job uses its outcome: it stores it in
 * terminatedSessionResult and, when the session was ended, shows a reconnect snackbar on the
 * activity it was given.
 */
package com.pelrolio.personalaccounting.application.backgroundTasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.cloud.CloudHelper;
import com.pelrolio.personalaccounting.application.common.NotificationHelper;
import com.pelrolio.personalaccounting.application.common.SubscriptionHelper;
import com.pelrolio.personalaccounting.application.connectToBank.BankConnectionHelper;
import com.pelrolio.personalaccounting.application.connectToBank.restfulApi.BankConnectionApi;
import com.pelrolio.personalaccounting.application.restService.BlogAPI;
import com.pelrolio.personalaccounting.application.restService.SubscriptionAPI;
import com.pelrolio.personalaccounting.application.restService.UpdateAPI;
import com.pelrolio.personalaccounting.application.sms.SMSHelper;
import com.pelrolio.personalaccounting.database.DAO.BlogDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.ui.activities.Activity_TerminatedSession;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.tools.common.PermissionHelper;

import java.util.Objects;

import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

public class UserDataTasks
{
    /**
     * Written on an io thread by the session check and read in that job's onComplete. onComplete
     * runs on the same thread right after the action, so the read sees the value just written.
     */
    private boolean terminatedSessionResult;

    /**
     * Returns as soon as all thirteen jobs are subscribed. None of the observers keeps its
     * Disposable, so nothing here can cancel a job once it has started.
     */
    public void checkAndUpdateUserData(PermissionHelper permissionHelper,
                                       final Activity activity)
    {
        // Fetches bank settings; any error ends up in the empty onError and is ignored.
        Completable.fromAction(BankConnectionApi::getBankSetting).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver()
        {
            @Override
            public void onComplete()
            {
            }

            @Override
            public void onError(Throwable e)
            {
            }

            @Override
            public void onSubscribe(Disposable d)
            {
            }
        });

        Completable.fromAction(() -> {
            // SMS banks are scanned only when a permission status is known and bank SMS reading is
            // enabled in settings. Below Android M permissions are granted at install time, so the
            // runtime permission status is checked only from M onward.
            if (permissionHelper.getReadSmsPermissionStatus() != null && GlobalParams.isSettingReadSmsBank() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissionHelper.getReadSmsPermissionStatus() == PermissionHelper.PermissionStatus.Granted))
            {
                SMSHelper.checkForNewSMSBanks();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver()
        {
            @Override
            public void onComplete()
            {
            }

            @Override
            public void onError(Throwable e)
            {
            }

            @Override
            public void onSubscribe(Disposable d)
            {
            }
        });

        Completable.fromAction(() -> {
            // The update JSON is copied by parsing its string form again. If the "android" key is
            // missing, getString throws before setUpdateInfo runs, so neither the update info nor
            // the app config is stored.
            JSONObject json = new JSONObject(UpdateAPI.getUpdateJson().toString());
            GlobalParams.setUpdateInfo(json.getString("android"));
            GlobalParams.setAppConfig(json.toString());
        }).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver()
        {
            @Override
            public void onComplete()
            {
            }

            @Override
            public void onError(Throwable e)
            {
            }

            @Override
            public void onSubscribe(Disposable d)
            {
            }
        });

        Completable.fromAction(() -> {
            // The subscription is refreshed only when a cloud session id is stored. A null
            // response fails requireNonNull, which goes to the ignored onError and leaves the
            // stored subscription unchanged.
            if (GlobalParams.getCloudSessionId().length() > 0)
            {
                JSONObject subscriptionJson = SubscriptionAPI.getSubscriptionJson();

                Objects.requireNonNull(subscriptionJson);
                GlobalParams.setSubscription(subscriptionJson.toString());
            }
        }).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver()
        {
            @Override
            public void onComplete()
            {
            }

            @Override
            public void onError(Throwable e)
            {
            }

            @Override
            public void onSubscribe(Disposable d)
            {
            }
        });

        Completable.fromAction(() -> terminatedSessionResult = CloudHelper.isSessionTerminated()).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver()
        {
            @Override
            public void onComplete()
            {
                // The snackbar appears only when the session was terminated and a phone number is
                // stored, and its reconnect action opens Activity_TerminatedSession.
                // showSnackOnUiThread is used because, with no observeOn, this callback runs on
                // the io thread.
                if (terminatedSessionResult && !GlobalParams.getCloudUserPhoneNumber().isEmpty())
                    SnackBarHelper.showSnackOnUiThread(activity.findViewById(R.id.snackbar_position), SnackBarHelper.SnackState.Update,
                            activity.getString(R.string.error_server_connection), activity.getString(R.string.reconnect), view -> {
                                Intent mainActivity = new Intent(activity, Activity_TerminatedSession.class);
                                activity.startActivity(mainActivity);
                            });
            }

            @Override
            public void onError(Throwable e)
            {
            }

            @Override
            public void onSubscribe(Disposable d)
            {
            }
        });

        // Fetching the posts and storing them run together in one action, so a failed fetch leaves
        // the stored blog data untouched.
        Completable.fromAction(() -> BlogDAO.initialBlogData(BlogAPI.getBlogPosts(), true)).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver()
        {
            @Override
            public void onComplete()
            {
            }

            @Override
            public void onError(Throwable e)
            {
            }

            @Override
            public void onSubscribe(Disposable d)
            {
            }
        });

        // The three CloudHelper updates run as separate jobs, so they may finish in any order
        // relative to each other and to the other jobs.
        Completable.fromAction(CloudHelper::updateProfileId).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver()
        {
            @Override
            public void onComplete()
            {
            }

            @Override
            public void onError(Throwable e)
            {
            }

            @Override
            public void onSubscribe(Disposable d)
            {
            }
        });

        Completable.fromAction(CloudHelper::updateUserInfo).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver()
        {
            @Override
            public void onComplete()
            {
            }

            @Override
            public void onError(Throwable e)
            {
            }

            @Override
            public void onSubscribe(Disposable d)
            {
            }
        });

        Completable.fromAction(CloudHelper::updateDroppedAccessWallets).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver()
        {
            @Override
            public void onComplete()
            {
            }

            @Override
            public void onError(Throwable e)
            {
            }

            @Override
            public void onSubscribe(Disposable d)
            {
            }
        });

        // The cloud user id is read when the job runs on its io thread, not when it is subscribed,
        // so the value it gets depends on when the job actually starts.
        Completable.fromAction(() -> WalletDAO.updateWalletsOwner(GlobalParams.getCloudUserId(),
                false)).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver()
        {
            @Override
            public void onComplete()
            {
            }

            @Override
            public void onError(Throwable e)
            {
            }

            @Override
            public void onSubscribe(Disposable d)
            {
            }
        });

        // Submits the subscription independently of the refresh job above, so it may run before or
        // after GlobalParams.setSubscription has stored the new value.
        Completable.fromAction(SubscriptionHelper::submitSubscription).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver()
        {
            @Override
            public void onComplete()
            {
            }

            @Override
            public void onError(Throwable e)
            {
            }

            @Override
            public void onSubscribe(Disposable d)
            {
            }
        });

        Completable.fromAction(BankConnectionHelper::sendMissedTerminalInfo).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver()
        {
            @Override
            public void onComplete()
            {
            }

            @Override
            public void onError(Throwable e)
            {
            }

            @Override
            public void onSubscribe(Disposable d)
            {
            }
        });

        // Subscribed last, but like every other job here it may finish before jobs that were
        // started earlier.
        Completable.fromAction(NotificationHelper::checkForNewNotification).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver()
        {
            @Override
            public void onComplete()
            {
            }

            @Override
            public void onError(Throwable e)
            {
            }

            @Override
            public void onSubscribe(Disposable d)
            {
            }
        });
    }
}
