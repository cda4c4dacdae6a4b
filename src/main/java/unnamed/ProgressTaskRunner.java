/*
 * Drives one task in a fixed order. execute moves to the main thread when needed, and start builds
 * the dialog and calls onPreExecute. The shared single-thread executor then calls onExecute, and a
 * post to the main handler calls finish, which dismisses the dialog and calls onPostExecute. The
 * dialog is built on every run, even when it is not shown, and the same instance goes to all three
 * callbacks.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task off the main thread behind a progress dialog: onPreExecute runs on the main thread,
 * onExecute on a background thread (tasks run one after another, like AsyncTask's default
 * executor), then the dialog is dismissed and onPostExecute gets the result on the main thread.
 * The dialog shows the message in the given typeface and is shown only when showDialog is set;
 * it is passed to the callbacks either way. Without a context the task does not run.
 */
public class ProgressTaskRunner<T> {

    public interface ProgressTaskCallback<T> {
        void onPreExecute(ProgressDialog progressDialog);

        T onExecute(ProgressDialog progressDialog);

        void onPostExecute(ProgressDialog progressDialog, T result) throws Exception;
    }

    /**
     * Shared by all instances; its one daemon thread makes tasks from anywhere in the app queue
     * behind each other and does not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ProgressTaskRunner");
        thread.setDaemon(true);
        return thread;
    });

    private final Context mContext;
    private final String mMessage;
    private final Typeface mTypeface;
    private final boolean mCancelable;
    private final boolean mShowDialog;
    private final ProgressTaskCallback<T> mCallback;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog mProgressDialog;

    private ProgressTaskRunner(Context context, String message, Typeface typeface, boolean cancelable,
                               boolean showDialog, ProgressTaskCallback<T> callback) {
        mContext = context;
        mMessage = message;
        mTypeface = typeface;
        mCancelable = cancelable;
        mShowDialog = showDialog;
        mCallback = callback;
    }

    public static <T> ProgressTaskRunner<T> create(Context context, String message, Typeface typeface, boolean cancelable,
                                                   boolean showDialog, ProgressTaskCallback<T> callback) {
        return new ProgressTaskRunner<>(context, message, typeface, cancelable, showDialog, callback);
    }

    /**
     * Like newTask, newInstance and createProgressTask, this only calls create.
     */
    public static <T> ProgressTaskRunner<T> createTask(Context context, String message, Typeface typeface, boolean cancelable,
                                                       boolean showDialog, ProgressTaskCallback<T> callback) {
        return create(context, message, typeface, cancelable, showDialog, callback);
    }

    public static <T> ProgressTaskRunner<T> newTask(Context context, String message, Typeface typeface, boolean cancelable,
                                                    boolean showDialog, ProgressTaskCallback<T> callback) {
        return create(context, message, typeface, cancelable, showDialog, callback);
    }

    public static <T> ProgressTaskRunner<T> newInstance(Context context, String message, Typeface typeface, boolean cancelable,
                                                        boolean showDialog, ProgressTaskCallback<T> callback) {
        return create(context, message, typeface, cancelable, showDialog, callback);
    }

    public static <T> ProgressTaskRunner<T> createProgressTask(Context context, String message, Typeface typeface, boolean cancelable,
                                                               boolean showDialog, ProgressTaskCallback<T> callback) {
        return create(context, message, typeface, cancelable, showDialog, callback);
    }

    public void execute() {
        if (mContext == null || mCallback == null) {
            return;
        }
        // The dialog must be built and shown on the main thread, so a call from any other thread
        // is posted there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(this::start);
        } else {
            start();
        }
    }

    private void start() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mMessage);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(mCancelable);
        // The dialog is shown only when asked and when the activity is not finishing, because a
        // finishing activity's window can no longer take a dialog.
        if (mShowDialog && canShowDialog()) {
            mProgressDialog.show();
            // The typeface is set after show, since the message view is looked up inside the
            // dialog's created layout.
            applyTypeface(mProgressDialog, mTypeface);
        }
        mCallback.onPreExecute(mProgressDialog);
        EXECUTOR.execute(() -> {
            // onExecute runs on the executor thread, so it must not touch views; its result
            // reaches the main thread through the post below.
            final T result = mCallback.onExecute(mProgressDialog);
            mMainHandler.post(() -> finish(result));
        });
    }

    private void finish(T result) {
        // Only a dialog that is showing, and whose activity is not finishing, is dismissed.
        if (mProgressDialog.isShowing() && canShowDialog()) {
            mProgressDialog.dismiss();
        }
        try {
            mCallback.onPostExecute(mProgressDialog, result);
        } catch (Exception e) {
            // A checked exception is wrapped so it can leave this Runnable; either way it is
            // thrown on the main thread.
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    private boolean canShowDialog() {
        // True for any context that is not an Activity, or for an activity that is not finishing.
        return !(mContext instanceof Activity) || !((Activity) mContext).isFinishing();
    }

    static void applyTypeface(ProgressDialog dialog, Typeface typeface) {
        if (typeface == null) {
            return;
        }
        // When the dialog's layout has no view with the platform message id, the typeface is
        // skipped.
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setTypeface(typeface);
        }
    }
}
