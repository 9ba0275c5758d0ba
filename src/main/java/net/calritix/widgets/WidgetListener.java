package net.calritix.widgets;

/**
 * 小组件的声音播放
 */
public interface WidgetListener {

    void play(String src);

    void pause();
}
