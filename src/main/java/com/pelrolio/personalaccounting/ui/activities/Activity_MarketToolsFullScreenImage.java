/*
 * Shows a list of image URLs full screen in a swipeable pager, opening on a given index. The list
 * and index come from the extras Activity_MarketProductDetail sets; initAdapter turns each URL
 * into a page fragment and initComponents attaches the adapter and the close button. Any exception
 * during setup is shown in an error snackbar.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.ViewPagerSimpleAdapter;
import com.pelrolio.personalaccounting.database.model.PagerFragmentItemHolder;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_MarketToolsDetailsFullScreenImage;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class Activity_MarketToolsFullScreenImage  extends Activity_GeneralBase {

    public ViewPagerSimpleAdapter mAdapter;
    private ArrayList<String> pictureUrl;
    private int position;
    private ImageView btnClose;


    @Override
    public int getActivityLayout() {
        return R.layout.activity_market_tools_fullscreenimage;
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }

    @Override
    public void onActivityFirstInit() {
        try {
            // A missing list extra gives null, and the size call in initAdapter then throws into
            // the catch below; a missing position defaults to the first image.
            pictureUrl = getIntent().getStringArrayListExtra("pictureUrl");
            position = getIntent().getIntExtra("position", 0);

            initAdapter();
            initComponents();

        } catch (Exception ex) {
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Error, ex.getMessage());
        }
    }



    private void initAdapter() {
        // The adapter is created once and cleared before being refilled, so calling initAdapter
        // again does not duplicate pages.
        if (mAdapter == null) {
            mAdapter = new ViewPagerSimpleAdapter(getSupportFragmentManager());
        }

        mAdapter.getFragmentList().clear();
        List<PagerFragmentItemHolder> pictures = new ArrayList<>();

        for (int i= 0; i<pictureUrl.size(); i++) {
            Fragment_MarketToolsDetailsFullScreenImage f = new Fragment_MarketToolsDetailsFullScreenImage();
            pictures.add(new PagerFragmentItemHolder(f.newInstance(pictureUrl.get(i)) , "",0));
        }
        // Touching outside the activity's window also closes it.
        setFinishOnTouchOutside(true);
        mAdapter.getFragmentList().addAll(pictures);
        mAdapter.notifyDataSetChanged();
    }


    private void initComponents() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter must be set before setCurrentItem so the index refers to its pages; for
        // example, position 2 with five URLs opens the third image.
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(position);

        btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
