/*
 * Holds one drawn canvas action (a pen stroke, shape, drawing tool, image or text) and converts it
 * to and from JSON. The int actionType decides which fields matter. Both toJson and parseJson
 * switch on it, so it must be set before either is called, and an unknown type writes or reads
 * nothing. Shapes and tools keep PointF lists, pen strokes keep Superpoint segments with their own
 * widths, and images and text keep a Matrix and a size that toJson turns into a rect and a
 * rotation. parseJson sends version strings without a dot to parseJson2, which reads the keys
 * toJson writes; dotted versions use the older key names.
 */
package wkb.core2.canvas.action.tools;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.export.ActionType;
import wkb.core2.project.TypeMapping;
import wkb.core2.util.BitmapUtil;
import wkb.core2.util.DisplayUtil;
import wkb.core2.util.ImageUtils;
import wkb.core2.util.MatrixUtils;
import wkb.core2.util.StringUtils;

/**
 * 手写涂鸦的数据封装
 */
public class SuperPath {
    // 存储每条手写涂鸦线上的点
    private List<PointF> points;
    // 带起止点和宽度的线段点
    private List<Superpoint> superPoints;
    // 存储动作的类型
    private int actionType;

    /**
     * Placement of image and text content. toJson maps the content size through it in getRect and
     * takes the rotation from it, so it must be non-null for IMAGE and TEXT before toJson.
     */
    private Matrix matrix;
    /**
     * Decoded image. When it is null at save time, the image is written as a URL reference
     * (filetype 2) instead of a local file. getBitmap and getmBitmap read this same field.
     */
    private Bitmap mBitmap;
    private String imageUri, imageType, imageUrl;
    private String text;
    /**
     * Offset of text content, read from the legacy format or set to the rect's top-left by
     * getTextViewMatrix.
     */
    private float dx, dy;
    /**
     * For images, the bitmap size or the size stored with a URL image; for text, the rect size.
     * toJson casts both to int before getRect, so 99.7 becomes 99.
     */
    private float width, height, textSize;
    /**
     * Axis step, written to JSON only for AXIS and PURE_AXIS.
     */
    private float step;
    /**
     * Written as the string "1" or "0" for SMART_PEN only.
     */
    private boolean isCircle;
    // 全局存储每条手写涂鸦线的颜色、粗细、风格等属性
    private int penColor, penStyle;
    /**
     * toJson passes this through DisplayUtil.dip2px, and parseJson2 sets it from
     * DisplayUtil.px2dip; the legacy format stores and reads it unconverted.
     */
    private float penWidth;

