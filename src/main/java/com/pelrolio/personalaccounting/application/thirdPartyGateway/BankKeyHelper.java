/*
 * Maps bank and payment-service keys to what the app shows and uses for them: a localized name and
 * a code from string resources, a drawable icon id, a theme color, and the gateway provider that
 * serves the key. Each lookup is a static switch or if-chain, and strings and colors are read
 * through the context returned by NivoApplication.getAppContext(), so the text follows that
 * context's resources and locale. ImageIdType ties an icon name to a background image id and a
 * GraphicHelper gradient, and getImageIdType turns a stored name string back into that constant.
 * getBankKeyListByEnabledProviders and getProviderByBankKey agree with each other: the three keys
 * the list returns are exactly the keys mapped to finnotech. The class keeps no state of its own,
 * so the methods can be called in any order.
 */
package com.pelrolio.personalaccounting.application.thirdPartyGateway;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.tools.common.GraphicHelper;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * Holds only static lookups and nested enums and is never instantiated by its own code. Every
 * per-key mapping lives in one of the switches below. Adding a constant to BankKey or SmsBankKey
 * therefore means adding a case to each switch that should know about it. Otherwise that key
 * silently gets the switch's starting value ("" or 0) rather than a compile error, because none of
 * these switches has a default branch.
 */
public class BankKeyHelper {

    /**
     * Returns the localized code string for a bank or payment service by picking the matching
     * string resource and resolving it through the application context. For example, TEJARAT
     * resolves R.string.tejarat_code. The switch has cases for every BankKey constant except
     * BLUBANK, MELAL and NOOR, so those three come back as the empty string.
     */
    public static String getBankCode(BankKey bank) {
        // Starting value that is returned unchanged for any constant without a case. Callers see
        // "" rather than null for those keys.
        String result = "";

        // Switching on a null enum throws NullPointerException before any case is tested, so bank
        // must not be null.
        switch (bank) {
            case AYANDEH:
                result = NivoApplication.getAppContext().getString(R.string.ayande_code);
                break;

            case SEPAH:
                result = NivoApplication.getAppContext().getString(R.string.sepah_code);
                break;

            case SADERAT:
                result = NivoApplication.getAppContext().getString(R.string.saderat_code);
                break;

            case IRZAIR:
                result = NivoApplication.getAppContext().getString(R.string.iranzamin_code);
                break;

            case MELLI:
                result = NivoApplication.getAppContext().getString(R.string.melli_code);
                break;

            case KESHAVARZI:
                result = NivoApplication.getAppContext().getString(R.string.keshavarzi_code);
                break;

            case PBIRIR:
                result = NivoApplication.getAppContext().getString(R.string.postbank_code);
                break;

            case SANATMADAN:
                result = NivoApplication.getAppContext().getString(R.string.sanatomadan_code);
                break;

            case ANSBIR:
                result = NivoApplication.getAppContext().getString(R.string.ansar_code);
                break;

            case TEJARAT:
                result = NivoApplication.getAppContext().getString(R.string.tejarat_code);
                break;

            case MASKAN:
                result = NivoApplication.getAppContext().getString(R.string.maskan_code);
                break;

            case TOSEHSADERAT:
                result = NivoApplication.getAppContext().getString(R.string.toseesaderat_code);
                break;

            case SRMBIR:
                result = NivoApplication.getAppContext().getString(R.string.sarmaye_code);
                break;

            case TOSEHTAAVON:
                result = NivoApplication.getAppContext().getString(R.string.tosehtaavon_code);
                break;

            case IVBBIR:
                result = NivoApplication.getAppContext().getString(R.string.iranvenezoela_code);
                break;

            case KHAVARMIANE:
                result = NivoApplication.getAppContext().getString(R.string.khavarmiane_code);
                break;

            case HEKMIR:
                result = NivoApplication.getAppContext().getString(R.string.hekmat_code);
                break;

            case MELLAT:
                result = NivoApplication.getAppContext().getString(R.string.mellat_code);
                break;

            case BEGNIR:
                result = NivoApplication.getAppContext().getString(R.string.eghtesadnovin_code);
                break;

            case RESALAT:
                result = NivoApplication.getAppContext().getString(R.string.resalat_code);
                break;

            case REFAH:
                result = NivoApplication.getAppContext().getString(R.string.refah_code);
                break;

            case KOSAR:
                result = NivoApplication.getAppContext().getString(R.string.kosar_code);
                break;

            case CIYBIR:
                result = NivoApplication.getAppContext().getString(R.string.shahr_code);
                break;

            case KARAFARIN:
                result = NivoApplication.getAppContext().getString(R.string.karafarin_code);
                break;

            case PARSIAN:
                result = NivoApplication.getAppContext().getString(R.string.parsian_code);
                break;

            case PASARGAD:
                result = NivoApplication.getAppContext().getString(R.string.pasargad_code);
                break;

            case DAYBIR:
                result = NivoApplication.getAppContext().getString(R.string.day_code);
                break;

            case GHAVAMIN:
                result = NivoApplication.getAppContext().getString(R.string.ghavvamin_code);
                break;

            case GARDESHGARI:
                result = NivoApplication.getAppContext().getString(R.string.gardeshgari_code);
                break;

            case MEHRIR:
                result = NivoApplication.getAppContext().getString(R.string.mehreghtesad_code);
                break;

            case SINAIR:
                result = NivoApplication.getAppContext().getString(R.string.sina_code);
                break;

            case GHARZMEHR:
                result = NivoApplication.getAppContext().getString(R.string.gharz_mehr_code);
                break;

            case ETEBARITOESE:
                result = NivoApplication.getAppContext().getString(R.string.etebaritosee_code);
                break;

            case SABCIR:
                result = NivoApplication.getAppContext().getString(R.string.saman_code);
                break;

            case AMERICANEXPRESS:
                result = NivoApplication.getAppContext().getString(R.string.american_express_code);
                break;

            case PAYPAL:
                result = NivoApplication.getAppContext().getString(R.string.paypal_code);
                break;

            case WEBMONEY:
                result = NivoApplication.getAppContext().getString(R.string.web_money_code);
                break;

            case BITCOIN:
                result = NivoApplication.getAppContext().getString(R.string.bitcoin_code);
                break;

            case HESABIT:
                result = NivoApplication.getAppContext().getString(R.string.hesabit_code);
                break;

            case ZARINPAL:
                result = NivoApplication.getAppContext().getString(R.string.zarinpal_code);
                break;

            case MASTERCARD:
                result = NivoApplication.getAppContext().getString(R.string.master_card_code);
                break;

            case VISACARD:
                result = NivoApplication.getAppContext().getString(R.string.visa_card_code);
                break;


        }

        // Returns either the resolved resource text or "". For example, getBankCode(BankKey.MELAL)
        // returns "" because no case matches it.
        return result;
    }

