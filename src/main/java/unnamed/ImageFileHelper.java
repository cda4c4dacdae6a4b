package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Attached-image files: creating them, storing a picture (scaled down as JPEG) and showing one. */
public class ImageFileHelper {

    /** Longest side of a stored picture, in pixels. */
    private static final int MAX_IMAGE_SIZE = 1280;
    private static final int JPEG_QUALITY = 85;

    /** Creates the (empty) file name in folder, creating the folder when needed. */
    public static File createImageFile(File folder, String name) throws IOException {
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * Stores the picture of sourcePath as a JPEG at destinationPath, scaled down to at most
     * MAX_IMAGE_SIZE pixels; both paths may be the same file. A file that is not a readable
     * picture leaves the destination unchanged.
     */
    public static void copyFile(String sourcePath, String destinationPath) {
        if (sourcePath == null || destinationPath == null) {
            return;
        }
        Bitmap bitmap = decodeScaled(sourcePath, MAX_IMAGE_SIZE);
        if (bitmap == null) {
            return;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_IMAGE_SIZE) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, bitmap.getWidth() * MAX_IMAGE_SIZE / longest),
                    Math.max(1, bitmap.getHeight() * MAX_IMAGE_SIZE / longest), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File temp = new File(destinationPath + ".tmp");
        boolean written = false;
        try (OutputStream out = new FileOutputStream(temp)) {
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            written = false;
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
        if (!written || !temp.renameTo(new File(destinationPath))) {
            temp.delete();
        }
    }

    /** Shows the picture file in the view, scaled to the view's size (or MAX_IMAGE_SIZE). */
    public static void showImage(ImageView imageView, String path) {
        if (imageView == null || path == null || path.length() == 0) {
            return;
        }
        int size = Math.max(imageView.getWidth(), imageView.getHeight());
        Bitmap bitmap = decodeScaled(path, size > 0 ? size : MAX_IMAGE_SIZE);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public static void loadImage(ImageView imageView, String path) {
        showImage(imageView, path);
    }

    public static void loadInto(ImageView imageView, String path) {
        showImage(imageView, path);
    }

    /** A content uri for the file, through the app's FileProvider (authority: package name + ".provider"). */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    private static Bitmap decodeScaled(String path, int maxSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return BitmapFactory.decodeFile(path);
        }
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
