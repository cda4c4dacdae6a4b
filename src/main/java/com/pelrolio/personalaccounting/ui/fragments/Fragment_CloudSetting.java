/*
 * Shows the signed-in cloud account and the installations registered to it, and lets the user log
 * off installations or start a sync. Every onResume calls refreshData, which restarts replication,
 * attaches the adapter and runs a task that fetches the account and its installations from
 * UserAPI. The result becomes one account row followed by one row per installation. Tapping a row
 * leads through logoffDialog to either logoff for one installation or logoffFromAllOtherSessions;
 * logging off this device's own installation recreates the database and restarts the app. The
 * context menu starts a sync, and syncSuccessful reports its completion when reached from a
 * LocalSyncEvent through EventBus or from a delayed call on mSyncHandler.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.CloudInstallationListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.event.CBLReplicationEvent;
import com.pelrolio.personalaccounting.application.event.LocalSyncEvent;
import com.pelrolio.personalaccounting.application.restService.UserAPI;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.model.CloudInstallation;
import com.pelrolio.personalaccounting.database.model.CloudSession;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.UserSession;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import persian.calendar.PersianCalendar;

import org.greenrobot.eventbus.EventBus;
import unnamed.ProgressTaskRunner;

public class Fragment_CloudSetting extends Fragment_GeneralBase {

    private RecyclerView mDataRcv;
    private RecyclerView.LayoutManager mLayoutManager;
    private CloudInstallationListAdapter mAdapter;
    /**
     * Holds the delayed syncSuccessful call; onDestroy clears it.
     */
    private final Handler mSyncHandler = new Handler();


    /**
     * Logs one installation off on the server. A failure shows the error message and tracks an
     * analytics event, and the task then returns false.
     */
    private void logoff(final CloudInstallation installation){

        ProgressTaskRunner.ProgressTaskCallback<Boolean> progressTaskCallback = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public Boolean onExecute(ProgressDialog progressDialog) {
                Boolean result=false;

                try {
                    UserAPI.logoff(GlobalParams.getCloudSessionId(),installation.getInstallationId());
                    result =true;
                }
                catch (Exception ex){
                    SnackBarHelper.showSnackOnUiThread(getActivity(), SnackBarHelper.SnackState.Error, ex.getMessage());
                    AnalyticsTrackHelper.trackEvent("User", "Login Failed", ex.getMessage());
                }

                return result;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Boolean result) {

                // Compared against this device's installation id. The account row carries that id
                // too, because the loader sets it, so logging off the account row takes the reset
                // branch.
                boolean isCurrentInstallation = installation.getInstallationId().equals(GlobalParams.getInstallationID());

                // Another device's row is removed only when the server call succeeded. For this
                // device's own installation the local reset runs whether or not the server call
                // succeeded, because that branch does not check result.
                if (result && !isCurrentInstallation){
                    mAdapter.removeItem(installation);
                }
                else if (isCurrentInstallation) {
                    SnackBarHelper.showSnackOnUiThread(
                            getActivity(),
                            SnackBarHelper.SnackState.Info,
                            getString(R.string.msg_logoff_successfull)
                    );

                    AppHelper.RecreateDatabaseAndRestartApplication(getActivity());
                }
            }

            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
            }
        };
        ProgressTaskRunner.newTask(getActivity(),
                "",
                FontHelper.getSystemTextStyleTypeFace(),
                false,
                true,
                progressTaskCallback).execute();

    }

    /**
     * Logs off every listed installation other than this device's. The list is filled in
     * onPreExecute from the adapter and read in onExecute, so it relies on the pre step running
     * first.
     */
    private void logoffFromAllOtherSessions() {

        final List<CloudInstallation> tasks = new ArrayList<>();

        ProgressTaskRunner.ProgressTaskCallback<Boolean> progressTaskCallback = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public Boolean onExecute(ProgressDialog progressDialog) {

                // Each failure is shown and tracked, then the loop moves on to the next
                // installation. True is returned regardless, so the post step always refreshes and
                // reports success even if some calls failed.
                for (int i = 0; i < tasks.size(); i++) {

                    try {
                        UserAPI.logoff(GlobalParams.getCloudSessionId(), tasks.get(i).getInstallationId());

                    } catch (Exception ex) {
                        SnackBarHelper.showSnackOnUiThread(getActivity(), SnackBarHelper.SnackState.Error, ex.getMessage());
                        AnalyticsTrackHelper.trackEvent("User", "Login Failed", ex.getMessage());

                    }

                }

                return true;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Boolean result) {
                if (result) {
                    refreshData();
                    SnackBarHelper.showSnackOnUiThread(getActivity(), SnackBarHelper.SnackState.Info, getString(R.string.process_successful));
                }
            }

            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
                //Init task list
                for (int i = 0; i < mAdapter.getItemCount(); i++) {

                    // Only CloudInstallation rows are taken, which skips the placeholder 0 row.
                    // The account row is one too but holds this device's id, so the id check drops
                    // it along with this device's own installation row; null ids are skipped as
                    // well.
                    if (mAdapter.getItem(i) instanceof CloudInstallation) {

                        CloudInstallation installation = (CloudInstallation) mAdapter.getItem(i);
                        if (installation.getInstallationId() != null &&
                                !installation.getInstallationId().equals(GlobalParams.getInstallationID())) {
                            tasks.add(installation);
                        }
                    }
                }
            }
        };
        ProgressTaskRunner.newTask(getActivity(),
                "",
                FontHelper.getSystemTextStyleTypeFace(),
                false,
                true,
                progressTaskCallback).execute();
    }

    /**
     * Attaches the adapter only while none is attached and reuses an existing adapter, so each
     * refreshData after the first leaves the list's adapter as it is.
     */
    private void initAdapter() {
        if (mDataRcv != null && mDataRcv.getAdapter() == null) {
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            mDataRcv.setLayoutManager(manager);
            if (mAdapter == null)
                mAdapter = new CloudInstallationListAdapter(getActivity(), mRecyclerViewEventListener);
            mDataRcv.setAdapter(mAdapter);
        }
    }

    private void initComponents() {
        mDataRcv = (RecyclerView) mView.findViewById(R.id.rcvInstallations);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mDataRcv.setLayoutManager(mLayoutManager);
    }

    /**
     * On Yes, a null installation means all other installations are logged off; No and Cancel do
     * nothing.
     */
    private void logoffDialog(String message, final CloudInstallation installation) {

        YesNoDialog yesNoDialog = YesNoDialog.getNewInstance(0,
                getString(R.string.question_remove_installation_title),
                message,
                getString(R.string.dialog_yes_button_title),
                getString(R.string.dialog_no_button_title),
                new YesNoDialog.OnYesNoDialogResultListener() {
                    @Override
                    public void OnYesDialogResult(int id, Object tag, boolean doNotAskAgain) {
                        if (installation == null)
                            logoffFromAllOtherSessions();
                        else
                            logoff(installation);
                    }

                    @Override
                    public void OnNoDialogResult(int id, Object tag) {

                    }

                    @Override
                    public void OnCancelDialogResult(int id, Object tag) {

                    }
                },null,true
        );

        yesNoDialog.show(getFragmentManager(), "logoff");

    }

    /**
     * Reports the finished sync and stops the adapter's refresh animation and sync dialog. It then
     * reloads the list through refreshData, which also restarts replication.
     */
    private void syncSuccessful(){
        SnackBarHelper.showSnackOnUiThread(getActivity(), SnackBarHelper.SnackState.Success, getString(R.string.sync_completed));
        mAdapter.stopRefreshAnimation();
        mAdapter.stopSyncDialog();
        refreshData();
    }

    public BaseRecyclerViewAdapter.RecyclerViewEventListener mRecyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
        @Override
        public void onViewTapped(int viewId, int position) {

            // Taps are routed by row type; the placeholder row matches neither branch, so tapping
            // it does nothing.
            Object o = mAdapter.getItem(position);

            if (o instanceof UserSession) {

                UserSession session = (UserSession) o;

                // The account row is passed as the installation to log off; its id is this
                // device's, so confirming it ends in the local reset in logoff.
                logoffDialog(getString(R.string.question_logoff), session);

            } else if (o instanceof CloudSession) {

                final CloudSession session = (CloudSession) o;

                if (session.isExitFromAllSession()) {
                    // Counts all rows, the account row included, so the single-row case shows that
                    // there is no other session instead of opening the dialog.
                    if (mAdapter.getItemCount() > 1) {
                        logoffDialog(getString(R.string.question_remove_all_installation),null);
                    } else {
                        SnackBarHelper.showSnackOnUiThread(getActivity(), SnackBarHelper.SnackState.Error, getString(R.string.this_is_only_session));
                    }
                } else {

                    String body = getString(R.string.question_remove_installation);

                    // This device's own installation gets the reset-data question, since logging
                    // it off recreates the database.
                    if (session.getInstallationId().equals(GlobalParams.getInstallationID())) {
                        body = getString(R.string.question_reset_data_body);
                    }

                    logoffDialog(body, session);
                }
            }
        }

        @Override
        public void onDataChanged(int scrollPosition, int count) {

        }

        @Override
        public void onSelectionModeChanged(boolean isInSelectionMode) {

        }

        @Override
        public void onItemSelectionChanged(int selectionCount, boolean isInSelectionMode) {

        }

        @Override
        public void onContextMenuTapped(int viewId, int position) {

            // Reads row 0 whatever row was tapped. Row 0 is the account row only after a
            // successful load, so with the placeholder row no sync is started.
            Object o = mAdapter.getItem(0);

            if (o instanceof UserSession) {
                // Registers only when not yet registered, since EventBus throws on a second
                // register of the same subscriber.
                if (!EventBus.getDefault().isRegistered(Fragment_CloudSetting.this)) {
                    EventBus.getDefault().register(Fragment_CloudSetting.this);
                }

                CBLDatabaseManager.restartReplication();

                // Calls syncSuccessful after 10 seconds whether or not a CBLToSQL event arrives.
                // If the event also arrives, syncSuccessful runs once from each path. Leaving the
                // screen for good drops the call (onDestroy).
                mSyncHandler.postDelayed(
                        () -> syncSuccessful(),10000);


            }

        }
    };

    /**
     * Loads the account and its installations. An empty JSON object yields an empty list; any
     * exception shows its message and also yields an empty list, which onPostExecute turns into
     * the retry message.
     */
    public ProgressTaskRunner.ProgressTaskCallback<ArrayList<Object>> dialogWorkerExecuteFunction = new ProgressTaskRunner.ProgressTaskCallback<ArrayList<Object>>() {
        @Override
        public ArrayList<Object> onExecute(ProgressDialog progressDialog) {

            try {

                ArrayList<Object> allSessions = new ArrayList<>();

                JSONObject obj = UserAPI.getUserInstallations(GlobalParams.getCloudSessionId());

                if (obj.length() > 0) {

                    JSONObject user = obj.getJSONObject("user");
                    UserSession tmpSession = new UserSession(user);
                    // The account row takes this device's installation id and the last successful
                    // sync time, shown as the weekday name plus a short date and a short time.
                    tmpSession.setInstallationId(GlobalParams.getInstallationID());
                    PersianCalendar persianCalendar = new PersianCalendar();
                    persianCalendar.setTimeInMillis(GlobalParams.getLastTimeSuccessfulSync());
                    tmpSession.setLastSyncDate(persianCalendar.getPersianWeekDayName()+" "+persianCalendar.getPersianShortDate());
                    tmpSession.setLastSyncTime(persianCalendar.getShortTime());

                    // Verification flag, email and name are cached in GlobalParams on every
                    // successful load.
                    GlobalParams.setIsCloudUserEmailVerified(tmpSession.getProfileSession().getEmailVerified());
                    GlobalParams.setCloudUserEmail(tmpSession.getUserEmail());
                    GlobalParams.setCloudUserName(tmpSession.getProfileSession().getName());

                    allSessions.add(tmpSession);

                    JSONArray tmpList = obj.getJSONArray("installations");

                    for (int i = 0; i < tmpList.length(); i++) {
                        JSONObject tmp = tmpList.getJSONObject(i);

                        // Each installation becomes a CloudSession with the device name, type and
                        // id from its JSON entry. A missing key throws, and the whole load then
                        // falls to the empty-list path.
                        CloudInstallation tmpInst = new CloudSession();
                        tmpInst.setDeviceName(tmp.getString("deviceName"));
                        tmpInst.setDeviceType(tmp.getString("deviceType"));
                        tmpInst.setInstallationId(tmp.getString("installationId"));

                        // Every installation is listed, so that the others can be logged off; the
                        // adapter marks this device's own.
                        allSessions.add(tmpInst);

                    }
                }

                return allSessions;
            } catch (Exception ex) {
                SnackBarHelper.showSnackOnUiThread(getActivity(), SnackBarHelper.SnackState.Error, ex.getMessage());
            }
            return new ArrayList<>();
        }

        @Override
        public void onPostExecute(ProgressDialog progressDialog, ArrayList<Object> result) {

            // Old rows are cleared before the new ones are added, so a reload replaces the list
            // rather than appending to it.
            mAdapter.clearAll();

            if (result.size() == 0) {
                // An Integer 0 is added so the adapter is given a single placeholder row. It is
                // neither an account nor an installation row, so taps, the context menu and the
                // log-off-all filter all skip it.
                result.add(0);
                SnackBarHelper.showSnackOnUiThread(getActivity(), SnackBarHelper.SnackState.Error, getString(R.string.error_get_info), getString(R.string.retry), onRetryClickListener);
            }

            mAdapter.addRange(result);

        }

        @Override
        public void onPreExecute(ProgressDialog progressDialog) {

        }
    };

    public View.OnClickListener onRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //refresh data only when this fragment is in front of the user
            if (mFragmentNavigation.getCurrentFrag() instanceof Fragment_CloudSetting) {
                refreshData();
            }
        }
    };

    @Override
    public GeneralActionBar getActionBar() {
        return new GeneralActionBar(getString(R.string.title_actionbar_username),null,true);
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_cloud_setting;
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null as the token removes all pending callbacks and messages of this handler.
        mSyncHandler.removeCallbacksAndMessages(null);
    }

    public void onEvent(CBLReplicationEvent event) {

    }

    public void onEvent(LocalSyncEvent event){

    }

    /**
     * Only a CBLToSQL sync ends the wait. The subscriber then unregisters, so further events are
     * ignored until the context menu registers it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocalSyncEvent event){
        if (event.getLocalSyncType()== LocalSyncEvent.LocalSyncType.CBLToSQL) {
            syncSuccessful();

            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        refreshData();
    }

    /**
     * Called from onResume, the retry action, logoffFromAllOtherSessions and syncSuccessful; each
     * call restarts replication before loading.
     */
    public void refreshData() {

        CBLDatabaseManager.restartReplication();

        initAdapter();

        ProgressTaskRunner.newTask(getActivity(),
                "",
                FontHelper.getSystemTextStyleTypeFace(),
                false,
                true,
                dialogWorkerExecuteFunction).execute();
    }
}
