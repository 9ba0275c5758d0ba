package net.sytavex.coach.view.filter;

/**
 * The "不限" leaf of a group: once picked, a tap leaves it picked.
 */
public class UnlimitedFilterNode extends FilterNode {
}
