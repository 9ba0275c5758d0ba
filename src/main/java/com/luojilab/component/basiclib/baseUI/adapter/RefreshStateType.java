package com.luojilab.component.basiclib.baseUI.adapter;

/**
 * Which load is running: the first load, a pull-to-refresh, or a load-more.
 */
public enum RefreshStateType {
    LS_INIT,
    LS_Refresh,
    LS_LoadMore
}
