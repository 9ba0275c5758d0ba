/*
 * Holds the saved state of a drawing-board project and converts it to and from JSON. initFromWkb
 * fills it from the live CanvasUtils singleton and Wkb, copies the music and PPT files into the
 * directories named in a path map, and builds one BoardPage per canvas page; getString then
 * serializes the result. fromJson reads the same keys back, requiring some of them and giving
 * defaults to the rest. The ATTR_ constants are therefore the shared contract between writer and
 * reader.
 */
package net.sytavex.record.bean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.calritix.mp3player.MP3Info;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.Page;
import wkb.core2.export.Type;
import wkb.core2.export.Wkb;
import wkb.core2.project.BoardPage;
import wkb.core2.project.Common;
import wkb.core2.project.Music;
import wkb.core2.project.PPT;
import wkb.core2.util.FileUtil;

public class Project {

    /**
     * JSON key names used by both getString and fromJson; renaming one stops projects written with
     * the old name from being read.
     */
    public final static String ATTR_ID = "id";
    public final static String ATTR_NAME = "name";
    public final static String ATTR_PLATFORM = "platform";
    public final static String ATTR_VERSION_CODE = "versioncode";
    public final static String ATTR_PRODUCT_TYPE = "ptype";
    public final static String ATTR_CREATETIME = "createtime";
    public final static String ATTR_PPT = "ppt";
    public final static String ATTR_CURRENT_PAGE = "currentpage";
    public final static String ATTR_ASPECTRATIO = "aspectratio";
    public final static String ATTR_MUSIC = "music";
    public final static String ATTR_WIDTH = "boardwidth";
    public final static String ATTR_HEIGHT = "boardheight";
    public final static String ATTR_DENSITY = "density";
    public final static String ATTR_PAGES = "pages";
    public final static String ATTR_TRANSLATEX = "TRANSLATEX";
    public final static String ATTR_TRANSLATEY = "TRANSLATEY";
    public final static String ATTR_PROPORTIONX = "PROPORTIONX";
    public final static String ATTR_PROPORTIONY = "PROPORTIONY";
    public final static String ATTR_ROTATIONX = "ROTATIONX";
    public final static String ATTR_ROTATIONY = "ROTATIONY";

    public final static String ATTR_ISINMAGICWINDOW = "ISInMAGICWINDOW";


    public final static int VERSION = 5;

    /**
     * Suffixes passed to Common.saveFile when the PDF file and the music file are copied.
     */
    public final static String PDF_SUFFIX = ".fdp";
    public final static String PNG_SUFFIX = ".gnp";
    public final static String MP3_SUFFIX = ".mp3";

    private String id;
    private String name;
    private String platform;
    private String versionCode;
    private String ptype;

    private String createTime;

    /**
     * Null unless initFromWkb ran in PDF mode or fromJson found the ppt key; getString leaves the
     * key out while it is null.
     */
    private PPT ppt;

    /**
     * One-based: initFromWkb adds 1 to the canvas page index, and fromJson defaults to 1.
     */
    private int currentPage;
    private int aspectratio;

    private Music music;

    private int width;
    private int height;

    private float density;
    private boolean isInMagicWindow;

    /**
     * A value of 1 means no scaling; fromJson falls back to 1 when either key is missing.
     */
    private float proportionX = 1.0f; // 宽方向上的比例
    private float proportionY = 1.0f; // 高方向上的比例
    private float tlX = 0;  //拖动的x偏移量
    private float tlY = 0;  //拖动的y偏移量
    private float rotationX;  //宽方向旋转度
    private float rotationY;  //高方向旋转度

    /**
     * Null when there are no pages, either because fromJson found no array or because it found an
     * empty one.
     */
    private List<BoardPage> boardPages;


