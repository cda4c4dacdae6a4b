// Stands in for the modified 2.x fork of TokenAutoComplete (com.tokenautocomplete) that the app
// was built with. The published artifact (com.splitwise:tokenautocomplete) names these members
// differently (getObjects/addObject/clear/removeObject) and has no read-only, editable or
// token-click listener members, so this replacement offers only the members the app calls:
// a MultiAutoCompleteTextView that keeps a list of token objects and shows each one as its view.
package com.tokenautocomplete;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class TokenCompleteTextView<T> extends MultiAutoCompleteTextView {

    public enum TokenClickStyle {None, Delete, Select, SelectDeselect}

    public interface TokenListener<T> {
        void onTokenAdded(T token);

        void onTokenRemoved(T token);
    }

    /**
     * Told which token the user tapped.
     */
    public interface TokenTextViewItemChangeListener<T> {
        void OnItemClickListener(T token);
    }

    private final ArrayList<T> tokens = new ArrayList<>();
    private TokenListener<? super T> tokenListener;
    private TokenTextViewItemChangeListener<? super T> itemChangeListener;
    private TokenClickStyle tokenClickStyle = TokenClickStyle.None;
    private boolean allowDuplicates = true;
    private boolean allowCollapse = true;
    private boolean readOnly = false;
    private boolean editable = true;
    private Object selectedObject;

    public TokenCompleteTextView(Context context) {
        super(context);
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract View getViewForObject(T object);

    protected abstract Object defaultObject(String completionText);

    public List<T> getTokens() {
        return new ArrayList<>(tokens);
    }

    public void addToken(T token) {
        if (token == null || (!allowDuplicates && tokens.contains(token))) return;
        tokens.add(token);
        showTokens();
        if (tokenListener != null) tokenListener.onTokenAdded(token);
    }

    public void removeToken(T token) {
        if (!tokens.remove(token)) return;
        showTokens();
        if (tokenListener != null) tokenListener.onTokenRemoved(token);
    }

    /**
     * Removes every token, telling the listener about each one; clearText also drops typed text.
     */
    public void clearTokens(boolean clearText) {
        ArrayList<T> removed = new ArrayList<>(tokens);
        tokens.clear();
        if (clearText) setText("");
        showTokens();
        if (tokenListener != null) {
            for (T token : removed) tokenListener.onTokenRemoved(token);
        }
    }

    public void setTokenListener(TokenListener<? super T> listener) {
        tokenListener = listener;
    }

    public void setTokenTextViewItemChangeListener(TokenTextViewItemChangeListener<? super T> listener) {
        itemChangeListener = listener;
    }

    public void setTokenClickStyle(TokenClickStyle style) {
        tokenClickStyle = style;
    }

    public void allowDuplicates(boolean allow) {
        allowDuplicates = allow;
    }

    /**
     * The flag is stored but never read, so tokens are not collapsed when focus leaves, unlike the
     * library's allowCollapse.
     */
    public void allowCollapse(boolean allow) {
        allowCollapse = allow;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        setCursorVisible(editable);
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        selectedObject = selectedItem;
        return super.convertSelectionToString(selectedItem);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void replaceText(CharSequence text) {
        Object picked = selectedObject != null ? selectedObject : defaultObject(text.toString());
        selectedObject = null;
        try {
            addToken((T) picked);
        } catch (ClassCastException e) {
            showTokens();
        }
    }

    private void onTokenClicked(T token) {
        if (itemChangeListener != null) itemChangeListener.OnItemClickListener(token);
        // Only the Delete style acts on a tap in this stub, whereas the library's Select and
        // SelectDeselect styles mark the tapped token.
        if (!readOnly && tokenClickStyle == TokenClickStyle.Delete) removeToken(token);
    }

    /**
     * Shows each token as a picture of its view, followed by a comma.
     */
    private void showTokens() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (final T token : tokens) {
            int start = text.length();
            text.append(String.valueOf(token)).append(", ");
            int end = text.length() - 2;
            View view = getViewForObject(token);
            if (view != null) {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(widthSpec, widthSpec);
                int w = Math.max(1, view.getMeasuredWidth()), h = Math.max(1, view.getMeasuredHeight());
                view.layout(0, 0, w, h);
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                text.setSpan(new ImageSpan(getContext(), bitmap), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onTokenClicked(token);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text, false);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
