/*
 * Icon view that turns a string icon id into a drawable through UiHelper and shows it.
 */
package com.pelrolio.personalaccounting.application.common;

import android.content.Context;
import android.util.AttributeSet;

import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.tools.ui.view.BaseIconImageView;

public class IconImageView extends BaseIconImageView {

    public IconImageView(Context context) {
        super(context);
    }

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Callers passing an icon id get the drawable that UiHelper resolves for this view's context.
     */
    @Override
    public void setImageById(String iconId) {
        setImageDrawable(UiHelper.getDrawableFromIcon(getContext(),iconId));
    }
}
