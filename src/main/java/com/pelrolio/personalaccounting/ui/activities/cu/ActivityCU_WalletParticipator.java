/*
 * Lets the user share one wallet with another user, identified by phone number, with either
 * read-only or read-write access and a display name. initBundleData takes the wallet from the
 * intent and initComponents binds the inputs. validateActivity checks the phone format, the
 * network and the name, and doneActivity sends the share request inside a progress task. On
 * success, the participator built from the response is added to the wallet object and the screen
 * closes with result code 1.
 */
package com.pelrolio.personalaccounting.ui.activities.cu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.restService.WalletAPI;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.database.model.WalletParticipator;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import org.json.JSONObject;

import unnamed.ConnectivityChecker;
import unnamed.ProgressTaskRunner;

public class ActivityCU_WalletParticipator extends ActivityCU_Base<WalletParticipator> {
	/**
	 * Intent extra key under which callers must put the Serializable Wallet to be shared.
	 */
	public static final String KEY_WALLET = "Wallet";
	public EditText txtParticipatorPhoneNumber;
	public RadioButton rdbReadOnly;
	public RadioButton rdbReadAndWrite;
	public EditText txtParticipatorName;

	/**
	 * The wallet being shared. It stays null when the intent lacks the KEY_WALLET extra, and
	 * initComponents reports that case as an error.
	 */
	public Wallet selectedWallet = null;

	@Override
	public void doneActivity() {
		// onExecute calls the share API and builds the participator, and onPostExecute applies it.
		// A null result, from a null response or from any exception, leaves the screen open so the
		// user can correct the input and retry.
		final ProgressTaskRunner.ProgressTaskCallback<WalletParticipator> asyncOpWalletParticipator = new ProgressTaskRunner.ProgressTaskCallback<WalletParticipator>() {

			@Override
			public void onPostExecute(ProgressDialog progressDialog,
									  WalletParticipator result) {
				// On success the participator is added to the in-memory wallet object passed in by
				// the caller, and result code 1 tells the caller it changed. Nothing here writes
				// the participator to the local database.
				if (result != null) {
					selectedWallet.addWalletParticipator(result);
					Intent intent = new Intent();
					setResult(1, intent);
					finish();

				}
			}

			@Override
			public void onPreExecute(ProgressDialog progressDialog) {
			}

			@Override
			public WalletParticipator onExecute(ProgressDialog progressDialog) {
				try {
					// The access level is read from the radio buttons when the task runs:
					// read-write if rdbReadAndWrite is checked, read-only otherwise.
					JSONObject responseJson = WalletAPI.shareWalletByUser(
							GlobalParams.getCloudSessionId(),
							txtParticipatorPhoneNumber.getText().toString(),
							selectedWallet.getWalletId(),
							rdbReadAndWrite.isChecked() ? WalletParticipator.ACCESS_LEVEL_READ_WRITE :
									WalletParticipator.ACCESS_LEVEL_READ_ONLY ,
							txtParticipatorName.getText().toString()
					);

					if (responseJson != null) {
						// The phone, name and user id come from the response and stay unset when
						// it lacks those keys. The access level is taken again from the radio
						// buttons, not from the response.
						WalletParticipator resParticipator = new WalletParticipator();
						resParticipator.setAccessLevel((rdbReadAndWrite.isChecked()) ?
								WalletParticipator.ACCESS_LEVEL_READ_WRITE :
								WalletParticipator.ACCESS_LEVEL_READ_ONLY
						);
						if (responseJson.has(WalletParticipator.COLUMN_PHONE_NUMBER))
							resParticipator.setPhoneNumber(responseJson.getString(WalletParticipator.COLUMN_PHONE_NUMBER));
						if (responseJson.has(WalletParticipator.COLUMN_NAME))
							resParticipator.setName(responseJson.getString(WalletParticipator.COLUMN_NAME));
						if (responseJson.has(WalletParticipator.COLUMN_USER_ID))
							resParticipator.setUserId(responseJson.getString(WalletParticipator.COLUMN_USER_ID));

						return resParticipator;
					}

				} catch (Exception ex) {
					// Some exceptions carry no message, so toString() is used for them. Server
					// text containing "participator already exists" is replaced by the localized
					// message.
					String errorMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
					if (errorMsg.contains("participator already exists")) {
						errorMsg = getString(R.string.error_msg_participator_already_exist);
					}

					SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(ActivityCU_WalletParticipator.this), SnackBarHelper.SnackState.Error, errorMsg);
					AnalyticsTrackHelper.trackEvent("User", "Recover Failed", ex.getMessage());
				}
				return null;
			}

		};

