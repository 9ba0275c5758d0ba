// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting): the chart's legend switch (every caller turns it off; no legend is drawn).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
