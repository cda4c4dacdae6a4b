// Stand-in for persian.calendar.PersianCalendar (a GregorianCalendar that also reads and writes
// Persian (Jalali, Solar Hijri) dates); no registry serves it. Written from the app's callers:
// only the members they use. Persian months are 1-based (1 = Farvardin ... 12 = Esfand).
package persian.calendar;

import java.util.GregorianCalendar;

public class PersianCalendar extends GregorianCalendar {

    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private static final String[] WEEK_DAY_NAMES = {"یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};

    public PersianCalendar() {
        super();
    }

    public PersianCalendar(long millis) {
        super();
        setTimeInMillis(millis);
    }

    public PersianCalendar(PersianCalendar other) {
        super();
        setTimeInMillis(other.getTimeInMillis());
    }

    public int getPersianYear() {
        return toPersian()[0];
    }

    public int getPersianMonth() {
        return toPersian()[1];
    }

    public int getPersianDay() {
        return toPersian()[2];
    }

    /** Sets the Persian date, keeping the time of day. */
    public void setPersianDate(int year, int month, int day) {
        int[] g = jdnToGregorian(persianToJdn(year, month, day));
        set(g[0], g[1] - 1, g[2]);
    }

    /** Sets the Persian date from text such as "1402/05/09" (keeping the time of day); other text is ignored. */
    public void parsePersianDate(String date) {
        String[] parts = date == null ? new String[0] : date.trim().split("/");
        if (parts.length == 3) {
            try {
                setPersianDate(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            } catch (NumberFormatException ignored) {
                // not a date: left as it is
            }
        }
    }

    public void setTimeOfDay(int hourOfDay, int minute, int second, int millis) {
        set(HOUR_OF_DAY, hourOfDay);
        set(MINUTE, minute);
        set(SECOND, second);
        set(MILLISECOND, millis);
    }

    /** Adds to a Persian date field (YEAR, MONTH, DAY_OF_MONTH/DATE); other fields as Calendar.add. */
    public void addPersianDate(int field, int amount) {
        if (amount == 0) {
            return;
        }
        if (field == YEAR || field == MONTH) {
            int[] p = toPersian();
            int months = p[0] * 12 + (p[1] - 1) + (field == YEAR ? amount * 12 : amount);
            int year = Math.floorDiv(months, 12);
            int month = Math.floorMod(months, 12) + 1;
            setPersianDate(year, month, Math.min(p[2], getPersianMonthLength(year, month)));
        } else {
            add(field, amount);
        }
    }

    /** Number of days of the current Persian month. */
    public int getPersianMonthLength() {
        int[] p = toPersian();
        return getPersianMonthLength(p[0], p[1]);
    }

    public boolean isPersianLeapYear() {
        return isPersianLeapYear(getPersianYear());
    }

    public String getPersianMonthName() {
        return MONTH_NAMES[getPersianMonth() - 1];
    }

    /** Day of the Persian week: 1 = Saturday ... 7 = Friday. */
    public int getPersianWeekDay() {
        return get(DAY_OF_WEEK) % 7 + 1;
    }

    public String getPersianWeekDayName() {
        return WEEK_DAY_NAMES[get(DAY_OF_WEEK) - 1];
    }

    /** e.g. 1402/05/09 */
    public String getPersianShortDate() {
        return getPersianShortDate("/");
    }

    /** e.g. 1402-05-09 for "-", 14020509 for "" */
    public String getPersianShortDate(String delimiter) {
        int[] p = toPersian();
        return p[0] + delimiter + pad(p[1]) + delimiter + pad(p[2]);
    }

    /** e.g. 14:05 */
    public String getShortTime() {
        return pad(get(HOUR_OF_DAY)) + ":" + pad(get(MINUTE));
    }

    /** e.g. "دوشنبه  9  مرداد  1402" */
    public String getPersianLongDate() {
        int[] p = toPersian();
        return getPersianWeekDayName() + "  " + p[2] + "  " + MONTH_NAMES[p[1] - 1] + "  " + p[0];
    }

    /** e.g. "دوشنبه  9  مرداد  1402 ساعت 14:05" */
    public String getPersianLongDateAndTime() {
        return getPersianLongDate() + " ساعت " + getShortTime();
    }

    private static String pad(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    private int[] toPersian() {
        return jdnToPersian(gregorianToJdn(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH)));
    }

    private static int getPersianMonthLength(int year, int month) {
        if (month <= 6) {
            return 31;
        }
        if (month <= 11) {
            return 30;
        }
        return isPersianLeapYear(year) ? 30 : 29;
    }

    private static boolean isPersianLeapYear(int year) {
        return persianCal(year)[0] == 0;
    }

    // Jalali <-> Julian day number (the 2820/33-year "breaks" algorithm, years -61 .. 3177).
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210, 1635, 2060,
            2097, 2192, 2262, 2324, 2394, 2456, 3178};

    /** {leap (0 = leap year), gregorian year, day of March of 1 Farvardin} */
    private static int[] persianCal(int jy) {
        int gy = jy + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (jy < jm) {
                break;
            }
            leapJ = leapJ + jump / 33 * 8 + (jump % 33) / 4;
            jp = jm;
        }
        int n = jy - jp;
        leapJ = leapJ + n / 33 * 8 + ((n % 33) + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) {
            leapJ += 1;
        }
        int leapG = gy / 4 - ((gy / 100 + 1) * 3) / 4 - 150;
        int march = 20 + leapJ - leapG;
        if (jump - n < 6) {
            n = n - jump + ((jump + 4) / 33) * 33;
        }
        int leap = (((n + 1) % 33) - 1) % 4;
        if (leap == -1) {
            leap = 4;
        }
        return new int[]{leap, gy, march};
    }

    private static int persianToJdn(int jy, int jm, int jd) {
        int[] r = persianCal(jy);
        return gregorianToJdn(r[1], 3, r[2]) + (jm - 1) * 31 - (jm / 7) * (jm - 7) + jd - 1;
    }

    private static int[] jdnToPersian(int jdn) {
        int gy = jdnToGregorian(jdn)[0];
        int jy = gy - 621;
        int[] r = persianCal(jy);
        int k = jdn - gregorianToJdn(gy, 3, r[2]);
        if (k >= 0) {
            if (k <= 185) {
                return new int[]{jy, 1 + k / 31, k % 31 + 1};
            }
            k -= 186;
        } else {
            jy -= 1;
            k += 179;
            if (r[0] == 1) {
                k += 1;
            }
        }
        return new int[]{jy, 7 + k / 30, k % 30 + 1};
    }

    private static int gregorianToJdn(int gy, int gm, int gd) {
        int d = ((gy + (gm - 8) / 6 + 100100) * 1461) / 4 + (153 * ((gm + 9) % 12) + 2) / 5 + gd - 34840408;
        return d - (((gy + 100100 + (gm - 8) / 6) / 100) * 3) / 4 + 752;
    }

    private static int[] jdnToGregorian(int jdn) {
        int j = 4 * jdn + 139361631;
        j = j + (((4 * jdn + 183187720) / 146097) * 3) / 4 * 4 - 3908;
        int i = ((j % 1461) / 4) * 5 + 308;
        int gd = (i % 153) / 5 + 1;
        int gm = (i / 153) % 12 + 1;
        int gy = j / 1461 - 100100 + (8 - gm) / 6;
        return new int[]{gy, gm, gd};
    }
}
