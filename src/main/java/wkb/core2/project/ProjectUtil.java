/*
 * Saves the current whiteboard as a project folder (a manifest.json, a cover image and empty
 * resource subfolders) and loads a manifest back onto the canvas. save builds a Project from the
 * board through initFromWkb, writes the manifest under a folder named createTime_guid and then
 * fills in the ProjectBean; open reads that manifest and passes it to parseJson. parseJson builds
 * Page objects with their actions, resets CanvasUtils and then applies the background, PPT/PDF,
 * music, pages, GUID and current page in that order. The one shared instance keeps the scale
 * fields and board size set during the last parse.
 */
package wkb.core2.project;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.calritix.mp3player.MP3Info;
import net.calritix.vvview.VVTagParams;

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
import wkb.core2.canvas.action.Compass;
import wkb.core2.canvas.action.CompassCircle;
import wkb.core2.canvas.action.Cone;
import wkb.core2.canvas.action.Cube;
import wkb.core2.canvas.action.Curve;
import wkb.core2.canvas.action.Cylinder;
import wkb.core2.canvas.action.DottedLine;
import wkb.core2.canvas.action.DottedStraight;
import wkb.core2.canvas.action.Ellipse;
import wkb.core2.canvas.action.Ellipse2;
import wkb.core2.canvas.action.Ellipse3;
import wkb.core2.canvas.action.FuncImage;
import wkb.core2.canvas.action.Grid;
import wkb.core2.canvas.action.ImageAction;
import wkb.core2.canvas.action.IsoscelesRightTriangle;
import wkb.core2.canvas.action.IsoscelesTriangle;
import wkb.core2.canvas.action.Line;
import wkb.core2.canvas.action.MarkLine;
import wkb.core2.canvas.action.Parabola;
import wkb.core2.canvas.action.Parabola2;
import wkb.core2.canvas.action.Parallelogram;
import wkb.core2.canvas.action.Pen;
import wkb.core2.canvas.action.Polygon;
import wkb.core2.canvas.action.Protractor;
import wkb.core2.canvas.action.PureAxis;
import wkb.core2.canvas.action.Rectangle;
import wkb.core2.canvas.action.RegularTriangle;
import wkb.core2.canvas.action.Rhombus;
import wkb.core2.canvas.action.RightTriangle;
import wkb.core2.canvas.action.Ruler;
import wkb.core2.canvas.action.SmartLine;
import wkb.core2.canvas.action.Square;
import wkb.core2.canvas.action.Star;
import wkb.core2.canvas.action.Straight;
import wkb.core2.canvas.action.TextAction;
import wkb.core2.canvas.action.VernierCaliper;
import wkb.core2.canvas.action.tools.ProjectManager;
import wkb.core2.export.ActionType;
import wkb.core2.export.ProjectBean;
import wkb.core2.export.Wkb;
import wkb.core2.util.BitmapUtil;
import wkb.core2.util.DisplayUtil;
import wkb.core2.util.FileUtil;
import wkb.core2.util.ImageUtils;
import wkb.core2.util.StringUtils;

/**
 * Project工具类
 */
public class ProjectUtil {

    /**
     * Set back to true at the start of every parseJson; other code reads and clears it through
     * getIsFirstInit and setIsFirstInit.
     */
    private boolean isFirstInit = true;
    /**
     * Each folder constant ends with File.separator, so file names can be appended to the paths
     * directly.
     */
    private static final String MANIFEST_NAME = "manifest.json";
    private static final String DIR_RESOURCE = "resource" + File.separator;
    private static final String DIR_AUDIO = "audio" + File.separator;
    private static final String DIR_VIDEO = "video" + File.separator;
    private static final String DIR_PPT = "ppt" + File.separator;
    private static final String DIR_IMAGE = "image" + File.separator;
    /**
     * Set by setPageAspect during parseJson to the canvas container's width and height, read after
     * the project's aspect has been applied.
     */
    public float[] pageSize;//调整宽高之后的白板大小
    /**
     * Set to 1 by getAdaptiveMatrix on every parse, then used for each page's scale matrix and for
     * VV tag scaling.
     */
    float pageScale;//缩放比例
    float pageWidthScale;//画布相对Page的缩放比例
    float pageHeightScale;//画布相对Page的缩放比例

    //文本缩放比例
    float textPageScaleX;
    /**
     * Together with textPageScaleX, passed unchanged to BoardPage.getVVTagParams when tags are
     * rebuilt in parseJson.
     */
    float textPageScaleY;

