package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import persian.calendar.PersianCalendar;

/**
 * Date-range maths on the Persian calendar. A range is a PersianCalendar[2]: [0] is the start
 * (00:00:00.000 of its first day) and [1] the end (23:59:59.999 of its last day); weeks start on
 * Saturday, seasons are three Persian months (1-3, 4-6, 7-9, 10-12).
 *
 * Period codes: 1 previous day, 2 previous week, 3 previous month, 4 previous year, 5 today,
 * 6 this week, 7 this month, 8 this season, 9 this year, 10 next day, 11 next week, 12 next month,
 * 13 next season, 14 next year. Any other code gives this month.
 */
public class DateRangeHelper {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static final int DAY = 1;
    private static final int WEEK = 2;
    private static final int MONTH = 3;
    private static final int SEASON = 4;
    private static final int YEAR = 5;

    /** Calendar days from the day of fromMillis to the day of toMillis (negative when to is earlier). */
    public static int daysBetween(long fromMillis, long toMillis) {
        PersianCalendar from = startOfDay(new PersianCalendar(fromMillis));
        PersianCalendar to = startOfDay(new PersianCalendar(toMillis));
        return (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / (double) DAY_MILLIS);
    }

    /** Persian months from one date to another; the days left over count as a fraction of 30. */
    public static double monthsBetween(PersianCalendar from, PersianCalendar to) {
        int months = (to.getPersianYear() * 12 + to.getPersianMonth()) - (from.getPersianYear() * 12 + from.getPersianMonth());
        return months + (to.getPersianDay() - from.getPersianDay()) / 30.0d;
    }

    public static long getMillisForDays(int days) {
        return days * DAY_MILLIS;
    }

    /** The start of the current Persian month. */
    public static PersianCalendar getStartCalendar() {
        return getPeriodRange(7)[0];
    }

    /** The current Persian date and time, e.g. "1402/05/09 14:03:00". */
    public static String getCurrentDateTime() {
        PersianCalendar now = new PersianCalendar();
        return now.getPersianShortDate() + String.format(Locale.US, " %02d:%02d:%02d",
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
    }

    /** The range of a period code, relative to today. */
    public static PersianCalendar[] getPeriodRange(int period) {
        PersianCalendar now = new PersianCalendar();
        return rangeOfPeriod(period, now);
    }

    public static PersianCalendar[] getDateRange(int period) {
        return getPeriodRange(period);
    }

    public static PersianCalendar[] getPeriodCalendars(int period) {
        return getPeriodRange(period);
    }

    public static PersianCalendar[] calculatePeriod(int period) {
        return getPeriodRange(period);
    }

    /**
     * The range of a period code relative to the shown range: previous and next periods move
     * from the range start, the current-period codes (5 to 9) still refer to today.
     */
    public static PersianCalendar[] calculatePeriod(int period, PersianCalendar fromDate, PersianCalendar toDate) {
        if (period >= 5 && period <= 9) {
            return getPeriodRange(period);
        }
        return rangeOfPeriod(period, new PersianCalendar(fromDate));
    }

    public static PersianCalendar[] nextRange(int period, PersianCalendar fromDate, PersianCalendar toDate) {
        return calculatePeriod(period, fromDate, toDate);
    }

    public static PersianCalendar[] getPreviousPeriod(int period, PersianCalendar fromDate, PersianCalendar toDate) {
        return calculatePeriod(period, fromDate, toDate);
    }

    /** The Persian month that lies monthsAgo months before the current one (0 = this month). */
    public static PersianCalendar[] getMonthRange(Integer monthsAgo) {
        PersianCalendar base = new PersianCalendar();
        base.addPersianDate(Calendar.MONTH, -(monthsAgo == null ? 0 : monthsAgo));
        return unitRange(MONTH, base);
    }

    public static PersianCalendar[] getMonthCalendars(int monthsAgo) {
        return getMonthRange(monthsAgo);
    }

    /**
     * Friday 00:00 of the week of the given date: the week pager's page runs from six days before
     * it (Saturday) to it.
     */
    public static GregorianCalendar toGregorianWeekStart(PersianCalendar date) {
        return startOfDay(unitRange(WEEK, new PersianCalendar(date))[1]);
    }

    /** Friday 23:59:59.999 of the week of the given date. */
    public static GregorianCalendar toGregorianWeekEnd(PersianCalendar date) {
        return unitRange(WEEK, new PersianCalendar(date))[1];
    }

    private static PersianCalendar[] rangeOfPeriod(int period, PersianCalendar base) {
        switch (period) {
            case 1:
                base.add(Calendar.DAY_OF_MONTH, -1);
                return unitRange(DAY, base);
            case 2:
                base.add(Calendar.DAY_OF_MONTH, -7);
                return unitRange(WEEK, base);
            case 3:
                base.addPersianDate(Calendar.MONTH, -1);
                return unitRange(MONTH, base);
            case 4:
                base.addPersianDate(Calendar.YEAR, -1);
                return unitRange(YEAR, base);
            case 5:
                return unitRange(DAY, base);
            case 6:
                return unitRange(WEEK, base);
            case 8:
                return unitRange(SEASON, base);
            case 9:
                return unitRange(YEAR, base);
            case 10:
                base.add(Calendar.DAY_OF_MONTH, 1);
                return unitRange(DAY, base);
            case 11:
                base.add(Calendar.DAY_OF_MONTH, 7);
                return unitRange(WEEK, base);
            case 12:
                base.addPersianDate(Calendar.MONTH, 1);
                return unitRange(MONTH, base);
            case 13:
                base.addPersianDate(Calendar.MONTH, 3);
                return unitRange(SEASON, base);
            case 14:
                base.addPersianDate(Calendar.YEAR, 1);
                return unitRange(YEAR, base);
            case 7:
            default:
                return unitRange(MONTH, base);
        }
    }

    private static PersianCalendar[] unitRange(int unit, PersianCalendar base) {
        PersianCalendar start = new PersianCalendar(base);
        PersianCalendar end = new PersianCalendar(base);
        int year = base.getPersianYear();
        int month = base.getPersianMonth();
        switch (unit) {
            case WEEK:
                int fromSaturday = (base.get(Calendar.DAY_OF_WEEK) - Calendar.SATURDAY + 7) % 7;
                start.add(Calendar.DAY_OF_MONTH, -fromSaturday);
                end.setTimeInMillis(start.getTimeInMillis());
                end.add(Calendar.DAY_OF_MONTH, 6);
                break;
            case MONTH:
                start.setPersianDate(year, month, 1);
                end.setPersianDate(year, month, 1);
                end.setPersianDate(year, month, end.getPersianMonthLength());
                break;
            case SEASON:
                int firstMonth = ((month - 1) / 3) * 3 + 1;
                start.setPersianDate(year, firstMonth, 1);
                end.setPersianDate(year, firstMonth + 2, 1);
                end.setPersianDate(year, firstMonth + 2, end.getPersianMonthLength());
                break;
            case YEAR:
                start.setPersianDate(year, 1, 1);
                end.setPersianDate(year, 12, 1);
                end.setPersianDate(year, 12, end.getPersianMonthLength());
                break;
            case DAY:
            default:
                break;
        }
        return new PersianCalendar[]{startOfDay(start), endOfDay(end)};
    }

    private static PersianCalendar startOfDay(PersianCalendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static PersianCalendar endOfDay(PersianCalendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar;
    }
}
