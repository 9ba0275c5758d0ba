/*
 * Renders whiteboard pages into an Android PdfDocument and writes it to a file. The pages come
 * either from the live whiteboard held by CanvasUtils or from a saved project whose manifest.json
 * is parsed into Page objects. Both start methods fill a DrawData and queue one Runnable on a
 * single-thread executor: PageDraw walks board pages, while PageWithPdfDraw walks pages of an
 * imported PDF and pairs each with the board page mapped to it. For each page, drawPage draws
 * background, PDF bitmap, images, text and other actions, using the subclass hooks getPageEdge and
 * movePageAction. After the last page, outputPdf writes the file and stopOutput frees the
 * executor, document and PDF source, so one instance serves a single export.
 */
package wkb.core2.pdfoutput;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import wkb.core2.WkbConfig;
import wkb.core2.WkbCore;
import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.Page;
import wkb.core2.canvas.Pdf;
import wkb.core2.canvas.action.ActionParams;
import wkb.core2.canvas.action.BaseAction;
import wkb.core2.canvas.action.ImageAction;
import wkb.core2.canvas.action.Pen;
import wkb.core2.canvas.action.TextAction;
import wkb.core2.canvas.action.tools.ProjectManager;
import wkb.core2.export.ActionType;
import wkb.core2.export.ProjectBean;
import wkb.core2.export.Type;
import wkb.core2.export.Wkb;
import wkb.core2.project.Background;
import wkb.core2.project.BoardPage;
import wkb.core2.project.PPT;
import wkb.core2.project.Project;
import wkb.core2.util.BitmapUtil;
import wkb.core2.util.DisplayUtil;
import wkb.core2.util.FileUtil;
import wkb.core2.util.ImageFilterUtils;
import wkb.core2.util.ImageUtils;
import wkb.core2.util.StringUtils;
import wkb.core2.util.UIHelper;
import wkb.core2.view.TextareaView;

public abstract class BasePdfOutput implements PdfOutput {

    protected static final String TAG = "BasePdfOutput";
    private static final String MANIFEST_NAME = "manifest.json";

    /**
     * Sub-folder names under a project directory; createDirectoryName joins them into full paths,
     * each ending with a separator so a file name can be appended directly.
     */
    private static final String DIR_RESOURCE = "resource" + File.separator;
    private static final String DIR_AUDIO = "audio" + File.separator;
    private static final String DIR_VIDEO = "video" + File.separator;
    private static final String DIR_PPT = "ppt" + File.separator;
    private static final String DIR_IMAGE = "image" + File.separator;


    /**
     * Output settings read throughout drawing: page width and optional fixed height, margins,
     * image quality, bitmap config, chosen page numbers, save path, file name and cover path.
     */
    protected PdfOutputConfig pdfOutputConfig ;

    /**
     * Single document shared by every drawPage call; each call adds one page to it, outputPdf
     * writes it out, and stopOutput closes it.
     */
    private PdfDocument document ;

    private OnPdfOutputListener onPdfOutputListener;
    private ExecutorService executorService ;
    private Paint paint ;

    /**
     * Parsed PDF used only on the project path; the whiteboard path loads PDF page bitmaps through
     * CanvasUtils instead.
     */
    private Pdf pdfSource ;

    private ImageFilterUtils  filterUtils ;


    /**
     * Set by the two start methods; stopOutput reads it to decide whether pdfSource is reset.
     */
    private boolean fromWhiteboard ;

    public void setOnPdfOutputListener(OnPdfOutputListener onPdfOutputListener) {
        this.onPdfOutputListener = onPdfOutputListener;
    }