    /**
     * Private so that the only instance is the one in ProjectUtilHolder, reached through
     * getInstance.
     */
    private ProjectUtil() {
    }

    /**
     * Filled from the canvas cache bitmap each time parseJson runs, before any pages are built.
     */
    Bitmap mBitmap;

    /**
     * Builds a manifest string from the current board under the fixed id "vvschool" and returns it
     * without writing anything. createDirectoryName only computes paths, so no folders are
     * created. The create time is the current time.
     */
    public String toJson() throws Exception {
        Project pro = new Project();
        String guid = "vvschool";
        pro.setId(guid);
        pro.setCreateTime(StringUtils.getCurTimeStr2());
        Map<String, String> map = createDirectoryName(guid);
        pro.setName(guid);
        pro.initFromWkb(map);

        return pro.getString();
    }

    /**
     * The parsed tags get the client code VVTagParams.TEA_CLIENT, the same one open() gives.
     */
    public String parseJson(String manifestJson) throws Exception {
        return parseJson(manifestJson, VVTagParams.TEA_CLIENT);
    }

    /**
     * Uses the fixed id "vvschool" and its path map, so media names in the manifest resolve under
     * WORKSPACE/vvschool/resource/. No folders are created here.
     */
    public String parseJson(String manifestJson, int client) throws Exception {
        return parseJson("vvschool", manifestJson, createDirectoryName("vvschool"), client);
    }

    /**
     * 保存，GUID为空时生成新的ID
     */
    public String save(ProjectBean projectBean) throws Exception {
        String guid = projectBean.getGuid();
        String createDate = projectBean.getCreate_date();
        // With no GUID, the create date is also replaced, so a new project gets a fresh folder. An
        // existing GUID keeps its old date, so the same createDate_guid folder is reused and its
        // manifest and cover are overwritten.
        if (StringUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            createDate = StringUtils.getCurTimeStr2();
        }
        Project pro = new Project();
        pro.setId(guid);
        pro.setCreateTime(createDate);
        // The folder name joins the create time and the id with "_"; for time T and id abc the
        // project lives in WORKSPACE + "T_abc/". Missing folders are created first, because the
        // cover and the manifest are written into them.
        Map<String, String> map = createDirectory(pro.getCreateTime() + "_" + pro.getId());
        // The cover is written before the manifest is built, so it exists on disk even when a
        // later step fails.
        createCover(map.get("projectPath"));
        pro.setName(projectBean.getTitle());
        pro.initFromWkb(map);
        String manifestJson = pro.getString();
        // On an empty manifest the bean is left unchanged, though the folders and the cover
        // already exist.
        if (TextUtils.isEmpty(manifestJson)) {
            return "failed, manifest is empty";
        }
        // createFile removes any previous manifest first, so the write goes into a new empty file.
        File manifestFile = createFile(map.get("manifestPath"));
        try {
            // On a write failure the exception message is returned, and the bean gets no GUID,
            // date or path.
            FileUtil.writeString2File(manifestJson, manifestFile);
        } catch (IOException e) {
            e.printStackTrace();
            return e.getMessage();
        }
        // The bean is updated only after the manifest was written. filepath holds the folder name,
        // which open later passes back into createDirectoryName.
        projectBean.setGuid(guid);//设置GUID

        projectBean.setCreate_date(createDate);
        projectBean.setFilepath(map.get("projectName"));

        // "5" has no ".", so open later reads this project through the manifest path rather than
        // the ProjectManager import.
        projectBean.setVersion(String.valueOf(5));//版本号设为5
        projectBean.setRemamrk3("0");
        return "success";
    }