    /**
     * org.json's put with a null value removes the key, so ppt and music are written only when
     * set, and a null page array leaves the pages key out. The platform is always written as
     * "Android", whatever the platform field holds. Exceptions thrown by the nested toJson calls
     * propagate to the caller.
     */
    public String getString() throws Exception {
        JSONObject root = new JSONObject();

        root.put(ATTR_ID, id);
        root.put(ATTR_NAME, name);
        root.put(ATTR_PLATFORM, "Android");
        root.put(ATTR_VERSION_CODE, versionCode);
        root.put(ATTR_PRODUCT_TYPE, ptype);
        root.put(ATTR_CREATETIME, createTime);
        if (ppt != null) {
            root.put(ATTR_PPT, ppt.toJson());
        }
        root.put(ATTR_CURRENT_PAGE, currentPage);
        root.put(ATTR_ASPECTRATIO, aspectratio);
        if (music != null) {
            root.put(ATTR_MUSIC, music.toJson());
        }
        root.put(ATTR_WIDTH, width);
        root.put(ATTR_HEIGHT, height);
        root.put(ATTR_DENSITY, density);
        root.put(ATTR_ISINMAGICWINDOW, isInMagicWindow);
        root.put(ATTR_TRANSLATEX, tlX);
        root.put(ATTR_TRANSLATEY, tlY);
        root.put(ATTR_PROPORTIONX, proportionX);
        root.put(ATTR_PROPORTIONY, proportionY);
        root.put(ATTR_ROTATIONX, rotationX);
        root.put(ATTR_ROTATIONY, rotationY);
        root.put(ATTR_DENSITY, density);
        // A null result leaves the key out, and fromJson's optJSONArray then gives null, so an
        // empty page list comes back as null rather than as an empty list.
        root.put(ATTR_PAGES, pages2String());
        return root.toString();
    }

    /**
     * Returns null for a null or empty list; otherwise the array holds one JSON object per
     * BoardPage, in list order.
     */
    private JSONArray pages2String() throws Exception {
        if (boardPages == null || boardPages.size() <= 0) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (BoardPage page : boardPages) {
            jsonArray.put(page.toJson());
        }
        return jsonArray;
    }

    /**
     * Reads everything from the CanvasUtils singleton and Wkb. The path map needs "audioPath" when
     * a playlist exists and "pptPath" in PDF mode, and it is also handed to each BoardPage. id,
     * name, versionCode, ptype and createTime are not touched and must be set separately. music is
     * replaced only when a playlist exists, so an older value stays otherwise.
     */
    public void initFromWkb(final Map<String, String> path) throws Exception {
        // Converts the zero-based canvas index: index 0 becomes currentPage 1.
        currentPage = CanvasUtils.getInstance().pageIndex() + 1;
        aspectratio = CanvasUtils.getInstance().getCanvasAspectratio();
        width = CanvasUtils.getInstance().getCanvasContainerWidth();
        height = CanvasUtils.getInstance().getCanvasContainerHeight();
        density = Wkb.getDensity();
        isInMagicWindow = Wkb.getIsInMagicWindow();
        MP3Info info = CanvasUtils.getInstance().getUIMP3Player().getPlayList();
        if (info != null) {
            music = saveMusic(path, info);
        }
        setPPT(path);
        List<Page> pageList = CanvasUtils.getInstance().pageList();
        setPages(pageList, path);
    }

    /**
     * Copies the playlist file into the audioPath directory with the .mp3 suffix and builds a
     * Music from the returned url. Its label is title and author joined by one space, so title
     * "Song" with author "Band" gives "Song Band".
     */
    private Music saveMusic(Map<String, String> path, MP3Info info) {
        String url = Common.saveFile(new File(info.getPath()), path.get("audioPath"),
                MP3_SUFFIX);
        return new Music(url, info.getTitle() + " " + info.getAuthor());
    }

    /**
     * Acts only in PDF mode. IMAGEPDF copies the PDF file with the .fdp suffix and stores PPT(1,
     * url); ANIMPDF copies the HTML folder and stores PPT(2, folder name). Any other type, or a
     * canvas not in PDF mode, leaves ppt as it was.
     */
    private void setPPT(Map<String, String> path) throws IOException {
        if (CanvasUtils.getInstance().isPdfModel()) {
            Type pptType = CanvasUtils.getInstance().getPdfType();
            String url = "";
            if (pptType == Type.IMAGEPDF) {
                url = Common.saveFile(CanvasUtils.getInstance().getPdfFile(),
                        path.get("pptPath"), PDF_SUFFIX);
                ppt = new PPT(1, url);
            } else if (pptType == Type.ANIMPDF) {
                url = savePPT(CanvasUtils.getInstance().getPPTPath(), path.get("pptPath"));
                ppt = new PPT(2, url);
            }
        }
    }

