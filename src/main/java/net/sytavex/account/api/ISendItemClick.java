/*
 * A callback contract that passes a clicked item's position to its listener.
 */
package net.sytavex.account.api;

public interface ISendItemClick {
    public void itemClickListener(int position);
}
