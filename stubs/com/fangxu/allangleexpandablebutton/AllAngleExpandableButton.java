// Stand-in for AllAngleExpandableButton (com.fangxu.allangleexpandablebutton), which no registry
// serves. Written from the app's callers: only the members they use. The first button is shown in
// the view; tapping it expands the others (icon and title each) in a popup above it, and tapping one
// of those collapses them and reports its index.
package com.fangxu.allangleexpandablebutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AllAngleExpandableButton extends FrameLayout {
    private final List<ButtonData> buttonDatas = new ArrayList<>();
    private ButtonEventListener listener;
    private final ImageView mainButton;
    private PopupWindow popup;

    public AllAngleExpandableButton(Context context) {
        this(context, null);
    }

    public AllAngleExpandableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainButton = new ImageView(context);
        addView(mainButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainButton.setOnClickListener(v -> {
            if (isExpanded()) {
                collapse();
            } else {
                expand();
            }
        });
    }

    public void setButtonDatas(List<ButtonData> datas) {
        buttonDatas.clear();
        if (datas != null) {
            buttonDatas.addAll(datas);
        }
        if (!buttonDatas.isEmpty()) {
            ButtonData main = buttonDatas.get(0);
            mainButton.setImageResource(main.getIconResId());
            mainButton.setBackground(circle(main.getBackgroundColor()));
            int padding = dp(main.getIconPaddingDp());
            mainButton.setPadding(padding, padding, padding, padding);
        }
    }

    public void setButtonEventListener(ButtonEventListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return popup != null && popup.isShowing();
    }

    public void expand() {
        if (isExpanded() || buttonDatas.size() < 2) {
            return;
        }
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        for (int i = 1; i < buttonDatas.size(); i++) {
            final int index = i;
            ButtonData data = buttonDatas.get(i);
            TextView item = new TextView(getContext());
            item.setText(data.getTitle());
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setCompoundDrawablesWithIntrinsicBounds(data.getIconResId(), 0, 0, 0);
            item.setCompoundDrawablePadding(dp(8));
            item.setPadding(dp(12), dp(8), dp(12), dp(8));
            item.setBackground(circle(data.getBackgroundColor()));
            item.setOnClickListener(v -> {
                collapse();
                if (listener != null) {
                    listener.onButtonClicked(index);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = dp(8);
            column.addView(item, params);
        }
        popup = new PopupWindow(column, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setOnDismissListener(() -> {
            popup = null;
            if (listener != null) {
                listener.onCollapse();
            }
        });
        column.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        popup.showAsDropDown(this, 0, -getHeight() - column.getMeasuredHeight());
        if (listener != null) {
            listener.onExpand();
        }
    }

    public void collapse() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    private GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp(24));
        drawable.setColor(color);
        return drawable;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
