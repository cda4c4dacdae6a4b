/*
 * Token input whose chips are TokenChip objects. defaultObject turns typed text into a Contact,
 * and getViewForObject builds the view shown for each chip.
 */
package com.pelrolio.personalaccounting.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;

import unnamed.TokenChip;
import unnamed.DrawableLoader;

public class TokenChipsCompletionView extends TokenCompleteTextView<TokenChip> {

    public TokenChipsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Object defaultObject(String completionText) {
        // Only the typed text is carried, as the third Contact argument; every other field is an
        // empty string, false, an empty list or 0L.
        return new Contact("", "", completionText, "", "", "", "", "", "", false, false, new ArrayList< >(), new ArrayList< >(), new ArrayList< >(), new ArrayList< >(), 0L, 0L, 0L, "", "", "", "");
    }

    @Override
    public View getViewForObject(TokenChip object) {

        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false lets the inflater use its layout params
        // without adding the chip view to it.
        LinearLayout view = (LinearLayout) l.inflate(R.layout.list_item_token_chip, (ViewGroup) getParent(), false);
        ((TextView) view.findViewById(R.id.txtContactName)).setText(object.getName());

        ImageView imageView = (ImageView) view.findViewById(R.id.imgContactImage);
        // A non-empty image path wins and is loaded through DrawableLoader; an empty path falls
        // back to the chip's drawable resource id.
        if (object.getImagePath().length() > 0) {
            imageView.setImageDrawable(DrawableLoader.loadDrawable(getContext(), object.getImagePath()));
        }
        else
            imageView.setImageResource(object.getImageResource());

        FontHelper.setViewTextStyleTypeFace(((TextView) view.findViewById(R.id.txtContactName)));

        return view;
    }
}
