/*
 * Endpoint URLs for the class storage API, each built by appending a path to
 * VVConfiguration.getHost(). As interface fields they are implicitly static final. They are
 * computed once, when the interface is first initialized, so a later host change does not reach
 * these strings.
 */
package net.sytavex.clouddisk.api;

import com.luojilab.component.basiclib.constant.VVConfiguration;

public interface CloudDiskApiConstant {
    //获取班级列表
    String CLASS_LIST = VVConfiguration.getHost() + "/app/classstorage/classlist";
    //文件列表
    String CLASS_FILE_LIST = VVConfiguration.getHost() + "/app/classstorage/list";
    //创建文件夹
    String CREATE_FOLDER = VVConfiguration.getHost() + "/app/classstorage/addfolder";
    //删除文件
    String DELETE_FILE = VVConfiguration.getHost() + "/app/classstorage/deletefile";
    //删除文件夹
    String DELETE_FOLDER = VVConfiguration.getHost() + "/app/classstorage/deletefolder";
    //所有文件夹
    String GET_ALL_FOLDER = VVConfiguration.getHost() + "/app/classstorage/folderlist";
    //移动文件
    String MOVE_FILE = VVConfiguration.getHost() + "/app/classstorage/movefile";
    //获取播放地址
    String GET_VIDEO_PREVIEW_URL = VVConfiguration.getHost() + "/app/classstorage/previewvideo";
    //通用资源播放地址
    String GET_RES_PREVIEW_URL = VVConfiguration.getHost() + "/app/classstorage/previewresource";



}