		ProgressTaskRunner.create(this, "", FontHelper.getSystemTextStyleTypeFace(), false, true,
				asyncOpWalletParticipator).execute();
	}

	@Override
	public String getActionBarTitle() {
		return getString(R.string.title_activity_add_wallet_participator);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_cu_wallet_participator;
	}

	@Override
	public void hideKeyboard(Activity activity) {

	}

	@Override
	public void initBundleData() {
		super.initBundleData();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without this extra, selectedWallet stays null.
			if (bundle.containsKey(KEY_WALLET))
				selectedWallet = (Wallet) bundle.getSerializable(KEY_WALLET);
		}
	}

	@Override
	public void initComponents() {
		// finish() only schedules closing, so the view setup below still runs in this call.
		if (selectedWallet == null){
			SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Error, getString(R.string.error_msg_wallet_not_selected));
			finish();
		}
		super.initComponents();

		txtParticipatorPhoneNumber = (EditText) findViewById(R.id.txtParticipatorPhoneNumber);
		txtParticipatorName = (EditText) findViewById(R.id.txtParticipatorName);
		rdbReadAndWrite = (RadioButton) findViewById(R.id.rdbReadAndWrite);
		rdbReadOnly = (RadioButton) findViewById(R.id.rdbReadOnly);

		// Removing the transformation method makes the field show the number exactly as typed.
		txtParticipatorPhoneNumber.setTransformationMethod(null);

		// Moves the cursor to the end of any prefilled text.
		txtParticipatorPhoneNumber.setSelection(txtParticipatorPhoneNumber.getText().length());

		FontHelper.setViewTextStyleTypeFace((ViewGroup) getWindow().getDecorView()
				.findViewById(android.R.id.content));
		FontHelper.setViewDigitTypeFace(txtParticipatorPhoneNumber);
	}

	@Override
	public void initDataBinding() {

	}

	@Override
	public void initEntity() {
		// doneActivity builds its own participator from the inputs and never reads this entity.
		mEntity = new WalletParticipator();

	}

	@Override
	public void loadComponentsValues() {

	}

	@Override
	public boolean validateActivity() {
		// All three checks always run, and the name message is appended to whatever text an
		// earlier check set, so one dialog can report several problems.
		String errorMsg = "";
		boolean isValid = true;

		String selectedMobNum = txtParticipatorPhoneNumber.getText().toString().trim();
		// The trimmed number must be 11 digits: "09", then one digit from 0 to 3, then eight more
		// digits. For example, "09121234567" passes, while "09421234567" and "9121234567" fail.
		if (selectedMobNum.length() == 0 || !selectedMobNum
				.matches("09([0123])\\d{8}")) {
			errorMsg = getString(R.string.incorrect_phone_number);
			isValid = false;
		}

		if (!ConnectivityChecker.isConnected(this)) {
			errorMsg = getString(R.string.network_unavailable);
			isValid = false;
		}

		// The name must be 1 to 100 characters long. It is not trimmed, so spaces count toward the
		// length.
		if (txtParticipatorName.getText().length() == 0
				|| txtParticipatorName.getText().length() > 100) {
			errorMsg += "- "
					+ getString(R.string.error_msg_participator_name) + "\n";
			isValid = false;
		}

		if (!isValid) {
			MessageDialog.getNewInstance(0, getString(R.string.error_title),
					errorMsg).show(getSupportFragmentManager(),
					"error_message");
		}

		return isValid;
	}

}
