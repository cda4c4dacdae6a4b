// Stand-in for com.github.mohsen.charting, a fork of the MPAndroidChart 1.x API that no registry
// serves. Written from the app's callers: only the members they use.
package com.github.mohsen.charting.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class ColorTemplate {
    /** The colours of the given colour resource ids. */
    public static ArrayList<Integer> createColors(Context context, int[] colorResIds) {
        ArrayList<Integer> colors = new ArrayList<>();
        for (int id : colorResIds) {
            colors.add(ContextCompat.getColor(context, id));
        }
        return colors;
    }
}
