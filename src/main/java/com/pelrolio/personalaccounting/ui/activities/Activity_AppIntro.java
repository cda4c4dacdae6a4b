/*
 * Runs a three-page onboarding pager whose pages are stored in reverse, so the user starts at the
 * highest index and moves toward index 0. Each page change repaints the parent background gradient
 * and the status bar colour, and it shows the skip box on pages 1 and 2 but not on page 0. The
 * prev, next and skip buttons move the pager by hand, and the activity leaves for the splash
 * screen whenever it resumes with the app activated and at least one wallet stored.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.ViewPagerSimpleAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.PagerFragmentItemHolder;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Intro_1;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Intro_2;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Intro_3;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.common.GraphicHelper;
import com.pelrolio.tools.ui.view.CircleIndicator;
import com.pelrolio.tools.ui.view.ViewPagerExt;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class Activity_AppIntro extends Activity_GeneralBase implements View.OnClickListener {

	public ViewPager.OnPageChangeListener viewPager_PageChanged = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {


			// Index 0 is the final intro page, so the skip box is hidden there; any position other
			// than 0 to 2 leaves the screen unchanged.
			switch (position) {
				case 0:
					findViewById(R.id.parent).setBackground(GraphicHelper.createGradientDrawable(
							getApplicationContext()
							, GradientDrawable.Orientation.BOTTOM_TOP
							, GraphicHelper.Gradient.Sea_Cobalt
							, 0));
					changeStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.sea));
					vBoxSkipIntro.setVisibility(View.GONE);
					break;
				case 1:
					findViewById(R.id.parent).setBackground(GraphicHelper.createGradientDrawable(
							getApplicationContext(),
							GradientDrawable.Orientation.BOTTOM_TOP,
							GraphicHelper.Gradient.Nivo_Spring,
							0));
					changeStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.nivo3));
					vBoxSkipIntro.setVisibility(View.VISIBLE);

					break;
				case 2:
					findViewById(R.id.parent).setBackground(GraphicHelper.createGradientDrawable(
							getApplicationContext(),
							GradientDrawable.Orientation.BOTTOM_TOP,
							GraphicHelper.Gradient.Orchid_Indigo,
							0));
					changeStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.orchid));
					vBoxSkipIntro.setVisibility(View.VISIBLE);
					break;

			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	private CircleIndicator mIndicator;


	public ViewPagerSimpleAdapter mAdapter;
	public ViewPagerExt mViewPager;
	public ImageView btnPrev, btnNext;
	public View vBoxFooter;
	public View vBoxSkipIntro;
	public ViewGroup parent;
	public boolean isIntroDone = false;

	public Activity_AppIntro() {
		this.setTintTransparentEnabled(true);
	}

	private void initAdapter() {
		if (mAdapter == null)
			mAdapter = new ViewPagerSimpleAdapter(getSupportFragmentManager());
		// Clearing before adding keeps a repeated call from stacking duplicate pages on a reused
		// adapter.
		mAdapter.getFragmentList().clear();

		List<PagerFragmentItemHolder> items = new ArrayList<>();
		// The pages are added in reverse: Fragment_Intro_3 sits at index 0 and Fragment_Intro_1 at
		// index 2, which is why page movement runs backwards.
		items.add(new PagerFragmentItemHolder(new Fragment_Intro_3(), "", 0));
		items.add(new PagerFragmentItemHolder(new Fragment_Intro_2(), "", 0));
		items.add(new PagerFragmentItemHolder(new Fragment_Intro_1(), "", 0));

		mAdapter.getFragmentList().addAll(items);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_app_intro;
	}

	@Override
	public void onActivityFirstInit() {
		this.initComponents();
	}

	private void initComponents() {
		initAdapter();

		vBoxSkipIntro = findViewById(R.id.vBoxSkipIntro);
		btnPrev = (ImageView) findViewById(R.id.btnPrev);
		btnNext = (ImageView) findViewById(R.id.btnNext);
		vBoxFooter = findViewById(R.id.vBoxFooter);

		btnNext.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		vBoxSkipIntro.setOnClickListener(this);

		mViewPager = (ViewPagerExt) findViewById(R.id.viewPager);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(viewPager_PageChanged);

		mIndicator = (CircleIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);

		// When the flag is set before initComponents runs, the footer buttons, the skip box and
		// the indicator are all hidden, leaving only swiping.
		if (isIntroDone) {
			vBoxFooter.setVisibility(View.GONE);
			vBoxSkipIntro.setVisibility(View.GONE);
			mIndicator.setVisibility(View.GONE);
		}

		parent = (ViewGroup) findViewById(R.id.parent);
		FontHelper.setViewTextStyleTypeFace(parent);
		// This index lies past the three pages; the pager clamps it to index 2, the first intro
		// page shown.
		mViewPager.setCurrentItem(5);


	}

	@Override
	public String getActionBarTitle() {
		return "";
	}

	@Override
	public void onResume() {
		super.onResume();

		// An activated app with a stored wallet no longer needs the intro, so it exits through
		// onBackPressed to the splash screen.
		if (GlobalParams.isAppActivated() && WalletDAO.getCountItems() > 0) {
			onBackPressed();
		}
	}

	public void prevPage() {
		// Previous means a higher index because the pages are reversed; it stops at the last
		// index, the count minus one.
		if (mViewPager.getCurrentItem() < mAdapter.getCount() - 1) {
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
		}
	}

	public void nextPage() {
		// Next lowers the index and stops at 0, the final page.
		if (mViewPager.getCurrentItem() > 0) {
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
		}
	}


	@Override
	public void onClick(View v) {
		if (v == btnPrev) {
			prevPage();
		} else if (v == btnNext) {
			nextPage();
		} else if (v == vBoxSkipIntro) {
			// Skip jumps straight to index 0, the final page, then records the skip with the
			// analytics helper and also as a goToEnd button click stamped with the current time.
			mViewPager.setCurrentItem(0);
			NivoAnalyticsHelper.skipIntroEvent();
			dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.goToEnd)
					, System.currentTimeMillis());
		}
	}

	@Override
	public void onBackPressed() {
		// CLEAR_TOP removes the activities above an existing splash instance in the task, and the
		// EXIT extra is passed for the splash screen to read; super then finishes this activity.
		Intent upIntent = new Intent(this, Activity_SplashScreen.class);
		upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		upIntent.putExtra("EXIT", true);
		startActivity(upIntent);

		super.onBackPressed();
	}
}
