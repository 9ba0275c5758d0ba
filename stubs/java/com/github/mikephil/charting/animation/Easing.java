// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting): easing names for chart animations.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        Linear, EaseInOutQuad
    }
}
