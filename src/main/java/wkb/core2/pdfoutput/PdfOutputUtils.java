/*
 * Helpers for PDF export: laying out and rasterizing views, running a bitmap through JPEG
 * compression, building canvas actions from their stored JSON, and giving the A4 page size in PDF
 * points. The A4 methods turn the platform's size in thousandths of an inch into points at 72 per
 * inch.
 */
package wkb.core2.pdfoutput;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.print.PrintAttributes;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONObject;

import wkb.core2.canvas.CanvasUtils;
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
import wkb.core2.canvas.action.Parallelogram;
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
import wkb.core2.project.TypeMapping;

public class PdfOutputUtils {
    /**
     * Media sizes are given in mils, that is thousandths of an inch, and PDF units are points at
     * 72 per inch.
     */
    private static final int MILS_PER_INCH = 1000;
    private static final int POINTS_IN_INCH = 72;

    /**
     * The view is laid out once, then measured with exact specs of the given size, then laid out
     * again at the measured size so children get real bounds.
     */
    public static void layoutView(View view, int width, int height) {
        view.layout(0, 0, width, height);

        // EXACTLY forces the measured size to match the given width and height, whatever the
        // view's own layout params ask for.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        view.measure(measuredWidth, measuredHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * The view is laid out at the given size but not measured before drawing; an ARGB_8888 bitmap
     * takes 4 bytes per pixel, so 1000 by 1000 needs 4,000,000 bytes.
     */
    public static Bitmap loadBitmapFromView(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //先获取view 大小
        view.layout(0, 0, width, height);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The image is encoded as JPEG at the given quality from 0 to 100 and decoded into a new
     * bitmap, so the result has no alpha channel and carries JPEG loss; the input bitmap is left
     * as it was.
     */
    public static Bitmap compressImage(Bitmap image,int quality) {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, arrayOutputStream);// 把压缩后的数据存放到baos中
        ByteArrayInputStream isBm = new ByteArrayInputStream(arrayOutputStream.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // decodeStream returns null when the bytes cannot be decoded.
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }

    /**
     * The stored type is turned into an ActionType constant through TypeMapping.getOld, and the
     * matching action class is built and fills itself with parseJson; getInt throws a
     * JSONException when "type" is missing.
     */
    public static BaseAction createActionFromJson(JSONObject data, Map<String, String> pdfMarkMap, String version) throws Exception {
        BaseAction action = null;
        switch (TypeMapping.getOld(data.getInt("type"))) {
            // Most cases pass an empty string as the path argument of parseJson; only the image
            // case passes a real path.
            case ActionType.LINE:
                action = new Line();
                action.parseJson(data, "", version);
                break;
            case ActionType.DOTTED_LINE:
                action = new DottedLine();
                action.parseJson(data, "", version);
                break;
            case ActionType.PEN_LINE:
                action = new Pen();
                action.parseJson(data, "", version);
                break;
            case ActionType.STRAIGHT:
                action = new Straight();
                action.parseJson(data, "", version);
                break;
            case ActionType.DOTTED_STRAIGHT:
                action = new DottedStraight();
                action.parseJson(data, "", version);
                break;
            case ActionType.PURE_AXIS:
                action = new PureAxis();
                action.parseJson(data, "", version);
                break;
            case ActionType.AXIS:
                action = new Axis();
                action.parseJson(data, "", version);
                break;
            case ActionType.ANGLE:
                action = new Angle();
                action.parseJson(data, "", version);
                break;
            case ActionType.CIRCLE_:
                action = new Circle();
                action.parseJson(data, "", version);
                break;
            case ActionType.ELLIPSE:
                action = new Ellipse();
                action.parseJson(data, "", version);
                break;
            case ActionType.ISOSCELES_TRIANGLE:
                action = new IsoscelesTriangle();
                action.parseJson(data, "", version);
                break;
            case ActionType.ISOSCELES_RIGHT_TRIANGLE:
                action = new IsoscelesRightTriangle();
                action.parseJson(data, "", version);
                break;
            case ActionType.REGULAR_TRIANGLE:
                action = new RegularTriangle();
                action.parseJson(data, "", version);
                break;
            case ActionType.RIGHT_TRIANGLE:
                action = new RightTriangle();
                action.parseJson(data, "", version);
                break;
            case ActionType.SQUARE:
                action = new Square();
                action.parseJson(data, "", version);
                break;
            case ActionType.RHOMBUS:
                action = new Rhombus();
                action.parseJson(data, "", version);
                break;
            case ActionType.RECTANGLE:
                action = new Rectangle();
                action.parseJson(data, "", version);
                break;
            case ActionType.PARALLELOGRAM:
                action = new Parallelogram();
                action.parseJson(data, "", version);
                break;
            case ActionType.POLYGON:
                action = new Polygon();
                action.parseJson(data, "", version);
                break;
            case ActionType.TEXT:
                // Text and image actions need an Android Context, which is taken from the canvas
                // views held by the CanvasUtils singleton.
                action = new TextAction(CanvasUtils.getInstance().getCanvasView().getContext());
                action.parseJson(data, "", version);
                break;
            case ActionType.IMAGE:
                action = new ImageAction(CanvasUtils.getInstance().getMovableFrameLayout().getContext());
                // Only this case reads pdfMarkMap, so a null map fails only when the data holds an
                // image.
                action.parseJson(data, pdfMarkMap.get("imagePath"), version);
                break;
            case ActionType.ARROW:
                action = new Arrow();
                action.parseJson(data, "", version);
                break;
            case ActionType.CYLINDER:
                action = new Cylinder();
                action.parseJson(data, "", version);
                break;
            case ActionType.CONE:
                action = new Cone();
                action.parseJson(data, "", version);
                break;
            case ActionType.CUBE:
                action = new Cube();
                action.parseJson(data, "", version);
                break;
            case ActionType.SMART_PEN:
                action = new SmartLine();
                action.parseJson(data, "", version);
                break;
            case ActionType.BUBBLE:
                action = new Bubble();
                action.parseJson(data, "", version);
                break;
            case ActionType.CURVE:
                action = new Curve();
                action.parseJson(data, "", version);
                break;
            case ActionType.PARABOLA:
                action = new Parabola();
                action.parseJson(data, "", version);
                break;
            case ActionType.STAR:
                action = new Star();
                action.parseJson(data, "", version);
                break;
            case ActionType.MARK_LINE:
                action = new MarkLine();
                action.parseJson(data, "", version);
                break;
        }
        // A type that matches no case leaves the action null, so the caller receives null.
        return action;
    }

    /**
     * getWidthMils() is an int, so it is divided as a float: 8270 mils gives 8.27 inches,
     * then about 595 points.
     */
    public static float getA4InchWidthPx(){
        float mils = PrintAttributes.MediaSize.ISO_A4.getWidthMils() / (float) MILS_PER_INCH;
        return mils * POINTS_IN_INCH;
    }

    /**
     * The same float division applies: 11690 mils gives 11.69 inches, then about 842 points.
     */
    public static float getA4InchHeightPx(){
        float mils = PrintAttributes.MediaSize.ISO_A4.getHeightMils() / (float) MILS_PER_INCH;
        return mils * POINTS_IN_INCH;
    }

}
