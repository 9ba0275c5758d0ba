/*
 * A host contract for folder pickers: fetch child folders by id, record the chosen target, and
 * clear all chosen flags.
 */
package net.sytavex.clouddisk.activity;

import java.util.List;

import net.sytavex.clouddisk.bean.DiskFolder;

public interface IMoveFileParent {
    /**
     * 通过folderId获取子文件夹
     *
     * @param folderId
     * @return
     */
    public List<DiskFolder> getChildFoldersByFolderId(int folderId);

    public void updateTargetFolderId(int folderId, String folderName);

    public void restAllFolderChoose();
}
