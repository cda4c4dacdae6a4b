/*
 * Shows an about screen whose four contact boxes share one click handler: the web and email boxes
 * build an intent that is started at the end of the handler, while the Telegram and Instagram
 * boxes are passed to AppHelper, which opens them itself. The base class calls
 * onActivityFirstInit, which wires the views, fonts, version label and status bar colour.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.LinkHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import androidx.core.content.ContextCompat;

public class Activity_AboutNivo extends Activity_GeneralBase implements View.OnClickListener {

	public View boxWebsite;
	public View boxTelegram;
	public View boxEmail;
	public View boxInstagram;
	public TextView txtVersion;

	private void initComponents() {
		// Applies the app text font to every view under the content root before the individual
		// views are looked up.
		FontHelper.setViewTextStyleTypeFace((ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content));

		boxWebsite = findViewById(R.id.boxWebsite);
		boxTelegram = findViewById(R.id.boxtTelegram);
		boxEmail = findViewById(R.id.boxEmail);
		boxInstagram = findViewById(R.id.boxInstagram);
		txtVersion = (TextView) findViewById(R.id.txtVersion);

		boxWebsite.setOnClickListener(this);
		boxTelegram.setOnClickListener(this);
		boxEmail.setOnClickListener(this);
		boxInstagram.setOnClickListener(this);

		FontHelper.setViewDigitTypeFace(txtVersion);
		// The version label is a fixed literal set here, not read from the installed package.
		txtVersion.setText("12.11.02");

		changeStatusBarColor(ContextCompat.getColor(this, R.color.nivo3));
	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_about_nivo;
	}

	@Override
	public void onActivityFirstInit() {
		initComponents();
	}

	@Override
	public String getActionBarTitle() {
		return "";
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		if (v == boxWebsite) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(LinkHelper.getNivoWebUrl()));
		} else if (v == boxTelegram) {
			AppHelper.openTelegram(this);
		} else if (v == boxEmail) {
			intent = new Intent(android.content.Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:contact@company.example"));
			intent.putExtra(Intent.EXTRA_SUBJECT, "");
			intent.putExtra(Intent.EXTRA_TEXT, "");
			// Wrapping the intent in a chooser lets the user pick the mail app; the subject and
			// body start empty.
			intent = Intent.createChooser(intent, "Send mail by");
		} else if (v == boxInstagram) {
			AppHelper.openInstagram(this);
		}

		// The intent stays null for Telegram, Instagram or any other view, so nothing is started
		// for them here.
		if (intent != null) {
			startActivity(intent);
		}
	}
}