    /**
     * Deletes whatever is at the path and then creates an empty file. The parent folder must
     * already exist, or java.io's createNewFile throws IOException.
     */
    private File createFile(String filePath) throws IOException {
        deleteFile(filePath);
        File file = new File(filePath);
        if (!FileUtil.checkFilePathExists(filePath)) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * Shrinks the board's drawing cache to 400x300 and saves it as cover.gnp in the project
     * folder, passing 50 to saveImageToSD. closeDrawingCache runs after the save whether it
     * succeeded or hit an IOException.
     */
    private void createCover(String projectPath) {
        Bitmap bitmap = ImageUtils.zoomBitmap(Wkb.openDrawingCache(), 400, 300);
        try {
            String coverPath = projectPath + "cover.gnp";
            deleteFile(coverPath);
            ImageUtils.saveImageToSD(WkbCore.INSTANCE.getContext(), coverPath, bitmap, 50);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Wkb.closeDrawingCache();
    }

    /**
     * Errors are printed and swallowed, and the delete result is ignored, so callers go on whether
     * or not the old file was removed.
     */
    private void deleteFile(String filePath) {
        try {
            File oldFile = new File(filePath);
            if (oldFile.exists()) {
                oldFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports true when WORKSPACE/projectName/manifest.json exists; the resource folders are not
     * checked.
     */
    public boolean checkFiles(String projectName) {
        String projectPath = WkbConfig.DEFAULT_SAVE_WORKSPACE + projectName + File.separator;

        File manifest = new File(projectPath + MANIFEST_NAME);
        if (!manifest.exists()) {
            return false;
        }
        return true;
    }

    /**
     * Creates the project folder and each resource subfolder only when it is missing. A subfolder
     * created here also gets an empty .nomedia file; folders that already exist are left as they
     * are.
     */
    private Map<String, String> createDirectory(String projectName) throws IOException {
        Map<String, String> map = createDirectoryName(projectName);
        if (!FileUtil.checkFilePathExists(map.get("projectPath"))) {
            FileUtil.createDirectory2(map.get("projectPath"));
        }
        if (!FileUtil.checkFilePathExists(map.get("resourcePath"))) {
            FileUtil.createDirectory2(map.get("resourcePath"));
            createFile(map.get("resourcePath") + ".nomedia");
        }
        if (!FileUtil.checkFilePathExists(map.get("audioPath"))) {
            FileUtil.createDirectory2(map.get("audioPath"));
            createFile(map.get("audioPath") + ".nomedia");
        }
        if (!FileUtil.checkFilePathExists(map.get("imagePath"))) {
            FileUtil.createDirectory2(map.get("imagePath"));
            createFile(map.get("imagePath") + ".nomedia");
        }
        if (!FileUtil.checkFilePathExists(map.get("pptPath"))) {
            FileUtil.createDirectory2(map.get("pptPath"));
            createFile(map.get("pptPath") + ".nomedia");
        }
        if (!FileUtil.checkFilePathExists(map.get("videoPath"))) {
            FileUtil.createDirectory2(map.get("videoPath"));
            createFile(map.get("videoPath") + ".nomedia");
        }
        return map;
    }

    /**
     * Only computes paths and touches no disk. It returns eight keys. For projectName "p":
     * projectPath is WORKSPACE+"p/", manifestPath is WORKSPACE+"p/manifest.json", resourcePath is
     * WORKSPACE+"p/resource/" and audioPath is WORKSPACE+"p/resource/audio/". The raw Map is
     * handed to callers typed Map<String, String>.
     */
    private Map createDirectoryName(String projectName) {
        Map map = new HashMap();
        map.put("projectName", projectName);
        String projectPath = WkbConfig.DEFAULT_SAVE_WORKSPACE + projectName + File.separator;
        map.put("projectPath", projectPath);
        map.put("manifestPath", projectPath + MANIFEST_NAME);
        // projectPath now points at the resource folder, so all four media paths nest under
        // resource/. manifestPath is stored before this line so that it stays at the project root.
        projectPath += DIR_RESOURCE;
        map.put("resourcePath", projectPath);
        map.put("audioPath", projectPath + DIR_AUDIO);
        map.put("imagePath", projectPath + DIR_IMAGE);
        map.put("pptPath", projectPath + DIR_PPT);
        map.put("videoPath", projectPath + DIR_VIDEO);

        return map;
    }

    /**
     * Returns "success" or an error text and does not throw for parse errors. getVersion must be
     * non-null. A version such as "4.1" goes to ProjectManager; anything without a dot is read
     * from the manifest in the bean's filepath folder.
     */
    public String open(ProjectBean projectBean) {

        /**
         * 版本号含"."的旧格式项目
         */
        if (projectBean.getVersion().contains(".")) {
            boolean isSuccess = new ProjectManager().importProject(projectBean);
            return isSuccess ? "success" : "failed";
        }
        Map<String, String> map = createDirectoryName(projectBean.getFilepath());
        String manifestJson = FileUtil.readStringFromFile(WkbCore.INSTANCE.getContext(), map.get("manifestPath"));

        if (TextUtils.isEmpty(manifestJson)) {
            return "failed, manifest is empty.";
        }
        try {
            // The GUID comes from the bean, not from the manifest. Any exception thrown while
            // parsing, such as malformed JSON, is turned into its message.
            return parseJson(projectBean.getGuid(), manifestJson, map);
        } catch (Exception e) {
            return e.getMessage();
        }

    }

    /**
     * Defaults the client code to VVTagParams.TEA_CLIENT.
     */
    private String parseJson(String guid, String manifestJson, Map<String, String> map) throws Exception {
        return parseJson(guid, manifestJson, map, VVTagParams.TEA_CLIENT);
    }

    /**
     * Must run with the canvas views present, since actions and the aspect calls use CanvasUtils.
     * Returns "success" or a failure text; exceptions thrown before the PPT step reach the caller.
     */
    private String parseJson(String guid, String manifestJson, Map<String, String> map, int client) throws Exception {
        JSONObject project = new JSONObject(manifestJson);
        Project pro = new Project();
        pro.fromJson(project);

        isFirstInit = true;
        //先获取画布比例
        int aspect = getProjectAspect(pro);
        //再计算WKB的缩放比例
        pageSize = setPageAspect(aspect);

        mBitmap = CanvasUtils.getInstance().getCacheBitmap();

        ArrayList<Page> list = new ArrayList<>();
        List<BoardPage> boardList = pro.getBoardPages();
        // The board size is taken from the first element of the first board page. With no board
        // pages, or an empty first page, this throws and the load stops here.
        JSONObject jsonObject = boardList.get(0).getElements().getJSONObject(0);
        boardWidth = jsonObject.getInt("width");
        boardHeight = jsonObject.getInt("height");

        // This call also sets pageScale to 1, which the loop below reads for each pageMatrix.
        Matrix matrix = getAdaptiveMatrix(aspect, pageSize, pro);

        for (BoardPage boardPage : boardList) {
            Page page = new Page();
            page.setTranslateX(boardPage.getTranslateX());
            page.setTranslateY(boardPage.getTranslateY());
            page.setScale(boardPage.getScale());
            // Stores the page's own transform built from its translate and scale values;
            // pageMatrix below is a separate matrix used only for actions and widgets.
            page.setMatrix(getPageMatrix(boardPage, pageSize));//先取Matrix
            Matrix pageMatrix = new Matrix();//Page的Matrix

            pageMatrix.postScale(pageScale, pageScale, 0, 0);
            if (boardPage.getPptPage() != null) {
                // The manifest counts PPT pages from 1 and the PDF index counts from 0, so page 3
                // becomes index 2.
                page.setPdfIndex(boardPage.getPptPage().getPage() - 1);
            }
            if (boardPage.getVideo() != null) {
                // Video file names are resolved against the video folder.
                page.setProjectVideo(boardPage.getVideo().toParams(map.get("videoPath"), matrix));
            }
            if (boardPage.getVVTags() != null) {
                page.setProjectVVTags(boardPage.getVVTagParams(pageScale, textPageScaleX, textPageScaleY, client));
            }
            if (boardPage.getWidgets() != null) {
                page.setProjectWidget(boardPage.getWidgetParams(pageMatrix));
            }


            JSONArray elements = boardPage.getElements();
            // Each element is parsed on its own. A failure is printed and the element is skipped,
            // so one bad element does not drop the page. An unknown type gives a null action, and
            // its getActionType call throws, so it is skipped the same way.
            for (int i = 0; i < elements.length(); i++) {
                try {
                    BaseAction action = createActionFromJson(elements.getJSONObject(i), map, pro.getVersionCode());
                    //图片和文字写拉伸的matrix，画笔拖动，其余按Page缩放
                    if (action.getActionType() == ActionType.IMAGE || action.getActionType() == ActionType.TEXT) {
                        action.params().setMatrix(matrix);
                    } else if (action.getActionType() == ActionType.PEN_LINE) {
                        action.pageDrag(matrix);
                    } else {
                        action.pageDragUp(pageMatrix, true);
                    }
                    page.addAction(action);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            list.add(page);
        }
        // An empty page list aborts before the canvas is reset, so the board shown before the load
        // stays intact.
        if (list.size() == 0) {
            return "failed, pagesize is 0";
        }
        //将数据设置到画布上
        CanvasUtils.getInstance().reset();
        //设置画布比例
        CanvasUtils.getInstance().setCanvasAspectratio(pro.getAspectratio(), false);

        // Only the first board page's background is applied. Type 1 is a colour string, and
        // Color.parseColor throws IllegalArgumentException on a bad string. Type 2 is an image
        // file in the image folder. Any other type keeps the background left by reset.
        Background background = pro.getBoardPages().get(0).getBackground();
        if (background.getType() == 1) {
            CanvasUtils.getInstance().setBackgroundColor(Color.parseColor(background.getColor()));
        } else if (background.getType() == 2) {
            String url = "file://" + map.get("imagePath") + background.getFile();
            Bitmap bitmap = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), Uri.parse(url));
            CanvasUtils.getInstance().setBackgroundBitmap(bitmap);
        }

        PPT ppt = pro.getPpt();
        if (ppt != null) {
            try {
                int type = ppt.getType();
                String pptPath = ppt.getFile();
                if (type == 1) {
                    String filePath = map.get("pptPath") + pptPath;
                    File file = new File(filePath);
                    CanvasUtils.getInstance().importPdf(file);
                } else if (type == 2) {
                    String filePath = "file:///" + map.get("pptPath") + pptPath + File.separator + "index.html";
                    CanvasUtils.getInstance().importPdf(filePath, pro.getBoardPages().size(), pro.getWidth(), pro.getHeight(), "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return e.getMessage();
            }
        }

        // The music file becomes a single-track list from the audio folder.
        Music music = pro.getMusic();
        if (music != null) {
            String musicUrl = map.get("audioPath") + music.getFile();
            MP3Info mp3Info = new MP3Info(music.getTitle(), "", musicUrl);
            List<MP3Info> mp3List = new ArrayList<>();
            mp3List.add(mp3Info);

            CanvasUtils.getInstance().showUIMP3Player(mp3List, false);
        }

        // Pages are imported after the background and the PDF, then the GUID and name are set on
        // the canvas.
        CanvasUtils.getInstance().importPageList(list);
        //设置GUID
        CanvasUtils.getInstance().setProjectGUID(guid);
        CanvasUtils.getInstance().setProjectName(pro.getName());
        // currentPage counts from 1, so page 1 becomes index 0. An HTML PPT (type 2) always opens
        // on the first page instead.
        int pageIndex = pro.getCurrentPage() - 1;
        if (ppt != null && ppt.getType() == 2) {
            CanvasUtils.getInstance().trun2Page(0);
        } else {
            CanvasUtils.getInstance().trun2Page(pageIndex, pro);
        }

        return "success";
    }


    /**
     * Maps the stored type through TypeMapping.getOld onto ActionType constants and builds the
     * matching action from the element. Only images receive the image folder as their resource
     * directory; every other type gets "". ImageAction and TextAction take a Context from the
     * canvas views. All FUNCIMAGE types share FuncImage, which receives the type, and an unlisted
     * type returns null.
     */
    private BaseAction createActionFromJson(JSONObject jsonObject, Map<String, String> map, String versionCode) throws Exception {
        BaseAction action;
        int actionType = TypeMapping.getOld(jsonObject.getInt("type"));
        switch (actionType) {
            case ActionType.IMAGE:
                action = new ImageAction(CanvasUtils.getInstance().getMovableFrameLayout().getContext());
                action.parseJson(jsonObject, map.get("imagePath"), versionCode);
                break;
            case ActionType.LINE:
                action = new Line();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.DOTTED_LINE:
                action = new DottedLine();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.PEN_LINE:
                action = new Pen();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.TEXT:
                action = new TextAction(CanvasUtils.getInstance().getCanvasView().getContext());
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.MARK_LINE:
                action = new MarkLine();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.STRAIGHT:
                action = new Straight();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.DOTTED_STRAIGHT:
                action = new DottedStraight();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.ELLIPSE:
                action = new Ellipse();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.RECTANGLE:
                action = new Rectangle();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.POLYGON:
                action = new Polygon();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.ARROW:
                action = new Arrow();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.STAR:
                action = new Star();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.BUBBLE:
                action = new Bubble();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.CURVE:
                action = new Curve();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.AXIS:
                action = new Axis();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.PURE_AXIS:
                action = new PureAxis();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.PROTRACTOR:
                action = new Protractor();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.GRID:
                action = new Grid();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.PARABOLA2:
                action = new Parabola2();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.ELLIPSE2:
                action = new Ellipse2();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.ELLIPSE3:
                action = new Ellipse3();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.ISOSCELES_TRIANGLE:
                action = new IsoscelesTriangle();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.REGULAR_TRIANGLE:
                action = new RegularTriangle();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.SQUARE:
                action = new Square();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.CIRCLE_:
                action = new Circle();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.ANGLE:
                action = new Angle();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.PARABOLA:
                action = new Parabola();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.CUBE:
                action = new Cube();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.CYLINDER:
                action = new Cylinder();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.CONE:
                action = new Cone();
                action.parseJson(jsonObject, "", versionCode);
                break;

            case ActionType.PARALLELOGRAM:
                action = new Parallelogram();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.RHOMBUS:
                action = new Rhombus();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.RIGHT_TRIANGLE:
                action = new RightTriangle();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.CALIPER:
                action = new VernierCaliper();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.ISOSCELES_RIGHT_TRIANGLE:
                action = new IsoscelesRightTriangle();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.RULER:
                action = new Ruler();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.COMPASS:
                action = new Compass();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.SMART_PEN:
                action = new SmartLine();
                action.parseJson(jsonObject, "", versionCode);
                break;
            case ActionType.COMPASS_CIRCLE:
                action = new CompassCircle();
                action.parseJson(jsonObject, "", versionCode);
                break;
            //函数图像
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
            case ActionType.FUNCIMAGE_19: {
                action = new FuncImage(actionType);
                action.parseJson(jsonObject, "", versionCode);
                break;
            }
            default:
                action = null;
                break;
        }
        return action;
    }

    /**
     * Applies the aspect to the canvas and returns its container size afterwards; for a 1600x900
     * container the result is [1600, 900].
     */
    private float[] setPageAspect(int aspectInt) {
        CanvasUtils.getInstance().setCanvasAspectratio(aspectInt, false);
        float pageWidth = CanvasUtils.getInstance().getCanvasContainerWidth();
        float pageHeight = CanvasUtils.getInstance().getCanvasContainerHeight();

        return new float[]{pageWidth, pageHeight};
    }

    /**
     * Divides width by height, for example 1024/768 is about 1.333 and 1920/1080 about 1.778. The
     * DisplayUtil checks then pick 43 or 169, and 1 is returned for any other ratio.
     */
    private int getProjectAspect(Project pro) {
        double projectAspect = (float) pro.getWidth() / (float) pro.getHeight();
        if (DisplayUtil.is4_3(projectAspect)) {
            return 43;
        } else if (DisplayUtil.is16_9(projectAspect)) {
            return 169;
        }
        return 1;
    }


    /**
     * Set in parseJson from the first element of the first board page.
     */
    int boardWidth;
    int boardHeight;

    /**
     * Sets the shared pageScale to 1 and returns a matrix scaled by it about the origin, which
     * leaves points unchanged. Callers read pageScale after this call, so it must run before the
     * page loop.
     */
    private Matrix getAdaptiveMatrix(int aspectRatio, float[] pageSize, Project project) {
        Matrix matrix = new Matrix();
        pageScale = 1f;
        matrix.postScale(pageScale, pageScale, 0, 0);
        return matrix;
    }

    /**
     * Scales about (tx, ty) and then shifts by (tx, ty). With scale 2, tx 10 and ty 5, the point
     * (10,5) stays at (10,5) after scaling and moves to (20,10); the point (0,0) goes to (-10,-5)
     * and then back to (0,0).
     */
    private Matrix getPageMatrix(BoardPage page, float[] pageSize) {
        Matrix matrix = new Matrix();
        float translateX = page.getTranslateX();
        float translateY = page.getTranslateY();
        float scale = page.getScale();
        matrix.postScale(scale, scale, translateX, translateY);
        matrix.postTranslate(translateX, translateY);
        return matrix;
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and JVM class
     * initialization makes that thread-safe.
     */
    private static class ProjectUtilHolder {
        private static final ProjectUtil INSTANCE = new ProjectUtil();
    }

    public static final ProjectUtil getInstance() {
        return ProjectUtilHolder.INSTANCE;
    }

    /**
     * Reports whether a load has happened since the flag was last cleared; parseJson sets it to
     * true.
     */
    public boolean getIsFirstInit() {
        return isFirstInit;
    }

    /**
     * Lets other code clear or set the flag that parseJson resets to true on each load.
     */
    public void setIsFirstInit(boolean isFirstInit) {
        this.isFirstInit = isFirstInit;
    }
}
