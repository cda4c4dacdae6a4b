// Stand-in for com.nshmura.recyclertablayout.RecyclerTabLayout (no registry serves it). Written from
// the app's callers: a horizontal RecyclerView of tabs that follows a ViewPager and underlines the
// current tab with the indicator colour.
package com.nshmura.recyclertablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class RecyclerTabLayout extends RecyclerView {

    public abstract static class Adapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
        protected ViewPager mViewPager;
        private int currentIndicatorPosition;

        public Adapter(ViewPager viewPager) {
            mViewPager = viewPager;
            currentIndicatorPosition = viewPager.getCurrentItem();
        }

        public ViewPager getViewPager() {
            return mViewPager;
        }

        public int getCurrentIndicatorPosition() {
            return currentIndicatorPosition;
        }

        public void setCurrentIndicatorPosition(int position) {
            currentIndicatorPosition = position;
        }
    }

    private final Paint indicatorPaint = new Paint();
    private Adapter<?> tabAdapter;

    public RecyclerTabLayout(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, this stub reads no indicator attributes from XML, because attrs only
     * reach RecyclerView; the underline is always 2dp tall and stays white until setIndicatorColor
     * is called.
     */
    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        indicatorPaint.setColor(Color.WHITE);
        setWillNotDraw(false);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setUpWithAdapter(final Adapter<?> adapter) {
        tabAdapter = adapter;
        setAdapter(adapter);
        ViewPager viewPager = adapter.getViewPager();
        // The indicator moves here only when a page is finally selected, whereas the library also
        // slides it along with the pager's scroll offset.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (tabAdapter != adapter) {
                    return;
                }
                adapter.setCurrentIndicatorPosition(position);
                adapter.notifyDataSetChanged();
                scrollToPosition(position);
                invalidate();
            }
        });
        scrollToPosition(adapter.getCurrentIndicatorPosition());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabAdapter == null) {
            return;
        }
        ViewHolder holder = findViewHolderForAdapterPosition(tabAdapter.getCurrentIndicatorPosition());
        if (holder != null) {
            View tab = holder.itemView;
            float height = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
