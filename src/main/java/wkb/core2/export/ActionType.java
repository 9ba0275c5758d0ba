/*
 * Defines the integer codes for drawing tools, shapes, instruments, media objects, editing
 * commands and page controls, as public static final int constants with no behaviour. Codes are
 * grouped by their leading digits: 100xxx for line kinds, 200xxx for shapes, 201xxx for the
 * numbered FUNCIMAGE set, 202xxx for most instruments, 300xxx for media, 400xxx to 900xxx for
 * editing commands, and longer values for page and screen controls. Config stores these values
 * under keys such as the current action type, and falls back to LINE when nothing is stored.
 */
package wkb.core2.export;

/**
 * Values in a group are not declared in numeric order, so search the whole class for a clash
 * before adding a code.
 */
public class ActionType {
    public final static int STRAIGHT = 200001;
    public final static int DOTTED_STRAIGHT = 200002;
    public final static int ELLIPSE = 200003;
    public final static int RECTANGLE = 200004;
    public final static int POLYGON = 200005;
    public final static int ARROW = 200006;
    public final static int STAR = 200007;
    public final static int BUBBLE = 200008;
    public final static int CURVE = 200009;
    public final static int AXIS = 200010;
    public final static int ISOSCELES_TRIANGLE = 200011;
    public final static int REGULAR_TRIANGLE = 200012;
    public final static int SQUARE = 200013;
    public final static int CIRCLE_ = 200014;
    public final static int ANGLE = 200015;
    /**
     * CUBE (200017) comes before PARABOLA (200016), and CONE before CYLINDER. Across the class,
     * each code from 200001 to 200031 is used exactly once.
     */
    public final static int CUBE = 200017;
    public final static int CONE = 200023;
    public final static int CYLINDER = 200022;
    public final static int PARABOLA = 200016;
    public final static int PARABOLA2 = 200029;
    public final static int RAINBOW = 200018;
    public final static int RHOMBUS = 200019;
    public final static int RIGHT_TRIANGLE = 200020;
    public final static int ISOSCELES_RIGHT_TRIANGLE = 200021;
    public final static int ELLIPSE2 = 200030;
    public final static int ELLIPSE3 = 200031;
    /**
     * PPT is 300002, while IMAGE, declared after it, is 300001.
     */
    public final static int PPT = 300002;
    public final static int IMAGE = 300001;
    public final static int TEXT = 300003;

    /**
     * Line-kind codes run from 100001 to 100005. LINE is the fallback Config returns for both the
     * stored action type and the last line type.
     */
    public final static int WORD = 100001;
    public final static int LINE = 100002;
    public final static int DOTTED_LINE = 100003;
    public final static int PEN_LINE = 100004;
    public final static int MARK_LINE = 100005;

    /**
     * LIVING and LIVING_STOP share the 991 prefix but are not adjacent values: 991000 and 991009.
     */
    public final static int LIVING = 991000;
    public final static int LIVING_STOP = 991009;

    /**
     * FUNCIMAGE_n equals 201000 + n for n from 1 to 19, so FUNCIMAGE_7 is 201007.
     */
    public final static int FUNCIMAGE_1 = 201001;
    public final static int FUNCIMAGE_2 = 201002;
    public final static int FUNCIMAGE_3 = 201003;
    public final static int FUNCIMAGE_4 = 201004;
    public final static int FUNCIMAGE_5 = 201005;
    public final static int FUNCIMAGE_6 = 201006;
    public final static int FUNCIMAGE_7 = 201007;
    public final static int FUNCIMAGE_8 = 201008;
    public final static int FUNCIMAGE_9 = 201009;
    public final static int FUNCIMAGE_10 = 201010;
    public final static int FUNCIMAGE_11 = 201011;
    public final static int FUNCIMAGE_12 = 201012;
    public final static int FUNCIMAGE_13 = 201013;
    public final static int FUNCIMAGE_14 = 201014;
    public final static int FUNCIMAGE_15 = 201015;
    public final static int FUNCIMAGE_16 = 201016;
    public final static int FUNCIMAGE_17 = 201017;
    public final static int FUNCIMAGE_18 = 201018;
    public final static int FUNCIMAGE_19 = 201019;

    public final static int CALIPER = 202001;
    public final static int RULER = 202002;
    public final static int COMPASS = 202003;
    public final static int COMPASS_CIRCLE = 202004;
    /**
     * PROTRACTOR is listed with the instruments but uses the shape code 200027, not the 202xxx
     * range of the three above it.
     */
    public final static int PROTRACTOR = 200027;

    public final static int SMART_PEN = 200024;

    public final static int PARALLELOGRAM = 200025;
    public final static int PURE_AXIS = 200026;
    public final static int GRID = 200028;

    public final static int ERASER = 900001;
    public final static int CLEAN_ALL = 900002;
    public final static int COLOR_PICKER = 900003;

    public final static int MOVE = 400001;
    public final static int SELECTION = 400002;
    public final static int MULTI_SELECTION = 400003;
    public final static int CROP = 400004;


    public final static int UNDO = 500001;
    public final static int REDO = 500002;

    public final static int MARK = 600001;


    /**
     * These page codes have seven digits (3000001 to 3000004), so they cannot collide with the
     * six-digit 300xxx media codes.
     */
    public final static int CURSOR = 3000002;
    public final static int GLOBAL_ZOOM = 3000003;
    public final static int GLOBAL_MOVE = 3000004;
    public final static int PAGE = 3000001;


    public final static int SCREEN_RATIO = 1010001;

    /**
     * Tag codes split by their first three digits: 701 for right and wrong, 702 for audio and
     * video, 703 for text.
     */
    public final static int VVTAG_RIGHT = 701001;
    public final static int VVTAG_WRONG = 701002;
    public final static int VVTAG_AUDIO = 702001;
    public final static int VVTAG_VIDEO = 702002;
    public final static int VVTAG_TEXT = 703001;
}
