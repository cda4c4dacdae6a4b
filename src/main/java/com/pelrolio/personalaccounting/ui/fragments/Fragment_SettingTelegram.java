/*
 * Drives a settings screen that links the user to a Telegram bot. refreshData asks the server for
 * a login token on a background task and shows it as a /login command. One row copies the command
 * to the clipboard, and another opens the bot in the Telegram app or offers to install the app.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.restService.UserAPI;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.tools.ui.view.TextViewEx;

import org.json.JSONObject;

import unnamed.ConnectivityChecker;
import unnamed.ProgressTaskRunner;
import unnamed.ClipboardHelper;

public class Fragment_SettingTelegram extends Fragment_GeneralBase {
    public View vBoxConnectToBot;
    public TextView txtCode;
    public View vBoxTxtCode;
    public TextViewEx txtTitle;

    @Override
    public GeneralActionBar getActionBar() {
        return new GeneralActionBar(getString(R.string.title_actionbar_setting), null, true);
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_setting_telegram;
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
    }

    /**
     * Binds the views from the inflated mView and wires the copy and connect rows; txtCode must be
     * bound before generateCode writes to it.
     */
    private void initComponents() {
        txtTitle = (TextViewEx) mView.findViewById(R.id.txtFingerPassword);
        txtCode = (TextView) mView.findViewById(R.id.txtCode);
        vBoxConnectToBot = mView.findViewById(R.id.vBoxConnectToBot);
        vBoxTxtCode = mView.findViewById(R.id.vBoxTxtCode);
        vBoxTxtCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies whatever txtCode currently shows, which after a failed fetch is the error
                // text.
                ClipboardHelper.copyText(getContext(), txtCode.getText().toString());
                SnackBarHelper.showSnack(getActivity(), SnackBarHelper.SnackState.Success,
                        getString(R.string.msg_copy_successful));
            }
        });
        vBoxConnectToBot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectToBot();
            }
        });
        txtTitle.setWrapEnabled(true);

        FontHelper.setViewTextStyleTypeFace(mView);
    }

    public void refreshData() {

        // Each call starts a new server request and a new progress dialog.
        generateCode();
    }

    private void connectToBot() {
        // Looks for the Telegram package before sending the tg: link to the bot. If the app is
        // missing, a snack with a hard-coded message offers an install action that opens the
        // market listing.
        boolean isInstall = ConnectivityChecker.isAppInstalled(getContext(), "org.telegram.messenger");
        if (isInstall) {
            Intent appStartIntent = new Intent(Intent.ACTION_VIEW);
            appStartIntent.setData(Uri.parse("tg://resolve?domain=sample_ledger_helper"));
            startActivity(appStartIntent);
        } else {
            SnackBarHelper.showSnack(getActivity(), SnackBarHelper.SnackState.Info,
                    "لطفا تلگرام را نصب کنید.",
                    "نصب", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.telegram.messenger")));
                }
            });
        }
    }

    private void generateCode() {
        ProgressTaskRunner.ProgressTaskCallback<String> callback = new ProgressTaskRunner.ProgressTaskCallback<String>() {
            @Override
            public void onPreExecute(ProgressDialog pd) {

            }

            @Override
            public String onExecute(ProgressDialog pd) {
                // response stays null when the reply has no token field or any exception occurs,
                // and onPostExecute treats null as failure.
                String response = null;
                try {
                    JSONObject resultJObj = UserAPI.registerUserByTelegram(GlobalParams.getCloudSessionId());
                    if (resultJObj.has("token")) {
                        // The token is read as a long and turned into text, so 123456 becomes the
                        // string 123456.
                        long code = resultJObj.getLong("token");
                        response = code + "";
                    }
                } catch (Exception e) {

                }
                return response;
            }

            @Override
            public void onPostExecute(ProgressDialog pd, String response) {
                if (response != null) {
                    // Builds the command as /login, the stored phone number, a colon and the
                    // token, for example /login <phone>:123456.
                    txtCode.setText("/login " + GlobalParams.getCloudUserPhoneNumber() + ":" + response);
                } else {
                    // On failure the code text is set to a hard-coded error, and the snack's retry
                    // calls generateCode again, which starts a new task.
                    txtCode.setText("خطا!");
                    SnackBarHelper.showSnack(getActivity(), SnackBarHelper.SnackState.Error, getString(R.string.error_msg_unable_connect_to_server), getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            generateCode();
                        }
                    });
                }
            }
        };

        ProgressTaskRunner.create(getContext(), "", FontHelper.getSystemDigitBoldStyleTypeFace(), false, true, callback).execute();
    }

}
