/*
 * Shows a tutorial, received as a serializable intent extra, as a swipeable pager of fragments.
 * Each fragment carries one image reference and one text. Pages are stored in the adapter in
 * reverse order: adapter position p holds tutorial page count-1-p, and the pager starts on the
 * last position, which is the first page. The next and previous buttons inside each fragment call
 * back into nextPage and prevPage, and done, the back box and the back key all report the
 * tutorial's index as the activity result.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.ViewPagerSimpleAdapter;
import com.pelrolio.personalaccounting.database.model.PagerFragmentItemHolder;
import com.pelrolio.personalaccounting.database.model.Tutorial;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Tutorial;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.common.GraphicHelper;
import com.pelrolio.tools.ui.view.CircleIndicator;
import com.pelrolio.tools.ui.view.ViewPagerExt;

import java.util.ArrayList;
import java.util.List;


public class Activity_Tutorial extends Activity_GeneralBase {

    public static final String KEY_TUTORIALS = "Tutorials";

    public ViewPagerSimpleAdapter mAdapter;

    private View parent;
    private CircleIndicator mIndicator;
    private View vBox_Back;
    private Tutorial mTutorial;
    public ViewPagerExt mViewPager;


    public Activity_Tutorial() {
        setTintTransparentEnabled(true);
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_tutorial;
    }

    /**
     * Leaves mTutorial null when there are no extras. initComponents then finishes the activity at
     * once, so this must run before onActivityFirstInit.
     */
    @Override
    public void initBundleData() {
        super.initBundleData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            mTutorial = (Tutorial) bundle.getSerializable(KEY_TUTORIALS);
    }

    @Override
    public void onActivityFirstInit() {
        initComponents();
    }

    private void initComponents() {
        if (mTutorial == null) {
            finish();
            return;
        }

        // The adapter must be filled before it is attached to the pager and before the indicator
        // is bound.
        initAdapter();
        mViewPager = findViewById(R.id.viewPager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(viewPager_PageChanged);
        mIndicator = findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);


        parent = findViewById(R.id.parent);
        vBox_Back = findViewById(R.id.vBox_Back);
        FontHelper.setViewTextStyleTypeFace(parent);


        // The last adapter position holds tutorial page 0. With 3 pages, positions 0, 1 and 2 hold
        // pages 2, 1 and 0, and the pager opens on position 2.
        mViewPager.setCurrentItem(mAdapter.getCount() - 1);

        parent.setBackground(GraphicHelper.createGradientDrawable(this, GradientDrawable.Orientation.TOP_BOTTOM,
                GraphicHelper.Gradient.Splash, 0));

        vBox_Back.setOnClickListener(v -> {
            setResult();
            finish();
        });


    }

    /**
     * The adapter is reused if it already exists, and its list is cleared so that repeated calls
     * do not duplicate pages. Both lists from mTutorial must hold at least getCount entries, or
     * get(i) throws.
     */
    private void initAdapter() {
        if (mAdapter == null)
            mAdapter = new ViewPagerSimpleAdapter(getSupportFragmentManager());
        mAdapter.getFragmentList().clear();
        int countPage = mTutorial.getCount();
        ArrayList<PagerFragmentItemHolder> fragmentList = new ArrayList<>();
        List<String> imgList = mTutorial.getListImgRec();
        List<String> textList = mTutorial.getListText();
        int maxIndex = countPage - 1;
        // Pages are added in reverse order
        for (int i = maxIndex; i >= 0; i--) {
            Fragment_Tutorial f = new Fragment_Tutorial();
            Bundle b = new Bundle();
            b.putString("ImgRec", imgList.get(i));
            b.putString("Text", textList.get(i));
            // Number is the tutorial page index, not the adapter position.
            b.putInt("Number", i);

            f.setArguments(b);

            // The last tutorial page hides its next button and the first hides its previous one.
            // With a single page only the next button is hidden.
            if (i == maxIndex)
                f.hideNextBtn();
            else if (i == 0)
                f.hidePrevBtn();

            f.setPageListener(new PageListener() {
                @Override
                public void onBtnNextClicked() {
                    nextPage();
                }

                @Override
                public void onBtnPrevClicked() {
                    prevPage();
                }

                @Override
                public void onBtnDoneClicked() {
                    // Goes through onBackPressed so the result is set before closing.
                    onBackPressed();
                }
            });

            PagerFragmentItemHolder item = new PagerFragmentItemHolder(f, "", 0);
            fragmentList.add(item);
        }

        mAdapter.getFragmentList().addAll(fragmentList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Moving back a page means moving up one adapter position, because the pages are reversed. The
     * call does nothing on the first tutorial page.
     */
    public void prevPage() {
        int pre = mViewPager.getCurrentItem();
        if (pre < mAdapter.getCount() - 1)
            mViewPager.setCurrentItem(pre + 1, true);
    }

    /**
     * Moving forward a page means moving down one adapter position. The call stops at position 0,
     * the last tutorial page.
     */
    public void nextPage() {
        int next = mViewPager.getCurrentItem();
        if (next > 0)
            mViewPager.setCurrentItem(next - 1, true);
    }

    public ViewPager.OnPageChangeListener viewPager_PageChanged = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Hides the end buttons again whenever an end page is selected: previous on the first
        // tutorial page, next on the last.
        @Override
        public void onPageSelected(int position) {
            if (mAdapter.getCount() - 1 == position) {
                Fragment_Tutorial f = (Fragment_Tutorial) mAdapter.getItem(position);
                f.hidePrevBtn();
            } else if (position == 0) {
                Fragment_Tutorial f = (Fragment_Tutorial) mAdapter.getItem(position);
                f.hideNextBtn();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public interface PageListener {
        void onBtnNextClicked();

        void onBtnPrevClicked();

        void onBtnDoneClicked();
    }


    /**
     * The result is set before super so that it is in place when the activity finishes.
     */
    @Override
    public void onBackPressed() {
        setResult();
        super.onBackPressed();
    }

    /**
     * Uses the tutorial's index as the result code. When no tutorial was received, no result is
     * set.
     */
    private void setResult() {
        if (mTutorial != null)
            setResult(mTutorial.getIndex());
    }
}