    /**
     * Creating a single-thread executor means the queued draw task runs off the caller's thread
     * and strictly after any earlier task. Once stopOutput shuts it down, new tasks are rejected,
     * so a fresh instance is needed for each export.
     */
    protected BasePdfOutput(PdfOutputConfig pdfOutputConfig){
        this.pdfOutputConfig = pdfOutputConfig ;
        this.pdfSource = new Pdf(CanvasUtils.getInstance().getMovableFrameLayout());
        this.document = new PdfDocument();
        this.paint = new Paint();
        executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public void stopOutput() {
        // Called by outputPdf at the end of every draw task. Shutdown lets the running task finish
        // but refuses new ones. The PDF source is reset only for project exports, because
        // whiteboard exports never initialised it.
        if (executorService != null){
            executorService.shutdown();
        }
        if (document != null){
            document.close();
        }
        if (pdfSource != null && !fromWhiteboard) {
            pdfSource.reset();
        }
    }

    /**
     * 根据项目解析输出pdf
     */
    @Override
    public void startPdfOutputFromProject(ProjectBean projectBean) {
        // The String result of open is ignored here; failures reach the caller only through
        // onError when open or parseJson report them.
        fromWhiteboard = false ;
        if (onPdfOutputListener != null){
            onPdfOutputListener.onStart();
        }
        open(projectBean);
    }


    /**
     * 根据当前白板进行输出pdf
     */
    @Override
    public void startOutputFromWhiteBoard() {
        // An empty page list returns at once without any listener call, so the caller receives
        // neither onStart nor onError for this case.
        fromWhiteboard = true ;
        List<Page> pages = CanvasUtils.getInstance().pageList();
        if (pages.size() == 0){
            return;
        }

        DrawData drawData = new DrawData();
        drawData.fromWhiteboard = true ;
        Bitmap bgBitmap = CanvasUtils.getInstance().getBackgroundBitmap();
        // A background colour is taken only when no background bitmap exists; with a bitmap,
        // backgroundColor stays empty and drawPage skips the colour fill.
        String backgroundColor = "";
        if (bgBitmap == null){
            backgroundColor = StringUtils.valueOfColor(CanvasUtils.getInstance().getBackgroundColor()) ;
        }

        if (CanvasUtils.getInstance().isPdfModel()){
            Type pdfType = CanvasUtils.getInstance().getPdfType();
            if (pdfType == Type.IMAGEPDF){
                drawData.backgroundColor = backgroundColor ;
                drawData.bgBitmap = bgBitmap ;

                // In PDF mode the displayed PDF size is passed along so getPageEdge can fit the
                // page edge around the PDF bitmap.
                drawData.pdfWidth = CanvasUtils.getInstance().getPdfShowWidth();
                drawData.pdfHeight = CanvasUtils.getInstance().getPdfShowHeight();

                int pdfCount = CanvasUtils.getInstance().getPdfTotalPage();
                executorService.execute(new PageWithPdfDraw(drawData,pages,pdfCount,false));

            }else if(pdfType == Type.ANIMPDF){
                // Animated PDF pages cannot be exported; the listener is told and no task is
                // queued, so onOutputFinish never follows.
                if (onPdfOutputListener != null){
                    onPdfOutputListener.onError("暂不支持动态ppt导出");
                }
            }
        }else {
            drawData.backgroundColor = backgroundColor ;
            drawData.bgBitmap = bgBitmap ;

            // A width and height of -1 mark that there is no PDF underneath the pages.
            drawData.pdfWidth = -1 ;
            drawData.pdfHeight = -1 ;

            executorService.execute(new PageDraw(drawData,pages));
        }

    }

    /**
     * 打开一个项目，并进行预处理
     */

    private String open(ProjectBean projectBean) {
        // A version containing a dot is handed entirely to ProjectManager and no PDF drawing is
        // queued from here. Only dot-free versions are read from a manifest and drawn.
        String version = projectBean.getVersion();
        if (version.contains(".")) {
            ProjectManager manager = new ProjectManager();
            boolean importSuccess = manager.importProject(projectBean);
            return importSuccess ? "success" : "failed";
        } else {
            Map pathMap = createDirectoryName(projectBean.getFilepath());
            String manifestPath = (String) pathMap.get("manifestPath");
            String manifestInfo = FileUtil.readStringFromFile(WkbCore.INSTANCE.getContext(), manifestPath);
            // An empty or unreadable manifest returns a failure string without calling onError.
            if (TextUtils.isEmpty(manifestInfo)) {
                return "failed, manifest is empty.";
            }

            try {
                return parseJson(projectBean.getGuid(), manifestInfo, pathMap);
            } catch (Exception e) {
                if (onPdfOutputListener != null) {
                    onPdfOutputListener.onError(e.getMessage());
                }
                return e.getMessage();
            }
        }

    }

    /**
     * Builds the folder layout of a saved project. For example, projectName "demo" gives
     * projectPath DEFAULT_SAVE_WORKSPACE + "demo/", manifestPath ".../demo/manifest.json" and
     * imagePath ".../demo/resource/image/". Callers look these values up by the literal keys used
     * here.
     */
    private Map createDirectoryName(String projectName) {
        Map map = new HashMap();
        map.put("projectName", projectName);
        String projectPath = WkbConfig.DEFAULT_SAVE_WORKSPACE + projectName + File.separator;
        map.put("projectPath", projectPath);
        map.put("manifestPath", projectPath + MANIFEST_NAME);
        String resourcePath = projectPath + DIR_RESOURCE;
        map.put("resourcePath", resourcePath);
        map.put("audioPath", resourcePath + DIR_AUDIO);
        map.put("imagePath", resourcePath + DIR_IMAGE);
        map.put("pptPath", resourcePath + DIR_PPT);
        map.put("videoPath", resourcePath + DIR_VIDEO);
        return map;
    }

    /**
     * Parses the manifest into a Project, sets the canvas to the project's aspect, and rebuilds
     * each BoardPage as a Page whose actions are rescaled to the current canvas. It then creates
     * action views, collects background and PDF data, and queues the draw task. It returns
     * "success" once a task is queued, or a failure text. Exceptions from JSON parsing propagate
     * to open, which reports them.
     */
    private String parseJson(String guid, String body, Map pathMap) throws Exception {
        JSONObject json = new JSONObject(body);
        Project project = new Project();
        project.fromJson(json);

        // Order matters here: setPageAspect must apply the aspect before the container size is
        // read, and that size feeds the adaptive matrix used for every action.
        int aspect = getProjectAspect(project);
        float[] page = setPageAspect(aspect);
        Matrix matrix = getAdaptiveMatrix(aspect, page, project);

        List<Page> pages = new ArrayList<>();

        List<BoardPage> boardPages = project.getBoardPages();
        for (BoardPage boardPage : boardPages) {
            Page page2 = new Page();
            page2.setTranslateX(boardPage.getTranslateX());
            page2.setTranslateY(boardPage.getTranslateY());
            page2.setScale(boardPage.getScale());
            Matrix pageMatrix = getPageMatrix(boardPage);
            page2.setMatrix(pageMatrix);
            if (boardPage.getPptPage() != null) {
                // PPT page numbers in the manifest are 1-based while PDF indices are 0-based; page
                // 1 becomes index 0.
                int pageIndex = boardPage.getPptPage().getPage() - 1;
                page2.setPdfIndex(pageIndex);
            }
            JSONArray elements = boardPage.getElements();
            for (int j = 0; j < elements.length(); j++) {
                try {
                    JSONObject actionJson = elements.getJSONObject(j);
                    BaseAction baseAction = PdfOutputUtils.createActionFromJson(actionJson, pathMap, project.getVersionCode());
                    //适配动作（300001 图片，300003 文字，100004 画笔）
                    if (baseAction.getActionType() == ActionType.IMAGE || baseAction.getActionType() == ActionType.TEXT) {
                        baseAction.params().setMatrix(matrix);
                    } else if (baseAction.getActionType() == ActionType.PEN_LINE) {
                        baseAction.pageDrag(matrix);
                    } else {
                        baseAction.pageDragUp(matrix, false);
                    }
                    page2.addAction(baseAction);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pages.add(page2);
        }

        // One Page is added per BoardPage, so a non-zero count here also guarantees that
        // boardPages.get(0) below is valid.
        if (pages.size() == 0) {
            if (onPdfOutputListener != null) {
                onPdfOutputListener.onError("failed, pagesize is 0");
            }
            return "failed, pagesize is 0";
        }

        if (onPdfOutputListener != null) {
            onPdfOutputListener.onParseProjectSuccess();
        }

        // Views for image and text actions must exist before drawing, because drawPage reads their
        // ImageView and TextareaView.
        handleImageAndText(pages);

        // =======================================================
        //  获取背景参数，导入pdf时，进行进行计算
        DrawData drawData = new DrawData();
        drawData.fromWhiteboard = false;

        // Only the first board page's background is used, and it is applied to every output page.
        // Type 1 means a colour string and type 2 an image file under imagePath. For any other
        // type, both values stay empty.
        Background background = boardPages.get(0).getBackground();
        String backgroundColor = "";
        Bitmap backgroundBitmap = null;
        if (background.getType() == 1) {
            backgroundColor = background.getColor();
        } else {
            if (background.getType() == 2) {
                String backgroundUri = "file://" + pathMap.get("imagePath") + background.getFile();
                backgroundBitmap = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), Uri.parse(backgroundUri));
            }
        }

        PPT ppt = project.getPpt();
        if (ppt != null) {
            try {
                int type = ppt.getType();
                String pdfFile = ppt.getFile();

                // Type 1 is a static PDF, which is opened from pptPath. Its display size is fitted
                // to the canvas container, and that size is what getPageEdge receives as pdfWidth
                // and pdfHeight.
                if (type == 1) {
                    String pptFilePath = (String) pathMap.get("pptPath") + pdfFile;
                    // 解析pdf
                    File pdfFilePath = new File(pptFilePath);
                    pdfSource.init(pdfFilePath);

                    int[] tempxy = UIHelper.setCanvasProp((FrameLayout) Wkb.getCanvasBaseContainer(), CanvasUtils.getInstance().getMovableFrameLayout(), pdfSource.pdfParams.aspectRatio);
                    pdfSource.pdfParams.showWidth = tempxy[0];
                    pdfSource.pdfParams.showHeight = tempxy[1];
                    int pdfPages = pdfSource.pdfParams.totalPage;

                    drawData.backgroundColor = backgroundColor;
                    drawData.bgBitmap = backgroundBitmap;

                    drawData.pdfWidth = pdfSource.pdfParams.showWidth;
                    drawData.pdfHeight = pdfSource.pdfParams.showHeight;

                    executorService.execute(new PageWithPdfDraw(drawData, pages, pdfPages, true));
                } else if (type == 2) {
                    if (onPdfOutputListener != null) {
                        onPdfOutputListener.onError("暂不支持动态ppt导出");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return e.getMessage();
            }

        } else {
            // In this branch drawData keeps its defaults (null colour, null bitmap, zero PDF
            // size), because the background values found above are copied only in the PDF branch.
            executorService.execute(new PageDraw(drawData, pages));
        }

        return "success";
    }

    /**
     * Draws every image and text action into the movable frame layout so their views are created.
     * Images are hidden right after drawing. The index counts images only and runs across all
     * pages, so with two images on page 1 and one on page 2, those images get indices 0, 1 and 2,
     * and each text action receives the current image count.
     */
    private void handleImageAndText(List<Page> pages) {

        int index = 0;
        for (Page page : pages) {
            List<BaseAction> actionList = page.getActionList();
            for (BaseAction action : actionList) {

                // 图片动作
                if (action.getActionType() == ActionType.IMAGE) {
                    action.draw(CanvasUtils.getInstance().getMovableFrameLayout(), index);
                    action.hideImage();
                    index += 1;
                }

                // 文字动作
                if (action.getActionType() == ActionType.TEXT) {
                    action.draw(CanvasUtils.getInstance().getMovableFrameLayout(), index);
                }
            }
        }
    }


    /**
     * pdf文件写入对应的输出流
     */
    private void outputPdf() {

        // The save folder is created if missing. The file name is pdfName plus ".pdf".
        File file = new File(pdfOutputConfig.savePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String filePath = file.getPath() + File.separator + pdfOutputConfig.pdfName + ".pdf";
        File chartFile = new File(filePath);
        // A file that already exists under that name is left as it is and the document is not
        // written. stopOutput still runs in either case.
        if (!chartFile.exists()) {
            try {
                chartFile.createNewFile();
                try (FileOutputStream chartStream = new FileOutputStream(chartFile)) {
                    document.writeTo(chartStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (onPdfOutputListener != null) {
                    onPdfOutputListener.onError(e.getMessage());
                }
            }
        }
        // 资源回收
        stopOutput();
    }

    /**
     * Number of pages the user chose to export, or 0 when the array is null or empty, which means
     * every page is exported.
     */
    private int getUserSetPageCount() {
        if (pdfOutputConfig.userSetOutputPageArray != null && pdfOutputConfig.userSetOutputPageArray.length > 0) {
            return pdfOutputConfig.userSetOutputPageArray.length;
        }
        return 0;
    }

    /**
     * Rejects a null edge, and an edge whose four sides hold one value. For example, (0,0,0,0) and
     * (5,5,5,5) are rejected, while (0,0,100,0) passes because left differs from right.
     */
    private boolean edgeGood(RectF pageEdge) {
        if (pageEdge == null) return false;

        if (pageEdge.left == pageEdge.right && pageEdge.top == pageEdge.bottom && pageEdge.left == pageEdge.top) {
            return false;
        }
        return true;
    }


    /**
     * Adds one PDF page for drawData and paints it in layers: background colour, tiled background
     * image, PDF page bitmap, image actions, text actions, then the remaining actions. A null
     * pageEdge returns before any page is started, so nothing is added.
     */
    private void drawPage(DrawData drawData) {

        RectF pageEdge = drawData.pageEdge;
        Page page = drawData.page;
        Bitmap pdfPageBitmap = drawData.pdfPageBitmap;

        String backgroundColor = drawData.backgroundColor;
        Bitmap backgroundBitmap = drawData.bgBitmap;

        int pdfWidth = drawData.pdfWidth;
        int pdfHeight = drawData.pdfHeight;

        int pageIndex = drawData.pageIndex;

        boolean fromWhiteboard = drawData.fromWhiteboard;

        if (pageEdge == null) {
            return;
        }

        // A null page, such as a PDF page with no board page mapped to it, is drawn with an
        // identity matrix and no actions.
        Matrix matrix = page != null ? page.getMatrix() : new Matrix();

        int pageEdgeWidth = (int) (pageEdge.right - pageEdge.left);
        int pageEdgedHeight = (int) (pageEdge.bottom - pageEdge.top);

        PdfOutputConfig.Margin margin = pdfOutputConfig.margin;
        // Margins widen the page around the content edge. For example, an edge 1000×600 with 20 on
        // every side gives a page of 1040×640.
        int pageWidth = (int) (margin.left + margin.right + pageEdgeWidth);
        int pageHeight = (int) (margin.top + margin.bottom + pageEdgedHeight);

        // The edge is moved outward in place, so everything later shifted by -left and -top lands
        // inside the margin. This also changes the RectF that the caller passed in.
        pageEdge.left -= margin.left;
        pageEdge.top -= margin.top;


        // r scales page units to PDF points. For example, a pdfWidth of 520 and a pageWidth of
        // 1040 give r 0.5, so a pageHeight of 640 becomes a realPageHeight of 320.
        float r = pdfOutputConfig.pdfWidth * 1.0f / pageWidth;

        int realPageHeight = (int) (r * pageHeight);

        Bitmap cover = null;
        Canvas coverCanvas = null;

        // A cover bitmap is drawn alongside only for the first exported page: the first
        // user-chosen page (converted to 0-based) when a selection exists, otherwise page 0.
        if ((getUserSetPageCount() > 0 ? (pdfOutputConfig.userSetOutputPageArray[0] - 1) == pageIndex : pageIndex == 0)) {
            cover = Bitmap.createBitmap(pdfOutputConfig.pdfWidth, realPageHeight, pdfOutputConfig.bitmapConfig);
            coverCanvas = new Canvas(cover);
        }

        PdfDocument.Page pdfDocumentPage;
        // A positive pdfHeight gives every page a fixed height; otherwise each page takes the
        // height scaled from its own content.
        if (pdfOutputConfig.pdfHeight > 0) {
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pdfOutputConfig.pdfWidth, pdfOutputConfig.pdfHeight, 1).create();

            pdfDocumentPage = document.startPage(pageInfo);
        } else {
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pdfOutputConfig.pdfWidth, realPageHeight, 1).create();

            pdfDocumentPage = document.startPage(pageInfo);
        }

        Canvas canvas = pdfDocumentPage.getCanvas();

        if (!TextUtils.isEmpty(backgroundColor)) {
            canvas.drawColor(Color.parseColor(backgroundColor));

            if (coverCanvas != null) {
                coverCanvas.drawColor(Color.parseColor(backgroundColor));
            }
        }

        if (backgroundBitmap != null) {
            // Tile counts use the scaled tile size against the output size, so 1000 wide over
            // tiles 300 wide gives getN 4.
            int newBgWidth = (int) (r * backgroundBitmap.getWidth());     //缩放后的背景图片宽度
            int newBgHeight = (int) (r * backgroundBitmap.getHeight());   //缩放后的背景图片高度
            int horNum = getN(newBgWidth, pdfOutputConfig.pdfWidth);
            int verNum = getN(newBgHeight, realPageHeight);

            // The offset uses the unscaled bitmap size, so tiling lines up with the canvas origin
            // rather than with the page edge.
            float offsetX = pageEdge.left % backgroundBitmap.getWidth();
            float offsetY = pageEdge.top % backgroundBitmap.getHeight();

            Bitmap tempBitmap = null;


            // 平铺
            for (int y = -1; y < verNum + 1; y++) {
                for (int x = -1; x < horNum + 1; x++) {
                    Matrix bgMatrix = new Matrix();
                    // The tile matrix starts from the inverse of the page matrix. It is then
                    // shifted by the offset, scaled by r, and finally moved to its grid cell.
                    matrix.invert(bgMatrix);
                    bgMatrix.postTranslate(-offsetX,-offsetY);

                    bgMatrix.postScale(r, r);

                    bgMatrix.postTranslate(x * newBgWidth, y * newBgHeight);

                    tempBitmap = compressBitmap(backgroundBitmap);

                    canvas.drawBitmap(tempBitmap, bgMatrix, null);

                    if (coverCanvas != null) {
                        coverCanvas.drawBitmap(tempBitmap, bgMatrix, null);
                    }
                    // compressBitmap returns the same bitmap when quality is 100, so the identity
                    // check stops the shared background from being recycled inside the loop. On
                    // the whiteboard path nothing is recycled here.
                    if (!fromWhiteboard && tempBitmap != backgroundBitmap) {
                        recycleBitmap(tempBitmap);
                    }
                }
            }
        }
        if (pdfPageBitmap != null) {

            // pdfRatio and pdfScaleMatrix are computed but the draw below uses only pdfMatrix.
            float pdfRatio = pdfWidth * 1.0f / pdfPageBitmap.getWidth();

            Matrix pdfScaleMatrix = new Matrix();
            pdfScaleMatrix.postScale(pdfRatio, pdfRatio);

            Matrix pdfMatrix = new Matrix();

            // The PDF bitmap follows the page matrix, is shifted to the margin-adjusted edge, and
            // is scaled by r. With a fixed page height it is also centred vertically: with a
            // pdfHeight of 800 and a realPageHeight of 320, it moves down by 240.
            pdfMatrix.set(matrix);
            pdfMatrix.postTranslate(-pageEdge.left, -pageEdge.top);
            pdfMatrix.postScale(r, r);
            if (pdfOutputConfig.pdfHeight > 0) {
                int pdfPageHeight = pdfOutputConfig.pdfHeight;
                pdfMatrix.postTranslate(0, (pdfPageHeight - realPageHeight) / 2);
            }

            Bitmap tempPdfBitmap = compressBitmap(pdfPageBitmap);
            canvas.drawBitmap(tempPdfBitmap, pdfMatrix, null);

            if (coverCanvas != null) {
                coverCanvas.drawBitmap(tempPdfBitmap, pdfMatrix, null);
            }
            // When quality is 100, tempPdfBitmap is pdfPageBitmap itself; the isRecycled check in
            // recycleBitmap makes the second recycle call a no-op.
            if (!fromWhiteboard) {
                recycleBitmap(pdfPageBitmap);
                recycleBitmap(tempPdfBitmap);
            }
        }

        if (page != null) {
            List<BaseAction> actionList = page.getActionList();
            if (actionList != null) {

                List<BaseAction> copies = new ArrayList<>();

                // 复制动作
                if (fromWhiteboard) {
                    for (int i = 0; i < actionList.size(); i++) {
                        BaseAction action = actionList.get(i).copy();
                        if (action != null) {
                            copies.add(action);
                        }
                    }
                    actionList = copies;
                }

                // 适配位置
                movePageAction(realPageHeight, actionList, pageEdge, r);

                List<BaseAction> imageActions = new ArrayList<>();
                List<BaseAction> textActions = new ArrayList<>();
                Iterator<BaseAction> iterator = actionList.iterator();
                // Image and text actions are moved into their own lists and removed from
                // actionList, so the final loop draws only the other actions, which land on top.
                while (iterator.hasNext()) {
                    BaseAction baseAction = iterator.next();
                    if (baseAction.getActionType() == ActionType.IMAGE) {
                        imageActions.add(baseAction);
                        iterator.remove();
                    } else if (baseAction.getActionType() == ActionType.TEXT) {
                        textActions.add(baseAction);
                        iterator.remove();
                    }
                }

                // 图片动作绘制
                for (int i = 0; i < imageActions.size(); i++) {
                    ImageAction action = (ImageAction) imageActions.get(i);
                    float scaleX = action.getScaleX();
                    float scaleY = action.getScaleY();
                    ImageView imageView = action.getImageView();


                    if (imageView != null) {
                        Drawable drawable = imageView.getDrawable();
                        if (drawable == null) {
                            continue;
                        }
                        if (!(drawable instanceof BitmapDrawable)) {
                            continue;
                        }

                        Matrix scaleMatrix = new Matrix();

                        scaleMatrix.postScale(scaleX, scaleX);
                        scaleMatrix.postScale(scaleY, scaleY);

                        // The image's scale is applied first, then its placement matrix.
                        scaleMatrix.postConcat(action.params().getMatrix());

                        Bitmap bitmap = null;

                        String imageStatus = action.getImageStatus();
                        action.getImageSrc();

                        String imageSrc2 = action.getImageSrc2();
                        // Status tag_image_0 draws the view's current bitmap. The other two tags
                        // decode imageSrc2 and apply binary to it. A failed decode uses continue,
                        // which skips to the next image action rather than leaving the switch.
                        switch (imageStatus) {
                            case "tag_image_0":
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                                bitmap = bitmapDrawable.getBitmap();
                                break;
                            case "tag_image_1":
                                bitmap = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), Uri.parse(imageSrc2));
                                if (bitmap == null) continue;
                                getImageFilterUtils(imageView.getContext()).binary(bitmap);
                                break;
                            case "tag_image_2":
                                bitmap = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), Uri.parse(imageSrc2));
                                if (bitmap == null) continue;
                                getImageFilterUtils(imageView.getContext()).binary(bitmap);
                                break;
                        }

                        // The bitmap is recycled after drawing whichever case produced it, and so
                        // is the compressed copy when compression made one.
                        if (bitmap != null) {
                            Bitmap temp = compressBitmap(bitmap);
                            canvas.drawBitmap(temp, scaleMatrix, null);
                            if (coverCanvas != null) {
                                coverCanvas.drawBitmap(temp, scaleMatrix, null);
                            }
                            recycleBitmap(bitmap);
                            recycleBitmap(temp);
                        }
                    }
                }

                // 文字动作绘制
                for (int i = 0; i < textActions.size(); i++) {
                    TextAction action = (TextAction) textActions.get(i);
                    ActionParams params = action.params();
                    TextareaView textareaView = action.getTextareaView();
                    if (textareaView == null) continue;
                    EditText editText = textareaView.getEditText();
                    editText.getLayoutParams();
                    // The background is cleared so only the text is rendered. The view is laid out
                    // at the action's width and height before being captured as a bitmap, then
                    // placed by the action's matrix.
                    editText.setBackground(null);
                    PdfOutputUtils.layoutView(editText, (int) params.getWidth(), (int) params.getHeight());
                    Bitmap viewBitmap = PdfOutputUtils.loadBitmapFromView(editText, (int) params.getWidth(), (int) params.getHeight());

                    Matrix textMatrix = params.getMatrix();

                    Bitmap temp = compressBitmap(viewBitmap);
                    canvas.drawBitmap(temp, textMatrix, null);
                    if (coverCanvas != null) {
                        coverCanvas.drawBitmap(temp, textMatrix, null);
                    }
                    recycleBitmap(viewBitmap);
                    recycleBitmap(temp);
                }


                for (int j = 0; j < actionList.size(); j++) {
                    BaseAction action = actionList.get(j);
                    ActionParams params = action.params();
                    // Only visible actions are drawn. Pen lines get the scale r explicitly, both
                    // on the page and, through coverDraw, on the cover.
                    if (params != null && params.isVisible()) {
                        if (action.getActionType() == ActionType.PEN_LINE) {
                            ((Pen) action).draw(true, canvas, r);
                        } else {
                            action.draw(canvas);
                        }
                        if (coverCanvas != null) {
                            if (action.getActionType() == ActionType.PEN_LINE) {
                                ((Pen) action).coverDraw(coverCanvas, r);
                            } else {
                                action.draw(coverCanvas);
                            }
                        }
                    }
                }
            }
        }

        // The cover is saved before the page is finished; createCover recycles it.
        if (cover != null) {
            createCover(cover);
        }
        // Every started page must be finished before the next startPage call or before the
        // document is written.
        document.finishPage(pdfDocumentPage);
    }

