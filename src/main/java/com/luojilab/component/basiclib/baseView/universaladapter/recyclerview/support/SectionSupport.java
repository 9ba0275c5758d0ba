package com.luojilab.component.basiclib.baseView.universaladapter.recyclerview.support;

/**
 * Describes the section headers of a SectionAdapter: their layout, the text view showing the
 * title, and the title each item belongs to.
 */
public interface SectionSupport<T> {
    int sectionHeaderLayoutId();

    int sectionTitleTextViewId();

    String getTitle(T data);
}
