/*
 * Callback that receives the int position of a clicked item.
 */
package net.sytavex.mine.api;

public interface ISendItemClick {

    void itemClickListener(int position);
}
