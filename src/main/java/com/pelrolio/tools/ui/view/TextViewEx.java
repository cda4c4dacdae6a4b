package com.pelrolio.tools.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose lines can be justified: with wrapping enabled, every line but the last is
 * stretched to the view's width.
 */
public class TextViewEx extends AppCompatTextView {

    private boolean mWrapEnabled;

    public TextViewEx(Context context) {
        super(context);
    }

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWrapEnabled(boolean wrapEnabled) {
        mWrapEnabled = wrapEnabled;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(wrapEnabled ? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE);
        }
    }

    public boolean isWrapEnabled() {
        return mWrapEnabled;
    }
}
