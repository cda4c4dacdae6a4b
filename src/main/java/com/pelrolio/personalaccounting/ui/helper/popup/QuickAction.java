/*
 * Builds the popup once in the constructor: a white, padded LinearLayout track wrapped in a
 * focusable PopupWindow. Each addActionItem call appends one row view to that track and binds the
 * row's click to the item's index and action id. The listener is read at click time, so it may be
 * set before or after the items are added. The isDismissed flag is cleared by show and set again
 * by the window's dismiss listener, however the window closes.
 */
package com.pelrolio.personalaccounting.ui.helper.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup menu shown under an anchor view: a list of ActionItems laid out horizontally or
 * vertically. A click reports the item's position and action id to the listener and, unless the
 * popup is sticky, closes it.
 */
public class QuickAction {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public PopupWindow mWindow;
    /**
     * Starts true, and only show clears it, so it reads false only while the window has been shown
     * and not yet closed.
     */
    public boolean isDismissed = true;

    private final Context mContext;
    private final LinearLayout mTrack;
    private final boolean mSticky;
    private final List<ActionItem> actionItems = new ArrayList<>();
    private OnActionItemClickListener mItemClickListener;

    public QuickAction(Context context, int orientation, boolean sticky) {
        mContext = context;
        mSticky = sticky;

        mTrack = new LinearLayout(context);
        // Any value other than HORIZONTAL (0), such as 5, gives a vertical track.
        mTrack.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        mTrack.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.xsmall_margin);
        mTrack.setPadding(padding, padding, padding, padding);

        // The window is focusable, has a background drawable and is outside-touchable, so a tap
        // outside it closes it and the dismiss listener still runs.
        mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.white)));
        mWindow.setOutsideTouchable(true);
        // The elevation reuses the xsmall_margin size in pixels.
        mWindow.setElevation(padding);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isDismissed = true;
            }
        });
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void addActionItem(final ActionItem action) {
        actionItems.add(action);
        // The row's position is its index when added: the first item gets 0 and the third gets 2.
        final int pos = actionItems.size() - 1;
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.medium_margin);

        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Right gravity pushes the row's content to its right edge, and the icon is added after
        // the title, so it sits to the right of the text.
        row.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        row.setPadding(padding, padding / 2, padding, padding / 2);

        TextView txtTitle = new TextView(mContext);
        txtTitle.setText(action.getTitle());
        txtTitle.setTextColor(ContextCompat.getColor(mContext, R.color.dark_text));
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.h3_font_size));
        FontHelper.setViewTextStyleTypeFace(txtTitle);
        row.addView(txtTitle);

        if (action.getIcon() != null) {
            ImageView imgIcon = new ImageView(mContext);
            imgIcon.setImageDrawable(action.getIcon());
            imgIcon.setPadding(padding / 2, 0, 0, 0);
            row.addView(imgIcon);
        }

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click only closes the popup, and does even that only
                // when it is not sticky.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
                }
                if (!mSticky) {
                    dismiss();
                }
            }
        });
        mTrack.addView(row);
    }

    public void show(View anchor) {
        // The flag is cleared before the window opens, and the dismiss listener sets it back to
        // true.
        isDismissed = false;
        mWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
