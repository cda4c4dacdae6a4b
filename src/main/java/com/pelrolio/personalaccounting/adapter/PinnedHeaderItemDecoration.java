/*
 * Draws a pinned copy of the current section header over a RecyclerView and sends gestures on that
 * copy to a listener. Each onDrawOver pass first makes sure a touch listener is attached to the
 * list. It then scans back from the top visible row to the nearest header type, binds that item
 * into a private view holder, measures and lays it out, and draws it shifted up by however far the
 * next visible header overlaps it. The pass stores the pinned position and offset in fields that
 * the touch code reads later, so touches only hit the header drawn on the latest frame.
 */
package com.pelrolio.personalaccounting.adapter;

import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pins the header of the section at the top of a RecyclerView: the nearest item above the first
 * visible row whose view type is one of the header types is drawn over the list, and pushed up
 * when the next header reaches it. Taps on the pinned copy go to the OnHeaderClickListener with
 * the header's adapter position.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    public interface OnHeaderClickListener {
        /**
         * sectionId receives the pinned header's view type (mPinnedViewType), not a section index.
         */
        void onHeaderClick(View view, int sectionId, int adapterPosition);

        void onHeaderDoubleClick(View view, int sectionId, int adapterPosition);

        void onHeaderLongClick(View view, int sectionId, int adapterPosition);
    }

    public static class Builder {
        /**
         * Header view types are kept as passed; with an empty array no item is ever pinned.
         */
        private final int[] mViewTypes;
        private OnHeaderClickListener mHeaderClickListener;

        public Builder(int... viewTypes) {
            mViewTypes = viewTypes;
        }

        public Builder setHeaderClickListener(OnHeaderClickListener headerClickListener) {
            mHeaderClickListener = headerClickListener;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }

    private final int[] mViewTypes;
    private final OnHeaderClickListener mHeaderClickListener;

    private RecyclerView mParent;
    /**
     * One holder is reused across frames and rebuilt only when the header's view type changes. It
     * is never attached to the RecyclerView, only drawn by hand.
     */
    private RecyclerView.ViewHolder mPinnedHolder;
    private int mPinnedViewType = -1;
    /**
     * NO_POSITION while nothing is pinned, which makes isOnPinnedHeader ignore touches. It is
     * reset at the start of every draw and set only after a header is drawn.
     */
    private int mPinnedPosition = RecyclerView.NO_POSITION;
    /**
     * Vertical offset of the pinned copy: 0, or negative when the next header pushes it up.
     */
    private int mPinnedTop;
    private GestureDetector mGestureDetector;

    private PinnedHeaderItemDecoration(Builder builder) {
        mViewTypes = builder.mViewTypes;
        mHeaderClickListener = builder.mHeaderClickListener;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        attachTouchListener(parent);

        // Cleared first so that an early return below leaves touches with the list, not aimed at a
        // header from an earlier frame.
        mPinnedPosition = RecyclerView.NO_POSITION;
        RecyclerView.Adapter adapter = parent.getAdapter();
        View topChild = parent.getChildAt(0);
        if (adapter == null || topChild == null) {
            return;
        }
        int topPosition = parent.getChildAdapterPosition(topChild);
        if (topPosition == RecyclerView.NO_POSITION) {
            return;
        }

        int headerPosition = RecyclerView.NO_POSITION;
        // Walks from the top visible item back to position 0, so a top item that is itself a
        // header is chosen. If no header comes before it, nothing is drawn.
        for (int i = topPosition; i >= 0; i--) {
            if (isHeaderType(adapter.getItemViewType(i))) {
                headerPosition = i;
                break;
            }
        }
        if (headerPosition == RecyclerView.NO_POSITION) {
            return;
        }

        View header = getHeaderView(parent, adapter, headerPosition);

        // The next visible header below the pinned one pushes it up.
        mPinnedTop = 0;
        // Only the first later header among the children is checked. Example: a header 60 px tall
        // with the next header's top at 40 gives mPinnedTop = 40 - 60 = -20, so the pinned copy
        // slides 20 px up. A top of 0 or less, or of 60 or more, leaves the offset at 0.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > headerPosition && position != RecyclerView.NO_POSITION && isHeaderType(adapter.getItemViewType(position))) {
                if (child.getTop() > 0 && child.getTop() < header.getHeight()) {
                    mPinnedTop = child.getTop() - header.getHeight();
                }
                break;
            }
        }

        c.save();
        // Shifted by the left padding to line up with the rows, since the header was laid out at x
        // 0 with a width that excludes the padding.
        c.translate(parent.getPaddingLeft(), mPinnedTop);
        header.draw(c);
        c.restore();
        mPinnedPosition = headerPosition;
    }

    /**
     * Binding on every frame keeps the pinned copy in step with the adapter's current data for
     * that position.
     */
    private View getHeaderView(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        if (mPinnedHolder == null || mPinnedViewType != viewType) {
            mPinnedHolder = adapter.createViewHolder(parent, viewType);
            mPinnedViewType = viewType;
        }
        adapter.bindViewHolder(mPinnedHolder, position);

        View header = mPinnedHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // An exact layout height is kept. Otherwise the header takes whatever height its content
        // needs, since UNSPECIFIED does not use the parent height as a limit.
        int heightSpec = (lp != null && lp.height > 0)
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        // The view has no parent, so it must be measured and laid out by hand to get a size before
        // it can be drawn.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    private boolean isHeaderType(int viewType) {
        for (int type : mViewTypes) {
            if (type == viewType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the vertical band is checked; any x inside the list counts as a hit.
     */
    private boolean isOnPinnedHeader(MotionEvent e) {
        return mPinnedPosition != RecyclerView.NO_POSITION && mPinnedHolder != null
                && e.getY() >= mPinnedTop && e.getY() <= mPinnedTop + mPinnedHolder.itemView.getHeight();
    }

    private void attachTouchListener(final RecyclerView parent) {
        // Adds a gesture detector and an item touch listener once for each RecyclerView this
        // decoration draws on.
        if (mParent == parent) {
            return;
        }
        mParent = parent;
        mGestureDetector = new GestureDetector(parent.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed waits until a double tap is ruled out, so a double tap
                // gives only onHeaderDoubleClick.
                if (mHeaderClickListener != null && isOnPinnedHeader(e)) {
                    mHeaderClickListener.onHeaderClick(mPinnedHolder.itemView, mPinnedViewType, mPinnedPosition);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mHeaderClickListener != null && isOnPinnedHeader(e)) {
                    mHeaderClickListener.onHeaderDoubleClick(mPinnedHolder.itemView, mPinnedViewType, mPinnedPosition);
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mHeaderClickListener != null && isOnPinnedHeader(e)) {
                    mHeaderClickListener.onHeaderLongClick(mPinnedHolder.itemView, mPinnedViewType, mPinnedPosition);
                }
            }
        });
        parent.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Touches outside the pinned band go to the list as usual.
                if (!isOnPinnedHeader(e)) {
                    return false;
                }
                mGestureDetector.onTouchEvent(e);
                // ACTION_DOWN is not intercepted, so the list still sees the press start. A later
                // event in the band is intercepted, and from then on onTouchEvent feeds the rest
                // of the gesture to the detector.
                return e.getAction() != MotionEvent.ACTION_DOWN;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                mGestureDetector.onTouchEvent(e);
            }
        });
    }
}
