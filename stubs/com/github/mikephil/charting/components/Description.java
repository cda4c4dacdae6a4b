// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which no registry serves here.
// Written from the app's callers: only the members they use.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
