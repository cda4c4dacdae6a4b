// Stand-in for the style holder of the Persian date-time picker fork the app used (no registry
// serves it): the typeface SimpleMonthView draws its title and day numbers with.
package com.fourmob.datetimepicker.date;

import android.graphics.Typeface;

public class CalendarStyle {
    public static Typeface boldTypeface;
}
