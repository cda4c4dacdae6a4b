// Stand-in for the pinned date of the Persian date-time picker fork the app used (no registry
// serves it): a colour code (1-3) and the date (epoch millis) it marks on the calendar.
package com.fourmob.datetimepicker.date;

public class PinnedDate {
    private final int colorType;
    private final long date;

    public PinnedDate(int colorType, long date) {
        this.colorType = colorType;
        this.date = date;
    }

    public int getColorType() {
        return colorType;
    }

    public long getDate() {
        return date;
    }
}
