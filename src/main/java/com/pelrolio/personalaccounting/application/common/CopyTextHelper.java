/*
 * Copies a TextView's current text to the system clipboard as plain text labelled "text" and
 * confirms with a short toast.
 */
package com.pelrolio.personalaccounting.application.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrolio.personalaccounting.ui.helper.ToastHelper;

public class CopyTextHelper {
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    private String text;

    /**
     * Each call reassigns all three fields, so they hold the last copied text and its clip.
     */
    public void setTextToClipboard(Context context, TextView textView) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        text = textView.getText().toString();
        clipData = ClipData.newPlainText("text", text);
        clipboardManager.setPrimaryClip(clipData);
        ToastHelper.showMessage(context, "", "کپی شد", Toast.LENGTH_SHORT);
    }

}
