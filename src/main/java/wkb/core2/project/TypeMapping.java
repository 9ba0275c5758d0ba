package wkb.core2.project;

import java.util.HashMap;
import java.util.Map;

/**
 * Two-way translation between old and new type ids. old2new and new2old must stay exact inverses:
 * for each put(a, b) in one map the other needs put(b, a). For example, getNew(200005) is 200009
 * and getOld(200009) is 200005.
 */
public class TypeMapping {


    /**
     * The map value is unboxed, so an id with no entry throws NullPointerException instead of
     * returning a default. Callers must only pass ids listed in new2old.
     */
    public static int getOld(int newId) {
        return new2old.get(newId);
    }

    /**
     * Same rule as getOld: an id absent from old2new throws NullPointerException on unboxing.
     */
    public static int getNew(int oldId) {
        return old2new.get(oldId);
    }

    /**
     * Identity entries such as 200001 -> 200001 are still needed, because a missing key fails
     * rather than passing through unchanged.
     */
    private static Map<Integer, Integer> old2new = new HashMap<Integer, Integer>() {{
        put(100002, 100001);//圆形
        put(100003, 100002);//虚线
        put(100004, 100003);//点线
        put(100005, 100004);//长线

        put(200001, 200001);//粉笔
        put(200002, 200002);//马克
        put(200005, 200009);//钢笔
        put(200004, 200006);//铅笔
        put(200010, 200005);//毛笔
        put(200013, 200007);//记号笔
        put(200025, 200008);//魔术笔
        put(200019, 200010);//气泡笔
        put(200009, 200003);//白板笔

        put(200003, 200017);//吸铁石
        put(200006, 200004);//单线板
        put(200007, 200011);//3条线
        put(200008, 200019);//竖线条(非气泡笔)
        put(200011, 200012);//米字格
        put(200012, 200013);//田字格
        put(200014, 200018);//音乐线条
        put(200015, 200016);//直角坐标系（单位x）
        put(200016, 200020);//直角坐标系（单位x）
        // These two pairs carry no label; new2old holds their reverses, 200014 -> 200020 and
        // 200015 -> 200021.
        put(200020, 200014);
        put(200021, 200015);

        put(200017, 200021);//量角器

        put(200022, 200022);//矩形
        put(200023, 200023);//方框
        put(300001, 300001);//圆角三角形
        put(300003, 300002);//等腰三角形

        put(200024, 500001);//图形（sticker）
        put(200026, 200026);//话筒xxx


        put(701001, 701001);//网格
        put(701002, 701002);//波普
        put(702001, 702001);//动态效果1
        put(702002, 702002);//动态效果2
        put(200027, 200027);//动态效果2#全部消失
        put(200028, 200028);//动态效果2#指定页面
        put(200029, 200029);//动态效果2#指定元素
        put(200030, 200030);//动态效果2#元素交换
        put(200031, 200031);//隐藏笔记


        put(201001, 201001);//白框
        put(201002, 201002);//阴影
        put(201003, 201003);//打孔
        put(201004, 201004);//气泡
        put(201005, 201005);//缠绕


        put(201006, 201006);//彩云章
        put(201007, 201007);//奖杯
        put(201008, 201008);//校徽

        put(201009, 201009);//边框2
        put(201010, 201010);//阴影2
        put(201011, 201011);//波浪
        put(201012, 201012);//光圈
        put(201013, 201013);//对话框
        put(201014, 201014);//梦幻
        put(201015, 201015);//月签2
        put(201016, 201016);//方向标2
        put(201017, 201017);//打钩符号

        put(201018, 201018);//五环旗
        put(201019, 201019);//花边

        put(202001, 202001);
        put(202002, 202002);
        put(202003, 202003);
        put(202004, 202004);
    }};
    /**
     * Keep this in step with old2new. A pair added to only one map makes the round trip throw.
     */
    private static Map<Integer, Integer> new2old = new HashMap<Integer, Integer>() {{
        put(100001, 100002);//圆形
        put(100002, 100003);//虚线
        put(100003, 100004);//点线
        put(100004, 100005);//长线

        put(200001, 200001);//粉笔
        put(200002, 200002);//马克
        put(200009, 200005);//钢笔
        put(200006, 200004);//铅笔
        put(200005, 200010);//毛笔
        put(200007, 200013);//记号笔
        put(200008, 200025);//魔术笔

        put(200010, 200019);//气泡笔
        put(200004, 200006);//单线板
        put(200011, 200007);//3条线
        put(200012, 200011);//米字格
        put(200013, 200012);//田字格
        put(200014, 200020);//音乐线条
        put(200015, 200021);//直角坐标系（单位x）
        put(200016, 200015);//直角坐标系（单位x）
        put(200021, 200017);//量角器
        put(200003, 200009);//白板笔
        put(200017, 200003);//吸铁石
        put(200018, 200014);
        put(200020, 200016);

        put(200019, 200008);//竖线条(非气泡笔)
        put(200022, 200022);//矩形
        put(200023, 200023);//方框
        put(300001, 300001);//圆角三角形
        put(300002, 300003);//等腰三角形

        put(500001, 200024);//图形（sticker）
        put(200026, 200026);//话筒xxx

        put(701001, 701001);//网格
        put(701002, 701002);//波普
        put(702001, 702001);//动态效果1
        put(702002, 702002);//动态效果2
        put(200027, 200027);//动态效果2#全部消失
        put(200028, 200028);//动态效果2#指定页面
        put(200029, 200029);//动态效果2#指定元素
        put(200030, 200030);//动态效果2#元素交换
        put(200031, 200031);//隐藏笔记

        put(201001, 201001);
        put(201002, 201002);
        put(201003, 201003);
        put(201004, 201004);
        put(201005, 201005);


        put(201006, 201006);
        put(201007, 201007);
        put(201008, 201008);

        put(201009, 201009);
        put(201010, 201010);
        put(201011, 201011);
        put(201012, 201012);
        put(201013, 201013);
        put(201014, 201014);
        put(201015, 201015);
        put(201016, 201016);
        put(201017, 201017);

        put(201018, 201018);
        put(201019, 201019);

        put(202001, 202001);
        put(202002, 202002);
        put(202003, 202003);
        put(202004, 202004);
    }};
}
