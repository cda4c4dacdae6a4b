/*
 * Contact screen: applies the app font, gives two text views link-style touch feedback, and opens
 * a fixed web link for each one through ACTION_VIEW. Back first closes the QuickAction popup when
 * it is showing, and only then leaves the screen.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.TouchListenerHelper;
import com.pelrolio.personalaccounting.ui.helper.popup.QuickAction;

public class Activity_ContactUs extends Activity_GeneralBase {
  /**
   * Created as the activity is constructed. onBackPressed reads its window to decide whether back
   * should close it.
   */
  public final QuickAction quick = new QuickAction(this, 1, false);

  @Override
  public int getActivityLayout() {
    return R.layout.activity_contact_us;
  }

  @Override
  public String getActionBarTitle() {
    // An empty string gives the action bar no title text.
    return "";
  }

  @Override
  public void onActivityFirstInit() {
    initComponents();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  private void initComponents() {
    // set font to views
    FontHelper.setViewTextStyleTypeFace((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));

    //Find TextViews
    TextView txtTelegramChannelAddress = (TextView) findViewById(R.id.txtTelegramChannelAddress);
    TextView txtTelegramDirectMessage = (TextView) findViewById(R.id.txtTelegramDirectMessage);


    //Add touch event to change text view text like the selected one

    txtTelegramChannelAddress.setOnTouchListener(TouchListenerHelper.getLinkTouchListener());
    txtTelegramDirectMessage.setOnTouchListener(TouchListenerHelper.getLinkTouchListener());

    txtTelegramChannelAddress.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent browserIntentTelegram = new Intent(Intent.ACTION_VIEW);
        browserIntentTelegram.setData(Uri.parse("https://telegram.me/ExampleAppChannel"));
        startActivity(browserIntentTelegram);
      }
    });

    txtTelegramDirectMessage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent browserIntentTelegram = new Intent(Intent.ACTION_VIEW);
        browserIntentTelegram.setData(Uri.parse("https://telegram.me/ExampleAppSupport"));
        startActivity(browserIntentTelegram);
      }
    });

  }

  @Override
  public void onBackPressed() {
    // When the popup is open, a back press only dismisses it; a second press leaves the screen.
    if (quick != null && quick.mWindow.isShowing()) {
      quick.dismiss();
    } else {
      super.onBackPressed();
    }
  }
}