    /**
     * Both lists start empty. The parse methods append to them and never clear them, so each
     * parsed action needs a fresh instance.
     */
    public SuperPath() {
        points = new ArrayList<PointF>();
        superPoints = new ArrayList<Superpoint>();
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * Appends to the PointF list that toJson writes for every handled type except PEN_LINE, IMAGE
     * and TEXT.
     */
    public boolean add(PointF point) {
        return points.add(point);
    }

    public PointF get(int position) {
        return points.get(position);
    }

    public PointF set(int position, PointF point) {
        return points.set(position, point);
    }

    public List<PointF> getPoints() {
        return points;
    }

    /**
     * Keeps the given list itself, so later changes the caller makes to that list show up here.
     */
    public void setPoints(List<PointF> points) {
        this.points = points;
    }

    public int size() {
        return points.size();
    }

    /**
     * Appends one pen segment from (x1, y1) to (x2, y2) with its own width; only PEN_LINE writes
     * these segments to JSON.
     */
    public void add(float x1, float y1, float x2, float y2, float width) {
        superPoints.add(new Superpoint(x1, y1, x2, y2, width));
    }

    public Superpoint getSuperPoint(int position) {
        return superPoints.get(position);
    }

    public List<Superpoint> getSuperpoints() {
        return superPoints;
    }

    public void setSuperpoints(List<Superpoint> superPoints) {
        this.superPoints = superPoints;
    }

    public int superPointSize() {
        return superPoints.size();
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public float getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
    }

    /**
     * Maps the stored code back: 0 is STROKE, 1 is FILL and 2 is FILL_AND_STROKE. Any other code,
     * such as an unexpected number read from JSON, gives STROKE.
     */
    public Style getPenStyle() {
        Style style = Style.STROKE;
        switch (penStyle) {
            case 0:
                style = Style.STROKE;
                break;
            case 1:
                style = Style.FILL;
                break;
            case 2:
                style = Style.FILL_AND_STROKE;
                break;
        }
        return style;
    }

    /**
     * Stores the reverse of getPenStyle's mapping. A null style matches no branch and leaves the
     * previous code, which starts at 0 (STROKE).
     */
    public void setPenStyle(Style style) {
        if (style == Style.STROKE) {
            penStyle = 0;
        }
        if (style == Style.FILL) {
            penStyle = 1;
        }
        if (style == Style.FILL_AND_STROKE) {
            penStyle = 2;
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getHeight() {
        return height;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getDx() {
        return dx;
    }

    public void setDx(float dx) {
        this.dx = dx;
    }

    public float getDy() {
        return dy;
    }

    public void setDy(float dy) {
        this.dy = dy;
    }

    /**
     * Same field as getBitmap and setBitmap.
     */
    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public void setCircle(boolean circle) {
        isCircle = circle;
    }

    public boolean getCircle() {
        return isCircle;
    }

    /**
     * Empties only the PointF list; the Superpoint segments and all other fields stay as they are.
     */
    public void clear() {
        points.clear();
    }

    /**
     * 复制对象（点、线段点和动作类型）
     *
     * @return SuperPath s1
     */
    public SuperPath copy() {
        // Makes new point objects, so moving a point in the copy leaves this path unchanged. Only
        // the points, the segments and actionType carry over; pen color, width and style, the
        // matrix, the bitmap and the text stay at their defaults in the copy.
        SuperPath s1 = new SuperPath();
        List<PointF> pointfs1 = new ArrayList<PointF>();
        for (PointF pointf : this.points) {
            PointF pointf2 = new PointF(pointf.x, pointf.y);
            pointfs1.add(pointf2);
        }
        s1.setPoints(pointfs1);
        ArrayList<Superpoint> superPoints = new ArrayList<Superpoint>();
        for (Superpoint superpoint : this.superPoints) {
            Superpoint superpoint1 = new Superpoint(superpoint.x1, superpoint.y1,
                    superpoint.x2, superpoint.y2, superpoint.width);
            superPoints.add(superpoint1);
        }
        s1.setSuperpoints(superPoints);
        s1.setActionType(this.actionType);
        return s1;
    }

    /**
     * 将涂鸦内容转化为通用字段的JSON
     *
     * @param srcDir the src directory to be saved
     * @return the JSON object
     * @throws JSONException
     * @throws IOException
     */
    public JSONObject toJson(String srcDir) throws JSONException, IOException {
        // Each branch adds its own keys. An actionType that matches no case returns an empty
        // object.
        JSONObject jsonObj = new JSONObject();
        switch (actionType) {
            case ActionType.LINE:
            case ActionType.DOTTED_LINE:
            case ActionType.MARK_LINE:
                // Points are written as [x, y] pairs in list order, for example [[0,0],[5,5]].
                JSONArray jsonArr = new JSONArray();
                for (PointF point : points) {
                    JSONArray pointArr = new JSONArray();
                    pointArr.put(point.x);
                    pointArr.put(point.y);
                    jsonArr.put(pointArr);
                }
                jsonObj.put("points", jsonArr);
                // The type key holds TypeMapping.getNew's result for actionType, not the raw int.
                // Neither parse method reads it, so a loader must call setActionType itself.
                jsonObj.put("type", TypeMapping.getNew(this.actionType));
                // The color goes out as StringUtils.valueOfColor's string, and parseJson2 reads it
                // back with Color.parseColor, so the two formats must agree.
                jsonObj.put("color", StringUtils.valueOfColor(penColor));
                jsonObj.put("width", DisplayUtil.dip2px(penWidth));
                jsonObj.put("style", penStyle);
                break;
            case ActionType.PEN_LINE:
                // 生成手写内容的JSON对象
                JSONArray jsonArr2 = new JSONArray();
                // Each segment becomes a five-number array [x1, y1, x2, y2, width], the order both
                // parse methods expect.
                for (Superpoint point : superPoints) {
                    JSONArray pointArr2 = new JSONArray();
                    pointArr2.put(point.x1);
                    pointArr2.put(point.y1);
                    pointArr2.put(point.x2);
                    pointArr2.put(point.y2);
                    pointArr2.put(point.width);
                    jsonArr2.put(pointArr2);
                }
                jsonObj.put("points", jsonArr2);
                jsonObj.put("type", TypeMapping.getNew(this.actionType));
                jsonObj.put("color", StringUtils.valueOfColor(penColor));
                jsonObj.put("width", DisplayUtil.dip2px(penWidth));
                jsonObj.put("style", penStyle);
                break;
            case ActionType.AXIS:
            case ActionType.PURE_AXIS:
                JSONArray jsonArr3 = new JSONArray();
                for (PointF point : points) {
                    JSONArray pointArr = new JSONArray();
                    pointArr.put(point.x);
                    pointArr.put(point.y);
                    jsonArr3.put(pointArr);
                }
                jsonObj.put("points", jsonArr3);
                jsonObj.put("type", TypeMapping.getNew(this.actionType));
                jsonObj.put("color", StringUtils.valueOfColor(penColor));
                jsonObj.put("width", DisplayUtil.dip2px(penWidth));
                jsonObj.put("style", penStyle);
                // The only branch that writes step.
                jsonObj.put("step", step);
                break;
            case ActionType.ELLIPSE:
            case ActionType.RECTANGLE:
            case ActionType.POLYGON:
            case ActionType.STAR:
            case ActionType.BUBBLE:
            case ActionType.ISOSCELES_TRIANGLE:
            case ActionType.REGULAR_TRIANGLE:
            case ActionType.SQUARE:
            case ActionType.CIRCLE_:
            case ActionType.RHOMBUS:
            case ActionType.RIGHT_TRIANGLE:
            case ActionType.ISOSCELES_RIGHT_TRIANGLE:
            case ActionType.PARALLELOGRAM:
                // These thirteen closed shapes are the same types isClosedShape lists; the two
                // groups must change together.
                JSONArray jsonArr5 = new JSONArray();
                for (PointF point : points) {
                    JSONArray pointArr = new JSONArray();
                    pointArr.put(point.x);
                    pointArr.put(point.y);
                    jsonArr5.put(pointArr);
                }

                // 闭合图形：再追加第一个点
                JSONArray pointArr5 = new JSONArray();
                // points.get(0) needs at least one point. A square [[0,0],[10,0],[10,10],[0,10]]
                // is saved as five pairs ending in [0,0], and parseJson2 drops that fifth pair
                // again.
                pointArr5.put(points.get(0).x);
                pointArr5.put(points.get(0).y);
                jsonArr5.put(pointArr5);

                jsonObj.put("points", jsonArr5);
                jsonObj.put("type", TypeMapping.getNew(this.actionType));
                jsonObj.put("color", StringUtils.valueOfColor(penColor));
                jsonObj.put("width", DisplayUtil.dip2px(penWidth));
                jsonObj.put("style", penStyle);
                break;
            case ActionType.STRAIGHT:
            case ActionType.DOTTED_STRAIGHT:
            case ActionType.ARROW:
            case ActionType.CURVE:
            case ActionType.ANGLE:
            case ActionType.PARABOLA:
            case ActionType.CUBE:
            case ActionType.CYLINDER:
            case ActionType.CONE:
            case ActionType.PROTRACTOR:
            case ActionType.GRID:
            case ActionType.PARABOLA2:
            case ActionType.ELLIPSE2:
            case ActionType.ELLIPSE3:
            case ActionType.FUNCIMAGE_1:
            case ActionType.FUNCIMAGE_2:
            case ActionType.FUNCIMAGE_3:
            case ActionType.FUNCIMAGE_4:
            case ActionType.FUNCIMAGE_5:
            case ActionType.FUNCIMAGE_6:
            case ActionType.FUNCIMAGE_7:
            case ActionType.FUNCIMAGE_8:
            case ActionType.FUNCIMAGE_9:
            case ActionType.FUNCIMAGE_10:
            case ActionType.FUNCIMAGE_11:
            case ActionType.FUNCIMAGE_12:
            case ActionType.FUNCIMAGE_13:
            case ActionType.FUNCIMAGE_14:
            case ActionType.FUNCIMAGE_15:
            case ActionType.FUNCIMAGE_16:
            case ActionType.FUNCIMAGE_17:
            case ActionType.FUNCIMAGE_18:
            case ActionType.FUNCIMAGE_19:
            case ActionType.CALIPER:
            case ActionType.RULER:
            case ActionType.COMPASS:
            case ActionType.COMPASS_CIRCLE:
                // Open shapes and tools write their points unchanged, with no closing point.
                JSONArray jsonArray = new JSONArray();
                for (PointF point : points) {
                    JSONArray pointArr = new JSONArray();
                    pointArr.put(point.x);
                    pointArr.put(point.y);
                    jsonArray.put(pointArr);
                }
                jsonObj.put("points", jsonArray);
                jsonObj.put("type", TypeMapping.getNew(this.actionType));
                jsonObj.put("color", StringUtils.valueOfColor(penColor));
                jsonObj.put("width", DisplayUtil.dip2px(penWidth));
                jsonObj.put("style", penStyle);
                break;
            case ActionType.SMART_PEN:
                JSONArray jsonArray2 = new JSONArray();
                for (PointF point : points) {
                    JSONArray pointArr = new JSONArray();
                    pointArr.put(point.x);
                    pointArr.put(point.y);
                    jsonArray2.put(pointArr);
                }
                jsonObj.put("points", jsonArray2);
                jsonObj.put("type", TypeMapping.getNew(this.actionType));
                jsonObj.put("color", StringUtils.valueOfColor(penColor));
                jsonObj.put("width", DisplayUtil.dip2px(penWidth));
                jsonObj.put("style", penStyle);
                // The flag is a string, not a boolean; parseJson2 treats only "1" as true.
                jsonObj.put("circle", isCircle ? "1" : "0");
                break;
            case ActionType.IMAGE:
                // With no bitmap, the image is saved by reference: filetype 2 with the stored URL.
                if (this.mBitmap == null) {
                    jsonObj.put("filetype", 2);
                    jsonObj.put("file", this.imageUrl);
                } else {
                    // srcDir is joined to the name as it is, so it must end with a path separator.
                    // The JSON keeps only the bare file name, which the loader resolves against
                    // its own directory.
                    String fileName = UUID.randomUUID().toString() + ".gnp";
                    String filePath = srcDir + fileName;
                    // save the image as gnp file
                    ImageUtils.saveImageToSD(WkbCore.INSTANCE.getContext(), filePath, this.mBitmap, 100);
                    jsonObj.put("filetype", 1);
                    jsonObj.put("file", fileName);
                    jsonObj.put("imagetype", imageType);
                }
                // Width and height are written for both file types. parseJson2 reads them back
                // only for filetype 2 and takes the size from the decoded bitmap otherwise.
                jsonObj.put("width", this.width);
                jsonObj.put("height", this.height);

                jsonObj.put("rect", this.getRect((int) width, (int) height));
                // The stored rotation is the negated angle from MatrixUtils.getAngleFromMatrix;
                // parseJson2 passes the stored value straight to postRotate.
                jsonObj.put("rotation", -MatrixUtils.getAngleFromMatrix(this.matrix));

                jsonObj.put("type", TypeMapping.getNew(this.actionType));
                break;
            // Text keeps no points and no pen width. Its place is given only by rect and rotation,
            // and fontsize is written unconverted.
            case ActionType.TEXT:
                jsonObj.put("type", TypeMapping.getNew(this.actionType));
                jsonObj.put("text", this.text);
                jsonObj.put("fontsize", this.textSize);
                jsonObj.put("color", StringUtils.valueOfColor(penColor));
                jsonObj.put("rect", this.getRect((int) width, (int) height));
                jsonObj.put("rotation", -MatrixUtils.getAngleFromMatrix(this.matrix));
                break;
        }
        return jsonObj;
    }

    /**
     * Maps the corners (0, 0) and (width, height) through matrix, then turns both mapped corners
     * about their midpoint by the matrix's own angle, and returns them as [left, top, right,
     * bottom]. For a matrix that only translates by (10, 20), with getAngleFromMatrix giving 0,
     * width 100 and height 50 give [10, 20, 110, 70]. The result is null when a coordinate is NaN
     * or infinite, because JSONArray.put rejects those values; putting null into the JSONObject
     * then stores no rect key.
     */
    private JSONArray getRect(int width, int height) {
        float[] src = new float[]{0, 0, width, height};
        float[] dst = new float[4];
        // Only two points are mapped, so dst holds x and y of the top-left corner followed by x
        // and y of the bottom-right corner.
        matrix.mapPoints(dst, src);
        float left = dst[0];
        float top = dst[1];
        float right = dst[2];
        float bottom = dst[3];

        Matrix mat = new Matrix();
        float degree = MatrixUtils.getAngleFromMatrix(matrix);
        // The pivot is the midpoint of the two mapped corners, so that midpoint stays fixed and
        // only the corners turn around it.
        mat.postRotate(degree, left + (right - left) / 2, top + (bottom - top) / 2);

        float[] dst2 = new float[4];
        mat.mapPoints(dst2, dst);

        JSONArray ja = new JSONArray();
        try {
            ja.put(dst2[0]);
            ja.put(dst2[1]);
            ja.put(dst2[2]);
            ja.put(dst2[3]);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return ja;
    }

    /**
     * 用于从 json 到 SuperPath 对象的变换
     *
     * @param jsonObject 解析出来的 json 对象
     * @param filePath   该json 对应的文件的路径
     * @param version    数据格式的版本，不含 "." 时按新格式解析
     * @throws JSONException the JSONException
     */
    public void parseJson(JSONObject jsonObject, String filePath, String version) throws JSONException {
        // A version without a dot, such as "2", selects the newer key set in parseJson2. Null or
        // dotted versions such as "1.0" or "1.3" use the legacy keys below.
        if (version != null && !version.contains(".")) {
            parseJson2(jsonObject, filePath, version);
            return;
        }
        // Branches on the actionType set before the call. Values are appended to the existing
        // lists rather than replacing them.
        switch (actionType) {
            case ActionType.TEXT: {
                // Legacy text keeps its string under "path" and its offset in dx and dy. A matrix
                // is read only for version 1.3; otherwise matrix keeps its earlier value, null on
                // a fresh instance.
                this.text = jsonObject.getString("path");
                this.dx = (float) jsonObject.getDouble("dx");
                this.dy = (float) jsonObject.getDouble("dy");
                this.width = (float) jsonObject.getDouble("width");
                this.height = (float) jsonObject.getDouble("height");
                this.textSize = (float) jsonObject.getDouble("text-size");
                this.penColor = jsonObject.getInt("pen-color");
                if ("1.3".equals(version)) {
                    JSONArray array = jsonObject.getJSONArray("matrix");
                    this.matrix = MatrixUtils.getMatrix(array);
                }
                break;
            }
            case ActionType.IMAGE: {
                // filePath is joined directly to src, so it must end with a separator. Decoding
                // goes through this URI, and a failed decode leaves the bitmap as whatever
                // decodeUriAsBitmap returns.
                this.imageUri = "file://" + filePath + jsonObject.getString("src");
                Bitmap bitmap = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(),
                        Uri.parse(imageUri));
                this.setBitmap(bitmap);
                if ("1.3".equals(version)) {
                    JSONArray array = jsonObject.getJSONArray("matrix");
                    this.matrix = MatrixUtils.getMatrix(array);
                }
                break;
            }
            // Each entry must hold five numbers in the order toJson writes for PEN_LINE.
            case ActionType.PEN_LINE:
                this.penColor = jsonObject.getInt("pen-color");
                this.penWidth = (float) jsonObject.getDouble("pen-width");
                this.penStyle = jsonObject.getInt("pen-style");

                JSONArray array = jsonObject.getJSONArray("points");
                for (int i = 0; i < array.length(); i++) {
                    JSONArray jsonArr = array.getJSONArray(i);

                    float x1 = (float) jsonArr.getDouble(0);
                    float y1 = (float) jsonArr.getDouble(1);

                    float x2 = (float) jsonArr.getDouble(2);
                    float y2 = (float) jsonArr.getDouble(3);

                    float width = (float) jsonArr.getDouble(4);
                    this.add(x1, y1, x2, y2, width);
                }
                break;
            // Every other type, including shapes, tools and SMART_PEN, reads the pen attributes
            // and plain [x, y] points; the circle flag is not read on this path.
            default: {
                this.penColor = jsonObject.getInt("pen-color");
                this.penWidth = (float) jsonObject.getDouble("pen-width");
                this.penStyle = jsonObject.getInt("pen-style");

                // Only version 1.0 stores accumu-matrix. Its values fill a 3x3 array in row order
                // for Matrix.setValues, so it must hold at most nine numbers; with fewer, the
                // remaining slots stay 0.
                if ("1.0".equals(version)) {
                    JSONArray array1 = jsonObject.getJSONArray("accumu-matrix");
                    float[] floats = new float[9];
                    for (int i = 0; i < array1.length(); i++) {
                        floats[i] = (float) array1.getDouble(i);
                    }
                    matrix = new Matrix();
                    matrix.setValues(floats);
                }

                // Each entry gives x and y at indexes 0 and 1; any further numbers are ignored.
                JSONArray array1 = jsonObject.getJSONArray("points");
                for (int i1 = 0; i1 < array1.length(); i1++) {
                    JSONArray jsonArr = array1.getJSONArray(i1);
                    this.points.add(new PointF((float) jsonArr.getDouble(0), (float) jsonArr.getDouble(1)));
                }
                break;
            }
        }
    }

    /**
     * Reads the key set toJson writes, for the actionType already set. A missing key makes the
     * org.json getters throw JSONException, except for these optional keys: rotation for TEXT, and
     * filetype and imagetype for IMAGE. Types that are not listed leave the object unchanged.
     */
    private void parseJson2(JSONObject jsonObject, String filePath, String version) throws JSONException {
        switch (actionType) {
            case ActionType.TEXT: {
                this.text = jsonObject.getString("text");
                this.textSize = (float) jsonObject.getDouble("fontsize");
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and this method does not catch it.
                this.penColor = Color.parseColor(jsonObject.getString("color"));
                JSONArray array = jsonObject.getJSONArray("rect");
                float rotation = 0;
                if (jsonObject.has("rotation")) {
                    rotation = (float) jsonObject.getDouble("rotation");
                }
                // getTextViewMatrix also sets dx, dy, width and height from the rect.
                this.matrix = getTextViewMatrix(getRectF(array), rotation);
                break;
            }
            case ActionType.IMAGE: {
                Bitmap bitmap = null;
                // filetype defaults to 1 (a local file) when absent. Any value other than 1 or 2
                // leaves width and height at 0.
                int fileType = 1;
                float width = 0, height = 0;
                if (jsonObject.has("filetype")) {
                    fileType = jsonObject.getInt("filetype");
                }
                if (fileType == 1) {
                    String fileName = jsonObject.getString("file");
                    if (jsonObject.has("imagetype")) {
                        this.imageType = jsonObject.getString("imagetype");
                    }
                    this.imageUri = "file://" + filePath + fileName;
                    bitmap = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), Uri.parse(imageUri));
                    this.setBitmap(bitmap);
                    // A bitmap that fails to decode leaves width and height at 0, which gives
                    // getImageViewMatrix an infinite or NaN scale.
                    if (bitmap != null) {
                        width = bitmap.getWidth();
                        height = bitmap.getHeight();
                    }
                } else if (fileType == 2) {
                    this.imageUrl = jsonObject.getString("file");
                    // The stored width and height are read as ints, so a fractional 99.7 becomes
                    // 99.
                    width = jsonObject.getInt("width");
                    height = jsonObject.getInt("height");
                }
                JSONArray array = jsonObject.getJSONArray("rect");
                // Unlike TEXT, IMAGE requires a rotation key.
                float rotation = (float) jsonObject.getDouble("rotation");
                this.matrix = getImageViewMatrix((int) width, (int) height, getRectF(array), rotation);
                break;
            }
            case ActionType.PEN_LINE:
                this.penColor = Color.parseColor(jsonObject.getString("color"));
                // The width goes through px2dip, the counterpart of the dip2px call in toJson.
                this.penWidth = DisplayUtil.px2dip((float) jsonObject.getDouble("width"));
                this.penStyle = jsonObject.getInt("style");
                JSONArray array = jsonObject.getJSONArray("points");
                for (int i = 0; i < array.length(); i++) {
                    JSONArray jsonArr = array.getJSONArray(i);

                    float x1 = (float) jsonArr.getDouble(0);
                    float y1 = (float) jsonArr.getDouble(1);

                    float x2 = (float) jsonArr.getDouble(2);
                    float y2 = (float) jsonArr.getDouble(3);

                    float width = (float) jsonArr.getDouble(4);
                    this.add(x1, y1, x2, y2, width);
                }
                break;
            case ActionType.LINE:
            case ActionType.DOTTED_LINE:
            case ActionType.MARK_LINE:
            case ActionType.STRAIGHT:
            case ActionType.DOTTED_STRAIGHT:
            case ActionType.ELLIPSE:
            case ActionType.RECTANGLE:
            case ActionType.POLYGON:
            case ActionType.ARROW:
            case ActionType.STAR:
            case ActionType.BUBBLE:
            case ActionType.CURVE:
            case ActionType.AXIS:
            case ActionType.ISOSCELES_TRIANGLE:
            case ActionType.REGULAR_TRIANGLE:
            case ActionType.SQUARE:
            case ActionType.CIRCLE_:
            case ActionType.ANGLE:
            case ActionType.PARABOLA:
            case ActionType.CUBE:
            case ActionType.RHOMBUS:
            case ActionType.RIGHT_TRIANGLE:
            case ActionType.ISOSCELES_RIGHT_TRIANGLE:
            case ActionType.CYLINDER:
            case ActionType.CONE:
            case ActionType.PARALLELOGRAM:
            case ActionType.PURE_AXIS:
            case ActionType.PROTRACTOR:
            case ActionType.GRID:
            case ActionType.PARABOLA2:
            case ActionType.ELLIPSE2:
            case ActionType.ELLIPSE3:
            case ActionType.FUNCIMAGE_1:
            case ActionType.FUNCIMAGE_2:
            case ActionType.FUNCIMAGE_3:
            case ActionType.FUNCIMAGE_4:
            case ActionType.FUNCIMAGE_5:
            case ActionType.FUNCIMAGE_6:
            case ActionType.FUNCIMAGE_7:
            case ActionType.FUNCIMAGE_8:
            case ActionType.FUNCIMAGE_9:
            case ActionType.FUNCIMAGE_10:
            case ActionType.FUNCIMAGE_11:
            case ActionType.FUNCIMAGE_12:
            case ActionType.FUNCIMAGE_13:
            case ActionType.FUNCIMAGE_14:
            case ActionType.FUNCIMAGE_15:
            case ActionType.FUNCIMAGE_16:
            case ActionType.FUNCIMAGE_17:
            case ActionType.FUNCIMAGE_18:
            case ActionType.FUNCIMAGE_19:
            case ActionType.CALIPER:
            case ActionType.RULER:
            case ActionType.COMPASS:
            case ActionType.COMPASS_CIRCLE: {
                this.penColor = Color.parseColor(jsonObject.getString("color"));
                this.penWidth = DisplayUtil.px2dip((float) jsonObject.getDouble("width"));
                this.penStyle = jsonObject.getInt("style");

                JSONArray array1 = jsonObject.getJSONArray("points");
                for (int i1 = 0; i1 < array1.length(); i1++) {
                    JSONArray jsonArr = array1.getJSONArray(i1);
                    this.points.add(new PointF((float) jsonArr.getDouble(0), (float) jsonArr.getDouble(1)));
                }
                // 闭合图形：去掉保存时追加的第一个点
                int last = this.points.size() - 1;
                // last > 0 keeps a lone point. PointF.equals compares the floats exactly, so a
                // saved rectangle [[0,0],[10,0],[10,10],[0,10],[0,0]] loses its fifth pair, while
                // open shapes keep an end point that matches their start.
                if (isClosedShape() && last > 0
                        && this.points.get(0).equals(this.points.get(last).x, this.points.get(last).y)) {
                    this.points.remove(last);
                }
                break;
            }
            case ActionType.SMART_PEN: {
                this.penColor = Color.parseColor(jsonObject.getString("color"));
                this.penWidth = DisplayUtil.px2dip((float) jsonObject.getDouble("width"));
                this.penStyle = jsonObject.getInt("style");
                // The circle key must be present; any string other than "1" reads as false.
                this.isCircle = "1".equals(jsonObject.getString("circle"));
                JSONArray array2 = jsonObject.getJSONArray("points");
                for (int i2 = 0; i2 < array2.length(); i2++) {
                    JSONArray jsonArr = array2.getJSONArray(i2);
                    this.points.add(new PointF((float) jsonArr.getDouble(0), (float) jsonArr.getDouble(1)));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Lists the same thirteen types that toJson closes by appending the first point. Keeping the
     * two lists equal lets parseJson2 drop a final point equal to the first only where toJson
     * added one.
     */
    private boolean isClosedShape() {
        switch (actionType) {
            case ActionType.ELLIPSE:
            case ActionType.RECTANGLE:
            case ActionType.POLYGON:
            case ActionType.STAR:
            case ActionType.BUBBLE:
            case ActionType.ISOSCELES_TRIANGLE:
            case ActionType.REGULAR_TRIANGLE:
            case ActionType.SQUARE:
            case ActionType.CIRCLE_:
            case ActionType.RHOMBUS:
            case ActionType.RIGHT_TRIANGLE:
            case ActionType.ISOSCELES_RIGHT_TRIANGLE:
            case ActionType.PARALLELOGRAM:
                return true;
            default:
                return false;
        }
    }

    /**
     * Builds the text placement from the saved rect. It sets dx and dy to the rect's top-left and
     * width and height to the rect's size, so each scale is (right - left) / width = 1, except for
     * a zero-size rect, where 0/0 gives NaN. The matrix scales, then moves to the top-left, then
     * turns about the rect centre. For rect [10, 20, 110, 70] and rotation 30, it translates by
     * (10, 20) and turns 30 degrees about (60, 45).
     */
    private Matrix getTextViewMatrix(RectF rectF, float rotation) {
        float left = rectF.left;
        float top = rectF.top;
        float right = rectF.right;
        float bottom = rectF.bottom;
        dx = left;
        dy = top;
        width = rectF.width();
        height = rectF.height();

        float x = left;
        float y = top;

        float scaleX = (right - left) / width;
        float scaleY = (bottom - top) / height;

        Matrix mat1 = new Matrix();
        mat1.postScale(scaleX, scaleY);
        mat1.postTranslate(x, y);
        mat1.postRotate(rotation, rectF.centerX(), rectF.centerY());
        return mat1;
    }

    /**
     * Reads the four rect numbers in the order [left, top, right, bottom] that getRect writes. A
     * missing or non-numeric entry prints the exception and returns null.
     */
    private RectF getRectF(JSONArray array) {
        RectF rectF = new RectF();
        try {
            rectF.left = (float) array.getDouble(0);
            rectF.top = (float) array.getDouble(1);
            rectF.right = (float) array.getDouble(2);
            rectF.bottom = (float) array.getDouble(3);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return rectF;
    }

    /**
     * 取得ImageView初始化的matrix
     */
    private Matrix getImageViewMatrix(int bitmapWidth, int bitmapHeight,
                                      RectF rectF, float rotation) {
        // Scales the bitmap to fill the rect, moves it to the rect's top-left and turns it about
        // the rect centre, while width and height keep the bitmap size. A 200x100 bitmap with rect
        // [0, 0, 100, 50] gets a scale of 0.5 on both axes and turns about (50, 25).
        float left = rectF.left;
        float top = rectF.top;
        float right = rectF.right;
        float bottom = rectF.bottom;
        this.width = bitmapWidth;
        this.height = bitmapHeight;

        float x = left;
        float y = top;

        float scaleX = (right - left) / bitmapWidth;
        float scaleY = (bottom - top) / bitmapHeight;

        Matrix mat1 = new Matrix();
        // Because postScale comes before postTranslate, the scale acts about the origin first, and
        // the translation then moves the scaled image without being scaled itself.
        mat1.postScale(scaleX, scaleY);
        mat1.postTranslate(x, y);
        mat1.postRotate(rotation, rectF.centerX(), rectF.centerY());
        return mat1;
    }
}
