package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * Colors and icons of accounts, wallets, savings and loans from their image id
 * ("icon#color", e.g. "nicon_1#palette_19"). An image id without a color uses palette_17.
 */
public class AccountColorHelper {

    private static final String DEFAULT_COLOR = "palette_17";

    public static int getColor(Context context, String imageId) {
        String colorName = DrawableLoader.colorName(imageId);
        int color = DrawableLoader.getColorByName(context, colorName != null ? colorName : DEFAULT_COLOR);
        return color != 0 ? color : Color.GRAY;
    }

    public static int getAccountColor(Context context, String imageId) {
        return getColor(context, imageId);
    }

    public static int getIconColor(Context context, String imageId) {
        return getColor(context, imageId);
    }

    /**
     * The icon of an image id as a square bitmap of the given size. With tinted set, the icon is
     * drawn in its image id's color; otherwise in its own colors.
     */
    public static Bitmap getWalletIcon(Context context, String imageId, int size, boolean tinted) {
        Drawable drawable = DrawableLoader.getDrawable(context, DrawableLoader.getResId(context, imageId));
        if (drawable == null) {
            return null;
        }
        if (tinted) {
            drawable = DrawableLoader.loadDrawable(context, imageId);
        }
        return DrawableLoader.toBitmap(drawable, size, size);
    }
}
