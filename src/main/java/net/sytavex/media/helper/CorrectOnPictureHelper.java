/*
 * Collects local media files, uploads them in one batch, and rewrites a page JSON so that its tags
 * point at the uploaded addresses. Callers add or remove paths, then call upload(), then store
 * each result with updateUrlAndFileIdByIndex(). Only after that do replaceLocalPathToNetUrl() and
 * getFileIdList() see the uploaded url and fileid. The position of a file in the list is also its
 * position in every array passed to the uploader, so an index means the same file throughout.
 */
package net.sytavex.media.helper;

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

/**
 * 涂鸦文件上传帮助类
 */
public class CorrectOnPictureHelper {

    private static final String TAG = "CorrectOnPictureHelper";

    private List<FileElement> elements = new ArrayList<>();



    public void add(int type, String path) {
        if (elements == null) {
            return;
        }

        // The url starts empty and is filled in after upload. Adding the same path twice creates
        // two entries.
        elements.add(new FileElement(type, path, ""));
    }

    public void remove(String path) {
        if (elements != null) {

            if (TextUtils.isEmpty(path)) {
                return;
            }

            // Removing through the iterator drops every entry with this path, duplicates included,
            // without a ConcurrentModificationException.
            Iterator<FileElement> iterator = elements.iterator();
            while (iterator.hasNext()) {
                FileElement next = iterator.next();
                if (path.equals(next.getPath())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 是否需要上传
     *
     * @return 是否需要上传文件
     */
    public boolean hasFileToUpload() {
        if (elements == null || elements.size() <= 0) {
            return false;
        }
        return true;
    }

    
    /**
     * 上传
     *
     * @param onUploadListener
     */
    public void upload(IUpload.OnUploadListener onUploadListener) {
        // With no files this returns without calling the listener, so callers should check
        // hasFileToUpload() first.
        if (elements == null || elements.size() == 0) {
            return;
        }
        // All three arrays are built from the list in the same order, so index i describes the
        // same file in each of them.
        String[] filePathArr = getFilePathArr();
        String[] signArr = getSignArr();
        FileType[] fileTypeArr = getFileTypeArr();

        new MixUploaderBuilder()
                .setFilePathArr(filePathArr).setFileTypeArr(fileTypeArr)
                .setSignatureUrlArr(signArr).setResourceType("template_question")
                .setOnUploadListener(onUploadListener)
                .build()
                .upload();

    }

    /**
     * 通过上一个页面返回的标签组，更新target为网络地址、更新file为网络地址,返回新的标签组,替换jsonobject
     */
    public String replaceLocalPathToNetUrl(String jsonObjectString, String docUrl) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonObjectString);
        // Requires a "pages" array with at least one page, and only the first page is rewritten. A
        // missing key throws JSONException, and a value of the wrong type throws
        // ClassCastException.
        JSONArray pages = (JSONArray) jsonObject.get("pages");
        JSONObject pageOne = (JSONObject) pages.get(0);

        if (elements != null && elements.size() > 0) {
            JSONArray vvtags = (JSONArray) pageOne.get("vvtags");
            if (vvtags.length() > 0) {
                for (int i = 0; i < vvtags.length(); i++) {
                    JSONObject object = (JSONObject) vvtags.get(i);
                    // The cast works only when the parsed value is an Integer. A value such as 1.0
                    // parses as a Double and throws ClassCastException.
                    int type = (int) object.get("type");
                    if (type == VVTagParams.VV_AUDIO || type == VVTagParams.VV_VIDEO) {
                        String target = (String) object.get("target");
                        if (!TextUtils.isEmpty(target)) {
                            // Replaces a local path with the uploaded url. If no entry has that
                            // path, or its url is still empty, the empty result leaves the target
                            // unchanged.
                            String sourceUrl = getTargetUrl(target);
                            if (!TextUtils.isEmpty(sourceUrl)) {
                                object.put("target", sourceUrl);
                            }
                        }
                    }
                }
            }
        }


        // This local JSON array shadows the field of the same name for the rest of the method.
        JSONArray elements = (JSONArray) pageOne.get("elements");

        if (elements != null && elements.length() > 0) {
            for (int i = 0; i < elements.length(); i++) {
                JSONObject object = (JSONObject) elements.get(i);
                int elementType = (int) object.get("type");
                // Only elements of type 300001 whose filetype is 1 change: file becomes docUrl and
                // filetype becomes 2. All other elements are left as they are.
                if (elementType == 300001) {
                    int filetype = (int) object.get("filetype");
                    if (filetype == 1) {
                        object.put("file", docUrl);
                        object.put("filetype", 2);
                    }
                }
            }
        }

        return jsonObject.toString();
    }

    /**
     * 通过上一个页面返回的标签组，更新file为本地路径,返回新的标签组,替换jsonobject
     */
    public String replaceLocalPathTolocalUrl(String jsonObjectString, String localFilePath) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonObjectString);
        JSONArray pages = (JSONArray) jsonObject.get("pages");
        JSONObject pageOne = (JSONObject) pages.get(0);
        JSONArray elements = (JSONArray) pageOne.get("elements");

        if (elements != null && elements.length() > 0) {
            for (int i = 0; i < elements.length(); i++) {
                JSONObject object = (JSONObject) elements.get(i);
                int elementType = (int) object.get("type");
                // The reverse of the rewrite above, with no filetype check: every element of type
                // 300001 gets localFilePath and filetype 1, and vvtags are not touched.
                if (elementType == 300001) {
                    int filetype = (int) object.get("filetype");
                    object.put("file", localFilePath);
                    object.put("filetype", 1);
                }
            }
        }

        return jsonObject.toString();
    }

