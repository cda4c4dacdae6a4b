/*
 * Turns color resources and strings into drawables, color filters and bitmaps for views. The
 * gradient builders resolve a Gradient's two ids at call time, so the given Context decides the
 * final colors. The palette methods instead build a color resource name from a string's first
 * character and look it up through DrawableLoader. The bitmap methods measure text with a Paint,
 * size a bitmap to fit it, then draw onto that bitmap through a Canvas. Every method is static,
 * and the class keeps no state between calls.
 */
package com.pelrolio.tools.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.pelrolio.tools.R;

import androidx.core.content.ContextCompat;
import unnamed.DrawableLoader;

/**
 * Gradient, palette, tint and text-bitmap helpers. Color values taken from Gradient or passed as
 * ids are resource ids, resolved through ContextCompat.
 */
public class GraphicHelper {

    /**
     * Each constant stores its first constructor argument as the start color and its second as the
     * end color. The stored pair decides the colors that are drawn.
     */
    public enum Gradient {
        Ruby_Energy(R.color.energy, R.color.ruby),
        Energy_Ruby(R.color.ruby, R.color.energy),
        Energy_Caterpillar(R.color.caterpillar, R.color.energy),
        Caterpillar_Carrot(R.color.carrot, R.color.caterpillar),
        Indigo_Magenta(R.color.magenta, R.color.indigo),
        Magenta_Indigo(R.color.indigo, R.color.magenta),
        Magenta_Ruby(R.color.ruby, R.color.magenta),
        Pink_magenta(R.color.intro5_gradient_second, R.color.magenta),
        Energy_Rose(R.color.rose, R.color.energy),
        Energy_Coral(R.color.coral, R.color.energy),
        Coral_Magenta(R.color.magenta, R.color.coral),
        Sea_Cobalt(R.color.cobalt, R.color.sea),
        Flamingo_Rose(R.color.rose, R.color.darkFlamingo),
        Flamingo_Magenta(R.color.magenta, R.color.darkFlamingo),
        Lime_Mint(R.color.mint, R.color.lime),
        Lime_Nivo(R.color.nivo, R.color.lime),
        Lime_Spring(R.color.spring, R.color.lime),
        Sky_Sea(R.color.sea, R.color.sea),
        Sky_Indigo(R.color.indigo, R.color.sea),
        Sky_Spring(R.color.spring, R.color.sea),
        Sky_Mint(R.color.mint, R.color.sea),
        Spring_Pine(R.color.pine, R.color.spring),
        Orchid_Indigo(R.color.indigo, R.color.darkOrchid),
        Amber_Caterpillar(R.color.caterpillar, R.color.amber),
        Nivo_Pine(R.color.pine, R.color.nivo3),
        Carrot_Autumn(R.color.autumn, R.color.carrot),
        Carrot_Energy(R.color.energy, R.color.carrot),
        Silver_Nickel(R.color.nickel, R.color.silver),
        Nivo_Spring(R.color.spring, R.color.nivo3),
        Intro1(R.color.intro1_gradient_first, R.color.intro1_gradient_second),
        Intro2(R.color.intro2_gradient_first, R.color.intro2_gradient_second),
        Intro3(R.color.intro3_gradient_first, R.color.intro3_gradient_second),
        Intro4(R.color.intro4_gradient_first, R.color.intro4_gradient_second),
        Intro5(R.color.intro5_gradient_first, R.color.intro5_gradient_second),
        Splash(R.color.midnight, R.color.nivo3),
        Subscription_Page_GREEN(R.color.subscription_page_start_color, R.color.subscription_page_end_color),
        Subscription_Page_BLUE(R.color.blue_dark, R.color.subscription_page_end_color),
        Subscription_Page_ORANGE(R.color.orange_dark, R.color.subscription_page_end_color),
        Subscription_Page_RED(R.color.red_dark, R.color.subscription_page_end_color);
        public int mStartColor;
        public int mEndColor;

        Gradient(int startColor, int endColor) {
            mStartColor = startColor;
            mEndColor = endColor;
        }

        public int getEndColor() {
            return mEndColor;
        }

        public int getStartColor() {
            return mStartColor;
        }
    }

