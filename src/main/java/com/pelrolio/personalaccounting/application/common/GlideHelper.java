/*
 * Wraps Glide to load an image path or URL in four ways: into an ImageView, into an ImageView with
 * a loading animation, into a Bitmap callback, or into a new MediaStore image that is then shared.
 * Each load is asynchronous, so results arrive through Glide's target and listener callbacks after
 * the method has returned. The two ImageView loads cache on disk with DiskCacheStrategy.ALL, while
 * the bitmap and share loads use Glide's default caching.
 */
package com.pelrolio.personalaccounting.application.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import cn.refactor.smileyloadingview.lib.SmileyLoadingView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;

import java.io.FileNotFoundException;
import java.io.OutputStream;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class GlideHelper {

    /**
     * loadBitmap forwards Glide's success or failure to this callback.
     */
    public interface GlideListener {
        void onBitmapLoaded(Bitmap bitmap);

        void onLoadFailed();
    }

    public static void setPicture(Context context, String PicturePath, ImageView imageView) {
        // PicturePath must be non-null; a null view, a null context or an empty path skips the
        // load silently.
        if (imageView != null && PicturePath.length() != 0 && context != null) {
            Glide.with(context).load(PicturePath).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
        }
    }

    public static void setPictureWithLoading(Context context, View view, String PicturePath, ImageView imageView, SmileyLoadingView loadingView) {
        if (imageView != null && PicturePath.length() != 0 && context != null) {
            // Stopping before starting restarts the animation when the same loading view is reused
            // for another load.
            loadingView.setVisibility(View.VISIBLE);
            loadingView.stop();
            loadingView.start();

            Glide.with(context).load(PicturePath).transition(DrawableTransitionOptions.withCrossFade()).apply(
                    new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // On failure the loading view stays visible, and the only sign of the error is
                    // a snack anchored to view.
                    if (e != null)
                        SnackBarHelper.showSnack(view, SnackBarHelper.SnackState.Error, e.getMessage());
                    // Returning false from both callbacks lets Glide carry on with its own
                    // handling, such as setting the drawable on imageView.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // The loading view is hidden only here, on success.
                    loadingView.setVisibility(View.GONE);
                    return false;
                }
            }).into(imageView);
        }
    }

    public static void loadBitmap(final Context context, String imageUrl, final GlideListener glideListener) {
        // a null url is still handed to Glide, only an empty one is skipped
        if (!((imageUrl != null && imageUrl.length() == 0) || context == null)) {
            Glide.with(context).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // With a null glideListener the load still runs, but its result is dropped.
                    if (glideListener != null) {
                        glideListener.onLoadFailed();
                    }
                }

                @Override
                public void onResourceReady(Bitmap scale, Transition<? super Bitmap> transition) {
                    if (glideListener != null) {
                        glideListener.onBitmapLoaded(scale);
                    }
                }
            });
        }
    }

    public static void startShareActivity(Activity context, String imageUrl, String text) {
        try {
            Activity activity = context;
            ContentValues values = new ContentValues();
            values.put("title", "title");
            values.put("mime_type", "image/jpeg");
            // Inserts an empty JPEG entry into external images before the download starts; the
            // returned uri is where the callback later writes the bitmap.
            final Uri uri = activity.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Glide.with(context.getApplicationContext()).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap scale, Transition<? super Bitmap> transition) {
                    try {
                        OutputStream outstream = context.getApplicationContext().getContentResolver().openOutputStream(uri);
                        try {
                            // Quality 100 is the highest JPEG quality, and the finally block
                            // closes the stream even if compress throws.
                            scale.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                        } finally {
                            outstream.close();
                        }
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setAction("android.intent.action.SEND");
                        intent.putExtra("android.intent.extra.TEXT", text);
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        intent.setType("image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // NEW_TASK is needed because the intent is started from the application
                        // context rather than the activity, and the read grant lets the receiving
                        // app open uri.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.getApplicationContext().startActivity(intent);
                    } catch (FileNotFoundException e) {
                        // If uri can't be opened, an error snack appears on the activity's content
                        // view; any other failure is only printed.
                        SnackBarHelper.showSnack(context.getWindow().getDecorView().findViewById(android.R.id.content), SnackBarHelper.SnackState.Error, e.getMessage());
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }
            });
        } catch (Exception e2) {
            // Catches failures that happen before the asynchronous load begins, such as in the
            // MediaStore insert.
            e2.printStackTrace();
        }
    }
}
