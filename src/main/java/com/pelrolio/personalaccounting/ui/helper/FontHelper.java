/*
 * Loads typefaces from the app's font assets and caches each by its asset path for the life of the
 * process, then applies them to views and view trees. The digit variants pick the faDigit or
 * enDigit folder from a GlobalParams setting read on every call, so a changed setting takes effect
 * at the next lookup. The text and OCR variants always use enDigit. It also writes a Persian
 * calendar date and time into two labels.
 */
package com.pelrolio.personalaccounting.ui.helper;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;

import java.util.Hashtable;

import persian.calendar.PersianCalendar;

public class FontHelper {

    //region Const
    private static final String TAG = "Typefaces";

    /**
     * The Constant cache.
     */
    private static final Hashtable<String, Typeface> cache = new Hashtable<>();
    //endregion

    public static Typeface getSystemDigitBoldStyleTypeFace() {
        return getTypeface("IRANSansMobile(FaNum)_Bold", GlobalParams.isDigitStyleFarsi());
    }

    public static Typeface getSystemDigitMediumStyleTypeFace() {
        return getTypeface("IRANSansMobile(FaNum)_Medium", GlobalParams.isDigitStyleFarsi());
    }

    public static Typeface getSystemDigitStyleTypeFace() {
        return getTypeface("IRANSansMobile(FaNum)", GlobalParams.isDigitStyleFarsi());
    }

    public static Typeface getSystemOcrTextStyleTypeFace() {
        return getTypeface("ocr-a", false);
    }

    public static Typeface getSystemTextBoldStyleTypeFace() {
        return getTypeface("IRANSansMobile_Bold", false);
    }

    public static Typeface getSystemTextMediumStyleTypeFace() {
        return getTypeface("IRANSansMobile_Medium", false);
    }

    public static Typeface getSystemTextStyleTypeFace() {
        return getTypeface("IRANSansMobile", false);
    }

    //region getTypeface
    public static Typeface getTypeface(String name, boolean isDigit) {

        // For example, ("ocr-a", false) gives fonts/enDigit/ocr-a.ttf.
        String path = "fonts/" + (isDigit ? "faDigit/" : "enDigit/") + name + ".ttf";
        // Checking and loading under one lock stops two threads from loading the same asset twice.
        synchronized (cache) {
            if (!cache.containsKey(path)) {
                // Typeface.createFromAsset throws a RuntimeException for a missing asset, so in
                // that case nothing is cached and the exception reaches the caller.
                Typeface t = Typeface.createFromAsset(NivoApplication.getAppContext().getAssets(), path);
                cache.put(path, t);
            }
            Typeface tf = cache.get(path);
            if (tf == null)
                tf = cache.get("fonts/faDigit/IRANSansMobile(FaNum).ttf");
            return tf;
        }
    }
    //endregion

    public static void setOcrViewTextStyleTypeFace(View view) {
        setViewTypeFace(view, getSystemOcrTextStyleTypeFace());
    }

    public static void setViewDigitBoldStyleTypeFace(View view) {
        setViewTypeFace(view, getSystemDigitBoldStyleTypeFace());
    }

    public static void setViewDigitMediumStyleTypeFace(View view) {
        setViewTypeFace(view, getSystemDigitMediumStyleTypeFace());
    }

    public static void setViewDigitTypeFace(View view) {
        setViewTypeFace(view, getSystemDigitStyleTypeFace());
    }

    public static void setViewTextBoldStyleTypeFace(View view) {
        setViewTypeFace(view, getSystemTextBoldStyleTypeFace());
    }

    public static void setViewTextMediumStyleTypeFace(View view) {
        setViewTypeFace(view, getSystemTextMediumStyleTypeFace());
    }

    public static void setViewTextStyleTypeFace(View view) {
        setViewTypeFace(view, getSystemTextStyleTypeFace());
    }

    public static void setViewTypeFace(View view, Typeface typeface) {
        // A null view is skipped quietly, so callers may pass views that were not found.
        if (view == null)
            return;
        // Any TextView subclass, such as Button or EditText, gets the typeface. Groups are walked
        // recursively to every depth, and other views are left alone.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;

            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                setViewTypeFace(child, typeface);
            }
        }
    }

    public static void setUserFriendlyDateTime(TextView lblDate, TextView lblTime, PersianCalendar date) {
        // Either label may be null and is then skipped, but date must not be null.
        String day = date.getPersianLongDate();
        if (lblDate != null)
            lblDate.setText(day);
        if (lblTime != null)
            lblTime.setText(date.getShortTime());
    }

    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }
}
