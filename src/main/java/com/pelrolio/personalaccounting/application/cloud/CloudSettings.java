/*
 * Fixed values for cloud sync and backend endpoints, each returned by a static method. Versioned
 * API and CDN addresses are built by adding a path to a raw base address, so changing a base
 * method moves every address derived from it. getSyncAddress returns the same value as
 * getBackendRawAddress.
 */
package com.pelrolio.personalaccounting.application.cloud;

public class CloudSettings {

    public static String getSyncAddress() {
        return getBackendRawAddress();
    }

    public static boolean isSyncingContactsEnabled() {
        return true;
    }

    public static String getSyncDB() {
        return "acc";
    }

    public static int getSyncInterval() {
        // Evaluates to 18000; its unit depends on how the caller uses it.
        return 5 * 60 * 60;
    }

    public static boolean isContinuousSyncEnabled() {
        return true;
    }

    /**
     * Returning false makes the first check in CloudHelper.registerAsTempUser fail, so no
     * temporary user is registered.
     */
    public static boolean isTempSyncEnabledOnCloud() {
        return false;
    }

    public static String getBackendRawAddress() {
        return "https://pfm.service.example";
    }

    public static String getBackendAddressV1() {
        // The v1 and v2 addresses differ only in the version path added to the same base.
        return getBackendRawAddress() + "/api/v1";
    }

    public static String getBackendAddressV2() {
        return getBackendRawAddress() + "/api/v2";
    }

    public static String getBankAPIRawAddress() {
        return "https://bankapi.service.example";
    }

    public static String getBankApiV1() {
        return getBankAPIRawAddress() + "/api/v1";
    }

    public static String getBlogBackendAddress() {
        return "https://blog.service.example/api";
    }

    public static String getBackendCDNFilesAddress() {
        // The CDN paths end with a slash, so callers can add a file or image name directly.
        return getBackendRawAddress() + "/cdn/files/";
    }

    public static String getBackendCDNImagesAddress() {
        return getBackendRawAddress() + "/cdn/img/";
    }

    public static String getBackendTakhfifanRawAddress() {
        return "https://offers.service.example";
    }

    public static String getBackendAddressTakhfifanV1() {
        return getBackendTakhfifanRawAddress() + "/api/v1";
    }

    public static String getBackendAddressTakhfifanV2() {
        return getBackendTakhfifanRawAddress() + "/api/v2";
    }
}
