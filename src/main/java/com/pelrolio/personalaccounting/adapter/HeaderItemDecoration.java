/*
 * Draws a pinned copy of the current section header over the top of a RecyclerView. On each draw
 * pass it takes the adapter position of the topmost child, asks the StickyHeaderInterface for that
 * item's header position, then inflates, binds, measures and lays out a new header view. The
 * header is drawn at the top, or shifted upward while the next real header is pushing into it. The
 * measured height is kept in mStickyHeaderHeight and shared with a touch listener that intercepts
 * touches inside that top strip.
 */
package com.pelrolio.personalaccounting.adapter;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    private StickyHeaderInterface mListener;
    /**
     * Zero until the first header is laid out, so before that only touches at y <= 0 are
     * intercepted.
     */
    private int mStickyHeaderHeight;

    public HeaderItemDecoration(RecyclerView recyclerView, StickyHeaderInterface listener) {
        mListener = listener;
        // On Sticky Header Click
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                // Claims touches inside the pinned header's strip so they do not reach the rows
                // drawn beneath it; onTouchEvent then receives them and does nothing with them.
                if (e.getY() <= mStickyHeaderHeight) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Child 0 is the topmost laid-out child; drawing is skipped for an empty list or a child
        // that has no adapter position.
        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }
        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return;
        }
        View currentHeader = getHeaderViewForItem(topChildPosition, parent);
        if (currentHeader != null) {
            // The new header has no size until it is measured and laid out, and its bottom edge is
            // needed for the contact test that follows.
            fixLayoutSize(parent, currentHeader);
            View childInContact = getChildInContact(parent, currentHeader.getBottom());
            if (childInContact == null) {
                return;
            }
            parent.setOnClickListener(view -> {
                mListener.onClickListener(parent.getChildAdapterPosition(childInContact));
            });
            // When the row under the pinned header's bottom edge is itself a header, the pinned
            // one is drawn pushed up above it instead of at the top.
            if (mListener.isHeader(parent.getChildAdapterPosition(childInContact))) {
                moveHeader(c, currentHeader, childInContact);
                return;
            }
            drawHeader(c, currentHeader);
        }

    }

    /**
     * Returns null when the reported position is not a header, and nothing is drawn; a new view is
     * inflated and bound on every draw pass.
     */
    private View getHeaderViewForItem(int itemPosition, RecyclerView parent) {
        int headerPosition = mListener.getHeaderPositionForItem(itemPosition);
        if (mListener.isHeader(headerPosition)) {
            int layoutResId = mListener.getHeaderLayout(headerPosition);
            View header = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            mListener.bindHeaderData(header, headerPosition);
            return header;
        }
        return null;
    }

    private void drawHeader(Canvas c, View header) {
        c.save();
        c.translate(0, 0);
        header.draw(c);
        c.restore();
    }

    /**
     * Returns the first child in layout order with top <= contactPoint < bottom, or null if the
     * point falls in a gap or below all children.
     */
    private View getChildInContact(RecyclerView parent, int contactPoint) {
        View childInContact = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() > contactPoint) {
                if (child.getTop() <= contactPoint) {
                    // This child overlaps the contactPoint
                    childInContact = child;
                    break;
                }
            }
        }
        return childInContact;
    }

    private void moveHeader(Canvas c, View currentHeader, View nextHeader) {
        c.save();
        // Example: with a header height of 60 and the next header's top at 40, the canvas moves by
        // -20, so the pinned header spans -20 to 40 and ends where the next header begins.
        c.translate(0, nextHeader.getTop() - currentHeader.getHeight());
        currentHeader.draw(c);
        c.restore();
    }

    /**
     * Gives the header the RecyclerView's exact width and an unspecified height, with padding
     * removed and the header's own layout params applied through getChildMeasureSpec.
     */
    private void fixLayoutSize(ViewGroup parent, View view) {

        // Specs for parent (RecyclerView)
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // Specs for children (headers)
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);

        // The measured height is stored as it is used, so the touch listener tests against the
        // latest header height.
        view.layout(0, 0, view.getMeasuredWidth(), mStickyHeaderHeight = view.getMeasuredHeight());

    }

    /**
     * All positions passed through these callbacks are adapter positions.
     */
    public interface StickyHeaderInterface {
        int getHeaderPositionForItem(int itemPosition);

        int getHeaderLayout(int headerPosition);

        void bindHeaderData(View header, int headerPosition);

        boolean isHeader(int itemPosition);

        void onClickListener(int itemPosition);
    }

}
