/*
 * Captures one canvas page as a JSON-ready snapshot, and rebuilds a page snapshot from that JSON.
 * The Page-based constructor reads the view transform from the page matrix. It reads the container
 * rect size, PDF mode and background from the shared CanvasUtils instance, then collects the
 * page's first video, moving tags, widgets and drawn actions. toJson writes these under fixed
 * keys, and the JSONObject constructor reads the same keys back. getVVTagParams and
 * getWidgetParams turn the stored tags and widgets back into view params under a scale or matrix
 * the caller supplies.
 */
package wkb.core2.project;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.calritix.mp4player.MP4PlayerParams;
import net.calritix.vvview.VVTagParams;
import net.calritix.widgets.WidgetParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.Page;
import wkb.core2.canvas.action.BaseAction;
import wkb.core2.export.ActionType;
import wkb.core2.export.Wkb;
import wkb.core2.util.ImageUtils;
import wkb.core2.util.MatrixUtils;
import wkb.core2.util.StringUtils;

public class BoardPage {

    private float translateX = 0.0f;
    private float translateY = 0.0f;
    private float recfWidth = 0.0f;
    private float recfHeight = 0.0f;
    /**
     * Stays 0 only on the Page path; the JSON constructor replaces a stored 0 with 1.
     */
    private float scale = 0.0f;
    private PPTPage pptPage = null;
    private Background background;
    private Video video = null;
    /**
     * Null, not empty, when the page has no tags, so toJson leaves the "vvtags" key out; the same
     * holds for widgets.
     */
    private VVTag[] vvtags = null;
    private Widget[] widgets = null;
    /**
     * Serialized actions in list order, from index 0 through the page's action index.
     */
    private JSONArray elements;
    public static final String MP4_SUFFIX = ".mp4";

    /**
     * 根据画布页面创建
     */
    public BoardPage(Page item, Map<String, String> map) throws Exception {
        background = new Background();
        elements = new JSONArray();
        // Propagates the exception thrown when the background bitmap cannot be saved, so no
        // half-built page is returned.
        initialize(item, map);
    }

    /**
     * 初始化页面
     */
    private void initialize(Page item, Map<String, String> map) throws Exception {
        Matrix matrix = item.getMatrix();
        // 计算缩放比例
        scale = MatrixUtils.getScaleXFromMatrix(matrix);

        // 计算X轴方向平移的距离
        translateX = MatrixUtils.getTxFromMatrix(matrix);

        // 计算Y轴方向平移的距离
        translateY = MatrixUtils.getTyFromMatrix(matrix);

        // Taken from global canvas state rather than from item, so the width and height reflect
        // the canvas at construction time.
        recfWidth = CanvasUtils.getInstance().getRecfWidth();

        recfHeight = CanvasUtils.getInstance().getRecfHeight();

        // 背景
        background = getBackground(item, map);

        // ppt
        pptPage = getPPTPage(item);

        // 视频
        video = getVideo(item, map.get("videoPath"));

        // 移动标签
        vvtags = getVVTags(item);

        // 动态图片
        widgets = getWidgets(item);

        List<BaseAction> actions = item.getActionList();

        elements = new JSONArray();
        int index = item.getActionIndex();
        // The bound is inclusive, so an action index of 2 serializes actions 0, 1 and 2, and an
        // index of -1 yields an empty array; actions past the index are left out, and actions
        // whose toJson returns null are skipped.
        for (int i = 0; i <= index; i++) {
            JSONObject json = actions.get(i).toJson(map.get("imagePath"));
            if (json != null) {
                elements.put(json);
            }
        }
    }

