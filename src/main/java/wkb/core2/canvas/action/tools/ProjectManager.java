/*
 * Saves the current canvas as a project folder and loads such a folder back into the canvas.
 * saveProject builds a directory named from the project GUID. It writes a thumbnail from the
 * drawing cache, copies an image-type PDF into the resources subfolder, and serialises every page
 * and its actions into a JSON manifest. importProject reads that manifest and rebuilds each page's
 * actions according to their action-type code. Only once every page has parsed does it reset the
 * canvas and push the settings, PDF and pages into CanvasUtils. The attribute constants are the
 * shared manifest keys, so the writer and the reader must keep them in step.
 */
package wkb.core2.canvas.action.tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import wkb.core2.WkbConfig;
import wkb.core2.WkbCore;
import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.Page;
import wkb.core2.canvas.action.Angle;
import wkb.core2.canvas.action.Arrow;
import wkb.core2.canvas.action.Axis;
import wkb.core2.canvas.action.BaseAction;
import wkb.core2.canvas.action.Bubble;
import wkb.core2.canvas.action.Circle;
import wkb.core2.canvas.action.Cone;
import wkb.core2.canvas.action.Cube;
import wkb.core2.canvas.action.Curve;
import wkb.core2.canvas.action.Cylinder;
import wkb.core2.canvas.action.DottedLine;
import wkb.core2.canvas.action.DottedStraight;
import wkb.core2.canvas.action.Ellipse;
import wkb.core2.canvas.action.ImageAction;
import wkb.core2.canvas.action.IsoscelesRightTriangle;
import wkb.core2.canvas.action.IsoscelesTriangle;
import wkb.core2.canvas.action.Line;
import wkb.core2.canvas.action.MarkLine;
import wkb.core2.canvas.action.Parabola;
import wkb.core2.canvas.action.Pen;
import wkb.core2.canvas.action.Polygon;
import wkb.core2.canvas.action.PureAxis;
import wkb.core2.canvas.action.Rectangle;
import wkb.core2.canvas.action.RegularTriangle;
import wkb.core2.canvas.action.Rhombus;
import wkb.core2.canvas.action.RightTriangle;
import wkb.core2.canvas.action.SmartLine;
import wkb.core2.canvas.action.Square;
import wkb.core2.canvas.action.Star;
import wkb.core2.canvas.action.Straight;
import wkb.core2.canvas.action.TextAction;
import wkb.core2.export.ActionType;
import wkb.core2.export.ProjectBean;
import wkb.core2.export.Type;
import wkb.core2.export.Wkb;
import wkb.core2.util.FileUtil;
import wkb.core2.util.ImageUtils;
import wkb.core2.util.MatrixUtils;
import wkb.core2.util.StringUtils;

/**
 * Holds no instance state; both methods work only on the ProjectBean passed in and on the canvas
 * and workspace singletons.
 */
public class ProjectManager {

    //工程文件命名前缀
    private static final String PROJECT_NAME_PREFIX = "project-";//project-8sdf767sdf456
    //资源子目录名称
    private static final String RESOURCE_DIR_NAME = "resources";
    //清单文件名
    private static final String MANIFEST_FILE_NAME = "manifest.json";
    //缩略图后缀
    private static final String THUMB_SUFFIX = ".gnp";
    //--------------------------------------------------------------------//
    private static final String ATTR_NAME = "name";
    /**
     * These keys, with the literal "pages", "actions", "left", "top" and "pdf-index", form the
     * manifest schema; renaming one breaks loading of projects already on disk.
     */
    private static final String ATTR_GUID = "guid";
    private static final String ATTR_VERSION = "version";
    private static final String ATTR_VERSION_CODE = "version-code";
    private static final String ATTR_CREATETIME = "createtime";
    private static final String ATTR_ASPECTRATIO = "aspectratio";
    /**
     * The thumbnail key stores only the file name (guid plus suffix), not a path, so it stays
     * valid if the workspace root moves.
     */
    private static final String ATTR_THUMBNAIL = "thumbnail";
    //背景图
    private static final String ATTR_BACKGROUND_IMAGE = "background-image";
    //背景颜色
    private static final String ATTR_BACKGROUND_COLOR = "background-color";
    //是否PDF编辑模式
    private static final String ATTR_PDFMODEL = "pdfmodel";
    //pdf文件名
    private static final String ATTR_PDFFILE = "pdffile";
    //总页码
    private static final String ATTR_TOTAL_PAGES = "totalpages";
    //当前页
    private static final String ATTR_PAGE_INDEX = "page-index";
    //矩阵
    private static final String ATTR_PAGE_MATRIX = "matrix";
    /**
     * Scale and the two translations are written per page next to the matrix, and are only read
     * back when the manifest's version code is 4 or more.
     */
    private static final String ATTR_PAGE_SCALE = "scale";
    private static final String ATTR_PAGE_TRANSLATEX = "translate-x";
    private static final String ATTR_PAGE_TRANSLATEY = "translate-y";
    //--------------------------------------------------------------------//
    public static final int VERSION_CODE = 4;
    /**
     * Stored as the textual version in both the bean and the manifest, and handed to each action's
     * parseJson on import.
     */
    public static final String VERSION_1_2 = "1.3";//工程导出版本号

