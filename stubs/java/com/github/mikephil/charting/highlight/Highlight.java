// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting): which value of a chart is highlighted.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;

    public Highlight(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