    private String savePPT(String pptHTMLPath, String directory) throws IOException {
        if (pptHTMLPath.endsWith(".html")) {
            pptHTMLPath = pptHTMLPath.replace("file:///", "");
            // Cutting after the last separator keeps the trailing slash, so this is the folder
            // holding the HTML file, not the file itself.
            String sourceDirectory = pptHTMLPath.substring(0, pptHTMLPath.lastIndexOf(File.separator) + 1);
            File sourceFile = new File(sourceDirectory);
            String targetDirectory = UUID.randomUUID().toString();
            // The directory is joined without a separator, so it must already end with one; the
            // UUID gives each save a fresh folder.
            File targetFile = new File(directory + targetDirectory);
            FileUtil.copyDirectory(sourceFile, targetFile);
            // Returns only the new folder name, relative to directory, not a full path.
            return targetDirectory;
        }
        // Any path not ending in ".html" yields null, which setPPT then stores as the PPT url.
        return null;
    }

    /**
     * Always replaces boardPages with a new list holding one BoardPage per canvas page, in the
     * same order. An empty page list gives an empty list, which getString then leaves out.
     */
    private void setPages(List<Page> pageList, Map<String, String> path) throws Exception {
        boardPages = new ArrayList<>();
        for (int i = 0; i < pageList.size(); i++) {
            Page page = pageList.get(i);
            BoardPage boardPage = new BoardPage(page, path);
            boardPages.add(boardPage);
        }
    }

    /**
     * id, versioncode, ptype, createtime, aspectratio, boardwidth and boardheight are required: a
     * missing one makes getString or getInt throw JSONException, and fields assigned before that
     * point keep their new values. Every other key is optional and gets a default.
     */
    public void fromJson(JSONObject jObjRoot) throws JSONException {
        id = jObjRoot.getString(ATTR_ID);
        if (jObjRoot.has(ATTR_NAME)) {
            name = jObjRoot.getString(ATTR_NAME);
        } else {
            // A missing name or platform becomes an empty string, never null.
            name = "";
        }
        if (jObjRoot.has(ATTR_PLATFORM)) {
            platform = jObjRoot.getString(ATTR_PLATFORM);
        } else {
            platform = "";
        }
        versionCode = jObjRoot.getString(ATTR_VERSION_CODE);
        ptype = jObjRoot.getString(ATTR_PRODUCT_TYPE);
        createTime = jObjRoot.getString(ATTR_CREATETIME);
        if (jObjRoot.has(ATTR_PPT)) {
            ppt = new PPT(jObjRoot.getJSONObject(ATTR_PPT));
        } else {
            ppt = null;
        }
        if (jObjRoot.has(ATTR_CURRENT_PAGE)) {
            currentPage = jObjRoot.getInt(ATTR_CURRENT_PAGE);
        } else {
            currentPage = 1;
        }
        aspectratio = jObjRoot.getInt(ATTR_ASPECTRATIO);
        if (jObjRoot.has(ATTR_MUSIC)) {
            music = new Music(jObjRoot.getJSONObject(ATTR_MUSIC));
        } else {
            music = null;
        }
        width = jObjRoot.getInt(ATTR_WIDTH);
        height = jObjRoot.getInt(ATTR_HEIGHT);
        if (jObjRoot.has(ATTR_DENSITY)) {
            // Density is written as a number, read back as a double and narrowed to float; when
            // the key is absent it becomes 1.
            density = ((Double) jObjRoot.getDouble(ATTR_DENSITY)).floatValue();
        } else {
            density = 1;
        }

        // When the key is absent, the current value is kept; this is the only optional field that
        // is not reset.
        if (jObjRoot.has(ATTR_ISINMAGICWINDOW)) {
            isInMagicWindow = jObjRoot.getBoolean(ATTR_ISINMAGICWINDOW);
        }

        // A double-and-int conditional promotes the int default to double before autoboxing, so a
        // missing key gives 0.0. Missing offsets read as 0 and missing proportions read as 1.
        Double x = jObjRoot.has(ATTR_TRANSLATEX) ? jObjRoot.getDouble(ATTR_TRANSLATEX) : 0;
        Double y = jObjRoot.has(ATTR_TRANSLATEY) ? jObjRoot.getDouble(ATTR_TRANSLATEY) : 0;
        Double propX = jObjRoot.has(ATTR_PROPORTIONX) ? jObjRoot.getDouble(ATTR_PROPORTIONX) : 1;
        Double propY = jObjRoot.has(ATTR_PROPORTIONY) ? jObjRoot.getDouble(ATTR_PROPORTIONY) : 1;

        // Missing rotations read as 1.
        Double rx = jObjRoot.has(ATTR_ROTATIONX) ? jObjRoot.getDouble(ATTR_ROTATIONX) : 1;
        Double ry = jObjRoot.has(ATTR_ROTATIONY) ? jObjRoot.getDouble(ATTR_ROTATIONY) : 1;

        tlX = x.floatValue();
        tlY = y.floatValue();
        proportionX = propX.floatValue();
        proportionY = propY.floatValue();
        rotationX = rx.floatValue();
        rotationY = ry.floatValue();

        // optJSONArray returns null when the key is absent or holds no array, and that yields null
        // pages.
        boardPages = getPagesFromJson(jObjRoot.optJSONArray(ATTR_PAGES));
    }