    /**
     * Takes the key as a String, not as a BankKey, so it works directly with a stored or
     * transmitted key name. It maps seven names to palette colors and gives every other name the
     * gray_text color. For example, "TEJARAT" gives palette_7 and "SEPAH" falls through to
     * gray_text. The returned value is a resolved ARGB color int from ContextCompat.getColor, not
     * a resource id.
     */
    public static int getBankColorTheme(String bankkey) {
        int color;

        // Fallback color, resolved before the chain so that an unmatched name, including one with
        // different letter case, still returns a usable color.
        color = ContextCompat.getColor(NivoApplication.getAppContext(), R.color.gray_text);

        // The comparisons are exact and case-sensitive, so "tejarat" does not match. Because
        // bankkey.equals is called on the argument, a null bankkey throws NullPointerException.
        if (bankkey.equals("CIYBIR")) {
            color = ContextCompat.getColor(NivoApplication.getAppContext(), R.color.palette_16);

        } else if (bankkey.equals("ANSBIR")) {
            color = ContextCompat.getColor(NivoApplication.getAppContext(), R.color.palette_18);

        } else if (bankkey.equals("PBIRIR")) {
            color = ContextCompat.getColor(NivoApplication.getAppContext(), R.color.palette_1);

        } else if (bankkey.equals("TEJARAT")) {
            color = ContextCompat.getColor(NivoApplication.getAppContext(), R.color.palette_7);

        } else if (bankkey.equals("HESABIT")) {
            color = ContextCompat.getColor(NivoApplication.getAppContext(), R.color.palette_6);

        } else if (bankkey.equals("ZARINPAL")) {
            color = ContextCompat.getColor(NivoApplication.getAppContext(), R.color.palette_20);

        } else if (bankkey.equals("AYANDEH")) {
            color = ContextCompat.getColor(NivoApplication.getAppContext(), R.color.palette_22);

        }


        // Holds either the gray fallback or the one palette color whose name matched. Since the
        // branches are if/else-if, at most one branch overrides the fallback.
        return color;
    }


    /**
     * Builds a new list on every call, so a caller may add to or remove from it without affecting
     * later calls. Its three entries are, in order, the keys that getProviderByBankKey maps to
     * BankProvider.finnotech. Keys served by the other providers, such as TEJARAT (asrdanesh) or
     * PBIRIR (tosan), are not included.
     */
    public static List<BankKey> getBankKeyListByEnabledProviders() {
        List<BankKey> bankKeyList = new ArrayList<>();

        // The insertion order AYANDEH, SEPAH, IRZAIR is the order callers iterate over.
        bankKeyList.add(BankKey.AYANDEH);
        bankKeyList.add(BankKey.SEPAH);
        bankKeyList.add(BankKey.IRZAIR);

        return bankKeyList;
    }

