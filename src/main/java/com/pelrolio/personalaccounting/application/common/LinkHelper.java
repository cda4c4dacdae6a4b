/*
 * Supplies the fixed web addresses the app opens, each from a static getter with no shared state.
 * Only the contact-us address is built per call, by filling the current cloud session and user ids
 * into its query string.
 */
package com.pelrolio.personalaccounting.application.common;

import com.pelrolio.personalaccounting.application.GlobalParams;

public class LinkHelper {

    public static String getReportUrl() {
        return "https://report.acmefinance.example/?";
    }

    public static String getNivoContactUsUrl() {
        // GlobalParams is read on every call, so the link carries whatever session is current at
        // that moment. The second replace runs on the result of the first, and String.replace
        // throws NullPointerException if either id is null.
        return "https://help.acmefinance.example/FAQ/?x_token=sessionId&user_id=userId"
                .replace("sessionId", GlobalParams.getCloudSessionId())
                .replace("userId", GlobalParams.getCloudUserId());
    }

    public static String getNivoTutorialUrl() {
        return "https://blog.acmefinance.example/category/%d8%a2%d9%85%d9%88%d8%b2%d8%b4-%da%a9%d8%a7%d8%b1-%d8%a8%d8%a7-%d9%86%db%8c%d9%88/";
    }

    public static String getNivoWebUrl() {
        return "http://www.acmefinance.example";
    }

    public static String getInstagramUrl() {
        return "http://www.instagram.com/acmefinance";
    }

    public static String getTelegramChannelUrl() {
        return "http://telegram.me/AcmeFinance";
    }

    public static String getTelegramUrl() {
        return "https://telegram.me/Acme_Finance";
    }

    public static String getWhatsappUrl() {
        return "https://wa.me/15550100000";
    }

    public static String getPrivacyPolicyUrl() {
        return "https://acmefinance.example/privacy_policy.html";
    }

    public static String getPaymentUrl() {
        return "https://acmefinance.example/payment?product=pfm";
    }

    public static String getTermsAndConditionsUrl() {
        return "https://acmefinance.example/terms-and-conditions";
    }
}
