package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;

/** A ProgressDialog that shows its message in the given typeface. */
public class SyncProgressDialog extends ProgressDialog {

    private final Typeface mTypeface;

    public SyncProgressDialog(Context context, String message, Typeface typeface) {
        super(context);
        mTypeface = typeface;
        setMessage(message);
    }

    @Override
    public void show() {
        super.show();
        ProgressTaskRunner.applyTypeface(this, mTypeface);
    }
}
