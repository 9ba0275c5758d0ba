/*
 * Host callbacks for child folder listings: update the title, or refresh by folder id.
 */
package net.sytavex.clouddisk.activity;

public interface ICloudDiskDetailParent {
    void updateTitle();

    void refreshByFolderId(int folderid);
}