    /**
     * TypedValue scales by display density, and the int cast truncates toward zero. For example,
     * 10 dp at density 1.5 gives 15, and 10.5 dp at 1.5 gives 15.75, which returns 15.
     */
    public static int dipToPx(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Get gradient drawable based on {@link com.pelrolio.tools.common.GraphicHelper.Gradient}
     *
     * @param context       because of using context color helper
     * @param orientation   of the gradient passed by caller
     * @param gradient      which has start and end color
     * @param cornerRadius  of the button
     * @return gradient drawable
     */
    public static GradientDrawable createGradientDrawable(Context context, GradientDrawable.Orientation orientation, Gradient gradient, float cornerRadius) {
        // GradientDrawable takes ARGB values, so both resource ids are resolved here before the
        // drawable is built.
        int startColor = ContextCompat.getColor(context, gradient.getStartColor());
        int endColor = ContextCompat.getColor(context, gradient.getEndColor());

        GradientDrawable gradientDrawable = new GradientDrawable(orientation,
                new int[]{startColor, endColor});
        gradientDrawable.setCornerRadius(cornerRadius);

        return gradientDrawable;
    }

    /**
     * Both stops resolve the start color, so the result is a solid fill of that color with the
     * given corner radius. With equal stops, the fixed LEFT_RIGHT orientation makes no visible
     * difference.
     */
    public static GradientDrawable createFlatGradientDrawable(Context context, Gradient gradient, float cornerRadius) {
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        int startColor = ContextCompat.getColor(context, gradient.getStartColor());
        int endColor = ContextCompat.getColor(context, gradient.getStartColor());

        GradientDrawable gradientDrawable = new GradientDrawable(orientation,
                new int[]{startColor, endColor});
        gradientDrawable.setCornerRadius(cornerRadius);

        return gradientDrawable;
    }

    public static GradientDrawable createTypedGradientDrawable(Context context, Gradient gradient,
                                                               GradientDrawable.Orientation orientation,
                                                               int type, float cornerRadius) {
        int startColor = ContextCompat.getColor(context, gradient.getStartColor());
        int endColor = ContextCompat.getColor(context, gradient.getEndColor());

        GradientDrawable gradientDrawable = new GradientDrawable(orientation,
                new int[]{startColor, endColor});
        // The type is one of GradientDrawable's gradient type constants, such as linear, radial or
        // sweep.
        gradientDrawable.setGradientType(type);
        gradientDrawable.setCornerRadius(cornerRadius);
        return gradientDrawable;
    }

    /**
     * Get color of Palette based on given String
     * Pay attention following points :
     * - just first character is important considering.
     *
     * @param color         text whose first character selects the palette entry
     * @return palette color
     */
    public static int getPaletteColor(Context mContext, String color, boolean dark) {
        String colorId;

        // For strings of two or more characters, the first char code modulo 20, plus 1, gives a
        // palette index from 1 to 20; char is unsigned, so the index is never below 1.
        // Single-character and empty strings fall back to index 20, and a null string throws
        // NullPointerException. For example, "Ab" has 'A' = 65 and 65 % 20 = 5, giving palette_6
        // or dark_palette_6; "A" alone gives palette_20.
        if(color.toCharArray().length > 1) {
            int pos = color.toCharArray()[0] % 20 + 1;

            if (dark) {
                colorId = "dark_palette_" + pos;
            } else {
                colorId = "palette_" + pos;
            }
        } else {
            if (dark) {
                colorId = "dark_palette_20";
            } else {
                colorId = "palette_20";
            }
        }

        return DrawableLoader.getColorByName(mContext, colorId);
    }

    public static int[] getPaletteColors(Context mContext, String color) {

        String lightColorId;
        String darkColorId;

        // Uses the same index rule as getPaletteColor but returns both variants from one call, so
        // the light and dark colors always share an index.
        if (color.toCharArray().length > 1) {
            int pos = color.toCharArray()[0] % 20 + 1;

            darkColorId = "dark_palette_" + pos;
            lightColorId = "palette_" + pos;
        } else {
            darkColorId = "dark_palette_20";
            lightColorId = "palette_20";
        }

        // color[0] : light, color[1] : dark
        return new int[] {DrawableLoader.getColorByName(mContext, lightColorId), DrawableLoader.getColorByName(mContext, darkColorId)};
    }

    public static ColorFilter getPaletteColorFilter(Context mContext, String color){

        // Always uses the light palette entry. SRC_ATOP paints that color over the drawable's
        // opaque pixels and keeps the drawable's own alpha.
        int paletteColor = getPaletteColor(mContext, color, false);

        return new PorterDuffColorFilter(paletteColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * getDimension returns pixels. When asysPixels is true, dividing by density turns the value
     * back into dp; a 16 dp dimension on a density-3 screen reads as 48 px and returns 16.
     * Otherwise the pixel value is returned unchanged.
     */
    public static float getDimensionValue(Context mContext , int dimenId, boolean asysPixels){
        Resources resource = mContext.getResources();

        float dimenValue = 0;
        if(asysPixels){
            float d = resource.getDimension(dimenId);

            DisplayMetrics metrics = resource.getDisplayMetrics();

            dimenValue = (d / metrics.density);
        }else{
            dimenValue =  resource.getDimension(dimenId);
        }

        return dimenValue;
    }

    public static Drawable mutateDrawable(Drawable context){
        // mutate gives the drawable its own state, so a later color filter does not spread to
        // other drawables loaded from the same resource.
        return context.mutate();
    }

    public static Drawable tintDrawable(Drawable context , int color){
        Drawable drawable = mutateDrawable(context);
        // MULTIPLY multiplies each channel by the color, so white areas take the color fully while
        // black areas stay black.
        drawable.setColorFilter(createMultiplyFilter(color));

        return drawable;
    }

    public static ColorFilter createSrcAtopFilter(int color){
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public static ColorFilter createSrcAtopFilterFromResource(Context context, int colorId){
        return createSrcAtopFilter(ContextCompat.getColor(context, colorId));
    }

    public static ColorFilter createMultiplyFilter(int color){
        return new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Create image for today icon. Date will be set on image.
     * @param context of app to have access to tools
     * @param date text drawn on the icon
     * @param typeface used for the date text
     * @return drawable of icon
     */
    public static BitmapDrawable createTodayIconDrawable(Context context, String date, Typeface typeface) {

        // BitmapFactory decodes an immutable bitmap, and Canvas needs a mutable one, so the icon
        // is copied into a mutable ARGB_8888 bitmap before any drawing.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_ab_today).copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(R.color.gray_text));
        paint.setTextSize(context.getResources().getDimension(R.dimen.h5_font_size));
        paint.setTypeface(typeface);

        Canvas imageCanvas = new Canvas(bitmap);
        // With CENTER alignment, x is the text's horizontal center. The baseline sits at three
        // quarters of the height, computed in integers before the cast: a 48 px tall icon gives 48
        // / 4 = 12, and 12 * 3 = 36.
        imageCanvas.drawText(date, bitmap.getWidth() / 2, (float) ((bitmap.getHeight() / 4) * 3), paint);

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Bitmap createCompactTextBitmap(Context context, String text, Typeface typeface, float dpValue, int color){
        // dpValue is reused as the bitmap height, the text size in px divided by 0.75, which makes
        // the box a third taller than the text. For example, 12 dp at density 2 gives textSize 24
        // and height 32. Padding is 24 / 9 = 2 by integer division, so the width is the measured
        // text width plus 4.
        int textSize = dipToPx(context, dpValue);
        dpValue = (float) (textSize / 0.75);

        int padding = textSize / 9;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(typeface);
        paint.setColor(color);
        paint.setTextSize(textSize);

        float textWidth = paint.measureText(text);
        int height = (int) dpValue;
        Bitmap bitmap = Bitmap.createBitmap((int) (textWidth + (padding * 2)), height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // The text starts at x = padding with its baseline at y = textSize, which leaves height
        // minus textSize below the baseline for descenders. ARGB_4444 stores 2 bytes per pixel
        // instead of 4, at a lower color depth.
        canvas.drawText(text, padding, textSize, paint);

        return bitmap;
    }

    public static Bitmap createTextBitmap(Context context, Typeface typeface, String title, int color, int textSizeDimenId, int paddingTextSizeProportion){
        // The dimension is read as dp and converted back to px through dipToPx, so the result
        // equals the pixel dimension truncated to an int. The color parameter is a color resource
        // id, resolved below, not an ARGB value.
        float textSizeDPValue = GraphicHelper.getDimensionValue(context, textSizeDimenId, true);
        int textSizePx = GraphicHelper.dipToPx(context, textSizeDPValue);

        // right-to-left mark so the title is laid out right-to-left
        title = "\u200F" + title;

        // The text size is divided by the proportion with integer division: 30 px with a
        // proportion of 6 gives a padding of 5. A proportion of 0 throws ArithmeticException.
        int padding = textSizePx / paddingTextSizeProportion;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(typeface);
        paint.setColor(ContextCompat.getColor(context, color));
        paint.setTextSize(textSizePx);

        float textWidth = paint.measureText(title);

        // The width is the text width plus one padding, since the text begins at x = padding. The
        // height is the text size plus 1.2 paddings, so the earlier example gives 30 + 6 = 36 px.
        Bitmap bitmap = Bitmap.createBitmap((int)(textWidth + padding), (int)(textSizePx + (padding*1.2)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(title, padding, textSizePx, paint);

        return bitmap;
    }

}
