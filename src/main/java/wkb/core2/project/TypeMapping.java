/*
 * Translates between the ActionType integer constants and a second set of six-digit ids through
 * two static lookup tables that are filled when the class is initialized. getNew reads old2new and
 * getOld reads new2old, and neither computes anything, so an id works only if it was written into
 * the matching table. Every pair in old2new is written reversed in new2old. getOld(getNew(x))
 * therefore returns x for any listed ActionType, provided the listed ActionType constants hold
 * distinct values. Adding a type means adding one put to each table.
 */
package wkb.core2.project;

import java.util.HashMap;
import java.util.Map;

import wkb.core2.export.ActionType;

public class TypeMapping {


    /**
     * Looks the id up in new2old. The map holds Integer values, so an id with no entry yields
     * null, and unboxing it to int throws NullPointerException. For example, getOld(200024) throws
     * because neither 200024 nor 200025 is listed, while getOld(200009) returns
     * ActionType.POLYGON.
     */
    public static int getOld(int newId) {
        return new2old.get(newId);
    }

    /**
     * Looks the ActionType value up in old2new under the same unboxing rule: a value that is not a
     * key throws NullPointerException instead of returning a default. getNew(ActionType.POLYGON)
     * returns 200009.
     */
    public static int getNew(int oldId) {
        return old2new.get(oldId);
    }

