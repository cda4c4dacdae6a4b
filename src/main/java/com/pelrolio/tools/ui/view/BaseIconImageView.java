package com.pelrolio.tools.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows an icon given by its id; subclasses resolve the id to a drawable.
 */
public abstract class BaseIconImageView extends AppCompatImageView {

    public BaseIconImageView(Context context) {
        super(context);
    }

    public BaseIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setImageById(String iconId);
}