    /**
     * Tells which gateway provider serves a key. PBIRIR, ANSBIR and CIYBIR map to tosan, SEPAH,
     * AYANDEH and IRZAIR map to finnotech, and TEJARAT, PARSIAN, ZARINPAL and HESABIT each have
     * their own provider. Every other key, and null, yields null, so callers must handle a null
     * result. No key maps to BankProvider.keylead in this method.
     */
    public static BankProvider getProviderByBankKey(BankKey key) {
        // Stays null for any key that no case matches. For example, MELLI returns null, which is
        // how a key without a provider is reported.
        BankProvider bankProvider = null;

        // an unknown (null) key has no provider
        if (key == null) {
            return null;
        }

        // This switch runs only after the null check above. Without that check, switching on a
        // null key would throw NullPointerException instead of returning null.
        switch (key) {
            case PBIRIR:
            case ANSBIR:
            case CIYBIR:
                bankProvider = BankProvider.tosan;
                break;

            case SEPAH:
            case AYANDEH:
            case IRZAIR:
                bankProvider = BankProvider.finnotech;
                break;

            case TEJARAT:
                bankProvider = BankProvider.asrdanesh;
                break;

            case PARSIAN:
                bankProvider = BankProvider.caspian;
                break;

            case ZARINPAL:
                bankProvider = BankProvider.zarinpal;
                break;

            case HESABIT:
                bankProvider = BankProvider.hesabit;
                break;


        }

        // Returns the provider from the matched case, or the initial null.
        return bankProvider;
    }

    /**
     * Resolves the localized display name of a BankKey through the application context. The switch
     * has a case for each of the 45 BankKey constants, so any non-null key gets its own string
     * resource. For example, CIYBIR resolves R.string.shahr. Unlike getBankCode, this method also
     * names BLUBANK, MELAL and NOOR. When a constant is added to BankKey, add a case here too, or
     * its name comes back as "".
     */
    public static String getBankName(BankKey bank) {
        // Reached as the result only for a constant without a case, which none of the current
        // BankKey constants is.
        String result = "";

        // A null bank throws NullPointerException here, because Java's switch on an enum
        // dereferences the value.
        switch (bank) {
            case AYANDEH:
                result = NivoApplication.getAppContext().getString(R.string.ayande);
                break;

            case SEPAH:
                result = NivoApplication.getAppContext().getString(R.string.sepah);
                break;

            case SADERAT:
                result = NivoApplication.getAppContext().getString(R.string.saderat);
                break;

            case IRZAIR:
                result = NivoApplication.getAppContext().getString(R.string.iranzamin);
                break;

            case MELLI:
                result = NivoApplication.getAppContext().getString(R.string.melli);
                break;

            case KESHAVARZI:
                result = NivoApplication.getAppContext().getString(R.string.keshavarzi);
                break;

            case PBIRIR:
                result = NivoApplication.getAppContext().getString(R.string.postbank);
                break;

            case SANATMADAN:
                result = NivoApplication.getAppContext().getString(R.string.sanatomadan);
                break;

            case ANSBIR:
                result = NivoApplication.getAppContext().getString(R.string.ansar);
                break;

            case TEJARAT:
                result = NivoApplication.getAppContext().getString(R.string.tejarat);
                break;

            case MASKAN:
                result = NivoApplication.getAppContext().getString(R.string.maskan);
                break;

            case TOSEHSADERAT:
                result = NivoApplication.getAppContext().getString(R.string.toseesaderat);
                break;

            case SRMBIR:
                result = NivoApplication.getAppContext().getString(R.string.sarmaye);
                break;

            case TOSEHTAAVON:
                result = NivoApplication.getAppContext().getString(R.string.tosehtaavon);
                break;

            case IVBBIR:
                result = NivoApplication.getAppContext().getString(R.string.iranvenezoela);
                break;

            case KHAVARMIANE:
                result = NivoApplication.getAppContext().getString(R.string.khavarmiane);
                break;

            case HEKMIR:
                result = NivoApplication.getAppContext().getString(R.string.hekmat);
                break;

            case MELLAT:
                result = NivoApplication.getAppContext().getString(R.string.mellat);
                break;

            case BEGNIR:
                result = NivoApplication.getAppContext().getString(R.string.eghtesadnovin);
                break;

            case RESALAT:
                result = NivoApplication.getAppContext().getString(R.string.resalat);
                break;

            case REFAH:
                result = NivoApplication.getAppContext().getString(R.string.refah);
                break;

            case KOSAR:
                result = NivoApplication.getAppContext().getString(R.string.kosar);
                break;

            case CIYBIR:
                result = NivoApplication.getAppContext().getString(R.string.shahr);
                break;

            case KARAFARIN:
                result = NivoApplication.getAppContext().getString(R.string.karafarin);
                break;

            case PARSIAN:
                result = NivoApplication.getAppContext().getString(R.string.parsian);
                break;

            case PASARGAD:
                result = NivoApplication.getAppContext().getString(R.string.pasargad);
                break;

            case DAYBIR:
                result = NivoApplication.getAppContext().getString(R.string.day);
                break;

            case GHAVAMIN:
                result = NivoApplication.getAppContext().getString(R.string.ghavvamin);
                break;

            case GARDESHGARI:
                result = NivoApplication.getAppContext().getString(R.string.gardeshgari);
                break;

            case MEHRIR:
                result = NivoApplication.getAppContext().getString(R.string.mehreghtesad);
                break;

            case SINAIR:
                result = NivoApplication.getAppContext().getString(R.string.sina);
                break;

            case GHARZMEHR:
                result = NivoApplication.getAppContext().getString(R.string.gharz_mehr);
                break;

            case ETEBARITOESE:
                result = NivoApplication.getAppContext().getString(R.string.etebaritosee);
                break;

            case SABCIR:
                result = NivoApplication.getAppContext().getString(R.string.saman);
                break;

            case ZARINPAL:
                result = NivoApplication.getAppContext().getString(R.string.zarinpal);
                break;

            case HESABIT:
                result = NivoApplication.getAppContext().getString(R.string.hesabit);
                break;

            case MELAL:
                result = NivoApplication.getAppContext().getString(R.string.melal);
                break;

            case NOOR:
                result = NivoApplication.getAppContext().getString(R.string.noor);
                break;

            case BLUBANK:
                result = NivoApplication.getAppContext().getString(R.string.blu);
                break;

            case AMERICANEXPRESS:
                result = NivoApplication.getAppContext().getString(R.string.american_express);
                break;

            case PAYPAL:
                result = NivoApplication.getAppContext().getString(R.string.paypal);
                break;

            case WEBMONEY:
                result = NivoApplication.getAppContext().getString(R.string.web_money);
                break;

            case BITCOIN:
                result = NivoApplication.getAppContext().getString(R.string.bitcoin);
                break;

            case MASTERCARD:
                result = NivoApplication.getAppContext().getString(R.string.master_card);
                break;

            case VISACARD:
                result = NivoApplication.getAppContext().getString(R.string.visa_card);
                break;

        }

        return result;
    }

