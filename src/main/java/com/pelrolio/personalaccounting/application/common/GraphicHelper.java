package com.pelrolio.personalaccounting.application.common;

import android.content.Context;

import com.pelrolio.personalaccounting.R;

import java.util.Random;

import unnamed.DrawableLoader;

public class GraphicHelper {

    public static int getRandomColor(Context context) {
        String[] colorsList = context.getResources().getStringArray(R.array.icon_selection_palette_array);
        Random rand = new Random();
        // The palette array needs at least one entry. With none, nextInt gets a bound below one
        // and throws.
        return DrawableLoader.getColor(context,colorsList[rand.nextInt(colorsList.length)]);
    }
}