    /**
     * Guarded so that passing one bitmap twice, as happens when compression returns its input,
     * recycles it only once.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Quality 100 returns the input itself, and callers rely on that identity. Other values return
     * the result of PdfOutputUtils.compressImage.
     */
    private Bitmap compressBitmap(Bitmap bitmap) {
        if (pdfOutputConfig.imageQuality == 100) {
            return bitmap;
        } else {
            return PdfOutputUtils.compressImage(bitmap, pdfOutputConfig.imageQuality);
        }
    }

    /**
     * Ceiling division: the number of tiles of size a needed to cover b. For example, a of 300 and
     * b of 1000 give 3 plus a remainder, so 4. An a of zero throws ArithmeticException.
     */
    private int getN(int a, int b) {
        int n = b % a;
        int num = b / a;
        if (n != 0) {
            num += 1;
        }
        return num;
    }

    /**
     * Created lazily on first use and then reused for every later image in this instance.
     */
    private ImageFilterUtils getImageFilterUtils(Context context) {
        if (filterUtils == null) {
            filterUtils = new ImageFilterUtils(context);
        }
        return filterUtils;
    }

    /**
     * Applies the aspect to the canvas first and only then reads the container width and height,
     * which are returned as {width, height}.
     */
    private float[] setPageAspect(int aspect) {
        CanvasUtils.getInstance().setCanvasAspectratio(aspect, false);

        float[] xy = new float[2];
        float canvasW = CanvasUtils.getInstance().getCanvasContainerWidth();
        float canvasH = CanvasUtils.getInstance().getCanvasContainerHeight();
        xy[0] = canvasW;
        xy[1] = canvasH;
        return xy;
    }