    /**
     * Overload for SmsBankKey that resolves the same string resources as the BankKey version for
     * each shared name. For example, both return R.string.saman for SABCIR, so a bank shows the
     * same name whichever key type it arrives as. All 37 SmsBankKey constants have a case. The
     * non-bank services such as PAYPAL or ZARINPAL do not exist in SmsBankKey, so they cannot be
     * asked for here.
     */
    public static String getBankName(SmsBankKey bank) {
        String result = "";

        // As with the other overload, a null argument throws NullPointerException at the switch.
        switch (bank) {
            case AYANDEH:
                result = NivoApplication.getAppContext().getString(R.string.ayande);
                break;

            case SEPAH:
                result = NivoApplication.getAppContext().getString(R.string.sepah);
                break;

            case SADERAT:
                result = NivoApplication.getAppContext().getString(R.string.saderat);
                break;

            case IRZAIR:
                result = NivoApplication.getAppContext().getString(R.string.iranzamin);
                break;

            case MELLI:
                result = NivoApplication.getAppContext().getString(R.string.melli);
                break;

            case KESHAVARZI:
                result = NivoApplication.getAppContext().getString(R.string.keshavarzi);
                break;

            case PBIRIR:
                result = NivoApplication.getAppContext().getString(R.string.postbank);
                break;

            case SANATMADAN:
                result = NivoApplication.getAppContext().getString(R.string.sanatomadan);
                break;

            case ANSBIR:
                result = NivoApplication.getAppContext().getString(R.string.ansar);
                break;

            case TEJARAT:
                result = NivoApplication.getAppContext().getString(R.string.tejarat);
                break;

            case MASKAN:
                result = NivoApplication.getAppContext().getString(R.string.maskan);
                break;

            case TOSEHSADERAT:
                result = NivoApplication.getAppContext().getString(R.string.toseesaderat);
                break;

            case SRMBIR:
                result = NivoApplication.getAppContext().getString(R.string.sarmaye);
                break;

            case TOSEHTAAVON:
                result = NivoApplication.getAppContext().getString(R.string.tosehtaavon);
                break;

            case IVBBIR:
                result = NivoApplication.getAppContext().getString(R.string.iranvenezoela);
                break;

            case KHAVARMIANE:
                result = NivoApplication.getAppContext().getString(R.string.khavarmiane);
                break;

            case HEKMIR:
                result = NivoApplication.getAppContext().getString(R.string.hekmat);
                break;

            case MELLAT:
                result = NivoApplication.getAppContext().getString(R.string.mellat);
                break;

            case BEGNIR:
                result = NivoApplication.getAppContext().getString(R.string.eghtesadnovin);
                break;

            case RESALAT:
                result = NivoApplication.getAppContext().getString(R.string.resalat);
                break;

            case REFAH:
                result = NivoApplication.getAppContext().getString(R.string.refah);
                break;

            case KOSAR:
                result = NivoApplication.getAppContext().getString(R.string.kosar);
                break;

            case CIYBIR:
                result = NivoApplication.getAppContext().getString(R.string.shahr);
                break;

            case KARAFARIN:
                result = NivoApplication.getAppContext().getString(R.string.karafarin);
                break;

            case PARSIAN:
                result = NivoApplication.getAppContext().getString(R.string.parsian);
                break;

            case PASARGAD:
                result = NivoApplication.getAppContext().getString(R.string.pasargad);
                break;

            case DAYBIR:
                result = NivoApplication.getAppContext().getString(R.string.day);
                break;

            case GHAVAMIN:
                result = NivoApplication.getAppContext().getString(R.string.ghavvamin);
                break;

            case GARDESHGARI:
                result = NivoApplication.getAppContext().getString(R.string.gardeshgari);
                break;

            case MEHRIR:
                result = NivoApplication.getAppContext().getString(R.string.mehreghtesad);
                break;

            case SINAIR:
                result = NivoApplication.getAppContext().getString(R.string.sina);
                break;

            case GHARZMEHR:
                result = NivoApplication.getAppContext().getString(R.string.gharz_mehr);
                break;

            case ETEBARITOESE:
                result = NivoApplication.getAppContext().getString(R.string.etebaritosee);
                break;

            case SABCIR:
                result = NivoApplication.getAppContext().getString(R.string.saman);
                break;

            case MELAL:
                result = NivoApplication.getAppContext().getString(R.string.melal);
                break;

            case NOOR:
                result = NivoApplication.getAppContext().getString(R.string.noor);
                break;

            case BLUBANK:
                result = NivoApplication.getAppContext().getString(R.string.blu);
                break;

        }

        return result;
    }

