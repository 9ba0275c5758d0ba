/*
 * Finds recordings that left muxer info caches behind and rebuilds playable MP4 files from them.
 * checkNeedRepairPaths lists candidate base names from the cache directory. repairVideo loads the
 * cache named after the video, rebuilds the file through SequenceEncoderMp4 once the cache reports
 * ready, and then deletes the cache. deleteCacheFile instead discards both the cache and the
 * video.
 */
package wkb.core2.recorderutil2;

import com.roger.mp4muxerdemo.jcodec.SequenceEncoderMp4;

import java.io.File;
import java.io.IOException;

import wkb.core2.WkbConfig;

public class VideoRepairUtils {
    /**
     * 检测是否有录制掉电视频需要修复
     * @return
     */
    public static String[] checkNeedRepairPaths(){
        // Returns the base name of every entry in the cache directory, or null when the directory
        // is missing, unreadable or empty.
        File dir=new File(WkbConfig.DEFAULT_SAVE_VIDEOMUX_INFO);
        if(dir.exists()){
            File[] files=dir.listFiles();
            if(files!=null&&files.length>0){
                String[] strs=new String[files.length];
                for(int i=0;i<files.length;i++){
                    String path=getNameByPath(files[i].getPath());
                    strs[i]=path;
                }
                return strs;
            }
        }
        return null;
    }

    /**
     * 通过路径获取文件名
     * @param path
     * @return
     */
    public static String getNameByPath(String path){
        // Splits on '/' only and keeps the text before the first dot, e.g.
        // /sdcard/rec/clip.part.mp4 gives clip; a path without '/' is used whole.
        String name=path.substring(path.lastIndexOf("/")+1,path.length());
        name=name.split("\\.")[0];
        return name;
    }

    /**
     *  修复同名不规范MP4视频
     * @param path
     * @param onRecoverInfoListener
     */
    public static void repairVideo(String path, final RecoverableMp4MuxerInfoCache.OnRecoverInfoListener onRecoverInfoListener){
        final File file=new File(path);
        if(!file.exists()){
            if(onRecoverInfoListener!=null)
                onRecoverInfoListener.onError("待修复的视频文件不存在");
            return;
        }
        String fileName=getNameByPath(path);
        // The cache is looked up by base name plus .txt, the same name deleteCacheFile removes.
        final RecoverableMp4MuxerInfoCache mp4MuxerInfoCache=new RecoverableMp4MuxerInfoCache(fileName+".txt",true);
        mp4MuxerInfoCache.recoverMuxerInfo(new RecoverableMp4MuxerInfoCache.OnRecoverInfoListener() {
            @Override
            public void onProgress(int percent) {
                if(onRecoverInfoListener!=null)
                    onRecoverInfoListener.onProgress(percent);
            }

            @Override
            public void onReady() {
                try {
                    // The MP4 is rebuilt and finished only after the cache reports ready, and the
                    // cache is deleted before onReady, so a successful repair leaves no repair
                    // candidate behind.
                    SequenceEncoderMp4 sequenceEncoderMp4=new SequenceEncoderMp4(file,mp4MuxerInfoCache,true);
                    sequenceEncoderMp4.finish();
                    mp4MuxerInfoCache.deleteCacheFile();
                    if(onRecoverInfoListener!=null)
                        onRecoverInfoListener.onReady();
                }catch (IOException e){
                    e.printStackTrace();
                    if(onRecoverInfoListener!=null)
                        onRecoverInfoListener.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                if(onRecoverInfoListener!=null)
                    onRecoverInfoListener.onError(msg);
            }
        });
    }

    public static void deleteCacheFile(String path){
        String fileName=getNameByPath(path);
        File file1=new File(WkbConfig.DEFAULT_SAVE_VIDEOMUX_INFO,fileName+".txt");
        if(file1.exists())
            file1.delete();
        File file2=new File(path);
        if(file2.exists())
            file2.delete();
    }
}
