package com.pelrolio.personalaccounting;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelrolio.personalaccounting";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Play";
  public static final int VERSION_CODE = 22110222;
  public static final String VERSION_NAME = "12.11.02";
  public static final boolean FORCE_TEST_SERVER = false;
  public static final String APP_METRICA_SECRET = "YOUR_APP_METRICA_SECRET";
  public static final String MICROSOFT_APP_CENTER_SECRET = "YOUR_APP_CENTER_SECRET";
  public static final String DROPBOX_KEY = "YOUR_DROPBOX_KEY";
  public static final String DROPBOX_SECRET = "YOUR_DROPBOX_SECRET";
  public static final String ENCRYPT_SECRET = "YOUR_ENCRYPT_SECRET";
  public static final String ZIP_SECRET = "YOUR_ZIP_SECRET";
  public static final String METRIX_IR_SECRET = "YOUR_METRIX_SECRET";
  public static final String M_KEY = "YOUR_MARKET_PUBLIC_KEY";
  public static final String M_NAMESPACE = "com.farsitel.bazaar";
  public static final String M_URL = "https://cafebazaar.ir/install/?l=fa";
  public static final String M_PERMISSION = "com.farsitel.bazaar.permission.PAY_THROUGH_BAZAAR";
  public static final String M_E_NAME = "gPlay";
  public static final String M_F_NAME = "پلی‌استور";
  public static final String M_COMMENT_URI = "bazaar://details?id=com.pelrolio.personalaccounting";
  public static final String NIVO_INSTANCE_Cloud_ID = "YOUR_CLOUD_INSTANCE_ID";
  public static final String M_SERVICE_ACTION = "ir.cafebazaar.pardakht.InAppBillingService.BIND";
  public static final boolean M_PURCHASE_THOURTH_IAB = false;
  public static final int MARKET = 3;
  public static final boolean PROVIDER_AYANDE = true;
  public static final boolean PROVIDER_CASPIAN = true;
  public static final boolean PROVIDER_HESABIT = true;
  public static final boolean PROVIDER_TEJARAT = true;
  public static final boolean PROVIDER_TOSAN = true;
  public static final boolean PROVIDER_ZARINPAL = true;
}