    /**
     * 通过path获取当前文件上传的target
     */
    private String getTargetUrl(String path) {

        if (elements == null || elements.size() == 0) {
            return "";
        }

        for (int i = 0; i < elements.size(); i++) {
            FileElement fileElement = elements.get(i);
            // The first entry with an equal path wins.
            if (path.equals(fileElement.getPath())) {
                return fileElement.getUrl();
            }
        }
        return "";
    }

    /**
     * 上传文件需要的签名地址
     */
    private String[] getSignArr() {
        // Entries for types other than 0 and 1 stay null.
        String[] signArr = new String[elements.size()];
        for (int i = 0; i < elements.size(); i++) {

            switch (elements.get(i).getType()) {
                case 0:
                    signArr[i] = "https://api.example/common/upload/signature";
                    break;
                case 1:
                    signArr[i] = "https://api.example/common/upload/signature";
                    break;
                default:
                    break;

            }
        }
        return signArr;
    }

    /**
     * 上传文件需要的文件类型
     */
    private FileType[] getFileTypeArr() {
        FileType[] fileTypes = new FileType[elements.size()];
        for (int i = 0; i < elements.size(); i++) {
            // Type 0 maps to AUDIO, type 1 to VIDEO, and any other type to FILE.
            switch (elements.get(i).getType()) {
                case 0:
                    fileTypes[i] = FileType.AUDIO;
                    break;
                case 1:
                    fileTypes[i] = FileType.VIDEO;
                    break;
                default:
                    fileTypes[i] = FileType.FILE;
                    break;

            }
        }
        return fileTypes;
    }

    /**
     * 上传文件需要文件地址数组
     */
    private String[] getFilePathArr() {
        String[] filePathArr = new String[elements.size()];
        for (int i = 0; i < elements.size(); i++) {
            filePathArr[i] = elements.get(i).getPath();
        }
        return filePathArr;
    }

    /**
     * 按下标更新URL和fileid
     */
    public void updateUrlAndFileIdByIndex(int index, String url, String fileid) {
        // The index must lie within 0 to size minus 1, or get() throws IndexOutOfBoundsException.
        // The null check only covers null entries.
        FileElement fileElement = elements.get(index);
        if (fileElement == null)
            return;
        fileElement.setUrl(url);
        fileElement.setFileid(fileid);
    }

    /**
     * 获取fileid列表
     */
    public List<Integer> getFileIdList() {
        if (elements == null || elements.size() == 0) {
            // Returns null, not an empty list, when there are no files, so callers must handle
            // null.
            return null;
        }
        List<Integer> result = new ArrayList<>();

        for (int i = 0; i < elements.size(); i++) {
            FileElement fileElement = elements.get(i);
            // Entries with no fileid are skipped, so the result can be shorter than the file list
            // and its indexes need not line up with it.
            if (TextUtils.isEmpty(fileElement.getFileid())) {
                Timber.d("第" + i + "个文件的fileid为空");
            } else {
                // A fileid that is not numeric throws NumberFormatException.
                result.add(Integer.valueOf(fileElement.getFileid()));
            }
        }
        return result;
    }

}
