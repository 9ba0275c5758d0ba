/*
 * Wraps a TaskStatisticsBean as a multi-type list item: the value given to setType is what
 * getItemType reports to the list adapter.
 */
package net.sytavex.coach.bean.chart;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TaskCorrectBeanWrap implements MultiItemEntity {

    private TaskStatisticsBean statistic;
    /**
     * 0 until setType is called.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public TaskStatisticsBean getStatistic() {
        return statistic;
    }

    public void setStatistic(TaskStatisticsBean statistic) {
        this.statistic = statistic;
    }
}
