// Stand-in for MaterialShowcaseView 1.3.x (uk.co.deanwild.materialshowcaseview), which no registry
// serves. Written from the app's callers: only the members they use. Shows its showcases one after the other, once per
// sequence id.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.LinkedList;
import java.util.Queue;

public class MaterialShowcaseSequence {
    private final Activity activity;
    private final String sequenceId;
    private final Queue<MaterialShowcaseView> items = new LinkedList<>();
    private ShowcaseConfig config;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView view) {
        items.add(view);
        return this;
    }

    public void start() {
        if (MaterialShowcaseView.hasFired(activity, sequenceId)) {
            return;
        }
        MaterialShowcaseView.setFired(activity, sequenceId);
        showNext();
    }

    private void showNext() {
        MaterialShowcaseView next = items.poll();
        if (next == null || activity.isFinishing()) {
            return;
        }
        if (config != null) {
            config.applyTo(next);
        }
        next.setOnDismissed(this::showNext);
        next.show(activity);
    }
}