    /**
     * Returns the drawable resource id of a key's icon. Each of the 45 BankKey constants has a
     * case, and each case uses a different drawable from icon_b_1 to icon_b_45, so no two keys
     * share an icon. For example, MELLAT gives R.drawable.icon_b_5 and VISACARD gives
     * R.drawable.icon_b_38. The numbers follow no order of the enum, so each value has to be read
     * from its case.
     */
    public static int getBankImageResourceId(BankKey bank) {
        // Zero is the result only for a constant without a case. No current constant lacks one,
        // but a key added later without a case would yield 0, which is not a drawable id a caller
        // can load.
        int result = 0;

        // A null bank throws NullPointerException here rather than returning 0.
        switch (bank) {
            case AYANDEH:
                result = R.drawable.icon_b_23;
                break;

            case SEPAH:
                result = R.drawable.icon_b_14;
                break;

            case SADERAT:
                result = R.drawable.icon_b_3;
                break;

            case IRZAIR:
                result = R.drawable.icon_b_27;
                break;

            case MELLI:
                result = R.drawable.icon_b_20;
                break;

            case KESHAVARZI:
                result = R.drawable.icon_b_21;
                break;

            case PBIRIR:
                result = R.drawable.icon_b_30;
                break;

            case SANATMADAN:
                result = R.drawable.icon_b_9;
                break;

            case ANSBIR:
                result = R.drawable.icon_b_1;
                break;

            case TEJARAT:
                result = R.drawable.icon_b_15;
                break;

            case MASKAN:
                result = R.drawable.icon_b_16;
                break;

            case TOSEHSADERAT:
                result = R.drawable.icon_b_10;
                break;

            case SRMBIR:
                result = R.drawable.icon_b_18;
                break;

            case TOSEHTAAVON:
                result = R.drawable.icon_b_25;
                break;

            case IVBBIR:
                result = R.drawable.icon_b_41;
                break;

            case KHAVARMIANE:
                result = R.drawable.icon_b_28;
                break;

            case HEKMIR:
                result = R.drawable.icon_b_26;
                break;

            case MELLAT:
                result = R.drawable.icon_b_5;
                break;

            case BEGNIR:
                result = R.drawable.icon_b_2;
                break;

            case RESALAT:
                result = R.drawable.icon_b_4;
                break;

            case REFAH:
                result = R.drawable.icon_b_6;
                break;

            case KOSAR:
                result = R.drawable.icon_b_29;
                break;

            case CIYBIR:
                result = R.drawable.icon_b_19;
                break;

            case KARAFARIN:
                result = R.drawable.icon_b_7;
                break;

            case PARSIAN:
                result = R.drawable.icon_b_8;
                break;

            case PASARGAD:
                result = R.drawable.icon_b_12;
                break;

            case DAYBIR:
                result = R.drawable.icon_b_24;
                break;

            case GHAVAMIN:
                result = R.drawable.icon_b_11;
                break;

            case GARDESHGARI:
                result = R.drawable.icon_b_13;
                break;

            case MEHRIR:
                result = R.drawable.icon_b_31;
                break;

            case SINAIR:
                result = R.drawable.icon_b_17;
                break;

            case GHARZMEHR:
                result = R.drawable.icon_b_40;
                break;

            case ETEBARITOESE:
                result = R.drawable.icon_b_32;
                break;

            case SABCIR:
                result = R.drawable.icon_b_22;
                break;

            case ZARINPAL:
                result = R.drawable.icon_b_33;
                break;

            case HESABIT:
                result = R.drawable.icon_b_42;
                break;

            case MELAL:
                result = R.drawable.icon_b_43;
                break;

            case NOOR:
                result = R.drawable.icon_b_44;
                break;

            case BLUBANK:
                result = R.drawable.icon_b_45;
                break;

            case AMERICANEXPRESS:
                result = R.drawable.icon_b_35;
                break;

            case PAYPAL:
                result = R.drawable.icon_b_34;
                break;

            case WEBMONEY:
                result = R.drawable.icon_b_39;
                break;

            case BITCOIN:
                result = R.drawable.icon_b_37;
                break;

            case MASTERCARD:
                result = R.drawable.icon_b_36;
                break;

            case VISACARD:
                result = R.drawable.icon_b_38;
                break;


        }

        return result;
    }

