/*
 * Pairs a saved filter selection (FilterCacheBean) with the list of available FilterListBean
 * options. Both references are stored and returned as given.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class FilterDataBean {
    private FilterCacheBean cache;
    private List<FilterListBean> list;

    public FilterCacheBean getCache() {
        return cache;
    }

    public void setCache(FilterCacheBean cache) {
        this.cache = cache;
    }

    public List<FilterListBean> getList() {
        return list;
    }

    public void setList(List<FilterListBean> list) {
        this.list = list;
    }

}