    /**
     * Returns false as soon as the manifest cannot be created, the thumbnail cannot be written, or
     * building or writing the JSON throws. Returns true only after the manifest write completes.
     */
    public boolean saveProject(ProjectBean data) {
        // Reusing an existing GUID makes a second save of the same bean land in the same project
        // directory; a bean with an empty GUID gets a fresh random UUID and so a new folder.
        String guid = !StringUtils.isEmpty(data.getGuid()) ? data.getGuid() : UUID.randomUUID().toString();
        String id = PROJECT_NAME_PREFIX + guid;
        // Example: GUID "abc" gives the folder "project-abc" under the default workspace, with
        // "resources" and "manifest.json" inside it.
        String rootDir = WkbConfig.DEFAULT_SAVE_WORKSPACE + id + File.separator;
        String resourceDir = rootDir + RESOURCE_DIR_NAME + File.separator;
        // The thumbnail sits in the project root beside the manifest, not in the resources folder.
        String thumbPath = rootDir + guid + THUMB_SUFFIX;
        String manifestFilePath = rootDir + MANIFEST_FILE_NAME;
        File mfn = new File(manifestFilePath);
        String createtime = StringUtils.getCurTimeStr();
        //数据初始化
        data.setGuid(guid);
        // The bean is filled in before any file work, so it already carries the new GUID, path,
        // thumbnail name and time even when the save later returns false. The stored path is the
        // folder name only, which is what importProject joins onto the workspace root.
        data.setFilepath(id);
        data.setThumbnail(guid + THUMB_SUFFIX);
        data.setCreate_date(createtime);
        data.setVersion(VERSION_1_2);
        //创建资源目录
        if (!FileUtil.checkFilePathExists(rootDir)) {
            FileUtil.createDirectory2(rootDir);
        }
        if (!FileUtil.checkFilePathExists(resourceDir)) {
            FileUtil.createDirectory2(resourceDir);
        }
        // The empty manifest file is created only when absent; failure to create it aborts the
        // save before the thumbnail or PDF step runs.
        if (!FileUtil.checkFilePathExists(manifestFilePath)) {
            try {
                mfn.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }
        //保存工程缩略图
        Bitmap bitmap = Wkb.openDrawingCache();
        bitmap = ImageUtils.zoomBitmap(bitmap, 400, 300);
        try {
            ImageUtils.saveImageToSD(WkbCore.INSTANCE.getContext(), thumbPath, bitmap, 50);
        } catch (IOException e) {
            Wkb.closeDrawingCache();
            return false;
        }
        // The drawing cache is closed once the thumbnail has been written from it, or if writing fails.
        Wkb.closeDrawingCache();
        //复制pdf文件
        String pdfFileName = "";
        // The PDF is copied only for image-type PDF editing. In every other case pdfFileName stays
        // empty and the manifest records an empty file name.
        if (Wkb.isPdfModel() && Wkb.getPdfType() == Type.IMAGEPDF) {
            File pdf = Wkb.getPdfFile();
            pdfFileName = pdf.getName();
            String newPath = resourceDir + pdfFileName;
            File newPdf = new File(newPath);
            // An existing file with the same name in resources is kept, so repeat saves do not
            // copy the PDF again.
            if (!newPdf.exists()) {
                FileUtil.copyFile(pdf, newPath);
            }
        }
        //生成清单文件
        try {
            JSONObject mfnJson = new JSONObject();
            // The name attribute holds the folder name with its prefix, while guid holds the bare
            // GUID.
            mfnJson.put(ATTR_NAME, id);
            mfnJson.put(ATTR_GUID, guid);
            mfnJson.put(ATTR_VERSION, VERSION_1_2);
            mfnJson.put(ATTR_VERSION_CODE, VERSION_CODE);
            mfnJson.put(ATTR_CREATETIME, createtime);
            mfnJson.put(ATTR_ASPECTRATIO, CanvasUtils.getInstance().getCanvasAspectratio());
            mfnJson.put(ATTR_THUMBNAIL, guid + THUMB_SUFFIX);
            mfnJson.put(ATTR_BACKGROUND_IMAGE, CanvasUtils.getInstance().getBackgroundResoure());
            mfnJson.put(ATTR_BACKGROUND_COLOR, CanvasUtils.getInstance().getBackgroundColor());
            // This flag is computed from CanvasUtils, whereas the copy above checks Wkb. On
            // import, only this flag decides whether a PDF is loaded from resources.
            mfnJson.put(ATTR_PDFMODEL,
                    CanvasUtils.getInstance().isPdfModel() && CanvasUtils.getInstance().getPdfType() == Type.IMAGEPDF);
            mfnJson.put(ATTR_PDFFILE, pdfFileName);
            mfnJson.put(ATTR_TOTAL_PAGES, CanvasUtils.getInstance().pageCount());
            // The current page index is saved so importProject can return to the same page after
            // loading.
            mfnJson.put(ATTR_PAGE_INDEX, CanvasUtils.getInstance().pageIndex());
            //所有页
            JSONArray pagesJson = new JSONArray();
            JSONObject aDataJson;
            // Pages are written in canvas order, and importProject rebuilds them in the same
            // order, so page positions survive a round trip.
            for (Page page : CanvasUtils.getInstance().pageList()) {
                aDataJson = new JSONObject();
                // Left and top are always written as zero; importProject never reads them.
                aDataJson.put("left", 0);
                aDataJson.put("top", 0);
                aDataJson.put("pdf-index", page.getPdfIndex());
                // The page matrix is flattened to a JSON array through MatrixUtils; on import
                // MatrixUtils turns it back into a Matrix.
                aDataJson.put(ATTR_PAGE_MATRIX, MatrixUtils.getMatrix(page.getMatrix()));
                aDataJson.put(ATTR_PAGE_SCALE, page.getScale());
                aDataJson.put(ATTR_PAGE_TRANSLATEX, page.getTranslateX());
                aDataJson.put(ATTR_PAGE_TRANSLATEY, page.getTranslateY());
                JSONObject aJson;
                JSONArray spJson = new JSONArray();
                for (BaseAction ba : page.getActionList()) {
                    // Each action serialises itself and receives the resources folder so it can
                    // place any file it needs there; the returned object goes into the page's
                    // actions array.
                    aJson = ba.toJson(resourceDir);
                    if (aJson != null) {//过滤不可保存的Action
                        spJson.put(aJson);
                    }
                }
                aDataJson.put("actions", spJson);
                pagesJson.put(aDataJson);
            }
            mfnJson.put("pages", pagesJson);
            //写入文件
            FileUtil.writeString2File(mfnJson.toString(), mfn);
        } catch (Exception e) {
            // Any JSON or write failure is printed and reported as false. Files already created
            // above, such as the thumbnail and the copied PDF, are left in place.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Everything is parsed into a local page list and map first. The canvas is only touched after
     * every page has parsed, so a malformed manifest returns false before reset runs.
     */
    public boolean importProject(ProjectBean data) {
        String projectName = data.getFilepath();
        String rootDir = WkbConfig.DEFAULT_SAVE_WORKSPACE + projectName + File.separator;
        String resourceDir = rootDir + RESOURCE_DIR_NAME + File.separator;
        String manifestFilePath = rootDir + MANIFEST_FILE_NAME;
        // The map carries the parsed manifest values from the parsing stage to the canvas-update
        // stage, and the casts further down depend on the types put here.
        Map<String, Object> map = new HashMap<>();
        ArrayList<Page> pageList = new ArrayList<>();
        try {
            // The path comes from the bean's file path, which saveProject sets to the folder name,
            // for example "project-abc".
            String content = FileUtil.readStringFromFile(WkbCore.INSTANCE.getContext(), manifestFilePath);
            JSONObject json = new JSONObject(content);
            map.put("id", data.getId());
            map.put(ATTR_NAME, data.getFilepath());
            // The background image, colour, aspect ratio, page count and page index are read as
            // required ints; a missing or non-numeric value throws and the method returns false.
            map.put(ATTR_ASPECTRATIO, json.getInt(ATTR_ASPECTRATIO));
            map.put(ATTR_BACKGROUND_IMAGE, json.getInt(ATTR_BACKGROUND_IMAGE));
            map.put(ATTR_BACKGROUND_COLOR, json.getInt(ATTR_BACKGROUND_COLOR));
            map.put(ATTR_PDFMODEL, json.getBoolean(ATTR_PDFMODEL));
            map.put(ATTR_PDFFILE, json.getString(ATTR_PDFFILE));
            map.put(ATTR_TOTAL_PAGES, json.getInt(ATTR_TOTAL_PAGES));
            map.put(ATTR_PAGE_INDEX, json.getInt(ATTR_PAGE_INDEX));
            //构造Action时需要版本号
            String version = json.getString(ATTR_VERSION);
            // The version code drives the page parsing below; the textual version is only handed
            // to parseJson.
            int versionCode;
            try {
                // Manifests without a version code are treated as code 0, so neither pdf-index nor
                // any matrix data is read for their pages.
                versionCode = json.getInt(ATTR_VERSION_CODE);
            } catch (Exception e) {
                versionCode = 0;
            }
            JSONArray pagesJson = json.getJSONArray("pages");
            for (int i = 0; i < pagesJson.length(); i++) {
                Page page = new Page();
                JSONObject dJson = (JSONObject) pagesJson.get(i);
                // Example: at version code 3 a page gets its pdf-index but keeps its default
                // matrix, scale and translation. At code 4 all of them are restored.
                if (versionCode >= 3) {
                    page.setPdfIndex(dJson.getInt("pdf-index"));//pdf引用下标
                }
                Matrix matrix = null;
                // Below code 4, matrix stays null for the whole page, and that null is what
                // MarkLine actions receive further down.
                if (versionCode >= 4) {
                    JSONArray matrixArray = dJson.getJSONArray(ATTR_PAGE_MATRIX);
                    matrix = MatrixUtils.getMatrix(matrixArray);
                    page.setMatrix(matrix);
                    page.setScale((float) dJson.getDouble(ATTR_PAGE_SCALE));
                    page.setTranslateX((float) dJson.getDouble(ATTR_PAGE_TRANSLATEX));
                    page.setTranslateY((float) dJson.getDouble(ATTR_PAGE_TRANSLATEY));
                }
                // Each action object holds an action-type code and a nested path object. The path
                // object is what the action parses, and it may refer to files in the resources
                // folder.
                JSONArray spObjJson = dJson.getJSONArray("actions");
                for (int j = 0; j < spObjJson.length(); j++) {
                    JSONObject aJson = spObjJson.getJSONObject(j);
                    int actionType = aJson.getInt("action-type");
                    JSONObject pathJson = aJson.getJSONObject("path");
                    BaseAction action;
                    // Each case builds the matching action, lets it parse its path data, and
                    // appends it to the page. There is no default case, so an entry with an
                    // unknown type code adds nothing.
                    switch (actionType) {
                        case ActionType.LINE:
                            action = new Line();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.PEN_LINE:
                            action = new Pen();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.PURE_AXIS:
                            action = new PureAxis();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;

                        case ActionType.IMAGE:
                            // Image and text actions are constructed with a Context taken from the
                            // live canvas views, so those views must exist before importing.
                            action = new ImageAction(CanvasUtils.getInstance().getMovableFrameLayout().getContext());
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.TEXT:
                            action = new TextAction(CanvasUtils.getInstance().getCanvasView().getContext());
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;

                        case ActionType.STRAIGHT:
                            action = new Straight();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.DOTTED_STRAIGHT:
                            action = new DottedStraight();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.ELLIPSE:
                            action = new Ellipse();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.RECTANGLE:
                            action = new Rectangle();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.POLYGON:
                            action = new Polygon();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.ARROW:
                            action = new Arrow();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.STAR:
                            action = new Star();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.BUBBLE:
                            action = new Bubble();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.CURVE:
                            action = new Curve();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;

                        case ActionType.AXIS:
                            action = new Axis();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.ISOSCELES_TRIANGLE:
                            action = new IsoscelesTriangle();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.REGULAR_TRIANGLE:
                            action = new RegularTriangle();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.SQUARE:
                            action = new Square();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.CIRCLE_:
                            action = new Circle();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;

                        case ActionType.ANGLE:
                            action = new Angle();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.PARABOLA:
                            action = new Parabola();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.CUBE:
                            action = new Cube();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.RHOMBUS:
                            action = new Rhombus();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.RIGHT_TRIANGLE:
                            action = new RightTriangle();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.ISOSCELES_RIGHT_TRIANGLE:
                            action = new IsoscelesRightTriangle();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.CYLINDER:
                            action = new Cylinder();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                        case ActionType.CONE:
                            action = new Cone();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;

                        case ActionType.MARK_LINE:
                            MarkLine markLine = new MarkLine();
                            markLine.parseJson(pathJson, resourceDir, version);
                            // A mark line receives the page matrix only after parsing, and gets
                            // null when the manifest is below version code 4.
                            markLine.setPaint(matrix);
                            page.addAction(markLine);
                            break;
                        case ActionType.SMART_PEN:
                            SmartLine smartLine = new SmartLine();
                            // A smart line reads its circle value from the outer action object,
                            // not from the path, and has it set before parsing.
                            smartLine.isCircle(aJson.getInt("circle"));
                            smartLine.parseJson(pathJson, resourceDir, version);
                            page.addAction(smartLine);
                            break;
                        case ActionType.DOTTED_LINE:
                            action = new DottedLine();
                            action.parseJson(pathJson, resourceDir, version);
                            page.addAction(action);
                            break;
                    }
                }
                // The action index is derived from the number of JSON entries. Five entries give
                // 4, and an empty actions array gives -1.
                page.setActionIndex(spObjJson.length() - 1);
                pageList.add(page);
            }
            // A manifest with no pages is treated as a failed import, and the canvas is left
            // untouched.
            if (pageList.size() == 0) {
                return false;
            }
            // From here on the canvas is changed. Aspect ratio and background colour are applied
            // after reset so they are not lost to it.
            CanvasUtils.getInstance().reset();
            CanvasUtils.getInstance().setCanvasAspectratio((int) map.get(ATTR_ASPECTRATIO), false);
            int backgroundColor = (int) map.get(ATTR_BACKGROUND_COLOR);
            CanvasUtils.getInstance().setBackgroundColor(backgroundColor);
            int backgroundImage = (int) map.get(ATTR_BACKGROUND_IMAGE);
            // A background image value of zero applies no resource, leaving whatever reset set.
            if (backgroundImage != 0) {
                CanvasUtils.getInstance().setBackgroundResoure(backgroundImage);
            }
            // The flag comes from the manifest alone; when true, the PDF is loaded from the
            // resources folder using the stored file name.
            Boolean isPdfModel = (Boolean) map.get(ATTR_PDFMODEL);
            if (isPdfModel) {//是PDF编辑模式,导入PDF
                String pdffile = (String) map.get(ATTR_PDFFILE);
                File pdf = new File(resourceDir + pdffile);
                try {
                    CanvasUtils.getInstance().importPdf(pdf);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reset has already run by now, so a PDF load failure returns false after the
                    // canvas state has been changed.
                    return false;
                }
            }
            // Pages are handed over only after any PDF import, so a page's pdf-index refers to the
            // PDF that has just been loaded.
            CanvasUtils.getInstance().importPageList(pageList);
            CanvasUtils.getInstance().setProjectId((Long) map.get("id"));
            CanvasUtils.getInstance().setProjectName((String) map.get(ATTR_NAME));
            // Turning to the saved page index is the last step, after the page list has been
            // installed.
            CanvasUtils.getInstance().trun2Page((int) map.get(ATTR_PAGE_INDEX));
            return true;
        } catch (Exception e) {
            // Any parse, cast or canvas failure not caught earlier ends here and is reported as
            // false.
            e.printStackTrace();
            return false;
        }
    }
}
