/*
 * Uploads the audio and video files recorded during correction and swaps their local paths for
 * network URLs inside a template JSON. The expected order is: collect local files with add and
 * remove, call upload, and store each result through updateUrlAndFileIdByIndex. That method uses
 * the element's position in the list, which is also its index in every array built for the upload.
 * After that, replaceLocalPathToNetUrl rewrites the first page's vvtag targets by matching paths
 * with getTargetUrl, and getFileIdList gathers the server ids.
 */
package net.sytavex.record.helper;

import android.text.TextUtils;

import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.builder.MixUploaderBuilder;
import com.luojilab.component.basiclib.network.upload.upload.IUpload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.calritix.vvview.VVTagParams;
import net.sytavex.media.bean.FileElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/*
 *  说明：批改时插入的语音、视频的上传与地址替换
 */
public class CorrectOnPictureHelper {

    private static final String TAG = "CorrectOnPictureHelper";
    /**
     * Ordered list of the pending files. Its order sets the index used in the upload arrays and in
     * updateUrlAndFileIdByIndex.
     */
    private List<FileElement> elements;

    public CorrectOnPictureHelper() {
        elements = new ArrayList<>();
    }


    /**
     * A type of 0 means audio and 1 means video. Other values upload as a generic file with no
     * signature entry. The URL starts empty until an upload result is stored.
     */
    public void add(int type, String path) {
        if (null == elements) {
            return;
        }
        elements.add(new FileElement(type, path, ""));
    }

