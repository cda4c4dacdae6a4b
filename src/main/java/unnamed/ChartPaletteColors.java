/*
 * Holds one ordered list of twenty color resource ids under three names.
 */
package unnamed;

import com.pelrolio.personalaccounting.R;

/** The color resource ids that chart slices and legend items take in turn. */
public class ChartPaletteColors {

    public static final int[] COLORS = {
            R.color.palette_1, R.color.palette_2, R.color.palette_3, R.color.palette_4, R.color.palette_5,
            R.color.palette_6, R.color.palette_7, R.color.palette_8, R.color.palette_9, R.color.palette_10,
            R.color.palette_11, R.color.palette_12, R.color.palette_13, R.color.palette_14, R.color.palette_15,
            R.color.palette_16, R.color.palette_17, R.color.palette_18, R.color.palette_19, R.color.palette_20
    };

    /**
     * PALETTE and colors refer to the same array as COLORS, so changing an element through one
     * name shows through the others.
     */
    public static final int[] PALETTE = COLORS;

    public static final int[] colors = COLORS;
}
