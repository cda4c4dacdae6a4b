/*
 * Hosts the market screen by placing Fragment_MarketTabViewPager into frame_container with custom
 * slide animations. The fragment transaction is posted on a Handler with a 300 ms delay. Its
 * outcome is recorded in isFragmentReplacementSuccessful. If the commit throws, onPostResume sees
 * the flag is false and calls initComponents again, which schedules a new attempt.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_MarketTabViewPager;

public class Activity_Market extends Activity_GeneralBase {

    //region bool fields
    public boolean isFragmentReplacementSuccessful = true;
    //endregion

    //region initComponents
    private void initComponents() {
        setSelectionActivityActionBar(false);
        // imgRightAction belongs to the base activity's action bar. It is hidden here because this
        // screen has no right-hand action.
        imgRightAction.setVisibility(View.GONE);

        final Fragment frag = new Fragment_MarketTabViewPager();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    FragmentManager fragManager = getSupportFragmentManager();
                    FragmentTransaction fragTran = fragManager.beginTransaction();
                    fragTran.setCustomAnimations(R.anim.activity_open_translate, R.anim.activity_close_translate);
                    // replace swaps out any fragment in frame_container, so a retry does not stack
                    // a second copy under the same tag.
                    fragTran.replace(R.id.frame_container, frag, "CurrentViewFragment").
                            commit();
                    isFragmentReplacementSuccessful = true;
                } catch (Exception ex) {
                    // For example, commit throws IllegalStateException if the activity's state has
                    // already been saved. The false flag triggers a retry on the next
                    // onPostResume.
                    isFragmentReplacementSuccessful = false;
                }
            }
        }, 300);
    }
    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //region onPostResume
    @Override
    public void onPostResume() {
        super.onPostResume();

        if (!isFragmentReplacementSuccessful) {
            initComponents();
        }
    }
    //endregion

    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.market);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_market;
    }

    //region onActivityFirstInit
    @Override
    public void onActivityFirstInit() {
        initComponents();
    }
    //endregion
}