    /**
     * Maps the project's width-to-height ratio to the aspect code 43 or 169 when DisplayUtil
     * recognises it, and to 1 otherwise.
     */
    private int getProjectAspect(Project front) {
        double ratio = (float) front.getWidth() / front.getHeight();
        int aspect = 1;
        if (DisplayUtil.is4_3(ratio)) {
            aspect = 43;
        } else if (DisplayUtil.is16_9(ratio)) {
            aspect = 169;
        }
        return aspect;
    }

    /**
     * Scales the project to fit the container, by width unless the width-fitted height would
     * overflow. For example, a 1600×900 container and a 1920×1080 project give sw 0.833 and sh
     * 900, which is not above 900, so the scale is 0.833. With a container 800 high, the scale
     * becomes 800/1080 ≈ 0.741.
     */
    private Matrix getAdaptiveMatrix(int projectAspect, float[] page, Project project) {
        Matrix matrix = new Matrix();
        float sw = page[0] / project.getWidth();
        float sh = page[0] / project.getWidth() * project.getHeight();
        float pageH = page[1];

        float scale;
        if (sh > pageH) {
            scale = pageH / project.getHeight();
        } else {
            scale = sw;
        }
        matrix.postScale(scale, scale, 0, 0);

        return matrix;
    }

    /**
     * Scale is applied before translation, so a point p maps to p·scale + translate. For example,
     * with scale 2 and translate (10,20), the point (5,5) maps to (20,30).
     */
    private Matrix getPageMatrix(BoardPage page) {
        Matrix matrix = new Matrix();
        float translateX = page.getTranslateX();
        float translateY = page.getTranslateY();
        float scale = page.getScale();

        matrix.postScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        return matrix;
    }


