/*
 * Provides shared lifecycle behaviour for the app's activities, with public switches that adjust
 * it. onCreate sets up the permission helper, fills ConnectivityChecker's installation id when it
 * is empty, stores the application context, initializes the database manager and applies the
 * default status bar. onResume tracks the screen and registers with EventBus, and onPause and
 * onStop undo the registration. After each resume, onPostResume may launch the security code
 * screen, whose result under request code 2022 comes back in onActivityResult. Status bar helpers,
 * forwarding of permission results to fragments, and pushing fragments through the main activity's
 * navigation controller complete the class.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.application.event.LocalSyncEvent;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.ui.components.backStack.FragNavController;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Base;
import com.pelrolio.tools.common.PermissionHelper;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import unnamed.ConnectivityChecker;
import androidx.core.content.ContextCompat;
import org.greenrobot.eventbus.EventBus;
import unnamed.FragmentPermissionAware;

public abstract class Activity_Base extends AppCompatActivity {
    public PermissionHelper permissionHelper;
    public ViewDataBinding dataBindingUtil;
    public DataAnalysis dataAnalysis = DataAnalysis.getInstance();
    /**
     * When false, onResume skips the analytics screen view.
     */
    public boolean enableScreenTracking = true;

    /**
     * Each switch is read at a single point (onCreate, onResume/onStop, onPostResume or
     * tintStatusBar), so changing one only affects calls made after that point.
     */
    private boolean isListeningToEventBus = true;
    private boolean isSetInstallationIdToToolsModuleEnabled = true;
    private boolean isNeedCheckSecurityCode = true;
    private boolean isTintTransparentEnabled = false;
    /**
     * These hold color resource ids, not color values; ContextCompat.getColor resolves them when
     * they are applied.
     */
    private final int DEFAULT_STATUS_BAR_COLOR_API_21 = R.color.dark_palette_2;
    private final int DEFAULT_STATUS_BAR_COLOR_API_23 = R.color.white;
    private final int DEFAULT_CRUD_STATUS_BAR_COLOR = R.color.palette_2;

    private void baseInitialization() {
        NivoDatabaseManager.initializeInstance();
    }

    private void checkSecurityStep() {
        Intent newIntent = new Intent(this, Activity_SecurityCode.class);
        // Passes the stored security password under PassToValidate, for the code screen to check
        // input against.
        newIntent.putExtra("PassToValidate", GlobalParams.getSettingSecurityPassword());
        // request code 2022 identifies the security check in onActivityResult
        startActivityForResult(newIntent, 2022);
    }

    public void changeCrudStatusBarColorToDefault() {
        // Below API 21 nothing changes. Otherwise the bar gets an opaque palette color, and
        // setting visibility to 0 drops any light-status-bar flag, so the icons are drawn light.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, DEFAULT_CRUD_STATUS_BAR_COLOR));
            decorView.setSystemUiVisibility(0);
        }
    }

    public void changeStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
            // On API 23 and later, clearing the UI flags removes the light-status-bar flag and the
            // navigation bar becomes main_dark; on API 21 and 22 only the status bar changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(0);
                window.setNavigationBarColor(getResources().getColor(R.color.main_dark));
            }
        }
    }

    public void changeStatusBarColorToDefault() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The light-status-bar flag only exists from API 23, so only there can the bar be
            // white with dark icons. API 21 and 22 get the dark palette color instead, which keeps
            // the light icons readable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(ContextCompat.getColor(this, DEFAULT_STATUS_BAR_COLOR_API_23));
            } else {
                decorView.setSystemUiVisibility(0);
                window.setStatusBarColor(ContextCompat.getColor(this, DEFAULT_STATUS_BAR_COLOR_API_21));
            }
        }
    }

    /**
     * Simple class name, used as the analytics screen name.
     */
    public String getName() {
        return this.getClass().getSimpleName();
    }

    public boolean isNeedCheckSecurityCode() {
        return isNeedCheckSecurityCode;
    }

    public boolean isSetInstallationIdToToolsModuleEnabled() {
        return isSetInstallationIdToToolsModuleEnabled;
    }

    public boolean isTintTransparentEnabled() {
        return isTintTransparentEnabled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3 marks the lock as passed; any other code leaves the flag unchanged.
        // Android delivers this result before the activity resumes, so the flag is already set
        // when onPostResume checks again.
        if (requestCode == 2022)
            if (resultCode == 3) {
                GlobalParams.setIsSecurityLockPassed(true);
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionHelper(this);
        // Fills the shared installation id only when it is null or empty, so a value set earlier
        // is kept. A subclass must turn this switch off before calling super.onCreate for that to
        // take effect.
        if (isSetInstallationIdToToolsModuleEnabled) {
            if (ConnectivityChecker.installationId == null || ConnectivityChecker.installationId.equals(""))
                ConnectivityChecker.installationId = GlobalParams.getInstallationID();
        }
        GlobalParams.setApplicationActivityContext(getApplicationContext());
        baseInitialization();
        changeStatusBarColorToDefault();
    }

    @Subscribe
    public void onEventMainThread(LocalSyncEvent publisEvent) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters even when isListeningToEventBus is false; otherwise the registration spans
        // onResume to onPause.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Both the global check flag and this activity's own switch must be true;
        // setNeedCheckSecurityCode(false) skips the check for a single activity.
        if (GlobalParams.isSecurityLockShouldCheck())
            if (isNeedCheckSecurityCode()) {
                checkSecurityStep();
            }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only fragments held directly by this activity's support manager that are Fragment_Base
        // or FragmentPermissionAware instances receive the result. Nested child fragments are not
        // visited here.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && (fragment instanceof Fragment_Base || fragment instanceof FragmentPermissionAware)) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (enableScreenTracking)
            NivoAnalyticsHelper.trackScreenView(this, getName());

        if (isListeningToEventBus) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (isListeningToEventBus) {
            EventBus.getDefault().unregister(this);
        }

        super.onStop();
    }

    public void pushFragment(Fragment fragment, Bundle bundle) {
        // Fragments are always pushed onto the main activity's stack through its static reference;
        // if that reference or its controller is null, the call does nothing. A null bundle leaves
        // the fragment's existing arguments in place.
        Activity_Main mainActivity = Activity_Main.Activity_Main_Reference;
        if (mainActivity != null) {
            FragNavController nav = mainActivity.mNavController;
            if (nav != null) {
                if (bundle != null)
                    fragment.setArguments(bundle);

                nav.pushFragment(fragment);
            }
        }
    }

    /**
     * Restarts by relaunching the same intent and finishing this instance, so the new instance
     * starts without this one's saved state.
     */
    @Override
    public void recreate() {
        //start the same activity
        startActivity(getIntent());
        //finish this activity
        finish();
    }

    public void setNeedCheckSecurityCode(boolean enable) {
        isNeedCheckSecurityCode = enable;
    }

    public void setNotNeedRegisterForEventBus() {
        isListeningToEventBus = false;
    }

    public void setSetInstallationIdToToolsModuleEnabled(boolean enable) {
        isSetInstallationIdToToolsModuleEnabled = enable;
    }

    public void setTintTransparentEnabled(boolean enable) {
        isTintTransparentEnabled = enable;
    }

    /**
     * On API 23 and later, the bar is first made transparent, which also clears the UI flags. It
     * is then set to dark_palette_2, or, when tint transparency is enabled, left transparent with
     * dark icons. Below API 21 nothing changes.
     */
    public void tintStatusBar() {
        Window window = getWindow();
        View decorView = window.getDecorView();

        //decide to use which methord to tinting by value of build version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //if current version is >= version 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    //if current version is >= version 23.

                changeStatusBarColor(ContextCompat.getColor(this, R.color.transparent_full));

                if (!isTintTransparentEnabled)
                    changeStatusBarColor(ContextCompat.getColor(this, R.color.dark_palette_2));
                else
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {                                                 //if current version is 21 or 22.
                changeStatusBarColor(getResources().getColor(R.color.dark_palette_2));
                window.setNavigationBarColor(getResources().getColor(R.color.main_dark));
                decorView.setSystemUiVisibility(0);
            }
        }
    }
}
