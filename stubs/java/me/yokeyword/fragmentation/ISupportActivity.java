// Stand-in for Fragmentation (me.yokeyword.fragmentation): an activity that hosts support fragments through a SupportActivityDelegate.
package me.yokeyword.fragmentation;

public interface ISupportActivity {
    SupportActivityDelegate getSupportDelegate();

    void onBackPressedSupport();
}
