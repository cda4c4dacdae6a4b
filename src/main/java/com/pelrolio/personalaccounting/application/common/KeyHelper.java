package com.pelrolio.personalaccounting.application.common;

/**
 * Intent extra keys shared by the vendor import screen and the notifications that open it.
 */
public class KeyHelper
{
    public static final String KEY_VENDOR_CALLER    = "KeyVendorCaller";
    public static final String KEY_VENDOR_ACTION    = "KeyVendorAction";
    public static final String KEY_VENDOR_RECORD_ID = "KeyVendorRecordId";
}
