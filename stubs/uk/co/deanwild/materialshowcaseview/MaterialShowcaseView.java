// Stand-in for MaterialShowcaseView 1.3.x (uk.co.deanwild.materialshowcaseview), which no registry
// serves. Written from the app's callers: only the members they use. An overlay over the activity that dims
// everything but the target view, shows the tooltip text next to it and goes away on touch.
package uk.co.deanwild.materialshowcaseview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    private static final String PREFS = "material_showcaseview_prefs";

    private View target;
    private long delay;
    private boolean circleShape;
    private int maskColour = Color.argb(200, 0, 0, 0);
    private boolean dismissOnTouch;
    private boolean dismissOnTargetTouch;
    private boolean targetTouchable;
    private Typeface titleTypeface;
    private Typeface contentTypeface;
    private int contentTextColor = Color.WHITE;
    private ShowcaseTooltip toolTip;
    private String singleUseId;
    private Runnable onDismissed;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect targetRect = new Rect();

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setDelay(int delayMillis) {
            view.delay = delayMillis;
            return this;
        }

        public Builder withRectangleShape() {
            view.circleShape = false;
            return this;
        }

        public Builder withCircleShape() {
            view.circleShape = true;
            return this;
        }

        public Builder setMaskColour(int maskColour) {
            view.maskColour = maskColour;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
            view.dismissOnTargetTouch = dismissOnTargetTouch;
            return this;
        }

        public Builder setTargetTouchable(boolean targetTouchable) {
            view.targetTouchable = targetTouchable;
            return this;
        }

        public Builder setTitleTypeFace(Typeface typeface) {
            view.titleTypeface = typeface;
            return this;
        }

        public Builder setContentTypeFace(Typeface typeface) {
            view.contentTypeface = typeface;
            return this;
        }

        public Builder setToolTip(ShowcaseTooltip toolTip) {
            view.toolTip = toolTip;
            return this;
        }

        public Builder singleUse(String showcaseId) {
            view.singleUseId = showcaseId;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }

        public MaterialShowcaseView show() {
            view.show((Activity) view.getContext());
            return view;
        }
    }

    void setDelay(long delay) {
        this.delay = delay;
    }

    void setMaskColour(int maskColour) {
        this.maskColour = maskColour;
    }

    void setContentTextColor(int contentTextColor) {
        this.contentTextColor = contentTextColor;
    }

    void setOnDismissed(Runnable onDismissed) {
        this.onDismissed = onDismissed;
    }

    static boolean hasFired(Context context, String id) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(id, false);
    }

    static void setFired(Context context, String id) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(id, true).apply();
    }

    /** Adds the overlay to the activity's window after the delay; a used single-use id shows nothing. */
    public void show(final Activity activity) {
        if (singleUseId != null) {
            if (hasFired(activity, singleUseId)) {
                return;
            }
            setFired(activity, singleUseId);
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || getParent() != null) {
                    return;
                }
                if (toolTip != null) {
                    addToolTipText();
                }
                // The overlay is added at once, whereas the library fades it in.
                decor.addView(MaterialShowcaseView.this, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, delay);
    }

    /**
     * The tooltip is plain full-width text, unlike the library's tooltip bubble with an arrow
     * pointing at the target.
     */
    private void addToolTipText() {
        TextView text = new TextView(getContext());
        text.setText(toolTip.text);
        text.setTextColor(contentTextColor);
        text.setTextSize(toolTip.textSizeUnit, toolTip.textSize);
        text.setTypeface(toolTip.typeface != null ? toolTip.typeface : contentTypeface);
        text.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void updateTargetRect() {
        targetRect.setEmpty();
        if (target != null && target.isShown()) {
            int[] targetPos = new int[2];
            int[] ownPos = new int[2];
            target.getLocationInWindow(targetPos);
            getLocationInWindow(ownPos);
            int left = targetPos[0] - ownPos[0];
            int top = targetPos[1] - ownPos[1];
            targetRect.set(left, top, left + target.getWidth(), top + target.getHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateTargetRect();
        if (getChildCount() > 0) {
            View text = getChildAt(0);
            boolean below = toolTip == null || toolTip.position != ShowcaseTooltip.Position.TOP;
            int y = below ? targetRect.bottom : targetRect.top - text.getMeasuredHeight();
            if (targetRect.isEmpty()) {
                y = (getHeight() - text.getMeasuredHeight()) / 2;
            }
            y = Math.max(0, Math.min(getHeight() - text.getMeasuredHeight(), y));
            text.layout(0, y, getWidth(), y + text.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        paint.setColor(maskColour);
        paint.setStyle(Paint.Style.FILL);
        if (targetRect.isEmpty()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else {
            canvas.drawRect(0, 0, getWidth(), targetRect.top, paint);
            canvas.drawRect(0, targetRect.bottom, getWidth(), getHeight(), paint);
            canvas.drawRect(0, targetRect.top, targetRect.left, targetRect.bottom, paint);
            canvas.drawRect(targetRect.right, targetRect.top, getWidth(), targetRect.bottom, paint);
            // The library clears a hole in the chosen shape, but here the hole is always the
            // target's rectangle and a circle only adds a white outline.
            if (circleShape) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.WHITE);
                float radius = Math.max(targetRect.width(), targetRect.height()) / 2f;
                canvas.drawCircle(targetRect.exactCenterX(), targetRect.exactCenterY(), radius, paint);
            }
        }
        super.dispatchDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTarget = targetRect.contains((int) event.getX(), (int) event.getY());
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (onTarget && targetTouchable && target != null) {
                target.performClick();
            }
            if (dismissOnTouch || (onTarget && dismissOnTargetTouch)) {
                dismiss();
            }
        }
        return true;
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // The overlay is removed at once, where the library fades it out first.
            parent.removeView(this);
        }
        if (onDismissed != null) {
            Runnable next = onDismissed;
            onDismissed = null;
            next.run();
        }
    }
}
