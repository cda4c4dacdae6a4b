package com.pelrolio.personalaccounting.application.sms;

import android.util.Log;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.NotificationHelper;
import com.pelrolio.personalaccounting.application.thirdPartyGateway.BankKeyHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.SMS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import persian.calendar.PersianCalendar;

import unnamed.DateTextFormatter;
import unnamed.NumberParser;
import unnamed.RawSmsMessage;
import unnamed.SmsInboxReader;

public class SMSHelper {

    private static final String TAG = "SmsHelper";

    /**
     * One time pass word checker.
     *
     * @param body the body
     * @return the boolean
     */
    static private boolean OneTimePasswordChecker(String body) {

        // Without UNICODE_CHARACTER_CLASS, Java's \W treats Persian letters as non-word
        // characters, so \W* can span whole Persian words between the digits and the keyword. The
        // keyword's last letter is optional. A match here or below marks the body as a one-time
        // password, and it is skipped.
        Pattern p = Pattern.compile("(\\d{1,9}\\s{0,3})\\W*(\\s{0,3}رمز?)");
        Matcher m = p.matcher(body);
        if (m.find()) {
            return true;
        }

        // The keyword with one to three spaces on each side.
        p = Pattern.compile("(\\s{1,3}رمز\\s{1,3})");
        m = p.matcher(body);
        if (m.find()) {
            return true;
        }

        return false;

    }

