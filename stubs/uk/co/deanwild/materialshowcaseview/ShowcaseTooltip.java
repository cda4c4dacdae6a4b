// Stand-in for MaterialShowcaseView 1.3.x (uk.co.deanwild.materialshowcaseview), which no registry
// serves. Written from the app's callers: only the members they use. The text bubble shown next to a showcase target.
package uk.co.deanwild.materialshowcaseview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

/**
 * Only stores tooltip settings via chained setters returning this object, drawing nothing; null
 * text becomes empty, and defaults are bottom position and 14 sp text.
 */
public class ShowcaseTooltip {

    public enum Position {
        LEFT, RIGHT, TOP, BOTTOM
    }

    final Context context;
    String text = "";
    int corner;
    Typeface typeface;
    int arrowHeight;
    Position position = Position.BOTTOM;
    int textSizeUnit = TypedValue.COMPLEX_UNIT_SP;
    float textSize = 14f;

    private ShowcaseTooltip(Context context) {
        this.context = context;
    }

    public static ShowcaseTooltip build(Context context) {
        return new ShowcaseTooltip(context);
    }

    public ShowcaseTooltip text(String text) {
        this.text = text != null ? text : "";
        return this;
    }

    public ShowcaseTooltip corner(int corner) {
        this.corner = corner;
        return this;
    }

    public ShowcaseTooltip textTypeFace(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public ShowcaseTooltip arrowHeight(int arrowHeight) {
        this.arrowHeight = arrowHeight;
        return this;
    }

    public ShowcaseTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public ShowcaseTooltip textSize(int unit, float size) {
        this.textSizeUnit = unit;
        this.textSize = size;
        return this;
    }
}
