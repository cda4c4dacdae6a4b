/*
 * Keeps the process-wide Couchbase Lite state in static fields: a lazily created Manager, the sync
 * and local cache databases, and the push and pull replications. getDatabaseInstance opens the
 * sync database on first use and runs initSyncDB, which installs the HTTP client factory and the
 * push filter. startReplications then builds continuous push and pull replications to the
 * CloudSettings URL, attaches the session cookie and the two change listeners, and starts them.
 * The listeners turn replication progress into sync notifications, analytics events and
 * CBLReplicationEvent posts on EventBus, and a completed pull also starts the copy into SQL.
 * stopReplication, restartReplication and deleteCouchDatabase clear the replication fields so that
 * the next startReplications builds new ones.
 */
package com.pelrolio.personalaccounting.database.couch;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Manager;
import com.couchbase.lite.ReplicationFilter;
import com.couchbase.lite.SavedRevision;
import com.couchbase.lite.android.AndroidContext;
import com.couchbase.lite.replicator.Replication;
import com.couchbase.lite.support.CouchbaseLiteHttpClientFactory;
import com.couchbase.lite.support.PersistentCookieJar;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.cloud.CloudSettings;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.NotificationHelper;
import com.pelrolio.personalaccounting.application.event.CBLReplicationEvent;
import com.pelrolio.personalaccounting.application.restService.ClientSSLSocketFactory;
import com.pelrolio.personalaccounting.database.LocalDatabasesSyncManager;
import com.pelrolio.personalaccounting.database.helper.L;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CBLDatabaseManager {

    /**
     * The name registered as a filter in initSyncDB and selected on the push replication. Both
     * places must use the same string.
     */
    public static final String CORRECT_DOCUMENTS_FILTER = "CorrectDocuments";
    public static Database syncDB;
    public static Manager manager;
    public static Database localCacheDB;
    public static Replication pull;
    public static Replication push;
    public static boolean dataHasChanged;
    /**
     * When true, the listeners show the sync notification while changes are in progress. A
     * completed pull or push resets it to false.
     */
    public static boolean showSyncNotification;


    /**
     * Classifies each event in this order: error, idle (0 total and 0 completed), in progress,
     * then fully completed.
     */
    public static Replication.ChangeListener pullChangeListener = new Replication.ChangeListener() {
        public int i = 0;
        @Override
        public void changed(Replication.ChangeEvent event) {
            L.d("sync pull changed");

            if(event.getError() != null) {

                NotificationHelper.cancelSyncNotification();

                AnalyticsTrackHelper.trackException("PullSyncReplication", new Exception(event.getError()));
                AnalyticsTrackHelper.trackEvent("Sync", "Pull Failed", event.getError().getMessage());
                EventBus.getDefault().post(new CBLReplicationEvent(CBLReplicationEvent.ReplicationType.pull, false,
                        event.getChangeCount(), event.getCompletedChangeCount(),
                        event.getError()));
            }
            else if (event.getChangeCount() == 0 && event.getCompletedChangeCount() == 0) {
                NotificationHelper.cancelSyncNotification();
            }
            else if ((event.getChangeCount() > 0) && (event.getCompletedChangeCount() != event.getChangeCount()) ||
                    (event.getChangeCount() == 0)) {
                // Reached when total > 0 and completed differs (for example 10 total, 4
                // completed), or when total is 0 but completed is not. This is because && binds
                // before ||, and the 0/0 case was handled above.
                L.d("pull is syncing - total : " + event.getChangeCount() + " - completed : " + event.getCompletedChangeCount());
                if (showSyncNotification) {
                    NotificationHelper.showSyncNotification();
                }
                EventBus.getDefault().post(new CBLReplicationEvent(CBLReplicationEvent.ReplicationType.pull, false,
                        event.getChangeCount(), event.getCompletedChangeCount(),
                        event.getError()));

            } else if (event.getChangeCount() > 0 && (event.getCompletedChangeCount() == event.getChangeCount())) {
                // Fully completed case, for example 10 of 10. It records the success time, posts a
                // success event and copies the pulled data into SQL. Failures are tracked here and
                // not passed back to the replicator.
                try {
                    NotificationHelper.cancelSyncNotification();
                    showSyncNotification = false;
                    GlobalParams.setLastTimeSuccessfulSync(System.currentTimeMillis());
                    AnalyticsTrackHelper.trackEvent("Sync", "Pull Succeeded", "Android");
                    L.d("pull completed " + pull.getCompletedChangesCount());
                    EventBus.getDefault().post(new CBLReplicationEvent(CBLReplicationEvent.ReplicationType.pull, true,
                            event.getChangeCount(), event.getCompletedChangeCount(),
                            event.getError()));

                    LocalDatabasesSyncManager.getInstance().syncCBLDataToSQL(true);
                }
                catch (Exception ex){
                    AnalyticsTrackHelper.trackException(this,ex);
                }

            }

        }
    };

    /**
     * Mirrors pullChangeListener, except that a completed push does not start the SQL copy.
     */
    public static Replication.ChangeListener pushChangeListener = new Replication.ChangeListener() {
        @Override
        public void changed(Replication.ChangeEvent event) {
            L.d("sync push changed");

            if(event.getError() != null) {
                NotificationHelper.cancelSyncNotification();

                AnalyticsTrackHelper.trackException("PushSyncReplication", new Exception(event.getError()));
                AnalyticsTrackHelper.trackEvent("Sync", "Push Failed", event.getError().getMessage());
                EventBus.getDefault().post(new CBLReplicationEvent(CBLReplicationEvent.ReplicationType.push, false,
                        event.getChangeCount(), event.getCompletedChangeCount(),
                        event.getError()));
            }
            else if (event.getChangeCount() == 0 && event.getCompletedChangeCount() == 0) {
                NotificationHelper.cancelSyncNotification();
            }
            else if ((event.getChangeCount() > 0) && (event.getCompletedChangeCount() != event.getChangeCount()) ||
                       (event.getChangeCount() == 0)) {
                L.d("push is syncing - total : " + event.getChangeCount() + " - completed : " + event.getCompletedChangeCount());
                if (showSyncNotification) {
                    NotificationHelper.showSyncNotification();
                }
                EventBus.getDefault().post(new CBLReplicationEvent(CBLReplicationEvent.ReplicationType.push, false,
                        event.getChangeCount(), event.getCompletedChangeCount(),
                        event.getError()));

            } else if (event.getChangeCount() > 0 && (event.getCompletedChangeCount() == event.getChangeCount())) {
                try {
                    NotificationHelper.cancelSyncNotification();
                    showSyncNotification = false;
                    GlobalParams.setLastTimeSuccessfulSync(System.currentTimeMillis());
                    AnalyticsTrackHelper.trackEvent("Sync", "Push Succeeded", "Android");
                    L.d("push completed " + push.getCompletedChangesCount());
                    EventBus.getDefault().post(new CBLReplicationEvent(CBLReplicationEvent.ReplicationType.push, true,
                            event.getChangeCount(), event.getCompletedChangeCount(),
                            event.getError()));
                }
                catch (Exception ex){
                        AnalyticsTrackHelper.trackException("CBLDatabaseManager.pushChangeListener : setLastTimeSuccessfulSync",ex);
                }
            }
        }

    };

    /**
     * Joins the sync address and the database name with "/". A malformed result prints the stack
     * trace and returns null, and that null is what the replication constructors receive.
     */
    private static URL createSyncURL() {
        URL syncURL = null;
        String syncAddress = CloudSettings.getSyncAddress();
        try {
            syncURL = new URL(syncAddress + "/" + CloudSettings.getSyncDB());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return syncURL;
    }

    /**
     * Returns true only when a database was open and deleting it did not throw. The replication
     * fields are cleared without calling stop, so the next getDatabaseInstance reopens and
     * reinitializes the database, and startReplications is no longer blocked by an old push.
     */
    public static boolean deleteCouchDatabase() {
        boolean result = false;
        try {
            if (syncDB != null) {
                syncDB.delete();
                syncDB = null;
                if (pull != null) {
                    pull = null;
                }
                if (push != null) {
                    push = null;
                }

                result = true;
            }
        }
        catch (Exception ex) {
            AnalyticsTrackHelper.trackException("CBLDatabaseManager.deleteCouchDatabase", ex);
        }

        return result;
    }


    /**
     * Opens "localCache" once and caches it. Unlike the sync database, it gets no filter and no
     * HTTP client factory.
     */
    public static Database getCacheDatabaseInstance() throws CouchbaseLiteException, IOException {
        if (localCacheDB == null) {
            localCacheDB = getManagerInstance().getDatabase("localCache");
        }

        return localCacheDB;
    }

    /**
     * The first call opens the database named by CloudSettings.getSyncDB and initializes it. Later
     * calls return the cached instance until deleteCouchDatabase clears it.
     */
    public static Database getDatabaseInstance() throws CouchbaseLiteException, IOException {
        if (syncDB == null) {
            syncDB = getManagerInstance().getDatabase(CloudSettings.getSyncDB());
            initSyncDB(syncDB);
        }

        return syncDB;
    }

    /**
     * Created once with the application context and default options, then reused by both
     * databases.
     */
    public static Manager getManagerInstance() throws IOException {
        if(manager == null) {
            manager = new Manager(new AndroidContext(NivoApplication.getAppContext()), Manager.DEFAULT_OPTIONS);
        }

        return manager;
    }

    public static Replication getPull() {
        return pull;
    }

    public static Replication getPush() {
        return push;
    }

    public static boolean getShowSyncNotification(){ return showSyncNotification;}

    /**
     * Depends on manager being set, which getDatabaseInstance guarantees by calling
     * getManagerInstance first. The cookie jar is stored in the given database, and the
     * application's SSL socket factory is used for replication traffic.
     */
    private static void initSyncDB(Database database) {
        CouchbaseLiteHttpClientFactory cblHttpClientFactory = new CouchbaseLiteHttpClientFactory(new PersistentCookieJar(database));
        cblHttpClientFactory.setSSLSocketFactory(ClientSSLSocketFactory.getSocketFactory());
        manager.setDefaultHttpClientFactory(cblHttpClientFactory);
        database.setFilter(CORRECT_DOCUMENTS_FILTER, new ReplicationFilter() {
            @Override
            public boolean filter(SavedRevision revision, Map<String, Object> params) {
                try {
                    // Deletions always pass so that deletes reach the server. A live revision
                    // passes only if its Channel is an ArrayList or a String[] holding at least
                    // one non-blank entry. For example ["", " "] is rejected and ["x"] passes.
                    // Other value types and exceptions give false.
                    if (revision.isDeletion()) {
                        return true;
                    } else if (!revision.getProperties().containsKey("Channel"))
                        return false;

                    List<String> channels = null;

                    if(revision.getProperty("Channel") instanceof ArrayList){
                        channels = (ArrayList<String>)revision.getProperty("Channel");
                    }
                    else if(revision.getProperty("Channel") instanceof  String[]){
                        String []chelements = (String[])revision.getProperty("Channel");
                        channels = new ArrayList<String>(Arrays.asList(chelements));
                    }

                    if (channels == null)
                        return false;

                    for (int i = 0; i < channels.size(); i++) {
                        if (channels.get(i) != null && channels.get(i).trim().length() > 0)
                            return true;
                    }
                }
                catch (Exception ex) {
                    AnalyticsTrackHelper.trackException("CBLDatabaseManager.initSyncDB", ex);
                }
                return false;
            }
        });
    }

    /**
     * push must be nulled before startReplications, because that method returns early while push
     * is set.
     */
    public static void restartReplication() {
        if(push != null)
        {
            push.stop();
        }
        if(pull != null) {
            pull.stop();
        }
        pull = null;
        push = null;
        startReplications();
    }

    public static void setShowSyncNotification(boolean value){ showSyncNotification = value;}

    /**
     * The three guards run in order. An unregistered user, an existing push replication or an
     * empty session id each return without creating anything. A null session id throws instead and
     * is tracked by the catch.
     */
    public static void startReplications() {
        try {
            // to prevent start replication if user is not registered
            if(GlobalParams.isRegisteredCloudUser() == false){
                return;
            }

            // to prevent replicate if the push replication started before and is still running
            if(push != null){
                return;
            }

            // to prevent replicate if the sessionId is empty
            if(GlobalParams.getCloudSessionId().equals("")){
                return;
            }

            // Only push uses the channel filter. pull replicates everything the server sends.
            push = getDatabaseInstance().createPushReplication(createSyncURL());
            push.setFilter(CORRECT_DOCUMENTS_FILTER);
            // The guard above has already required a registered user, so both replications are
            // created continuous.
            push.setContinuous(GlobalParams.isRegisteredCloudUser());
            push.addChangeListener(pushChangeListener);

            pull = getDatabaseInstance().createPullReplication(createSyncURL());
            pull.setContinuous(GlobalParams.isRegisteredCloudUser());
            pull.addChangeListener(pullChangeListener);
            if (pull != null) {
                // Both replications carry the cloud session cookie, with no domain, no path and no
                // expiry.
                pull.setCookie(GlobalParams.getCloudCookieName(), GlobalParams.getCloudSessionId(), null, null, false, false);
            }
            if (push != null) {
                push.setCookie(GlobalParams.getCloudCookieName(), GlobalParams.getCloudSessionId(), null, null, false, false);
            }

            // pull is started before push, then the notification is shown if requested.
            if (pull != null)
                pull.start();
            if (push != null)
                push.start();
            if(showSyncNotification){
                NotificationHelper.showSyncNotification();
            }
        }
        catch (Exception ex) {
            AnalyticsTrackHelper.trackException("CBLDatabaseManager.startReplications", ex);
        }
    }

    /**
     * Same as restartReplication without restarting. The cleared fields allow a later
     * startReplications to proceed.
     */
    public static void stopReplication() {
        if(push != null)
        {
            push.stop();
        }
        if(pull != null) {
            pull.stop();
        }
        pull = null;
        push = null;
    }
}