    /**
     * Returns null for a null or empty array. Every element must be a JSON object, or
     * getJSONObject throws.
     */
    private List<BoardPage> getPagesFromJson(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) return null;
        int length = jsonArray.length();
        if (length == 0) return null;
        List<BoardPage> pages = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            BoardPage page = new BoardPage(jsonArray.getJSONObject(i));
            pages.add(page);
        }
        return pages;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public PPT getPpt() {
        return ppt;
    }

    public void setPpt(PPT ppt) {
        this.ppt = ppt;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getAspectratio() {
        return aspectratio;
    }

    public void setAspectratio(int aspectratio) {
        this.aspectratio = aspectratio;
    }

    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Takes an int, so only whole densities can be set here, while initFromWkb and fromJson can
     * store fractional ones.
     */
    public void setDensity(int density) {
        this.density = density;
    }

    public float getDensity() {
        return density;
    }

    public boolean getIsInMagicWindow() {
        return isInMagicWindow;
    }

    public void setInMagicWindow(boolean inMagicWindow) {
        isInMagicWindow = inMagicWindow;
    }

    public List<BoardPage> getBoardPages() {
        return boardPages;
    }

    public void setBoardPages(List<BoardPage> boardPages) {
        this.boardPages = boardPages;
    }

    public float getProportionX() {
        return proportionX;
    }

    public void setProportionX(float proportionX) {
        this.proportionX = proportionX;
    }

    public float getProportionY() {
        return proportionY;
    }

    public void setProportionY(float proportionY) {
        this.proportionY = proportionY;
    }

    public float getTlX() {
        return tlX;
    }

    public void setTlX(float tlX) {
        this.tlX = tlX;
    }

    public float getTlY() {
        return tlY;
    }

    public void setTlY(float tlY) {
        this.tlY = tlY;
    }

    public float getRotationX() {
        return rotationX;
    }

    public void setRotationX(float rotationX) {
        this.rotationX = rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public void setRotationY(float rotationY) {
        this.rotationY = rotationY;
    }

    /**
     * Turns drag offsets into fractions of the display size: an offset of -540 on a 1080-wide
     * display gives proportionX 0.5. The parameters shadow the tlX and tlY fields, so those fields
     * stay unchanged.
     */
    private void proportionF(float tlX, float tlY) {
        tlX = Math.abs(tlX);
        tlY = Math.abs(tlY);

        int displayWidth = CanvasUtils.getInstance().getDisplayWidth();
        int displayHeight = CanvasUtils.getInstance().getDisplayHeight();

        // A zero offset leaves that proportion as it was instead of setting it to 0.
        if (tlX > 0.0f) proportionX = tlX / displayWidth;
        if (tlY > 0.0f) proportionY = tlY / displayHeight;

    }


}