    /**
     * SmsBankKey overload that gives each shared name the same drawable as the BankKey version.
     * For example, AYANDEH gives icon_b_23 in both, and MELAL, NOOR and BLUBANK give icon_b_43,
     * icon_b_44 and icon_b_45. All 37 SmsBankKey constants have a case, so the starting value 0 is
     * not returned for any current constant, and a null argument throws NullPointerException at
     * the switch. When a drawable is changed for a bank, both overloads have to be changed
     * together, or the two key types will show different icons.
     */
    public static int getBankImageResourceId(SmsBankKey bank) {
        int result = 0;

        switch (bank) {
            case AYANDEH:
                result = R.drawable.icon_b_23;
                break;

            case SEPAH:
                result = R.drawable.icon_b_14;
                break;

            case SADERAT:
                result = R.drawable.icon_b_3;
                break;

            case IRZAIR:
                result = R.drawable.icon_b_27;
                break;

            case MELLI:
                result = R.drawable.icon_b_20;
                break;

            case KESHAVARZI:
                result = R.drawable.icon_b_21;
                break;

            case PBIRIR:
                result = R.drawable.icon_b_30;
                break;

            case SANATMADAN:
                result = R.drawable.icon_b_9;
                break;

            case ANSBIR:
                result = R.drawable.icon_b_1;
                break;

            case TEJARAT:
                result = R.drawable.icon_b_15;
                break;

            case MASKAN:
                result = R.drawable.icon_b_16;
                break;

            case TOSEHSADERAT:
                result = R.drawable.icon_b_10;
                break;

            case SRMBIR:
                result = R.drawable.icon_b_18;
                break;

            case TOSEHTAAVON:
                result = R.drawable.icon_b_25;
                break;

            case IVBBIR:
                result = R.drawable.icon_b_41;
                break;

            case KHAVARMIANE:
                result = R.drawable.icon_b_28;
                break;

            case HEKMIR:
                result = R.drawable.icon_b_26;
                break;

            case MELLAT:
                result = R.drawable.icon_b_5;
                break;

            case BEGNIR:
                result = R.drawable.icon_b_2;
                break;

            case RESALAT:
                result = R.drawable.icon_b_4;
                break;

            case REFAH:
                result = R.drawable.icon_b_6;
                break;

            case KOSAR:
                result = R.drawable.icon_b_29;
                break;

            case CIYBIR:
                result = R.drawable.icon_b_19;
                break;

            case KARAFARIN:
                result = R.drawable.icon_b_7;
                break;

            case PARSIAN:
                result = R.drawable.icon_b_8;
                break;

            case PASARGAD:
                result = R.drawable.icon_b_12;
                break;

            case DAYBIR:
                result = R.drawable.icon_b_24;
                break;

            case GHAVAMIN:
                result = R.drawable.icon_b_11;
                break;

            case GARDESHGARI:
                result = R.drawable.icon_b_13;
                break;

            case MEHRIR:
                result = R.drawable.icon_b_31;
                break;

            case SINAIR:
                result = R.drawable.icon_b_17;
                break;

            case GHARZMEHR:
                result = R.drawable.icon_b_40;
                break;

            case ETEBARITOESE:
                result = R.drawable.icon_b_32;
                break;

            case SABCIR:
                result = R.drawable.icon_b_22;
                break;

            case MELAL:
                result = R.drawable.icon_b_43;
                break;

            case NOOR:
                result = R.drawable.icon_b_44;
                break;

            case BLUBANK:
                result = R.drawable.icon_b_45;
                break;

        }

        return result;
    }

    /**
     * Turns a stored name back into an ImageIdType through Enum.valueOf. The string must be a
     * constant name such as "icon_b_5" or "icon_c_undefined", matched exactly and
     * case-sensitively. The background id "icon_b_b_5" is not a constant name and is not accepted.
     * An unknown name throws IllegalArgumentException and null throws NullPointerException, so
     * callers with untrusted or legacy input need to catch these or fall back to icon_c_undefined.
     */
    public static ImageIdType getImageIdType(String strImageID) {
        return ImageIdType.valueOf(strImageID);
    }