    /**
     * Keyed by ActionType constant and filled by double-brace initialization, an anonymous HashMap
     * subclass whose instance initializer runs the put calls. Static field initializers run when
     * the class is initialized, before any static method runs, so getOld and getNew see filled
     * maps even though they are declared above. If two ActionType constants shared a value, the
     * later put would replace the earlier one.
     */
    private static Map<Integer, Integer> old2new = new HashMap<Integer, Integer>() {{
        put(ActionType.LINE, 100001);//圆形
        put(ActionType.DOTTED_LINE, 100002);//虚线
        put(ActionType.PEN_LINE, 100003);//点线
        put(ActionType.MARK_LINE, 100004);//长线

        put(ActionType.STRAIGHT, 200001);//粉笔
        put(ActionType.DOTTED_STRAIGHT, 200002);//马克
        put(ActionType.POLYGON, 200009);//钢笔
        put(ActionType.RECTANGLE, 200006);//铅笔
        put(ActionType.AXIS, 200005);//毛笔
        put(ActionType.SQUARE, 200007);//记号笔
        put(ActionType.PARALLELOGRAM, 200008);//魔术笔
        put(ActionType.RHOMBUS, 200010);//气泡笔
        put(ActionType.CURVE, 200003);//白板笔

        put(ActionType.ELLIPSE, 200017);//吸铁石
        put(ActionType.ARROW, 200004);//单线板
        put(ActionType.STAR, 200011);//3条线
        put(ActionType.BUBBLE, 200019);//竖线条(非气泡笔)
        put(ActionType.ISOSCELES_TRIANGLE, 200012);//米字格
        put(ActionType.REGULAR_TRIANGLE, 200013);//田字格
        put(ActionType.CIRCLE_, 200018);//音乐线条
        put(ActionType.ANGLE, 200016);//直角坐标系（单位x）
        put(ActionType.PARABOLA, 200020);//直角坐标系（单位x）
        put(ActionType.RIGHT_TRIANGLE, 200014);
        put(ActionType.ISOSCELES_RIGHT_TRIANGLE, 200015);

        put(ActionType.CUBE, 200021);//量角器

        put(ActionType.CYLINDER, 200022);//矩形
        put(ActionType.CONE, 200023);//方框
        put(ActionType.IMAGE, 300001);//圆角三角形
        put(ActionType.TEXT, 300002);//等腰三角形

        put(ActionType.SMART_PEN, 500001);//图形（sticker）
        // The new ids skip 200024 and 200025; PURE_AXIS sits at 200026, and the run continues at
        // 200027 below.
        put(ActionType.PURE_AXIS, 200026);//话筒xxx


        put(ActionType.VVTAG_RIGHT, 701001);//网格
        put(ActionType.VVTAG_WRONG, 701002);//波普
        put(ActionType.VVTAG_AUDIO, 702001);//动态效果1
        put(ActionType.VVTAG_VIDEO, 702002);//动态效果2
        put(ActionType.PROTRACTOR, 200027);//动态效果2#全部消失
        put(ActionType.GRID, 200028);//动态效果2#指定页面
        put(ActionType.PARABOLA2, 200029);//动态效果2#指定元素
        put(ActionType.ELLIPSE2, 200030);//动态效果2#元素交换
        put(ActionType.ELLIPSE3, 200031);//隐藏笔记


        // For FUNCIMAGE_n the id is 201000 plus n, so FUNCIMAGE_13 maps to 201013. The values are
        // written out, not computed, so a new entry must go into both tables.
        put(ActionType.FUNCIMAGE_1, 201001);//白框
        put(ActionType.FUNCIMAGE_2, 201002);//阴影
        put(ActionType.FUNCIMAGE_3, 201003);//打孔
        put(ActionType.FUNCIMAGE_4, 201004);//气泡
        put(ActionType.FUNCIMAGE_5, 201005);//缠绕


        put(ActionType.FUNCIMAGE_6, 201006);//彩云章
        put(ActionType.FUNCIMAGE_7, 201007);//奖杯
        put(ActionType.FUNCIMAGE_8, 201008);//校徽

        put(ActionType.FUNCIMAGE_9, 201009);//边框2
        put(ActionType.FUNCIMAGE_10, 201010);//阴影2
        put(ActionType.FUNCIMAGE_11, 201011);//波浪
        put(ActionType.FUNCIMAGE_12, 201012);//光圈
        put(ActionType.FUNCIMAGE_13, 201013);//对话框
        put(ActionType.FUNCIMAGE_14, 201014);//梦幻
        put(ActionType.FUNCIMAGE_15, 201015);//月签2
        put(ActionType.FUNCIMAGE_16, 201016);//方向标2
        put(ActionType.FUNCIMAGE_17, 201017);//打钩符号

        put(ActionType.FUNCIMAGE_18, 201018);//五环旗
        put(ActionType.FUNCIMAGE_19, 201019);//花边

        put(ActionType.CALIPER, 202001);
        put(ActionType.RULER, 202002);
        put(ActionType.COMPASS, 202003);
        put(ActionType.COMPASS_CIRCLE, 202004);
    }};
    /**
     * Inverse of old2new, keyed by the six-digit id. The entries are grouped in a different order
     * than in old2new, which a HashMap ignores. What matters is that each pair here matches one in
     * old2new; otherwise the two lookups stop being inverses.
     */
    private static Map<Integer, Integer> new2old = new HashMap<Integer, Integer>() {{
        put(100001, ActionType.LINE);//圆形
        put(100002, ActionType.DOTTED_LINE);//虚线
        put(100003, ActionType.PEN_LINE);//点线
        put(100004, ActionType.MARK_LINE);//长线

        put(200001, ActionType.STRAIGHT);//粉笔
        put(200002, ActionType.DOTTED_STRAIGHT);//马克
        put(200009, ActionType.POLYGON);//钢笔
        put(200006, ActionType.RECTANGLE);//铅笔
        put(200005, ActionType.AXIS);//毛笔
        put(200007, ActionType.SQUARE);//记号笔
        put(200008, ActionType.PARALLELOGRAM);//魔术笔

        put(200010, ActionType.RHOMBUS);//气泡笔
        put(200004, ActionType.ARROW);//单线板
        put(200011, ActionType.STAR);//3条线
        put(200012, ActionType.ISOSCELES_TRIANGLE);//米字格
        put(200013, ActionType.REGULAR_TRIANGLE);//田字格
        put(200014, ActionType.RIGHT_TRIANGLE);//音乐线条
        put(200015, ActionType.ISOSCELES_RIGHT_TRIANGLE);//直角坐标系（单位x）
        put(200016, ActionType.ANGLE);//直角坐标系（单位x）
        put(200021, ActionType.CUBE);//量角器
        put(200003, ActionType.CURVE);//白板笔
        put(200017, ActionType.ELLIPSE);//吸铁石
        put(200018, ActionType.CIRCLE_);
        put(200020, ActionType.PARABOLA);

        put(200019, ActionType.BUBBLE);//竖线条(非气泡笔)
        put(200022, ActionType.CYLINDER);//矩形
        put(200023, ActionType.CONE);//方框
        put(300001, ActionType.IMAGE);//圆角三角形
        put(300002, ActionType.TEXT);//等腰三角形

        put(500001, ActionType.SMART_PEN);//图形（sticker）
        put(200026, ActionType.PURE_AXIS);//话筒xxx

        put(701001, ActionType.VVTAG_RIGHT);//网格
        put(701002, ActionType.VVTAG_WRONG);//波普
        put(702001, ActionType.VVTAG_AUDIO);//动态效果1
        put(702002, ActionType.VVTAG_VIDEO);//动态效果2
        put(200027, ActionType.PROTRACTOR);//动态效果2#全部消失
        put(200028, ActionType.GRID);//动态效果2#指定页面
        put(200029, ActionType.PARABOLA2);//动态效果2#指定元素
        put(200030, ActionType.ELLIPSE2);//动态效果2#元素交换
        put(200031, ActionType.ELLIPSE3);//隐藏笔记

        put(201001, ActionType.FUNCIMAGE_1);
        put(201002, ActionType.FUNCIMAGE_2);
        put(201003, ActionType.FUNCIMAGE_3);
        put(201004, ActionType.FUNCIMAGE_4);
        put(201005, ActionType.FUNCIMAGE_5);


        put(201006, ActionType.FUNCIMAGE_6);
        put(201007, ActionType.FUNCIMAGE_7);
        put(201008, ActionType.FUNCIMAGE_8);

        put(201009, ActionType.FUNCIMAGE_9);
        put(201010, ActionType.FUNCIMAGE_10);
        put(201011, ActionType.FUNCIMAGE_11);
        put(201012, ActionType.FUNCIMAGE_12);
        put(201013, ActionType.FUNCIMAGE_13);
        put(201014, ActionType.FUNCIMAGE_14);
        put(201015, ActionType.FUNCIMAGE_15);
        put(201016, ActionType.FUNCIMAGE_16);
        put(201017, ActionType.FUNCIMAGE_17);

        put(201018, ActionType.FUNCIMAGE_18);
        put(201019, ActionType.FUNCIMAGE_19);

        put(202001, ActionType.CALIPER);
        put(202002, ActionType.RULER);
        put(202003, ActionType.COMPASS);
        put(202004, ActionType.COMPASS_CIRCLE);
    }};
}