    /**
     * 获取PPT页面
     */
    private PPTPage getPPTPage(Page item) {
        PPTPage result = null;
        // 如果是加载的PDF
        if (CanvasUtils.getInstance().isPdfModel()) {
            Matrix matrix = item.getMatrix();
            // 获取到显示的Rect区域
            float[] srcPoints = new float[]{0, 0, Wkb.getCanvasContainerWidth(), Wkb.getCanvasContainerHeight()};
            float[] dstPoints = new float[4];
            matrix.mapPoints(dstPoints, srcPoints);
            RectF rect = new RectF(dstPoints[0], dstPoints[1], dstPoints[2], dstPoints[3]);
            // Stored 1-based, so pdf index 0 becomes page 1.
            result = new PPTPage(item.getPdfIndex() + 1, rect);
        }
        return result;
    }

    /**
     * 获取视频
     */
    private Video getVideo(Page item, String savePath) {
        Video result = null;
        List<MP4PlayerParams> paramslist = item.copyUIMP4Params(false);
        MP4PlayerParams params = null;
        if (paramslist != null && paramslist.size() > 0) {
            // Only the first MP4 entry is kept; any others are dropped.
            params = paramslist.get(0);
        }
        if (params != null) {
            String file = params.src;
            // Any source starting with "http", including https, is stored as given; a local file
            // is copied into savePath, and only the new file name is stored.
            if (!params.src.startsWith("http")) {
                File srcFile = new File(params.src);
                file = Common.saveFile(srcFile, savePath, MP4_SUFFIX);
            }
            // Converts from left/top/width/height to edges, so left 10 and width 100 give right
            // 110.
            RectF rect = new RectF(params.left, params.top, params.left + params.width, params.top + params.height);
            result = new Video(file, rect, params.degree);
        }
        return result;
    }

    /**
     * 获取移动标签
     */
    private VVTag[] getVVTags(Page item) {
        VVTag[] result = null;
        List<VVTagParams> paramsList = item.getCurrentVVTagParams();
        if (paramsList != null && paramsList.size() > 0) {
            result = new VVTag[paramsList.size()];
            for (int i = 0; i < paramsList.size(); i++) {
                VVTag tag = new VVTag(paramsList.get(i));
                result[i] = tag;
            }
        }
        return result;
    }

    /**
     * 获取动态图片
     */
    private Widget[] getWidgets(Page item) {
        Widget[] result = null;
        List<WidgetParams> paramsList = item.getCurrentWidgetParams();
        if (paramsList != null && paramsList.size() > 0) {
            result = new Widget[paramsList.size()];
            for (int i = 0; i < paramsList.size(); i++) {
                Widget widget = new Widget(paramsList.get(i));
                result[i] = widget;
            }
        }
        return result;
    }

    /**
     * 获取Background
     */
    private Background getBackground(Page item, Map<String, String> map) throws Exception {
        Background background;
        // A nonzero background resource means a bitmap background; it is written to imagePath
        // under a random name. Background type 2 then holds that file name, while type 1 holds a
        // color string.
        if (CanvasUtils.getInstance().getBackgroundResoure() != 0) {
            Bitmap backgroundBitmap = CanvasUtils.getInstance().getBackgroundBitmap();
            String filename = UUID.randomUUID().toString() + ".gnp";
            String filePath = map.get("imagePath") + filename;
            try {
                ImageUtils.saveImageToSD(WkbCore.INSTANCE.getContext(), filePath, backgroundBitmap, 100);
                background = new Background(2, filename);
            } catch (Exception e) {
                background = new Background(1, StringUtils.valueOfColor(Color.WHITE));
                // Only the message is carried over, so the original exception type and stack trace
                // are not kept.
                throw new Exception(e.getMessage());
            }

        } else {
            int background_color = CanvasUtils.getInstance().getBackgroundColor();

            String background_color_str = StringUtils.valueOfColor(background_color);

            background = new Background(1, background_color_str);
        }
        return background;
    }