    /**
     * Holds the 45 keys for banks and payment services that the lookups above switch over. Its
     * first 37 constants are, in the same order, exactly the constants of SmsBankKey. The last
     * eight (HESABIT, ZARINPAL, PAYPAL, MASTERCARD, VISACARD, BITCOIN, WEBMONEY, AMERICANEXPRESS)
     * have no SmsBankKey counterpart. getBankColorTheme compares against these constant names as
     * plain strings, so renaming a constant also changes which string matches there.
     */
    public enum BankKey {
        AYANDEH,
        ETEBARITOESE,
        BEGNIR,
        BLUBANK,
        ANSBIR,
        IRZAIR,
        IVBBIR,
        TEJARAT,
        TOSEHTAAVON,
        TOSEHSADERAT,
        HEKMIR,
        KHAVARMIANE,
        DAYBIR,
        RESALAT,
        REFAH,
        SABCIR,
        SRMBIR,
        SEPAH,
        SINAIR,
        CIYBIR,
        SADERAT,
        SANATMADAN,
        GHARZMEHR,
        GHAVAMIN,
        MASKAN,
        MELLAT,
        MELAL,
        MELLI,
        MEHRIR,
        NOOR,
        PARSIAN,
        PASARGAD,
        PBIRIR,
        KARAFARIN,
        KESHAVARZI,
        KOSAR,
        GARDESHGARI,
        HESABIT,
        ZARINPAL,
        PAYPAL,
        MASTERCARD,
        VISACARD,
        BITCOIN,
        WEBMONEY,
        AMERICANEXPRESS
    }

    /**
     * Holds the 37 bank keys that have an SMS-side counterpart. Each name and ordinal equals that
     * of the BankKey constant at the same position. For that reason,
     * BankKey.valueOf(smsKey.name()) always finds a match, while converting the other way fails
     * for the eight keys that exist only in BankKey. Reordering either enum breaks the matching
     * ordinals, though not the matching names.
     */
    public enum SmsBankKey {
        AYANDEH,
        ETEBARITOESE,
        BEGNIR,
        BLUBANK,
        ANSBIR,
        IRZAIR,
        IVBBIR,
        TEJARAT,
        TOSEHTAAVON,
        TOSEHSADERAT,
        HEKMIR,
        KHAVARMIANE,
        DAYBIR,
        RESALAT,
        REFAH,
        SABCIR,
        SRMBIR,
        SEPAH,
        SINAIR,
        CIYBIR,
        SADERAT,
        SANATMADAN,
        GHARZMEHR,
        GHAVAMIN,
        MASKAN,
        MELLAT,
        MELAL,
        MELLI,
        MEHRIR,
        NOOR,
        PARSIAN,
        PASARGAD,
        PBIRIR,
        KARAFARIN,
        KESHAVARZI,
        KOSAR,
        GARDESHGARI
    }

    /**
     * Pairs each icon name with a background image id and a gradient. There are 45 icon_b
     * constants whose names match the drawables used by getBankImageResourceId, then ten icon_c
     * constants and icon_c_undefined. Each background id is the constant name with an extra "b_"
     * after the first "icon_", so icon_b_7 carries "icon_b_b_7" and icon_c_3 carries "icon_b_c_3".
     * Many constants share a gradient; Sea_Cobalt, for example, is used by icon_b_3, icon_b_6 and
     * several others.
     */
    public enum ImageIdType {
        icon_b_1("icon_b_b_1", GraphicHelper.Gradient.Energy_Rose),
        icon_b_2("icon_b_b_2", GraphicHelper.Gradient.Orchid_Indigo),
        icon_b_3("icon_b_b_3", GraphicHelper.Gradient.Sea_Cobalt),
        icon_b_4("icon_b_b_4", GraphicHelper.Gradient.Sky_Spring),
        icon_b_5("icon_b_b_5", GraphicHelper.Gradient.Flamingo_Rose),
        icon_b_6("icon_b_b_6", GraphicHelper.Gradient.Sea_Cobalt),
        icon_b_7("icon_b_b_7", GraphicHelper.Gradient.Lime_Mint),
        icon_b_8("icon_b_b_8", GraphicHelper.Gradient.Flamingo_Rose),
        icon_b_9("icon_b_b_9", GraphicHelper.Gradient.Sea_Cobalt),
        icon_b_10("icon_b_b_10", GraphicHelper.Gradient.Nivo_Pine),
        icon_b_11("icon_b_b_11", GraphicHelper.Gradient.Lime_Mint),
        icon_b_12("icon_b_b_12", GraphicHelper.Gradient.Amber_Caterpillar),
        icon_b_13("icon_b_b_13", GraphicHelper.Gradient.Flamingo_Rose),
        icon_b_14("icon_b_b_14", GraphicHelper.Gradient.Sea_Cobalt),
        icon_b_15("icon_b_b_15", GraphicHelper.Gradient.Sea_Cobalt),
        icon_b_16("icon_b_b_16", GraphicHelper.Gradient.Energy_Rose),
        icon_b_17("icon_b_b_17", GraphicHelper.Gradient.Sea_Cobalt),
        icon_b_18("icon_b_b_18", GraphicHelper.Gradient.Sky_Sea),
        icon_b_19("icon_b_b_19", GraphicHelper.Gradient.Flamingo_Rose),
        icon_b_20("icon_b_b_20", GraphicHelper.Gradient.Sky_Sea),
        icon_b_21("icon_b_b_21", GraphicHelper.Gradient.Lime_Mint),
        icon_b_22("icon_b_b_22", GraphicHelper.Gradient.Sky_Sea),
        icon_b_23("icon_b_b_23", GraphicHelper.Gradient.Energy_Rose),
        icon_b_24("icon_b_b_24", GraphicHelper.Gradient.Sky_Sea),
        icon_b_25("icon_b_b_25", GraphicHelper.Gradient.Sky_Spring),
        icon_b_26("icon_b_b_26", GraphicHelper.Gradient.Sea_Cobalt),
        icon_b_27("icon_b_b_27", GraphicHelper.Gradient.Orchid_Indigo),
        icon_b_28("icon_b_b_28", GraphicHelper.Gradient.Carrot_Autumn),
        icon_b_29("icon_b_b_29", GraphicHelper.Gradient.Energy_Rose),
        icon_b_30("icon_b_b_30", GraphicHelper.Gradient.Nivo_Pine),
        icon_b_31("icon_b_b_31", GraphicHelper.Gradient.Lime_Mint),
        icon_b_32("icon_b_b_32", GraphicHelper.Gradient.Flamingo_Rose),
        icon_b_33("icon_b_b_33", GraphicHelper.Gradient.Amber_Caterpillar),
        icon_b_34("icon_b_b_34", GraphicHelper.Gradient.Sea_Cobalt),
        icon_b_35("icon_b_b_35", GraphicHelper.Gradient.Sea_Cobalt),
        icon_b_36("icon_b_b_36", GraphicHelper.Gradient.Carrot_Autumn),
        icon_b_37("icon_b_b_37", GraphicHelper.Gradient.Carrot_Autumn),
        icon_b_38("icon_b_b_38", GraphicHelper.Gradient.Sea_Cobalt),
        icon_b_39("icon_b_b_39", GraphicHelper.Gradient.Sea_Cobalt),
        icon_b_40("icon_b_b_40", GraphicHelper.Gradient.Lime_Mint),
        icon_b_41("icon_b_b_41", GraphicHelper.Gradient.Sea_Cobalt),
        icon_b_42("icon_b_b_42", GraphicHelper.Gradient.Sky_Spring),
        icon_b_43("icon_b_b_43", GraphicHelper.Gradient.Sea_Cobalt),
        icon_b_44("icon_b_b_44", GraphicHelper.Gradient.Sky_Spring),
        icon_b_45("icon_b_b_45", GraphicHelper.Gradient.Sea_Cobalt),

