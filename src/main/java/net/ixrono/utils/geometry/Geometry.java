/*
 * Tests whether a polyline or a set of segments crosses any edge of a rectangle. Both
 * intersectionOf overloads build the four edges as segments and pass each input segment, edge by
 * edge, to getLineIntersection, stopping at the first hit. Only edges are tested, so a segment
 * lying wholly inside the rectangle gives false.
 */
package net.ixrono.utils.geometry;

import android.graphics.PointF;
import android.graphics.RectF;

public class Geometry {



    /**
     * RectF是否和线有交集
     *
     * @param p1    折线的点
     * @param rectF 矩形
     */
    public static boolean intersectionOf(PointF[] p1, RectF rectF) {

        Line line1 = new Line(new PointF(rectF.left, rectF.top), new PointF(rectF.right, rectF.top));
        Line line2 = new Line(new PointF(rectF.right, rectF.top), new PointF(rectF.right, rectF.bottom));
        Line line3 = new Line(new PointF(rectF.right, rectF.bottom), new PointF(rectF.left, rectF.bottom));
        Line line4 = new Line(new PointF(rectF.left, rectF.bottom), new PointF(rectF.left, rectF.top));


        Line l1;

        // Pairs consecutive points into segments, so fewer than two points gives no segment and
        // false.
        for (int i = 0; i <= p1.length - 2; i++) {
            l1 = new Line(p1[i], p1[i + 1]);

            //矩形边与当前线是否相交
            if (       getLineIntersection(l1,line1) ||
                    getLineIntersection(l1,line2) ||
                    getLineIntersection(l1,line3) ||
                    getLineIntersection(l1,line4)){

                return true;
            }
        }
        return false;

    }

    /**
     * RectF是否和线有交集
     *
     * @param lines 线
     * @param rectF     矩形
     */
    public static boolean intersectionOf(Line[] lines, RectF rectF) {

        Line line1 = new Line(new PointF(rectF.left, rectF.top), new PointF(rectF.right, rectF.top));
        Line line2 = new Line(new PointF(rectF.right, rectF.top), new PointF(rectF.right, rectF.bottom));
        Line line3 = new Line(new PointF(rectF.right, rectF.bottom), new PointF(rectF.left, rectF.bottom));
        Line line4 = new Line(new PointF(rectF.left, rectF.bottom), new PointF(rectF.left, rectF.top));


        for (int i = 0; i < lines.length; i++) {
            Line l1 = lines[i];

            if (getLineIntersection(l1,line1) ||
                    getLineIntersection(l1,line2) ||
                    getLineIntersection(l1,line3) ||
                    getLineIntersection(l1,line4)){
                return true;
            }

        }
        return false;

    }





    /**
     * 线段是否相交
     */
    private static boolean getLineIntersection(Line l1, Line l2) {
        float Ax = l1.p1.x;
        float Ay = l1.p1.y;
        float Bx = l1.p2.x;
        float By = l1.p2.y;
        float Cx = l2.p1.x;
        float Cy = l2.p1.y;
        float Dx = l2.p2.x;
        float Dy = l2.p2.y;

        // lamda is the position of the crossing along l1 and gama the position along l2, both over
        // the same denominator. For A(0,0), B(2,0), C(1,-1), D(1,1), the denominator is 4 and both
        // come out 0.5, a crossing at (1,0). When the denominator is 0, as for parallel or
        // collinear segments, the float results are infinite or NaN and the test gives false.
        float lamda = ((Dx - Cx) * (Ay - Cy) - (Dy - Cy) * (Ax - Cx))/ ((Dy-Cy)*(Bx-Ax)-(Dx-Cx)*(By-Ay));
        float gama = ((Bx - Ax) * (Ay - Cy) - (By - Ay)* (Ax - Cx))/((Dy-Cy)*(Bx-Ax)-(Dx-Cx)*(By-Ay));

        // Inclusive bounds make a touch at an endpoint count as a crossing.
        return (lamda >= 0 && lamda <= 1) && (gama >= 0 && gama <= 1);
    }



}
