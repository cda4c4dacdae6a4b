/*
 * Base fragment that creates a permission helper once it is attached to an activity and reports a
 * screen view on each resume unless tracking is switched off. It also forwards activity results
 * and permission results to its child fragments. Only children that are visible, not detached and
 * not being removed get these callbacks, so hidden or departing children see nothing.
 * onBackPressed returns false, meaning the press was not consumed, and subclasses override it to
 * claim the press.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.tools.common.PermissionHelper;

import java.util.List;

public class Fragment_Base extends Fragment {
    public DataAnalysis dataAnalysis = DataAnalysis.getInstance();
    public PermissionHelper permissionHelper;

    /**
     * Subclasses set this to false before onResume to skip the screen-view report for their
     * screen.
     */
    public boolean enableScreenTracking = true;

    /**
     * Uses the runtime class's simple name, so each subclass reports under its own class name
     * without overriding this.
     */
    public String getName() {
        return this.getClass().getSimpleName();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The helper is created only once; if attach happens while getActivity() is null, it stays
        // null until a later attach.
        if (permissionHelper == null && getActivity() != null)
            permissionHelper = new PermissionHelper(getActivity());
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager != null) {
            List<Fragment> fragments = childFragmentManager.getFragments();
            if (fragments != null && fragments.size() != 0) {
                for (Fragment fragment : fragments) {
                    // The same visibility filter is used for permission results below, so both
                    // kinds of callback reach the same set of children.
                    if (fragment != null && fragment.isVisible() && !fragment.isDetached() && !fragment.isRemoving()) {
                        fragment.onActivityResult(requestCode, resultCode, intent);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager != null) {
            List<Fragment> fragments = childFragmentManager.getFragments();
            if (fragments != null && fragments.size() != 0) {
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment.isVisible() && !fragment.isDetached() && !fragment.isRemoving()) {
                        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name comes from getName(), so an override there changes what is tracked.
        if (enableScreenTracking)
            NivoAnalyticsHelper.trackScreenView(getActivity(), getName());
    }
}