    /**
     * Returns the content rectangle to export for a page. fromPdf is true when the page sits over
     * a PDF bitmap of the given size; page may be null in that case. A result rejected by edgeGood
     * means the page is not drawn.
     */
    protected abstract RectF getPageEdge(Page page, boolean fromPdf, int pdfWidth, int pdfHeight);

    /**
     * Moves the given actions in place into output coordinates for an edge already shifted by the
     * margins, with r as the page-to-PDF scale and realPageHeight as the scaled page height.
     */
    protected abstract void movePageAction(int realPageHeight, List<BaseAction> actions, RectF pageEdge, float r);

    /**
     * Shrinks the cover with ImageUtils.zoomBitmap(400, 300) and saves it at quality 50, only if
     * nothing exists yet at coverPath. Both bitmaps are then recycled, unless saving throws.
     */
    private void createCover(Bitmap cover) {

        Bitmap thumbFreeze = ImageUtils.zoomBitmap(cover, 400, 300);

        String coverPath = pdfOutputConfig.coverPath;
        try {

            if (!new File(coverPath).exists()) {
                ImageUtils.saveImageToSD(WkbCore.INSTANCE.getContext(), coverPath, thumbFreeze, 50);
            }
            if (!cover.isRecycled()) {
                cover.recycle();
            }
            if (!thumbFreeze.isRecycled()) {
                thumbFreeze.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * State carried into drawPage. The background fields hold for the whole export, while the part
     * fields (page, pageEdge, PDF bitmap and index) change on every page.
     */
    class DrawData {
        public Bitmap bgBitmap;
        public Bitmap pdfPageBitmap;
        public String backgroundColor;
        public int pdfWidth;
        public int pdfHeight;

        public int pageIndex;
        public boolean fromWhiteboard;

        // part
        public Page page;
        public RectF pageEdge;

        /**
         * Clears only the per-page fields and leaves the background and PDF size in place for the
         * next page.
         */
        public void resetPart() {
            pdfPageBitmap = null;
            page = null;
            pageEdge = null;
            pageIndex = -1;
        }

        /**
         * Clears everything once drawing ends. It drops references only; recyclerAllBitmap is what
         * frees the pixels.
         */
        public void resetAll() {
            bgBitmap = null;
            pdfPageBitmap = null;
            page = null;
            pageEdge = null;

            backgroundColor = "";
            pdfWidth = 0;
            pdfHeight = 0;
            pageIndex = -1;
            fromWhiteboard = false;
        }

        /**
         * 回收所有缓存的bitmap
         */
        public void recyclerAllBitmap() {
            // Called by both draw tasks only for project exports, so whiteboard bitmaps are left
            // alone.
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            if (pdfPageBitmap != null && !pdfPageBitmap.isRecycled()) {
                pdfPageBitmap.recycle();
            }
        }
    }

    /**
     * Draws board pages with no PDF underneath, either every page or the 1-based user selection,
     * then writes the file and fires the completion callbacks.
     */
    private class PageDraw implements Runnable {
        private List<Page> pageList;
        private DrawData drawData;

        public PageDraw(DrawData data, List<Page> list) {
            this.drawData = data;
            this.pageList = list;
        }

        @Override
        public void run() {

            boolean hasUserSetInfo = getUserSetPageCount() > 0;
            int pageSize = hasUserSetInfo ? pdfOutputConfig.userSetOutputPageArray.length : pageList.size();
            for (int i = 0; i < pageSize; i++) {
                // User page numbers are 1-based, so 3 selects pageList index 2.
                int index = hasUserSetInfo ? pdfOutputConfig.userSetOutputPageArray[i] - 1 : i;
                Page page = pageList.get(index);

                RectF pageEdge = getPageEdge(page, false, 0, 0);

                // When the edge fails edgeGood, drawData keeps whatever page fields it held
                // before. On the first page these are still null, so drawPage returns without
                // adding a page.
                if (edgeGood(pageEdge)) {
                    drawData.resetPart();
                    drawData.pageIndex = index;
                    drawData.pageEdge = pageEdge;
                    drawData.page = page;
                }

                drawPage(drawData);

                // Progress counts the pages attempted, including any that were not drawn.
                if (onPdfOutputListener != null) {
                    onPdfOutputListener.onDraw(i + 1, hasUserSetInfo ? getUserSetPageCount() : pageList.size());
                }
            }
            if (!drawData.fromWhiteboard) {
                drawData.recyclerAllBitmap();
            }
            // Clears references before writing, because outputPdf needs only the document.
            drawData.resetAll();

            if (onPdfOutputListener != null) {
                onPdfOutputListener.onAllPageDrawFinish();
            }

            outputPdf();

            if (onPdfOutputListener != null) {
                onPdfOutputListener.onOutputFinish();
            }
        }
    }


    /**
     * Draws one output page per PDF page, placing over each PDF bitmap the board page mapped to
     * that PDF index. The PDF bitmap comes from pdfSource for projects or from CanvasUtils for the
     * whiteboard.
     */
    private class PageWithPdfDraw implements Runnable {
        private List<Page> pageList;
        private int importpdfPageCount;

        private DrawData drawData;

        private boolean outputFormProject;

        /**
         * @param data              pdf绘制所需参数
         * @param list              页面集合
         * @param pdfCount          导入的pdf总的页数
         * @param outputFormProject 是否来自导入项目
         *                          true  从项目导入
         *                          false 从白板输出
         */
        public PageWithPdfDraw(DrawData data, List<Page> list, int pdfCount, boolean outputFormProject) {
            this.drawData = data;
            this.pageList = list;
            this.importpdfPageCount = pdfCount;
            this.outputFormProject = outputFormProject;
        }

        @Override
        public void run() {
            // 将页面按照<PdfIndex,Page>放到MAP中，方便点查
            Map<Integer, Page> pdfIndexMap = new HashMap<>();

            boolean hasUserSetInfo = getUserSetPageCount() > 0;
            int pageSize = hasUserSetInfo ? pdfOutputConfig.userSetOutputPageArray.length : pageList.size();
            for (int i = 0; i < pageSize; i++) {
                int index = hasUserSetInfo ? pdfOutputConfig.userSetOutputPageArray[i] - 1 : i;
                Page page = pageList.get(index);
                pdfIndexMap.put(page.getPdfIndex(), page);
            }

            // 按照pdf页进行绘制输出
            int pdfCount = hasUserSetInfo ? pdfOutputConfig.userSetOutputPageArray.length : importpdfPageCount;
            for (int i = 0; i < pdfCount; i++) {
                // 重置上次的页面信息
                drawData.resetPart();

                int pdfIndex = hasUserSetInfo ? pdfOutputConfig.userSetOutputPageArray[i] - 1 : i;
                drawData.pageIndex = pdfIndex;

                Bitmap pdfPageBitmap = null;
                if (outputFormProject) {
                    pdfPageBitmap = pdfSource.loadPdfPageBitmap(pdfIndex, pdfOutputConfig.bitmapConfig);
                } else {
                    pdfPageBitmap = CanvasUtils.getInstance().loadPdfPageBitmap(pdfIndex, pdfOutputConfig.bitmapConfig);
                }

                // A PDF page that fails to load adds no output page, but progress is still
                // reported for it.
                if (pdfPageBitmap != null) {
                    drawData.pdfPageBitmap = pdfPageBitmap;
                    // 对应的页面动作
                    Page page = pdfIndexMap.get(pdfIndex);
                    RectF pageEdgeWithPdf = getPageEdge(page, true, pdfPageBitmap.getWidth(), pdfPageBitmap.getHeight());

                    if (edgeGood(pageEdgeWithPdf)) {
                        drawData.pageEdge = pageEdgeWithPdf;
                        drawData.page = page;
                    }

                    drawPage(drawData);
                }

                if (onPdfOutputListener != null) {
                    onPdfOutputListener.onDraw(i + 1, hasUserSetInfo ? getUserSetPageCount() : importpdfPageCount);
                }
            }

            // 重置绘制数据
            if (!drawData.fromWhiteboard) {
                drawData.recyclerAllBitmap();
            }
            drawData.resetAll();

            if (onPdfOutputListener != null) {
                onPdfOutputListener.onAllPageDrawFinish();
            }

            outputPdf();

            if (onPdfOutputListener != null) {
                onPdfOutputListener.onOutputFinish();
            }
        }
    }


    // --------------------------  对外接口监听 --------------------------------

    public interface OnPdfOutputListener {

        /**
         * Calls after onStart come from the executor thread. The usual order is onStart,
         * onParseProjectSuccess, then onDraw for each page, then onAllPageDrawFinish and
         * onOutputFinish. onStart and onParseProjectSuccess fire only for project exports, and
         * onError may end a run early.
         */
        void onStart();

        // 解析项目成功
        void onParseProjectSuccess();

        // 报错信息
        void onError(String msg);

        // 绘制，用户监听绘制进度
        void onDraw(int index, int total);

        // 绘制结束，即剩下写入到文件
        void onAllPageDrawFinish();

        // 完成pdf生成
        void onOutputFinish();
    }

}