    /**
     * Removes every element with this path, not only the first one. A null or empty path removes
     * nothing.
     */
    public void remove(String path) {
        if (null != elements && !TextUtils.isEmpty(path)) {
            Iterator<FileElement> iterator = elements.iterator();
            while (iterator.hasNext()) {
                FileElement element = iterator.next();
                if (path.equals(element.getPath())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 描述: 判断是有需要上传的文件
     */
    public boolean hasFileToUpload() {
        return null != elements && elements.size() > 0;
    }

    /**
     * 描述: 上传
     */
    public void upload(IUpload.OnUploadListener listener) {
        // With no pending files, the listener is never called.
        if (null == elements || elements.size() == 0) {
            return;
        }
        // The three arrays are built in the same loop order over elements, so index i in each one
        // refers to the same file.
        String[] filePathArr = getFilePathArr();
        String[] signArr = getSignArr();
        FileType[] fileType = getFileTypeArr();
        new MixUploaderBuilder()
                .setFilePathArr(filePathArr)
                .setFileTypeArr(fileType)
                .setSignatureUrlArr(signArr)
                .setResourceType("template_explain")
                .setOnUploadListener(listener)
                .build()
                .upload();
    }

    /**
     * 描述: 将vvtags的target替换为上传后的网络地址，
     * 本地音频元素的file替换为网络地址，filetype改为2
     */
    public String replaceLocalPathToNetUrl(String tempJson, String audioUrl) throws JSONException {
        // Only pages[0] is rewritten. Any other pages pass through unchanged.
        JSONObject jsonObject = new JSONObject(tempJson);
        JSONArray pages = (JSONArray) jsonObject.get("pages");
        JSONObject pageObject = (JSONObject) pages.get(0);

        /*******VVTAG内语音 start********/
        // 注意：这里"elements"和"vvtags"要先判断正常，然后再进行处理
        if (null != elements && elements.size() > 0) {
            // A vvtag target is replaced only when it equals the path of a pending element that
            // already has a URL. Unmatched targets, and matches whose URL is still empty, keep the
            // local path.
            JSONArray vvtags = (JSONArray) pageObject.get("vvtags");
            if (vvtags.length() > 0) {
                for (int i = 0; i < vvtags.length(); i++) {
                    JSONObject vvtagObject = (JSONObject) vvtags.get(i);
                    // The cast to int needs the parsed value to be an Integer. A string or long
                    // type value throws ClassCastException.
                    int type = (int) vvtagObject.get("type");
                    // 702001、702002：音频、视频标签
                    if (type == VVTagParams.VV_AUDIO || type == VVTagParams.VV_VIDEO) {
                        String target = (String) vvtagObject.get("target");
                        if (!TextUtils.isEmpty(target)) {
                            String targetUrl = getTargetUrl(target);
                            if (!TextUtils.isEmpty(targetUrl)) {
                                vvtagObject.put("target", targetUrl);
                            }
                        }
                    }
                }
            }
            /*******VVTAG内语音 end********/
        }
        /*****elements内语音 start********/
        JSONArray elements = (JSONArray) pageObject.get("elements");
        // From here on, the name elements means the page's JSON array, which hides the field of
        // the same name.
        if (null != elements && elements.length() > 0) {
            for (int i = 0; i < elements.length(); i++) {
                JSONObject object = (JSONObject) elements.get(i);
                int type = (int) object.get("type");
                // 300001：音频元素
                if (type == 300001) {
                    int filetype = (int) object.get("filetype");
                    // Only filetype 1 (local) audio elements are switched to audioUrl with
                    // filetype 2. Elements already at 2 keep their file. The single audioUrl is
                    // written to every matching element.
                    if (filetype == 1) {
                        object.put("file", audioUrl);
                        object.put("filetype", 2);
                    }
                }
            }
        }
        /*****elements内语音 end********/

        return jsonObject.toString();
    }

    /**
     * 描述: 将音频元素的file替换为本地地址，filetype改为1
     */
    public String replaceLocalPathTolocalUrl(String tempJson, String audioUrl) throws JSONException {
        JSONObject jsonObject = new JSONObject(tempJson);
        JSONArray pages = (JSONArray) jsonObject.get("pages");
        JSONObject pageObject = (JSONObject) pages.get(0);
        JSONArray elements = (JSONArray) pageObject.get("elements");
        if (null != elements && elements.length() > 0) {
            for (int i = 0; i < elements.length(); i++) {
                JSONObject object = (JSONObject) elements.get(i);
                int type = (int) object.get("type");
                // 300001：音频元素
                if (type == 300001) {
                    int filetype = (int) object.get("filetype");
                    // Every audio element on the first page gets audioUrl and filetype 1, whatever
                    // its current filetype.
                    object.put("file", audioUrl);
                    object.put("filetype", 1);
                }
            }
        }
        return jsonObject.toString();
    }


    /**
     * 描述: 获取更正之后的网络地址
     */
    private String getTargetUrl(String target) {
        if (null == elements || elements.size() == 0) {
            return "";
        }
        // The first element whose path equals the target wins. If none matches, the result is an
        // empty string, which the caller treats as no replacement.
        for (int i = 0; i < elements.size(); i++) {
            FileElement fileElement = elements.get(i);
            if (target.equals(fileElement.getPath())) {
                return fileElement.getUrl();
            }
        }
        return "";
    }

    /**
     * 描述: 获取签名地址
     */
    private String[] getSignArr() {
        // Types other than 0 and 1 leave their entry null, so the signature array still has the
        // same length as the path array.
        String[] arr = new String[elements.size()];
        for (int i = 0; i < elements.size(); i++) {
            int type = elements.get(i).getType();
            switch (type) {
                case 0:
                    // 音频
                    arr[i] = "https://schoolapi.example/common/upload/signature";
                    break;
                case 1:
                    // 视频
                    arr[i] = "https://schoolapi.example/common/upload/signature";
                    break;
            }
        }
        return arr;
    }

    /**
     * 描述: 获取文件类型
     */
    private FileType[] getFileTypeArr() {
        // Any type other than 0 or 1 maps to FileType.FILE. For example, elements typed [0, 1, 5]
        // give [AUDIO, VIDEO, FILE].
        FileType[] arr = new FileType[elements.size()];
        for (int i = 0; i < elements.size(); i++) {
            int type = elements.get(i).getType();
            switch (type) {
                case 0:
                    // 音频
                    arr[i] = FileType.AUDIO;
                    break;
                case 1:
                    // 视频
                    arr[i] = FileType.VIDEO;
                    break;
                default:
                    // 其他
                    arr[i] = FileType.FILE;
                    break;
            }
        }
        return arr;
    }

    /**
     * 描述: 获取上传路径的数组
     */
    private String[] getFilePathArr() {
        // Paths are passed in element order. For example, add(0, "a") then add(1, "b") gives ["a",
        // "b"], and a result at index 1 belongs to "b".
        String[] arr = new String[elements.size()];
        for (int i = 0; i < elements.size(); i++) {
            arr[i] = elements.get(i).getPath();
        }
        return arr;
    }

    /**
     * 描述: 上传完成，替换文件地址和文件id
     */
    public void updateUrlAndFileIdByIndex(int index, String url, String fileId) {
        // An index outside the list makes ArrayList.get throw IndexOutOfBoundsException. The null
        // check only guards against a null entry.
        FileElement fileElement = elements.get(index);
        if (null == fileElement) {
            return;
        }
        fileElement.setUrl(url);
        fileElement.setFileid(fileId);
    }

    /**
     * 描述: 批改状态下获取已上传文件的fileid列表
     */
    public List<Integer> getFileIdList() {
        // An empty list gives null instead of an empty list, so callers must check for null.
        if (null == elements || elements.size() == 0) {
            return null;
        }
        List<Integer> fileIdList = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            FileElement element = elements.get(i);
            // Elements without a fileid, such as files not uploaded yet, are skipped. For example,
            // fileids ["", "42"] give [42].
            if (TextUtils.isEmpty(element.getFileid())) {
                Timber.d("第" + i + "个文件的fileid为空");
            } else {
                // A non-numeric fileid makes Integer.valueOf throw NumberFormatException.
                fileIdList.add(Integer.valueOf(element.getFileid()));
            }
        }
        return fileIdList;
    }
}
