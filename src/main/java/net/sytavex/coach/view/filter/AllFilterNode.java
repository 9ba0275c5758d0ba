package net.sytavex.coach.view.filter;

/**
 * The "全部" leaf of a group: once picked, a tap leaves it picked.
 */
public class AllFilterNode extends FilterNode {
}
