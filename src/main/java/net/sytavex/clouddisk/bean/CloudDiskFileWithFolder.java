/*
 * Holds one file-list response: folders and files as separate lists, either of which may be null;
 * SearchActivity joins them with folders first.
 */
package net.sytavex.clouddisk.bean;

import java.util.List;

public class CloudDiskFileWithFolder {

    private List<DiskFolder> folder;
    private List<DiskFile> data;

    public List<DiskFolder> getFolder() {
        return folder;
    }

    public void setFolder(List<DiskFolder> folder) {
        this.folder = folder;
    }

    public List<DiskFile> getData() {
        return data;
    }

    public void setData(List<DiskFile> data) {
        this.data = data;
    }
}