    /**
     * 转化为JSON对象
     */
    public JSONObject toJson() throws JSONException {
        // Optional parts are written only when non-null, but background is always dereferenced, so
        // a page built from JSON without "background" cannot be serialized.
        JSONObject item = new JSONObject();

        // 平移和缩放
        item.put("translatex", translateX);
        item.put("translatey", translateY);
        item.put("recfWidth", recfWidth);
        item.put("recfHeight", recfHeight);
        item.put("scale", scale);

        // ppt
        if (pptPage != null) {
            item.put("pptpage", pptPage.toJson());
        }

        // Background
        item.put("background", background.toJson());

        // Video
        if (video != null) {
            item.put("video", video.toJson());
        }

        // VVTag
        if (vvtags != null) {
            JSONArray vvTagList = vvtags2Json();
            item.put("vvtags", vvTagList);
        }

        // 动态图片
        if (widgets != null) {
            JSONArray vvWidgetList = widgets2Json();
            item.put("widgets", vvWidgetList);
        }

        // 线条、文字等元素
        item.put("elements", elements);

        return item;
    }

    /**
     * 转化成JSONArray
     */
    private JSONArray vvtags2Json() throws JSONException {
        JSONArray vvTagList = new JSONArray();
        for (int i = 0; i < vvtags.length; i++) {
            vvTagList.put(vvtags[i].toJson());
        }
        return vvTagList;
    }


    /**
     * 转化成JSONArray
     */
    private JSONArray widgets2Json() throws JSONException {
        JSONArray vvWidgetList = new JSONArray();
        for (int i = 0; i < widgets.length; i++) {
            vvWidgetList.put(widgets[i].toJson());
        }
        return vvWidgetList;
    }

    /**
     * 转化成BoardPage对象
     */
    public BoardPage(JSONObject json) throws JSONException {
        // The translation and rect-size keys are optional and default to 0; "scale" and "elements"
        // are required, and getDouble or getJSONArray throws JSONException when they are absent.
        if (json.has("translatex")) {
            this.translateX = (float) json.getDouble("translatex");
        }
        if (json.has("translatey")) {
            this.translateY = (float) json.getDouble("translatey");
        }

        if (json.has("recfWidth")) {
            this.recfWidth = (float) json.getDouble("recfWidth");
        }
        if (json.has("recfHeight")) {
            this.recfHeight = (float) json.getDouble("recfHeight");
        }

        this.scale = (float) json.getDouble("scale");

        // A scale of 0 would collapse everything mapped with it, so it is read as 1.
        if (this.scale == 0) {
            this.scale = 1;
        }

        // ppt
        if (json.has("pptpage")) {
            this.pptPage = new PPTPage(json.getJSONObject("pptpage"));
        } else {
            this.pptPage = null;
        }

        // background
        if (json.has("background")) {
            this.background = new Background(json.getJSONObject("background"));
        } else {
            this.background = null;
        }

        // video
        if (json.has("video")) {
            this.video = new Video(json.getJSONObject("video"));
        } else {
            this.video = null;
        }

        // vvtags
        if (json.has("vvtags")) {
            this.vvtags = json2VVTags(json.getJSONArray("vvtags"));
        } else {
            this.vvtags = null;
        }


        // widgets
        if (json.has("widgets")) {
            this.widgets = json2Widgets(json.getJSONArray("widgets"));
        } else {
            this.widgets = null;
        }
        // elements
        this.elements = json.getJSONArray("elements");
    }

    /**
     * json转换为VVTag
     */
    private VVTag[] json2VVTags(JSONArray vvTagList) throws JSONException {
        // An empty JSON array yields a zero-length array, not null, unlike the Page path.
        VVTag[] result = new VVTag[vvTagList.length()];
        for (int i = 0; i < vvTagList.length(); i++) {
            VVTag tag = new VVTag(vvTagList.getJSONObject(i));
            result[i] = tag;
        }
        return result;
    }

