/*
 * Each public overload passes "" or null for the parts it leaves out and calls createView.
 * createView inflates empty_list_background_view into a full-size vertical container, then fills
 * or hides each part found by id. setText handles the title, description and link, while the add
 * button and the picture are handled inline. A part that is absent from the layout, where
 * findViewById returns null, is skipped rather than failing. textColor is an Integer so that null
 * means the layout's own color; the int overloads autobox their color. The font is applied to the
 * whole tree last.
 */
package com.pelrolio.personalaccounting.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;

import java.util.ArrayList;

/**
 * Builds the view shown in place of an empty list (layout empty_list_background_view): a title,
 * a description, an optional "learn more" link and an optional add button. Empty texts hide
 * their parts.
 */
public class EmptyListBackgroundViewHelper {

    public static LinearLayout getEmptyListBackgroundView(Context context, String title, String description, String learnMoreTitle,
                                                          View.OnClickListener learnMoreListener) {
        // The empty add title hides the add box, and the null color keeps the layout's text
        // colors.
        return createView(context, title, description, learnMoreTitle, "", null, learnMoreListener, null, true);
    }

    public static LinearLayout getEmptyListBackgroundView(Context context, String title, String description, String learnMoreTitle,
                                                          String addTitle, View.OnClickListener addListener) {
        // No learn-more listener is passed, so the link text can show but nothing is attached to
        // it here.
        return createView(context, title, description, learnMoreTitle, addTitle, null, null, addListener, true);
    }

    public static LinearLayout getEmptyListBackgroundView(Context context, String title, String description, String learnMoreTitle,
                                                          String addTitle, int textColor, View.OnClickListener learnMoreListener,
                                                          View.OnClickListener addListener) {
        return createView(context, title, description, learnMoreTitle, addTitle, textColor, learnMoreListener, addListener, true);
    }

    public static LinearLayout getEmptyListBackgroundView(Context context, String title, String description, int textColor) {
        return createView(context, title, description, "", "", textColor, null, null, true);
    }

    /**
     * Like getEmptyListBackgroundView, without the picture.
     */
    public static LinearLayout getSimpleEmptyListBackgroundView(Context context, String title, String description, int textColor) {
        return createView(context, title, description, "", "", textColor, null, null, false);
    }

    private static LinearLayout createView(Context context, String title, String description, String learnMoreTitle, String addTitle,
                                           Integer textColor, View.OnClickListener learnMoreListener, View.OnClickListener addListener,
                                           boolean showImage) {
        // The container fills its parent. The layout is inflated with attachToRoot false, so the
        // container's layout params are used to build the child's params, and the child is then
        // added by hand.
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View view = LayoutInflater.from(context).inflate(R.layout.empty_list_background_view, container, false);
        container.addView(view);

        setText(view.findViewById(R.id.txtMessage), title, textColor);
        setText(view.findViewById(R.id.txtDescription), description, textColor);

        View txtLearnMore = view.findViewById(R.id.txtLearnMore);
        // The color is deliberately null here, so the link keeps its layout color even when a
        // textColor is given.
        setText(txtLearnMore, learnMoreTitle, null);
        if (txtLearnMore != null && learnMoreListener != null) {
            txtLearnMore.setOnClickListener(learnMoreListener);
        }

        View vBoxBtnAdd = view.findViewById(R.id.vBox_btnAdd);
        if (vBoxBtnAdd != null) {
            if (isEmpty(addTitle)) {
                vBoxBtnAdd.setVisibility(View.GONE);
            } else {
                vBoxBtnAdd.setVisibility(View.VISIBLE);
                // The add box may be a TextView itself or a group. For a group, the first TextView
                // found in child order, searching depth first, gets the title.
                if (vBoxBtnAdd instanceof TextView) {
                    ((TextView) vBoxBtnAdd).setText(addTitle);
                } else if (vBoxBtnAdd instanceof ViewGroup) {
                    ArrayList<View> texts = UiHelper.findAllChildViewsByType((ViewGroup) vBoxBtnAdd, TextView.class);
                    if (!texts.isEmpty()) {
                        ((TextView) texts.get(0)).setText(addTitle);
                    }
                }
                // The listener goes on the whole box, so a tap anywhere on it counts, not just on
                // its text.
                vBoxBtnAdd.setOnClickListener(addListener);
            }
        }

        View imgNoTransaction = view.findViewById(R.id.imgNoTransaction);
        // The picture is only ever hidden here. With showImage true it keeps whatever visibility
        // the layout gives it.
        if (imgNoTransaction != null && !showImage) {
            imgNoTransaction.setVisibility(View.GONE);
        }

        // This runs after all texts are set and walks the whole inflated view, hidden parts
        // included.
        FontHelper.setViewTextStyleTypeFace(view);
        return container;
    }

    private static void setText(View view, String text, Integer textColor) {
        // A null view fails instanceof as well, so parts missing from the layout are skipped
        // quietly.
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        if (isEmpty(text)) {
            textView.setVisibility(View.GONE);
            return;
        }
        // Made visible again explicitly, so a part is shown whenever it has text, whatever the
        // layout's default.
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
