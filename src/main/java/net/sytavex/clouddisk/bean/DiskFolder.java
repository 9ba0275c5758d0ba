package net.sytavex.clouddisk.bean;

import java.util.List;

/**
 * A folder of a class disk. The folder list reply nests subfolders in children; choose marks the
 * move target.
 */
public class DiskFolder extends CloudDiskFile {

    private int folderid;
    private String name;
    private List<DiskFolder> children;
    private boolean choose;

    public int getFolderid() {
        return folderid;
    }

    public void setFolderid(int folderid) {
        this.folderid = folderid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DiskFolder> getChildren() {
        return children;
    }

    public void setChildren(List<DiskFolder> children) {
        this.children = children;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    @Override
    public int getFileType() {
        return CloudDiskFile.TYPE_FOLDER;
    }

    @Override
    public int getItemType() {
        return CloudDiskFile.TYPE_FOLDER;
    }
}
