/*
 * Collects static view helpers that share no state. The icon methods chain together:
 * getBitmapFromIcon draws what getDrawableFromIcon resolves. getDrawableFromIcon tries an app
 * drawable by name first and falls back to an SVG string from ApplicationVariablesHelper, then
 * tints the result. findAllChildViewsByType walks a view tree recursively. The decimal input
 * filter checks the field's text as it would be after each edit. expand and collapse animate the
 * height layout param frame by frame and scale their duration with the view's height in dp.
 */
package com.pelrolio.personalaccounting.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.pelrolio.personalaccounting.application.common.ApplicationVariablesHelper;

import com.pelrolio.personalaccounting.database.model.Wallet;

import java.util.ArrayList;

/**
 * Small view helpers: root view, soft keyboard, icons by id, list heights, expand/collapse.
 */
public class UiHelper {

    /**
     * Events of the main menu, handled by the main activity.
     */
    public interface MenuEventListener {
        void OnActiveWalletChanged(Wallet wallet);

        void OnAllWalletsDeleted();

        void OnMenuItemClicked(int itemId, boolean leftFragment, Bundle params);
    }

    /**
     * A list row's context menu item was chosen; entity is the row's item.
     */
    public interface OnContextMenuItemClickListener {
        void contextMenuItemClicked(Object entity, int menuItemId);
    }

    public static View getActivityRootView(Activity activity) {
        if (activity == null) {
            return null;
        }
        // android.R.id.content is the container that holds the activity's content view inside the
        // window decor.
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // When nothing has focus, the content root stands in, since any view in the window gives
        // the window token the input manager needs.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = getActivityRootView(activity);
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        // Focus is requested first because showSoftInput acts on the view that has focus.
        // SHOW_IMPLICIT marks the request as not made explicitly by the user.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * An icon id is "drawableName" or "drawableName#colorName": the drawable, tinted with the
     * color when one is given. A name that is no drawable is a downloaded icon pack's icon
     * ("pack/name", stored as SVG by the market). Returns null when neither exists.
     */
    public static Drawable getDrawableFromIcon(Context context, String iconId) {
        if (context == null || iconId == null || iconId.length() == 0) {
            return null;
        }
        // For example, "ic_food#red" splits into ["ic_food", "red"]. A third "#" part would be
        // ignored. getIdentifier returns 0 when no resource of that name and type exists, which
        // sends the name to the icon-pack lookup.
        String[] parts = iconId.split("#");
        int drawableId = context.getResources().getIdentifier(parts[0], "drawable", context.getPackageName());
        Drawable drawable = drawableId != 0 ? ContextCompat.getDrawable(context, drawableId) : getDrawableFromIconPack(context, parts[0]);
        if (drawable != null && parts.length > 1) {
            // A color name that matches no resource leaves the drawable untinted rather than
            // failing.
            int colorId = context.getResources().getIdentifier(parts[1], "color", context.getPackageName());
            if (colorId != 0) {
                // mutate gives this drawable its own state, so the tint does not spread to other
                // drawables loaded from the same resource.
                drawable = drawable.mutate();
                // SRC_ATOP paints the color only where the drawable is opaque, keeping its shape
                // and transparency.
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, colorId), PorterDuff.Mode.SRC_ATOP));
            }
        }
        return drawable;
    }

    private static Drawable getDrawableFromIconPack(Context context, String packIconId) {
        String svg = ApplicationVariablesHelper.getStringParameterValue(packIconId, "icon");
        // A null string means no stored icon for this id, and the caller then gets null.
        if (svg == null) {
            return null;
        }
        try {
            // 48 dp converted to pixels, for example density 2.0 gives a 96 x 96 bitmap. The SVG
            // is scaled into that square.
            int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            SVG.getFromString(svg).renderToCanvas(new Canvas(bitmap), new RectF(0, 0, size, size));
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (SVGParseException e) {
            return null;
        }
    }

    /**
     * The icon (see getDrawableFromIcon) drawn on a size x size pixel bitmap; an unknown icon
     * gives a transparent bitmap.
     */
    public static Bitmap getBitmapFromIcon(Context context, String iconId, int size) {
        // size must be positive, since createBitmap throws IllegalArgumentException for zero or
        // negative sizes.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Drawable drawable = getDrawableFromIcon(context, iconId);
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            // The drawable is stretched to fill the whole square whatever its own aspect ratio.
            drawable.setBounds(0, 0, size, size);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        setListViewHeightBasedOnChildren(listView, Integer.MAX_VALUE);
    }

    /**
     * Makes the list as tall as all its rows (so it can sit in a scroll view), at most maxHeight
     * pixels.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, int maxHeight) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // The list's current width is used with UNSPECIFIED mode. Before the list is laid out that
        // width is 0.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is handed back as convertView, so an adapter that recycles can
            // measure every row with one view.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. For example, 3 rows of 100 px with 2 px dividers give
        // 300 + 2 × 2 = 304. With 0 rows, max(..., 0) keeps the divider count from going to -1,
        // and the height is 0.
        int height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        // With the default cap of Integer.MAX_VALUE the list takes its full computed height.
        params.height = Math.min(height, maxHeight);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Every descendant of the group (at any depth) that is an instance of the given class.
     */
    public static ArrayList<View> findAllChildViewsByType(ViewGroup parent, Class type) {
        ArrayList<View> result = new ArrayList<>();
        if (parent == null) {
            return result;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The parent itself is never included. A matching child that is also a group is still
            // searched, so nested matches follow their ancestor in the result.
            if (type.isInstance(child)) {
                result.add(child);
            }
            if (child instanceof ViewGroup) {
                result.addAll(findAllChildViewsByType((ViewGroup) child, type));
            }
        }
        return result;
    }

    /**
     * Accepts only text that keeps the field a decimal number (digits and one decimal point).
     */
    public static InputFilter getDoubleNumberFieldInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text the field would hold after this edit: the kept prefix, the
                // inserted characters, then the kept suffix. For example, typing "5" at the end of
                // "12." gives "12.5".
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                // Accepts ASCII digits and the Extended Arabic-Indic digits U+06F0–U+06F9, with an
                // optional single "." or U+066B decimal separator. "12.5" and "." pass, while
                // "1.2.3" and "-3" fail. Returning null keeps the edit, and returning "" drops the
                // whole inserted text.
                if (result.length() == 0 || result.matches("[0-9\u06F0-\u06F9]*([.\u066B][0-9\u06F0-\u06F9]*)?")) {
                    return null;
                }
                return "";
            }
        };
    }

    /**
     * Shows the view, growing it from zero to its full height.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        // The view starts at one pixel high and is made visible, so the animation grows it from
        // almost closed.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height goes back to WRAP_CONTENT, so the view can still
                // resize with its content after expanding.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that the view's bounds change, so
                // layout happens during the animation.
                return true;
            }
        };
        // The duration in ms equals the height in dp. For example, a 300 px target at density 2.0
        // takes 150 ms, and a zero height still gets 1 ms.
        a.setDuration(Math.max((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density), 1));
        v.startAnimation(a);
    }

    /**
     * Shrinks the view to zero height, then hides it.
     */
    public static void collapse(final View v) {
        // This reads the last measured height, so the view should already have been laid out or
        // the animation runs from 0.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // On the last frame the view becomes GONE instead of being set to height 0.
                    // Its height param keeps the last value set in an earlier frame.
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Same rule as expand: one ms per dp of starting height, at least 1 ms.
        a.setDuration(Math.max((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density), 1));
        v.startAnimation(a);
    }
}
