// Stand-in for MaterialShowcaseView 1.3.x (uk.co.deanwild.materialshowcaseview), which no registry
// serves. Written from the app's callers: only the members they use. Settings a sequence gives every showcase it shows.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    private long delay = -1;
    private int maskColor;
    private boolean maskColorSet;
    private int contentTextColor;
    private boolean contentTextColorSet;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        maskColorSet = true;
    }

    public void setContentTextColor(int contentTextColor) {
        this.contentTextColor = contentTextColor;
        contentTextColorSet = true;
    }

    void applyTo(MaterialShowcaseView view) {
        if (delay >= 0) {
            view.setDelay(delay);
        }
        if (maskColorSet) {
            view.setMaskColour(maskColor);
        }
        if (contentTextColorSet) {
            view.setContentTextColor(contentTextColor);
        }
    }
}
