// Stand-in for AllAngleExpandableButton (com.fangxu.allangleexpandablebutton), which no registry
// serves. Written from the app's callers: only the members they use.
package com.fangxu.allangleexpandablebutton;

public interface ButtonEventListener {
    /** index 0 is the main button, 1.. the buttons shown when expanded. */
    void onButtonClicked(int index);

    void onExpand();

    void onCollapse();
}
