package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import java.io.InputStream;

/**
 * Resources by name. Image ids may carry a tint after '#' ("nicon_1#palette_19" is drawable
 * nicon_1 tinted with color palette_19); images may also be given as a file path or a
 * content/file uri. Unknown names give 0 (ids and colors) or null (drawables).
 */
public class DrawableLoader {

    private static final String[] RESOURCE_TYPES = {"drawable", "mipmap", "string", "color", "raw", "array"};

    /** The id of a resource of any type with this name (the image part of an image id). */
    public static int getResourceId(Context context, String name) {
        String resourceName = imageName(name);
        if (resourceName == null) {
            return 0;
        }
        for (String type : RESOURCE_TYPES) {
            int id = getResourceIdByName(context, type, resourceName);
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }

    public static int getResourceIdByName(Context context, String type, String name) {
        if (context == null || name == null || name.length() == 0) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The drawable id of an image id. */
    public static int getResId(Context context, String name) {
        return getResourceIdByName(context, "drawable", imageName(name));
    }

    public static int getImageResId(Context context, String name) {
        return getResId(context, name);
    }

    /** The entry name of a resource id, e.g. "ic_bank_melli". */
    public static String getResourceName(Context context, int id) {
        try {
            return context.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public static Drawable getDrawable(Context context, int id) {
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    public static Drawable loadDrawable(Context context, int id) {
        return getDrawable(context, id);
    }

    /** The drawable of an image id (tinted when it names a color), or of a file path or uri. */
    public static Drawable loadDrawable(Context context, String imageId) {
        if (context == null || imageId == null || imageId.trim().length() == 0) {
            return null;
        }
        if (imageId.startsWith("/") || imageId.startsWith("content:") || imageId.startsWith("file:")) {
            return loadFileDrawable(context, imageId);
        }
        Drawable drawable = getDrawable(context, getResId(context, imageId));
        String tint = colorName(imageId);
        if (drawable != null && tint != null) {
            int color = getColorByName(context, tint);
            if (color != 0) {
                drawable = drawable.mutate();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
        return drawable;
    }

    public static Drawable getDrawable(Context context, String imageId) {
        return loadDrawable(context, imageId);
    }

    public static Drawable load(Context context, String imageId) {
        return loadDrawable(context, imageId);
    }

    public static Drawable getDrawableByName(Context context, String imageId) {
        return loadDrawable(context, imageId);
    }

    public static Bitmap loadBitmap(Context context, int id) {
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    /** The drawable drawn in the color of colorId, as a bitmap. */
    public static Bitmap getTintedBitmap(Context context, int drawableId, int colorId) {
        Drawable drawable = getDrawable(context, drawableId);
        if (drawable == null) {
            return null;
        }
        drawable = drawable.mutate();
        drawable.setColorFilter(ContextCompat.getColor(context, colorId), PorterDuff.Mode.SRC_IN);
        return toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /** The color value of a color resource name ("palette_3") or of a color text ("#ff8800"). */
    public static int getColorByName(Context context, String name) {
        if (context == null || name == null || name.trim().length() == 0) {
            return 0;
        }
        if (name.startsWith("#")) {
            try {
                return Color.parseColor(name);
            } catch (IllegalArgumentException e) {
                return 0;
            }
        }
        int id = getResourceIdByName(context, "color", name.trim());
        return id == 0 ? 0 : ContextCompat.getColor(context, id);
    }

    public static int getColor(Context context, String name) {
        return getColorByName(context, name);
    }

    public static int loadColor(Context context, String name) {
        return getColorByName(context, name);
    }

    public static int getPaletteColor(Context context, String name) {
        return getColorByName(context, name);
    }

    /** The palette color of name, or of the default palette_17 when name is unknown. */
    public static int getPaletteColorOrDefault(Context context, String name) {
        int color = getColorByName(context, name);
        return color != 0 ? color : getColorByName(context, "palette_17");
    }

    static Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                && drawable.getColorFilter() == null && width == drawable.getIntrinsicWidth()) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** The image part of an image id: "nicon_1#palette_19" gives "nicon_1". */
    static String imageName(String imageId) {
        if (imageId == null) {
            return null;
        }
        int hash = imageId.indexOf('#');
        return (hash >= 0 ? imageId.substring(0, hash) : imageId).trim();
    }

    /** The color part of an image id: "nicon_1#palette_19" gives "palette_19", "nicon_1" gives null. */
    static String colorName(String imageId) {
        if (imageId == null) {
            return null;
        }
        int hash = imageId.indexOf('#');
        return hash >= 0 && hash < imageId.length() - 1 ? imageId.substring(hash + 1).trim() : null;
    }

    private static Drawable loadFileDrawable(Context context, String path) {
        if (path.startsWith("/")) {
            return Drawable.createFromPath(path);
        }
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
            return in == null ? null : Drawable.createFromStream(in, path);
        } catch (Exception e) {
            return null;
        }
    }
}