    /**
     * json转换为Widget
     */
    private Widget[] json2Widgets(JSONArray vvWidgetList) throws JSONException {
        Widget[] result = new Widget[vvWidgetList.length()];
        for (int i = 0; i < vvWidgetList.length(); i++) {
            Widget widget = new Widget(vvWidgetList.getJSONObject(i));
            result[i] = widget;
        }
        return result;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public float getScale() {
        return scale;
    }

    public Background getBackground() {
        return background;
    }

    public PPTPage getPptPage() {
        return pptPage;
    }

    public Video getVideo() {
        return video;
    }

    public VVTag[] getVVTags() {
        return vvtags;
    }

    public Widget[] getWidgets() {
        return widgets;
    }

    /**
     * Requires vvtags to be non-null. Each tag rect is scaled about the origin, and the tag's
     * client is set to the given code. With uniformScale 2, a tag at (10,20) sized 30x40 becomes
     * (20,40) sized 60x80.
     */
    public List<VVTagParams> getVVTagParams(float uniformScale, float scaleX,
                                            float scaleY, int client) throws JSONException {
        List<VVTagParams> paramsList = new ArrayList<>();

        Matrix matrix = new Matrix();
        // matrix scales both axes by uniformScale and matrix2 scales each axis on its own; the
        // choice between them is made per tag below.
        matrix.postScale(uniformScale, uniformScale, 0, 0);

        Matrix matrix2 = new Matrix();
        matrix2.postScale(scaleX, scaleY, 0, 0);
        for (int i = 0; i < vvtags.length; i++) {
            VVTagParams params = vvtags[i].toParams();

            params.client = client;

            float[] srcPoints = new float[]{params.left, params.top, params.left + params.width,
                    params.top + params.height};
            float[] dstPoints = new float[4];
            // 类型703001的标签在scaleY有效时按X/Y分别缩放
            if (scaleY == 0 || params.type != ActionType.VVTAG_TEXT) {
                matrix.mapPoints(dstPoints, srcPoints);
            } else {
                matrix2.mapPoints(dstPoints, srcPoints);
            }
            // The int casts truncate, and width and height are taken from the float difference, so
            // left 1.5 and right 4.0 give left 1 and width 2.
            params.left = (int) dstPoints[0];
            params.top = (int) dstPoints[1];
            params.width = (int) (dstPoints[2] - dstPoints[0]);
            params.height = (int) (dstPoints[3] - dstPoints[1]);
            paramsList.add(params);
        }

        return paramsList;
    }

    /**
     * widgets must be non-null. Both corners of each widget rect are mapped through the caller's
     * matrix, and the returned params come from widget.toParams.
     */
    public List<WidgetParams> getWidgetParams(Matrix matrix) throws JSONException {
        List<WidgetParams> params = new ArrayList<>();
        for (Widget widget : widgets) {
            WidgetParams p = widget.toParams();
            float[] srcPoints = new float[]{p.left, p.top, p.right, p.bottom};
            float[] dstPoints = new float[4];
            matrix.mapPoints(dstPoints, srcPoints);

            p.left = dstPoints[0];
            p.top = dstPoints[1];
            p.right = dstPoints[2];
            p.bottom = dstPoints[3];

            // virtualRectF is optional; when present, its fields are rewritten in place with the
            // same matrix as the outer rect.
            if (p.virtualRectF != null) {
                // srcPoints and dstPoints are reused here because the outer rect has already been
                // copied into p.
                srcPoints[0] = p.virtualRectF.left;
                srcPoints[1] = p.virtualRectF.top;
                srcPoints[2] = p.virtualRectF.right;
                srcPoints[3] = p.virtualRectF.bottom;

                matrix.mapPoints(dstPoints, srcPoints);

                p.virtualRectF.left = dstPoints[0];
                p.virtualRectF.top = dstPoints[1];
                p.virtualRectF.right = dstPoints[2];
                p.virtualRectF.bottom = dstPoints[3];
            }

            params.add(p);
        }

        return params;
    }

    public JSONArray getElements() {
        return elements;
    }

    public float getRecfWidth() {
        return recfWidth;
    }

    /**
     * The setters let a caller replace the sizes captured at construction.
     */
    public void setRecfWidth(float recfWidth) {
        this.recfWidth = recfWidth;
    }

    public float getRecfHeight() {
        return recfHeight;
    }

    public void setRecfHeight(float recfHeight) {
        this.recfHeight = recfHeight;
    }
}