        /**
         * The icon_c constants follow the same pattern as the icon_b ones, but no method in this
         * class returns their names.
         */
        icon_c_1("icon_b_c_1", GraphicHelper.Gradient.Sky_Spring),
        icon_c_2("icon_b_c_2", GraphicHelper.Gradient.Sea_Cobalt),
        icon_c_3("icon_b_c_3", GraphicHelper.Gradient.Lime_Nivo),
        icon_c_4("icon_b_c_4", GraphicHelper.Gradient.Sky_Sea),
        icon_c_5("icon_b_c_5", GraphicHelper.Gradient.Flamingo_Magenta),
        icon_c_6("icon_b_c_6", GraphicHelper.Gradient.Flamingo_Rose),
        icon_c_7("icon_b_c_7", GraphicHelper.Gradient.Orchid_Indigo),
        icon_c_8("icon_b_c_8", GraphicHelper.Gradient.Amber_Caterpillar),
        icon_c_9("icon_b_c_9", GraphicHelper.Gradient.Carrot_Energy),
        icon_c_10("icon_b_c_10", GraphicHelper.Gradient.Energy_Coral),
        /**
         * The only constant that uses the Silver_Nickel gradient. A caller can use it as a neutral
         * choice when a name cannot be matched, since getImageIdType itself throws instead of
         * falling back.
         */
        icon_c_undefined("icon_b_c_undefined", GraphicHelper.Gradient.Silver_Nickel);

        /**
         * These two fields are set only by the constructor and are read through the two getters.
         * Because enum constants are shared singletons, giving the fields a setter would change
         * the value for every user of that constant.
         */
        private String mBackgroundImageId;
        private GraphicHelper.Gradient mGradient;

        /**
         * Enum constructors are private by the rules of the language, so the pairs in the constant
         * list above are the only values these fields ever take.
         */
        ImageIdType(String backgroundImageId, GraphicHelper.Gradient gradient) {
            mBackgroundImageId = backgroundImageId;
            mGradient = gradient;
        }

        /**
         * Returns the background id, which differs from the constant name; for example, icon_b_12
         * returns "icon_b_b_12". The name itself comes from name() and is the string
         * getImageIdType accepts.
         */
        public String getBackgroundImageId() {
            return mBackgroundImageId;
        }

        /**
         * Returns the gradient fixed by the constant list. For example, icon_b_12 and icon_b_33
         * both return Amber_Caterpillar.
         */
        public GraphicHelper.Gradient getGradient() {
            return mGradient;
        }
    }

    /**
     * Names the gateway providers that keys can be served by. getProviderByBankKey returns six of
     * the seven constants and never returns keylead, so any code that checks for keylead is not
     * reached through that mapping.
     */
    public enum BankProvider {
        keylead,
        tosan,
        asrdanesh,
        caspian,
        zarinpal,
        hesabit,
        finnotech

    }
}