    /**
     * Ban part checker.
     *
     * @param body the body
     * @return the boolean
     */
    static private boolean banPartChecker(String body) {

        String[] parts = NivoApplication.getAppContext().getResources().getStringArray(R.array.ban_part);
        // A body containing the keyword followed by a space is rejected before the resource list
        // is consulted. Any ban_part substring also rejects it.
        if (body.contains("رمز ")) {
            return true;
        }

        for (String part : parts) {
            if (body.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check filtered bank boolean.
     *
     * @param smsValue the sms value
     * @return the boolean
     */
    static private boolean checkFilteredBank(SMS smsValue) {
        // The setting is a comma-separated list of SmsBankKey names. Empty entries, such as those
        // from an empty setting or a trailing comma, are skipped. An unknown name makes valueOf
        // throw IllegalArgumentException, which reaches the caller's catch.
        List<String> filteredKeys = new ArrayList<>(Arrays.asList(GlobalParams.getFilteredBankSms().split(",")));
        List<String> filteredBank = new ArrayList<>();
        for (String bankKey : filteredKeys) {
            if (!bankKey.isEmpty())
                filteredBank.add(BankKeyHelper.getBankName(BankKeyHelper.SmsBankKey.valueOf(bankKey)));
        }
        // True only when sms is non-null and its bank name is in the filtered list.
        return !(smsValue == null || !filteredBank.contains(smsValue.getBankName()));
    }

    /**
     * Check for exceptions.
     *
     * @param body the body
     * @return the boolean
     */
    static private boolean checkForExceptions(String body) {

        return banPartChecker(body) || OneTimePasswordChecker(body);
    }

    /**
     * For initialize SMS bank purpose
     * Check for SMS banks in SMS inbox
     */
    public static void checkForNewSMSBanks() {

        try {

            // Only inbox messages newer than the stored last-receive time are read. Every accepted
            // message moves that time to the current clock.
            List<RawSmsMessage> list = getSMSBanksFromInbox(GlobalParams.getLastSmsReceiveDate());
            List<SMS> smsBanks = new ArrayList<>();
            PersianCalendar pcalendar = new PersianCalendar();

            long lastMaxDateTime = 0;
            for (int i = 0; i < list.size(); i++) {

                // Senders whose number starts with a mobile prefix are skipped before parsing.
                if (isPersonalMobileNumber(list.get(i))) {
                    continue;
                }

                SMS sms = parseSMSBank(list.get(i));

                // A filtered bank ends the whole scan through return, so later messages in the
                // list are not processed in this call.
                if ((sms != null) && (checkFilteredBank(sms))) {
                    return;
                }

                if (sms == null) {
                    continue;
                }

                smsBanks.add(sms);

                // update
                GlobalParams.setLastSmsReceiveDate(System.currentTimeMillis());

                pcalendar.setTimeInMillis(sms.getReceiveDate());
                if (sms.getReceiveDate() > lastMaxDateTime) {
                    lastMaxDateTime = sms.getReceiveDate();
                }

                // The type argument is 2 for negative amounts and 1 otherwise. Zero never reaches
                // this point because parseSMSBank returns null for it. The "sms_transaction" ids
                // are what getLastSmsTransactionInserted filters on.
                AccTransaction transactionBankSMS = new AccTransaction(
                        "",
                        "sms_transaction",
                        NivoApplication.getAppContext().getString(R.string.account_smsbank),
                        "ic_nt_sms",
                        sms.getAmount() < 0 ? 2 : 1,
                        pcalendar.getPersianShortDate(),
                        sms.getReceiveDate(),
                        "",
                        sms.getAmount(),
                        "",
                        "",
                        0,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "sms_transaction",
                        "",
                        "",
                        "",
                        0.0,
                        false,
                        sms.getJson(),
                        "",
                        "",
                        0,
                        0,
                        "",
                        "",
                        ""

                );

                AccTransactionDAO.insert(transactionBankSMS, true, false);
            }

        } catch (Exception e) {

            AnalyticsTrackHelper.trackException("SMSHelper.checkForNewSMSBanks()", e);

        }

    }

    /**
     * check for new sms banks notification.
     */
    public static void checkForNewSMSBanksNotification(String msgBody, String sender, String threadId, String date) {

        try {
            Log.d(TAG, "checkForNewSMSBanksNotification: " + sender);

            // The message is built with an empty id and the "inbox" type. The date text is parsed
            // later by NumberParser.
            RawSmsMessage rawSmsMessage = new RawSmsMessage("", sender, msgBody, date, threadId, "inbox");
            boolean personalNum = isPersonalMobileNumber(rawSmsMessage);
            Log.d(TAG, "personal num :  " + personalNum);
            if (personalNum) {
                return;
            }

            PersianCalendar pcalendar = new PersianCalendar();

            SMS sms = (parseSMSBank(rawSmsMessage));

            if ((sms != null) && (checkFilteredBank(sms))) {
                return;
            }

            if (sms == null) {
                return;
            }

            // update
            GlobalParams.setLastSmsReceiveDate(System.currentTimeMillis());

            pcalendar.setTimeInMillis(sms.getReceiveDate());

            AccTransaction transactionBankSMS = new AccTransaction(
                    "",
                    "sms_transaction",
                    NivoApplication.getAppContext().getString(R.string.account_smsbank),
                    "ic_nt_sms",
                    sms.getAmount() < 0 ? 2 : 1,
                    pcalendar.getPersianShortDate(),
                    sms.getReceiveDate(),
                    "",
                    sms.getAmount(),
                    "",
                    "",
                    0,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "sms_transaction",
                    "",
                    "",
                    "",
                    0.0,
                    false,
                    sms.getJson(),
                    "",
                    "",
                    0,
                    0,
                    "",
                    "",
                    ""

            );

            AccTransactionDAO.insert(transactionBankSMS, true, false);


            String smsContent;
            if (!sms.getBankName().isEmpty()) {
                // Only the "bankName" token inside the resource string is replaced with the parsed
                // name.
                smsContent = NivoApplication.getAppContext().getString(R.string.sms_bank_content_notification)
                        .replace("bankName", sms.getBankName());
            } else {
                smsContent = NivoApplication.getAppContext().getString(R.string.sms_bank_content_without_name_notification);
            }
            // The notification is posted only after the insert has run.
            NotificationHelper.smsBankNotification(NivoApplication.getAppContext(), transactionBankSMS, smsContent);

        } catch (Exception e) {

            AnalyticsTrackHelper.trackException("SMSHelper.checkForNewSMSBanks()", e);

        }

    }

    /**
     * Fix common words string.
     *
     * @param stringToPreparse the string to preparse
     * @return the string
     */
    private static String fixCommonWords(String stringToPreparse) {


        // Bodies containing either guard keyword skip all common-word rewriting. When the longer
        // form of the transfer word is present, it is replaced whole, because replacing the
        // shorter form inside it would leave a stray trailing letter. "+" is tested first, so a
        // body with both signs gets the "+" word.
        if (!stringToPreparse.contains("آینده") && !stringToPreparse.contains("\u0645\u0633\u0643\u0646")) {
            if (stringToPreparse.contains("انتقال") && stringToPreparse.contains("+")) {
                if (!stringToPreparse.contains("انتقالی")) {
                    stringToPreparse = stringToPreparse.replace("انتقال", "واریز");
                } else {
                    stringToPreparse = stringToPreparse.replace("انتقالی", "واریز");
                }

            } else if (stringToPreparse.contains("انتقال") && stringToPreparse.contains("-")) {
                if (!stringToPreparse.contains("انتقالی")) {
                    stringToPreparse = stringToPreparse.replace("انتقال", "برداشت");
                } else {
                    stringToPreparse = stringToPreparse.replace("انتقالی", "برداشت");
                }
            }

            // When the fee-transfer phrase is present, the POS label is dropped in both its spaced
            // and unspaced forms.
            if (stringToPreparse.contains("برداشت POS/PINPAD") && stringToPreparse.contains("انتقال از کارت + کارمزد")) {
                stringToPreparse = stringToPreparse.replace("برداشت POS/PINPAD", "");
                stringToPreparse = stringToPreparse.replace("برداشتPOS/PINPAD", "");
            }

            if (stringToPreparse.contains("\u0648\u0627\u0631\u064a\u0632POS/PINPAD\n") && stringToPreparse.contains("انتقال")) {
                stringToPreparse = stringToPreparse.replace("انتقال", "");
                stringToPreparse = stringToPreparse.replace("POS/PINPAD", "");
            }
        }
        return stringToPreparse;
    }

    /**
     * Fix eghtesad novin bank string.
     *
     * @param stringToPreparse the string to preparse
     * @return the string
     */
    private static String fixEghtesadNovinBank(String stringToPreparse) {

        if (stringToPreparse.contains("\u0627\u0642\u062a\u0635\u0627\u062f\u0646\u0648\u064a\u0646")) {

            stringToPreparse = stringToPreparse.replace("خودپرداز", "");
        }

        return stringToPreparse;

    }

    /**
     * Fix kosar bank string.
     *
     * @param stringToPreparse the string to preparse
     * @return the string
     */
    private static String fixKosarBank(String stringToPreparse) {

        if (stringToPreparse.contains("کوثر")) {
            // Every sign in the body is replaced, including signs next to digits, so amounts reach
            // the parser unsigned and GetTransactionType decides the sign.
            stringToPreparse = stringToPreparse.replace("+", "واریز ");
            stringToPreparse = stringToPreparse.replace("-", "برداشت ");

        }

        return stringToPreparse;

    }

    /**
     * Fix maskan bank string.
     *
     * @param stringToPreparse the string to preparse
     * @return the string
     */
    private static String fixMaskanBank(String stringToPreparse) {

        if (stringToPreparse.contains("\u0628\u0627\u0646\u0643 \u0645\u0633\u0643\u0646")) {
            // Removes 12- and 13-digit runs so they are not matched as the amount. Longer runs
            // lose only 13 digits; a 16-digit run keeps its last 3.
            stringToPreparse = stringToPreparse.replaceAll("\\d{12,13}", "");

        }

        return stringToPreparse;

    }

    /**
     * Fix mehr bank string.
     *
     * @param stringToPreparse the string to preparse
     * @return the string
     */
    private static String fixMehrBank(String stringToPreparse) {


        if (stringToPreparse.contains("بانک قرض الحسنه مهر ایران") || stringToPreparse.contains("بانک قرض الحسنه مهرایران") ||
                stringToPreparse.contains("بانک قوامین") || stringToPreparse.contains("\u0628\u0627\u0646\u06a9 \u0642\u0631\u0636 \u0627\u0644\u062d\u0633\u0646\u0647 \u0645\u0647\u0631\u0627\u064a\u0631\u0627\u0646")) {

            stringToPreparse = stringToPreparse.replace("+", "واریز");
            stringToPreparse = stringToPreparse.replace("-", "برداشت");
        }

        return stringToPreparse;

    }

    /**
     * Fix melal bank string.
     *
     * @param stringToPreparse the string to preparse
     * @return the string
     */
    private static String fixMelalBank(String stringToPreparse) {

        if (stringToPreparse.contains("ملل")) {
            stringToPreparse = stringToPreparse.replace("+", "واریز");
            stringToPreparse = stringToPreparse.replace("-", "برداشت");

        }

        return stringToPreparse;

    }

    /**
     * Fix melli bank string.
     *
     * @param stringToPreparse the string to preparse
     * @return the string
     */
    private static String fixMelliBank(String stringToPreparse) {

        if (stringToPreparse.contains("\u0628\u0627\u0646\u06a9 \u0645\u0644\u064a") || stringToPreparse.contains("بانک ملی")) {
            stringToPreparse = stringToPreparse.replace("+", "واریز");
            stringToPreparse = stringToPreparse.replace("-", "برداشت");
            // Several transaction labels become "مبلغ" so that the label-plus-digits fallback in
            // getAmountFromBody finds the figure.
            stringToPreparse = stringToPreparse.replace("سود", "مبلغ");
            stringToPreparse = stringToPreparse.replace("\u0627\u0635\u0640\u0644\u0627\u062d\u06cc\u0647", "مبلغ");
            stringToPreparse = stringToPreparse.replace("انتقال", "مبلغ");
            stringToPreparse = stringToPreparse.replace("خریداینترنتی", "مبلغ");
            stringToPreparse = stringToPreparse.replace("سایر", "مبلغ");

        }

        return stringToPreparse;

    }

    /**
     * Fix Saderat bank string.
     *
     * @param stringToPreparse the string to preparse
     * @return the string
     */
    private static String fixSaderatBank(String stringToPreparse) {

        // Runs for any body containing the fee word, even when the bank name is absent.
        if (stringToPreparse.contains("بانک صادرات") || stringToPreparse.contains("کارمزد")) {
            stringToPreparse = stringToPreparse.replace("+", "واریز");
            stringToPreparse = stringToPreparse.replace("-", "برداشت");
            stringToPreparse = stringToPreparse.replace("انتقال+کارمزد", "برداشت");
            stringToPreparse = stringToPreparse.replace("\u067e\u0631\u062f\u0627\u062e\u062a \u0627\u0642\u0633\u0627\u0637 \u0647\u0645\u0631\u0627\u0647 \u0628\u0627\u0646\u0643", "برداشت");
            stringToPreparse = stringToPreparse.replace("\u0643\u0627\u0631\u0645\u0632\u062f", "برداشت");
            stringToPreparse = stringToPreparse.replace("وام", "مبلغ");
            stringToPreparse = stringToPreparse.replace("پایا", "مبلغ");

        }

        return stringToPreparse;

    }


    private static String fixSepahBank(String result) {

        if (result.contains("بانک سپه")) {

            if (result.contains("\u0648\u0627\u0631\u064a\u0632") && result.contains("انتقال"))
                result = result.replace("انتقال", "");
            if (result.contains("فیش نقدی"))
                result = result.replace("فیش نقدی", "مبلغ");

            if (result.contains("بانک سپه") && result.contains("تسویه پایانه فروش")) {

                // "+" is tested first; after that replacement, the "-" check finds no phrase left,
                // so a body with both signs gets the "+" word.
                if (result.contains("+"))
                    result = result.replace("تسویه پایانه فروش", "واریز");
                if (result.contains("-"))
                    result = result.replace("تسویه پایانه فروش", "برداشت");
            }


        }
        return result;
    }


    /**
     * Fix tejarat bank string.
     *
     * @param stringToPreparse the string to preparse
     * @return the string
     */
    private static String fixTejaratBank(String stringToPreparse) {

        if (stringToPreparse.contains("بانک تجارت") && stringToPreparse.contains("پایانه فروش")) {

            stringToPreparse = stringToPreparse.replace("از طریق: پایانه فروش", "");
        }

        return stringToPreparse;

    }

    /**
     * Gets amount from body.
     *
     * @param body     the body
     * @param bankName the bank name
     * @return the amount from body
     */
    private static Long getAmountFromBody(String body, String bankName) {

        // bankName is the pattern matched by getBankName, not raw body text. With more than three
        // lines, a purchase takes line index 2 as the amount; otherwise the first line from index
        // 2 on that holds the label is used, with its label and unit stripped.
        if (bankName.contains("بانک خاورمیانه")) {
            String[] parts = body.split("\\n");
            if (parts.length > 3) {
                if (body.contains("خرید")) {
                    return (NumberParser.parseLong(parts[2]));
                } else {
                    String a = "";
                    for (int i = 2; i < parts.length; i++) {
                        if (parts[i].contains("مبلغ")) {
                            a = parts[i].replace("مبلغ", "")
                                    .replace("ریال", "").trim();
                            break;
                        }
                    }
                    return (NumberParser.parseLong(a));
                }
            }
        }

        if (bankName.contains("بانک صادرات")) {
            String[] parts = body.split("\\n");
            if (parts.length > 3) {
                if (parts[1].contains("وصول")) {
                    return (NumberParser.parseLong(parts[2].replace("واریز", "").trim()));
                }
            }
        }

        if (bankName.contains("بانک مسکن")) {
            String[] parts = body.split("\\n");
            if (parts.length > 4) {
                if (parts[2].contains("واریز سود ماه")) {
                    return (NumberParser.parseLong(parts[3].replace("مبلغ:", "").trim()));
                }
            }
        }

        if (bankName.contains("بانک پارسیان")) {
            String[] parts = body.split("\\n");
            if (parts.length > 4) {
                if (parts[1].contains("حساب")) {
                    String result = "";

                    for (int i = 2; i < parts.length; i++) {
                        if (parts[i].contains("مبلغ:")) {
                            result = parts[i].replace("مبلغ:", "")
                                    .replace("ریال", "").trim();
                            break;
                        }
                    }
                    // The sign comes from any "-" on the amount line and is applied after the dash
                    // is removed, so "-150000" gives -150000.
                    boolean isMinus = false;
                    if (result.contains("-")) {
                        isMinus = true;
                        result = result.replaceAll("-", "");
                    }
                    return (isMinus ? -1 : 1)
                            * NumberParser.parseLong(result);
                }
            }
        }

        // The bank-specific branches above split on newlines, so they must run before this call,
        // which strips newlines, spaces, commas and dots and joins the body into one line. The
        // patterns below expect digits directly next to their label; "12,500" followed by a space
        // and a suffix becomes "12500" followed by the suffix.
        body = improveProblematicPunctuations(body);

        if (bankName.contains("تجارت الکترونیک پارسیان")) {

            String[] parts = body.replaceAll(",", "")
                    .replaceAll(",", "")
                    .split("\\n");

            if (parts.length > 3) {
                return (NumberParser.parseLong(parts[2]));
            }
        }

        if (body.contains("خرید")) {
            if (body.contains("برگشت نقدی")) {
                Matcher m = Pattern.compile((
                        "(-?\\+?\\d+\\+?-?)" + "\u0631\u064a\u0627\u0644").replace("\u064a", "\u06cc"))
                        .matcher(body);
                if (m.find()) {
                    // For cash-back purchases the result is the absolute amount minus one percent,
                    // using integer division. For example, 200000 gives 200000 - 2000 = 198000,
                    // and 250 gives 250 - 2 = 248. The sign is dropped here; GetTransactionType
                    // may negate the amount later. If the suffix pattern does not match, the
                    // general chain below is used.
                    return Math.abs(NumberParser.parseLong(m.group(1))) -
                            (Math.abs(NumberParser.parseLong(m.group(1))) / 100);
                }
            }
        }

        // In this fallback chain the first match wins. The order is: digits followed by the unit
        // suffix; then "مبلغ" followed by digits; then any expense or income type word followed by
        // digits; then "به ریال" (spaces removed) followed by digits; then the first digit run
        // anywhere; otherwise 0. The sign may sit before or after the digits and is passed to
        // NumberParser as captured.
        Matcher m = Pattern.compile((
                "(-?\\+?\\d+\\+?-?)" + "\u0631\u064a\u0627\u0644").replace("\u064a", "\u06cc"))
                .matcher(body);
        if (m.find()) {
            return NumberParser.parseLong(m.group(1));
        } else {
            m = Pattern.compile(("مبلغ" + "(-?\\+?\\d+\\+?-?:?)")).matcher(body);
            if (m.find()) {
                return NumberParser.parseLong(m.group(1));
            } else {
                List<String> _types = new ArrayList<>();
                _types.addAll(getResourceTransactionExpenseTypeParts());
                _types.addAll(getResourceTransactionIncomeTypeParts());
                for (int i = 0; i < _types.size(); i++) {
                    // Spaces are removed from each type word because the body has no spaces left
                    // at this point. The entries are compiled as regexes, so resource text is read
                    // as regex syntax. Expense words are tried before income words. The captured
                    // sign is discarded, so the result here is never negative.
                    Pattern p = Pattern.compile(_types.get(i).replace(" ", "") +
                            "(-?\\+?\\d+\\+?-?)");
                    m = p.matcher(body);
                    if (m.find()) {
                        return NumberParser.parseLong(m.group(1).replace("-", "").replace("+", ""));
                    }
                }

                m = Pattern.compile(("به ریال" + "(-?\\+?\\d+\\+?-?)").replace("\u064a", "\u06cc").replace(" ", "")).matcher(body);
                if (m.find()) {
                    return NumberParser.parseLong(m.group(1));
                }

                m = Pattern.compile(("(-?\\+?\\d+\\+?-?)").replace("\u064a", "\u06cc").replace(" ", "")).matcher(body);
                if (m.find()) {
                    return NumberParser.parseLong(m.group(1));
                }

                // Zero makes parseSMSBank discard the message.
                return 0L;
            }
        }
    }

    /**
     * Gets bank name from body.
     *
     * @param bodyLines the body lines
     * @return the bank name from body
     */
    private static String getBankName(String[] bodyLines) {
        String bankName = "";
        for (int i = 0; i < bodyLines.length; i++) {
            String line = bodyLines[i].trim();

            if (line.trim().length() == 0) {
                continue;
            }

            for (String bankNamePattern : getResourceBankNamePatterns()) {
                Log.d(TAG, "getBankName: bankNamePattern > " + bankNamePattern);
                Log.d(TAG, "getBankName: line > " + line);


                // Matching works both ways: a line that contains a pattern counts, and so does a
                // line that is itself part of a pattern. The first non-empty line with any match
                // decides, and within it the first pattern in resource order wins. An empty result
                // makes parseSMSBank drop the message.
                if (line.contains(bankNamePattern) || bankNamePattern.contains(line)) {
                    Log.d(TAG, "get line var: " + line + " get bank Pattern : " + bankNamePattern);
                    bankName = bankNamePattern;
                    break;
                }
            }

            if (bankName.trim().length() > 0) {
                break;
            }

        }
        return bankName.trim();
    }

    /**
     * Gets last sms transaction inserted.
     *
     * @return the last sms transaction inserted
     */
    public static long getLastSmsTransactionInserted() {

        // Returns 0 when no SMS transaction exists.
        FilterGroup filter = new FilterGroup();
        filter.add("GeneralReferenceId", "=", "sms_transaction");
        AccTransaction t = AccTransactionDAO.selectLastAccTransaction(filter.getFilterString());

        if (t != null) {
            return t.getRegGeDate();
        } else {
            return 0;
        }

    }

    /**
     * Gets mobile prefix list.
     *
     * @return the mobile prefix list
     */
    private static List<String> getMobilePrefixList() {

        return Arrays.asList(NivoApplication.getAppContext().getResources().getStringArray(R.array.mobile_prefix_list));
    }

    /**
     * Gets resource amount parts.
     *
     * @return the resource amount parts
     */
    private static List<String> getResourceAmountParts() {

        return Arrays.asList(NivoApplication.getAppContext().getResources().getStringArray(R.array.amount_part));
    }

    /**
     * Gets resource bank name patterns.
     *
     * @return the resource bank name patterns
     */
    private static List<String> getResourceBankNamePatterns() {

        return Arrays.asList(NivoApplication.getAppContext().getResources().getStringArray(R.array.bank_name_patterns));
    }

    /**
     * Gets resource bank names
     *
     * @return the resource bank names
     */
    public static List<String> getResourceBankNamesOrdered() {

        return Arrays.asList(NivoApplication.getAppContext().getResources().getStringArray(R.array.bank_names_array));
    }

    /**
     * Gets resource bank parts.
     *
     * @return the resource bank parts
     */
    private static List<String> getResourceBankParts() {

        return Arrays.asList(NivoApplication.getAppContext().getResources().getStringArray(R.array.bank_part));
    }

    /**
     * Gets resource exception part.
     *
     * @return the resource exception part
     */
    private static List<String> getResourceExceptionPart() {

        return Arrays.asList(NivoApplication.getAppContext().getResources().getStringArray(R.array.exception_part));
    }

    /**
     * Gets resource transaction common type parts.
     *
     * @return the resource transaction common type parts
     */
    private static List<String> getResourceTransactionCommonTypeParts() {

        return Arrays.asList(NivoApplication.getAppContext().getResources().getStringArray(R.array.transaction_common_type));
    }

    /**
     * Gets resource transaction expense type parts.
     *
     * @return the resource transaction expense type parts
     */
    private static List<String> getResourceTransactionExpenseTypeParts() {

        return Arrays.asList(NivoApplication.getAppContext().getResources().getStringArray(R.array.transaction_expense_type_part));
    }

    /**
     * Gets resource transaction income type parts.
     *
     * @return the resource transaction income type parts
     */
    private static List<String> getResourceTransactionIncomeTypeParts() {

        return Arrays.asList(NivoApplication.getAppContext().getResources().getStringArray(R.array.transaction_income_type_part));
    }

    /**
     * Extract SMS bank from inbox list.
     *
     */
    public static List<RawSmsMessage> getSMSBanksFromInbox(long lastUpdateTime) {



        /*filter in sql*/
        StringBuilder sqlFilterBanks = new StringBuilder();
        for (int i = 0; i < getResourceBankParts().size(); i++) {
            if (sqlFilterBanks.length() > 0) {
                sqlFilterBanks.append(" or ");
            }

            // Each group is an OR of its "like ?" placeholders, and the four groups are ANDed. The
            // SQL replace maps one letter variant to the other, so resource parts written with
            // that variant match bodies using either.
            sqlFilterBanks.append("  replace(body, '\u064A' , '\u06cc') like ? ");
        }

        /*filter in sql*/
        StringBuilder sqlFilterAmountTypes = new StringBuilder();
        for (int i = 0; i < getResourceAmountParts().size(); i++) {
            if (sqlFilterAmountTypes.length() > 0) {
                sqlFilterAmountTypes.append(" or ");
            }

            sqlFilterAmountTypes.append("  replace(body, '\u064A' , '\u06cc') like ? ");
        }

        /*filter in sql*/
        StringBuilder sqlFilterExceptions = new StringBuilder();
        for (int i = 0; i < getResourceExceptionPart().size(); i++) {
            if (sqlFilterExceptions.length() > 0) {
                sqlFilterExceptions.append(" or ");
            }

            sqlFilterExceptions.append("  replace(body, '\u064A' , '\u06cc')  not like ? ");
        }

        /*filter in sql*/
        StringBuilder sqlFilterTransactionTypes = new StringBuilder();
        // The extra placeholder is for the literal appended last to the parameters. The
        // placeholder count across all four groups must equal the parameter count minus the date:
        // bank + amount + exception + expense + income + 1. Adding a group or a literal without a
        // matching entry shifts every binding after it.
        for (int i = 0; i < getResourceTransactionExpenseTypeParts().size() + getResourceTransactionIncomeTypeParts().size() + 1; i++) {
            if (sqlFilterTransactionTypes.length() > 0) {
                sqlFilterTransactionTypes.append(" or ");
            }

            sqlFilterTransactionTypes.append("  replace(body, '\u064A' , '\u06cc') like ? ");
        }

        List<String> parameters = new ArrayList<>();
        parameters.add(String.valueOf(lastUpdateTime));

        parameters.addAll(getResourceBankParts());
        parameters.addAll(getResourceAmountParts());
        parameters.addAll(getResourceExceptionPart());
        parameters.addAll(getResourceTransactionExpenseTypeParts());
        parameters.addAll(getResourceTransactionIncomeTypeParts());
        parameters.add("مبلغ");


        String[] parametersArray = new String[parameters.size()];
        // Index 0 is the date and is bound bare for "date > ?". Every other parameter is wrapped
        // in "%" for a substring LIKE, so "x" becomes "%x%".
        parametersArray[0] = String.valueOf(lastUpdateTime);
        for (int i = 1; i < parameters.size(); i++) {
            parametersArray[i] = "%" + parameters.get(i) + "%";
        }
        String selection = " date > ? and ( "
                + sqlFilterBanks
                + " ) and ( "
                + sqlFilterAmountTypes
                + " )  and ( "
                + sqlFilterExceptions
                + ") and ( "
                + sqlFilterTransactionTypes
                + ")";

        String[] args = parametersArray;
        return SmsInboxReader.query(
                NivoApplication.getAppContext(),
                selection,
                args
        );
    }

    /**
     * Improve problematic punctuations string.
     *
     * @param body the body
     * @return the string
     */
    private static String improveProblematicPunctuations(String body) {

        // Removing every space and newline puts labels and numbers side by side for the regexes in
        // getAmountFromBody. Both balance labels are first unified to "rem", and then the number
        // after "rem" is deleted, so the balance figure can never be picked as the transaction
        // amount. Dash-separated digit groups ending in a single digit are dropped as well.
        return body.replaceAll(",", "")
                .replaceAll("\u064a", "\u06cc")
                .replaceAll("\u066b", "")
                .replaceAll("\u066c", "")
                .replaceAll(" ", "")
                .replaceAll("\\n", "")
                .replaceAll("(\\d+\\-\\d+\\-\\d+\\-\\d{1})", "")
                .replaceAll("مانده", "rem")
                .replaceAll("موجودی", "rem")
                .replaceAll("rem(-?\\+?\\d+\\+?\\-?)", "")
                .replaceAll("\\.","");
    }

    /**
     * Is personal mobile number boolean.
     *
     * @param smsMessage the sms message
     * @return the boolean
     */
    private static boolean isPersonalMobileNumber(RawSmsMessage smsMessage) {

        String smsSender = smsMessage.getSender();
        // Rewriting "+98" as "0" lets international and local forms match the same prefix list;
        // "+98xxx" becomes "0xxx".
        smsSender = smsSender.replace("+98", "0");

        List<String> mobilePrefixList = getMobilePrefixList();

        for (String name : mobilePrefixList) {
            if (smsSender.startsWith(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parse sms bank container.
     *
     * @param smsMessage the sms message
     * @return the sms container
     */
    public static SMS parseSMSBank(RawSmsMessage smsMessage) {

        try {

            String smsBody = smsMessage.getBody();

            long smsDate = NumberParser.parseLong(smsMessage.getDate());
            String phoneNumber = smsMessage.getSender();

            // Bodies from these two sender IDs get a bank-name first line; see
            // replaceBankNameToBody.
            if (phoneNumber.equals("PARSIANBANK") || phoneNumber.equals("KESHAVARZI")) {
                smsBody = replaceBankNameToBody(phoneNumber, smsBody);
            }

            if (checkForExceptions(smsBody)) {
                return null;
            }

            // Account numbers and times are stripped first so their digits cannot be matched as
            // the amount. The per-bank word fixes come next, then name normalisation, then date
            // formatting. The exception check above runs on the body before any of this, with only
            // the sender-based bank line prepended.
            String pureSmsBody =
                    DateTextFormatter
                            .format(
                                    reformForBankName(
                                            reformMessageData(
                                                    removeTimePunctuations(
                                                            removeAccountNumber(smsBody)
                                                    )
                                            )
                                    )
                            );

            String[] pureSmsBodyLines = pureSmsBody.split("\\n");

            String bankName =
                    pureSmsBodyLines != null && pureSmsBodyLines.length > 0 ?
                            getBankName(pureSmsBodyLines) :
                            "";

            if (bankName.trim().equals("")) {
                return null;
            }

            long amount = getAmountFromBody(pureSmsBody,
                    bankName);
            String transactionType = "";

            GetTransactionType getTransactionType =
                    new GetTransactionType(
                            amount,
                            transactionType,
                            pureSmsBody
                    ).invoke();
            amount = getTransactionType.getAmount();

            transactionType = getTransactionType.getTransactionType();

            // A zero amount means no usable figure was found, so the message is dropped rather
            // than stored.
            if (amount == 0) {
                return null;
            }

            // The stored body is the raw message, not the prefixed or cleaned text.
            return new SMS(
                    smsDate,
                    phoneNumber,
                    bankName,
                    smsMessage.getBody(),
                    amount,
                    transactionType,
                    false
            );
        } catch (Exception ex) {
            // Any failure while parsing yields null, the same result as a rejected message.
            L.e(ex.getMessage());
            return null;
        }

    }


    private static String reformForBankName(String result) {

        result = result.replaceAll("POS", "خرید با کارت");

        result = result.replaceAll("خریدشتابی", "خرید با کارت");

        result = result
                .replaceAll("قبوض متفرقه", "مبلغ");
        result = result
                .replace("پیامک بانکی", " ");

        result = result.replace("POS", " ");
        result = result.replace(
                "بانک تمام الکترونیک انصار",
                "بانک انصار"
        );

        result = result.replace(
                "پارسیان بانک ایرانیان",
                "بانک پارسیان"
        );

        result = result.replaceAll("\\*", " ");

        result = result.replaceAll("\"", " ");

        result = result.replaceAll("\u202c", "");

        result = result.replace("bki.ir", "بانک کشاورزی ");

        result = result.replace("شرکت تجارت الکترونیک پارسیان (پککو)", "بانک پارسیان");

        result = result.replace("تجارت الکترونیک پارسیان(تاپ)", "بانک پارسیان");

        result = result.replace("تجارت الکترونیک پارسیان-تاپ", "بانک پارسیان");


        // The longer Parsian variants above must be replaced before this shorter one; otherwise
        // their suffixes would be left next to the new name. The same longer-before-shorter order
        // applies to the other pairs in this method.
        result = result.replace("تجارت الکترونیک پارسیان", "بانک پارسیان");

        result = result.replace("پرداخت الکترونیک سامان", "بانک سامان");



        result = result.replace("\u0627\u06cc\u0631\u0627\u0646 \u06a9\u0627\u0631\u062a",
                "بانک آینده"
        );


        result = result.replace("\u0628\u0627\u0646\u06a9 \u0645\u0634\u062a\u0631\u06a9 \u0627\u06cc\u0631\u0627\u0646-\u0648\u0646\u0632\u0648\u0626\u0644\u0627",
                "\u0628\u0627\u0646\u06a9 \u0627\u06cc\u0631\u0627\u0646 \u0648\u0646\u0632\u0648\u0626\u0644\u0627"
        );

        result = result.replace("iranian.cards",
                "بانک آینده"
        );

        result = result.replace("\u0627\u06cc\u0631\u0627\u0646 \u06a9\u0627\u0631\u062a(\u0628\u0627\u0646\u06a9 \u0622\u06cc\u0646\u062f\u0647)",
                "بانک آینده"
        );

        result = result.replace("\u0639\u0633\u0643\u0631\u06cc\u0647",
                "بانک عسکریه"
        );

        result = result.replace("*بانک شهر*",
                "بانک شهر"
        );

        result = result.replace("\u0645\u0648\u0633\u0640\u0633\u0647 \u06a9\u0648\u062b\u0631",
                "بانک کوثر"
        );


        result = result.replace("*\u0645\u0648\u0633\u0640\u0633\u0647 \u06a9\u0648\u062b\u0631*",
                "بانک کوثر"
        );

        result = result.replace("موسسه اعتباری نور",
                        "بانک نور"
        );

        result = result.replace("\u0645\u0648\u0633\u0633\u0647 \u0627\u0639\u062a\u0628\u0627\u0631\u064a \u0646\u0648\u0631",
                "بانک نور"
        );

        result = result.replace("موسسه نور",
                "بانک نور"
        );

        result = result.replace("بانک حکمت",
                "بانک حکمت ایرانیان"
        );

        result = result.replace("بانک اقتصادنوین",
                "بانک اقتصاد نوین"
        );

        result = result.replace("موسسه ملل",
                "بانک ملل"
        );

        result = result.replace("ملل",
                        "بانک ملل"
        );

        result = result.replace("بانک سپه(قوامین سابق)",
                "بانک سپه"
        );

        result = result.replace("بانک سپه(انصار سابق)",
                "بانک سپه"
        );

        result = result.replace("بانک صنعت ومعدن",
                "بانک صنعت و معدن"
        );


        result = result.replace("\u0627\u0642\u062a\u0635\u0627\u062f\u0646\u0648\u064a\u0646",
                "\u0627\u0642\u062a\u0635\u0627\u062f \u0646\u0648\u064a\u0646"
        );


        result = result.replace("بلوبانک",
               "بلوبانک"
        );

        result = result.replace("سرزمین هوشمند پاد",
               "بانک پاسارگاد"
        );
        result = result.replace("blubank",
               "بلوبانک"
        );
        result = result.replace("Blubank",
               "بلوبانک"
        );

        result = result.replace("*\u0628\u0627\u0646\u06a9 \u0642\u0631\u0636 \u0627\u0644\u062d\u0633\u0646\u0647 \u0645\u0647\u0631\u0627\u064a\u0631\u0627\u0646*",
                "بانک قرض الحسنه مهر"
        );

        // Puts the name on a line of its own so getBankName, which matches line by line, sees it
        // alone.
        result = result.replace("پست بانک", "\nپست بانک\n");


        // Letter-variant normalisation runs after the name replacements, so literals above that
        // are written with the other variants still match. Everything below, and getBankName, see
        // only the normalised forms.
        result = result.replaceAll("\u064a", "\u06cc");

        result = result.replaceAll("\u0643", "\u06a9");

        result = result.replaceAll("\u0624", "\u0648");

        result = result.replace("صندوق قرض الحسنه دفتر تبلیغات اسلامی",
                "صندوق تبلیغات اسلامی");

        result = result.replaceAll("پایانه", "پا یانه");

        return result;
    }

    private static String reformMessageData(String originalSmsBody) {
        String preparedMessageData = originalSmsBody;

        preparedMessageData = fixEghtesadNovinBank(
                fixMaskanBank(
                        fixTejaratBank(
                                fixSepahBank(
                                        fixCommonWords(
                                                fixKosarBank(
                                                        fixMelalBank(
                                                                fixMelliBank(
                                                                        fixSaderatBank(
                                                                                fixMehrBank(
                                                                        preparedMessageData)))))))))
        );
        return preparedMessageData;
    }

    /**
     * Clear numbers of the account number.
     *
     * @param smsBody the sms body
     * @return none number string.
     */
    private static String removeAccountNumber(String smsBody) {
        // Removes four dash-joined digit groups, such as "1234-5678-9012-3456". Each group may be
        // empty, so a bare "---" also matches.
        return smsBody.replaceAll("\\d*-\\d*-\\d*-\\d*", "");
    }

    private static String removeTimePunctuations(String smsBody) {

        // Dates and times are removed before amount extraction so their digits are not taken as
        // the amount. The last pattern covers "H:MM" and "HH:MM" up to 23:59, such as "14:30".
        return smsBody.replaceAll("\\d*-\\d*-\\d*-\\d*", "")
                .replaceAll("\\d{2}\\d{2}_\\d{2}:\\d{2}", "")
                .replaceAll("\\d{2}:\\d{2}_\\d{2}\\d{2}", "")
                .replaceAll("\\d{2}\\d{2}-\\d{2}:\\d{2}", "")
                .replaceAll("\\d{2}:\\d{2}-\\d{2}\\d{2}", "")
                .replaceAll("(\\d+\\/\\d+\\/\\d+)", "")
                .replaceAll("(\\d{2}:\\d{2}:\\d{2})", "")
                .replaceAll("(\\d+-\\d+:\\d+)", "")
                .replaceAll("([0-9]|0[0-9]|1[0-9]|2[0-3]):[0-5][0-9]", "");
    }


    /**
     * Replace bank name to body string.
     *
     * @param phoneNumber the phone number
     * @param smsBody     the sms body
     * @return new body string
     */
    private static String replaceBankNameToBody(String phoneNumber,
                                                String smsBody) {
        String bankName = phoneNumber.equals("PARSIANBANK") ?
                "بانک پارسیان"
                : "";

        bankName = phoneNumber.equals("KESHAVARZI") ?
                "بانک کشاورزی"
                : bankName;


        // Prepends the name as its own first line so getBankName finds it even when the body never
        // names the bank. parseSMSBank still stores the unprefixed body.
        smsBody = bankName + "\n" + smsBody;
        return smsBody;
    }

    /**
     * Carries the amount and type while invoke() assigns a type from keywords in the cleaned body.
     * invoke() changes this instance and returns it for chaining.
     */
    public static class GetTransactionType {
        private long amount;
        private String transactionType;
        private final String body;

        public GetTransactionType(long amount, String transactionType, String body) {
            this.amount = amount;
            this.transactionType = transactionType;
            this.body = body;
        }

        public long getAmount() {
            return amount;
        }


        public String getTransactionType() {
            return transactionType;
        }

        public GetTransactionType invoke() {
            // Cash-back purchases, and bodies holding "چک کلر" or "پایا" together with "-",
            // consult only the expense list and return early. They can therefore never be typed as
            // income.
            if (body.contains("خرید") && body.contains("برگشت نقدی")
                    || body.contains("چک کلر") && body.contains("-")
                    || body.contains("پایا") && body.contains("-")) {
                if (transactionType.length() == 0)
                    for (int i = 0; i < getResourceTransactionExpenseTypeParts().size(); i++) {
                        // Backslashes are stripped from expense entries both for this substring
                        // test and for the stored type. Income entries below are compared
                        // unchanged.
                        if (transactionType.length() == 0 && body.contains(getResourceTransactionExpenseTypeParts().get(i).replace("\\", ""))) {
                            transactionType = getResourceTransactionExpenseTypeParts().get(i).replace("\\", "");
                            amount *= -1;
                            break;
                        }
                    }
                return this;
            }

            // Expense words are checked before income words, so a body matching both lists is
            // typed as expense, and the first matching entry in resource order wins. A match
            // multiplies the amount by -1 once, which flips whatever sign getAmountFromBody
            // produced; for example, 150000 becomes -150000. With no match in either list the type
            // stays empty and the amount keeps its sign.
            for (int i = 0; i < getResourceTransactionExpenseTypeParts().size(); i++) {
                if (transactionType.length() == 0 && body.contains(getResourceTransactionExpenseTypeParts().get(i).replace("\\", ""))) {
                    transactionType = getResourceTransactionExpenseTypeParts().get(i).replace("\\", "");
                    amount *= -1;
                    break;
                }
            }
            for (int i = 0; i < getResourceTransactionIncomeTypeParts().size(); i++) {
                if (transactionType.length() == 0 && body.contains(getResourceTransactionIncomeTypeParts().get(i))) {
                    transactionType = getResourceTransactionIncomeTypeParts().get(i);
                    break;
                }
            }
            return this;
        }
    }
}
