/*
 * Turns a hand-drawn stroke into a cleaner shape. autoLine simplifies the points by recursive
 * splitting at the farthest point, then snaps a 2-point result to a line, snaps a 5-point result
 * as a rectangle, and may replace a result of 7 or more points with an ellipse. The simplification
 * measures distance from the start point when the stroke's ends are within DEV of each other, and
 * from the start-to-end chord otherwise. It shares the MIN_DIS threshold across all recursive
 * calls. isCircle reports whether the last autoLine call produced an ellipse.
 */
package wkb.core2.canvas.action.tools;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartLineUtils {

    /**
     * Distance tolerance in point coordinates: it marks a closed stroke, limits snapping, and
     * drops near-duplicate points.
     */
    public final static float DEV = 30;

    /**
     * autoLine resets MAX_DIS and MIN_DIS, and every recursive filterByDistance call reads and
     * updates MIN_DIS.
     */
    private float MAX_DIS = 0;
    private float MIN_DIS = 0;
    private boolean circle;

    /**
     * The list must hold at least one point, since filterByDistance reads its first element. Other
     * result sizes, such as 3, 4 or 6, are returned as simplified.
     */
    public List<PointF> autoLine(List<PointF> pointFList) {
        MIN_DIS = 0;
        MAX_DIS = getMaxDistance(pointFList);
        circle = false;
        // A cleanly drawn closed rectangle can give 5 points: the start, three corners found by
        // splitting, and a closing copy of the start.
        List<PointF> resPointList = filterByDistance(pointFList, 0, pointFList.size());
        if (resPointList.size() == 2) {
            resPointList = linePoint(resPointList);
        }
        if (resPointList.size() == 5) {
            resPointList = rectanglePoint(resPointList);
        }
        if (resPointList.size() >= 7) {
            List<PointF> ellipseList = circlePoint(resPointList);
            // Reference comparison: circlePoint returns the same list object for non-convex input,
            // so only a new list marks an ellipse.
            if (ellipseList != resPointList) {
                circle = true;
            }
            resPointList = ellipseList;
        }
        return resPointList;
    }

    /**
     * 判断点到直线的距离
     *
     * @param startPoint
     * @param lastPoint
     * @param point
     * @return
     */
    private float distance(PointF startPoint, PointF lastPoint, PointF point) {
        // 直线一般式 Ax + By + C = 0，由两点式 (py - y1)/(px - x1) = (y2 - y1)/(x2 - x1) 推得
        float A = startPoint.y - lastPoint.y;
        float B = lastPoint.x - startPoint.x;
        float C = startPoint.x * lastPoint.y - startPoint.y * lastPoint.x;
        // Callers use this only when the two line points are at least DEV apart, so the divisor is
        // not zero.
        return Math.abs((float) ((point.x * A + point.y * B + C) / Math.sqrt(A * A + B * B)));
    }

    private float distance(PointF p1, PointF p2) {
        float dx = Math.abs(p2.x - p1.x);
        float dy = Math.abs(p2.y - p1.y);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 道格拉斯筛选
     *
     * @param pointFList
     * @param start
     * @param last
     * @return
     */
    private List<PointF> filterByDistance(List<PointF> pointFList, int start, int last) {
        // Recursion always passes start 0 with a sublist, so last is that sublist's size and
        // indexes are relative to it.
        List<PointF> resPointList = new ArrayList<>();
        PointF startPoint = pointFList.get(start);
        addPointF(resPointList, startPoint);

        PointF lastPoint = pointFList.get(last - 1);
        float slope = distance(startPoint, lastPoint);

        float maxDis = 0;
        Map<Float, PointMark> targetPointMap = new HashMap<>();
        for (int i = start; i < last; i++) {
            PointF point = new PointF(pointFList.get(i).x, pointFList.get(i).y);
            float pointDis = 0;
            // Ends closer than DEV mean a closed stroke, where the chord is too short to measure
            // from, so distance from the start point is used.
            if (slope < DEV) {
                pointDis = distance(startPoint, point);
            } else {
                float lastDistance = distance(startPoint, lastPoint);
                pointDis = distance(startPoint, lastPoint, point);
                // Points nearer the chord than a tenth of its length count as 0 and cannot become
                // split points; for a chord of 200 the cut-off is 20.
                if (pointDis < lastDistance / 10) {
                    pointDis = 0;
                }
            }
            if (pointDis > MIN_DIS) {
                // Keyed by distance, so an equal distance later in the stroke replaces the earlier
                // point.
                targetPointMap.put(pointDis, new PointMark(i, point));
                maxDis = Math.max(maxDis, pointDis);
            }
        }
        // No point's distance can exceed MAX_DIS, so this always yields MAX_DIS / 8; only the
        // top-level loop runs with threshold 0. A stroke spanning 400 gives 50 for all deeper
        // calls.
        MIN_DIS = Math.max(maxDis / 8, MAX_DIS / 8);
        // maxDis is in the map only if some point passed MIN_DIS, since zero is never stored.
        if (targetPointMap.containsKey(maxDis) && last - start > 2) {
            PointF pointF = targetPointMap.get(maxDis).pointF;
            int index = targetPointMap.get(maxDis).index;
            // The split point is excluded from the first sublist but starts the second.
            // addAllPointF drops repeats within DEV of the first or last kept point.
            addAllPointF(resPointList, filterByDistance(pointFList.subList(start, index), 0, index));
            addPointF(resPointList, pointF);
            addAllPointF(resPointList, filterByDistance(pointFList.subList(index, last), 0, last - index));
        }
        // This closing point bypasses the DEV check, so a closed stroke ends with a copy of its
        // start and an open one with its end.
        if (slope < DEV) {
            resPointList.add(new PointF(startPoint.x, startPoint.y));
        } else {
            resPointList.add(new PointF(lastPoint.x, lastPoint.y));
        }
        return resPointList;
    }

    /**
     * Compares every pair, so time grows quadratically with the point count; an empty list gives
     * 0.
     */
    public float getMaxDistance(List<PointF> pointFList) {
        float maxDis = 0;
        for (int index = 0; index < pointFList.size(); index++) {
            PointF point = pointFList.get(index);
            for (int i = index; i < pointFList.size(); i++) {
                maxDis = Math.max(maxDis, distance(point, pointFList.get(i)));
            }
        }
        return maxDis;
    }

    /**
     * 生成圆形
     *
     * @param pointFList
     * @return
     */
    public List<PointF> circlePoint(List<PointF> pointFList) {
        if (!isConvex(pointFList)) {
            return pointFList;
        }
        float left = 10000;
        float top = 10000;
        float right = 0;
        float bottom = 0;
        for (PointF pointF : pointFList) {
            left = Math.min(left, pointF.x);
            top = Math.min(top, pointF.y);

            right = Math.max(right, pointF.x);
            bottom = Math.max(bottom, pointF.y);
        }
        float width = right - left;
        // Sides differing by less than DEV make a circle: a box 100 wide and 120 high becomes 100
        // by 100, radius 50.
        if (Math.abs(width - (bottom - top)) < DEV) {
            bottom = top + width;
        }

        List<PointF> resPointFList = new ArrayList<>();

        float radiusX = width / 2;
        float radiusY = (bottom - top) / 2;

        float centerX = (left + right) / 2;
        float centerY = (top + bottom) / 2;

        // The loop also emits angle 0, so the start appears twice. The 0.05 step adds about 126
        // points, and the final copy closes the outline.
        PointF startXY = new PointF(centerX + radiusX, centerY);
        resPointFList.add(startXY);
        for (float i = 0; i <= 2 * Math.PI; i += 0.05f) {
            PointF pointF = new PointF((float) (centerX + radiusX * Math.cos(i)), (float) (centerY + radiusY * Math.sin(i)));
            resPointFList.add(pointF);
        }
        resPointFList.add(new PointF(startXY.x, startXY.y));
        return resPointFList;
    }

    /**
     * 生成直线
     *
     * @param pointFList
     * @return
     */
    public List<PointF> linePoint(List<PointF> pointFList) {
        // The second point moves in place; for example, (0,0)-(10,200) becomes (0,0)-(0,200).
        if (Math.abs(pointFList.get(0).x - pointFList.get(1).x) < DEV) {
            pointFList.get(1).x = pointFList.get(0).x;
        }
        if (Math.abs(pointFList.get(0).y - pointFList.get(1).y) < DEV) {
            pointFList.get(1).y = pointFList.get(0).y;
        }
        return pointFList;
    }

    /**
     * 矩形处理
     *
     * @param pointFList
     * @return
     */
    public List<PointF> rectanglePoint(List<PointF> pointFList) {
        // Walks the points as a cycle, snapping each next point's x or y to the current one; for
        // example, (0,0) then (100,5) makes the second (100,0). The last pass compares with the
        // first point and can move it. The first point is the caller's own stroke PointF.
        for (int i = 0; i < pointFList.size(); i++) {
            PointF pointF = pointFList.get(i);
            PointF nextPointF = i == pointFList.size() - 1 ? pointFList.get(0) : pointFList.get(i + 1);
            if (Math.abs(pointF.x - nextPointF.x) < DEV) {
                nextPointF.x = pointF.x;
            }
            if (Math.abs(pointF.y - nextPointF.y) < DEV) {
                nextPointF.y = pointF.y;
            }
        }
        return pointFList;
    }

    /**
     * 添加一个点
     *
     * @param resPointFList
     * @param startPoint
     */
    private void addPointF(List<PointF> resPointFList, PointF startPoint) {
        // A point is kept only when it is more than DEV from both the first and the last kept
        // point; middle points are not checked.
        if (resPointFList.size() == 0) {
            resPointFList.add(startPoint);
        } else {
            if (distance(resPointFList.get(0), startPoint) > DEV &&
                    distance(resPointFList.get(resPointFList.size() - 1), startPoint) > DEV) {
                resPointFList.add(startPoint);
            }
        }
    }

    /**
     * 添加一组点
     *
     * @param resPointFList
     * @param endPointFList
     */
    private void addAllPointF(List<PointF> resPointFList, List<PointF> endPointFList) {
        // Same rule as addPointF, applied per point against the growing list.
        for (PointF pointF : endPointFList) {
            if (resPointFList.size() == 0) {
                resPointFList.add(pointF);
            } else {
                if (distance(resPointFList.get(0), pointF) > DEV &&
                        distance(resPointFList.get(resPointFList.size() - 1), pointF) > DEV) {
                    resPointFList.add(pointF);
                }
            }
        }
    }

    /**
     * 判断给定点集是否是凸
     *
     * @param pointFList
     * @return
     */
    private boolean isConvex(List<PointF> pointFList) {
        // Every edge between consecutive points is tested, except the closing edge. A set is
        // rejected only when more than two other points lie on each side of one edge, so a few
        // stray points are tolerated.
        if (pointFList.size() < 4) {
            return true;
        }
        boolean isConvex = true;
        for (int index = 0; index < pointFList.size() - 1; index++) {
            PointF startPoint = pointFList.get(index);
            PointF lastPoint = pointFList.get(index + 1);
            Line line = new Line(startPoint, lastPoint);
            int leftCount = 0;
            int rightCount = 0;
            // 跳过当前线段的端点
            for (int i = 0; i < pointFList.size(); i++) {
                if (i == index || i == index + 1) {
                    continue;
                }
                // Points reported as collinear count on neither side.
                if (!line.containsPoint(pointFList.get(i))) {
                    if (line.hasLeftPoint(pointFList.get(i))) {
                        leftCount++;
                    } else {
                        rightCount++;
                    }
                }
            }
            if (leftCount > 2 && rightCount > 2) {
                isConvex = false;
                break;
            }
        }
        return isConvex;
    }

    /**
     * getSlope returns 0 for both horizontal and vertical pairs, so the methods below tell these
     * apart by comparing coordinates.
     */
    class Line {
        float slope;
        PointF lp1;
        PointF lp2;

        public Line(PointF lp1, PointF lp2) {
            this.lp1 = lp1;
            this.lp2 = lp2;
            this.slope = getSlope(lp1, lp2);
        }

        /**
         * 是否包含该点
         *
         * @param pointF
         * @return
         */
        public boolean containsPoint(PointF pointF) {
            float slope1 = getSlope(pointF, lp1);
            if (slope1 == 0) {
                if (pointF.x - lp1.x == 0) {
                    return pointF.x == lp2.x;
                }
                return pointF.y == lp2.y;
            }
            // Exact float comparison, so only an exactly equal slope counts as on the line.
            return slope == slope1;
        }

        /**
         * 判断点是否在线段的左侧
         *
         * @param pointF
         * @return
         */
        public boolean hasLeftPoint(PointF pointF) {
            if (slope == 0) {
                if (lp2.x == lp1.x) {
                    return pointF.x < lp1.x;
                }
            }
            // For a horizontal line this divides by zero. Float division gives ±infinity, so
            // points with greater y than lp1 count as left, while a level point gives NaN and
            // counts as right.
            float x = (pointF.y - lp1.y) / slope + lp1.x;

            return pointF.x < x;
        }


        /**
         * 获取两点间斜率
         *
         * @param p1
         * @param p2
         * @return
         */
        private float getSlope(PointF p1, PointF p2) {
            float dy = p2.y - p1.y;
            float dx = p2.x - p1.x;
            if (dx == 0) {
                return 0;
            }
            return dy / dx;
        }

    }


    /**
     * Pairs a copied candidate split point with its index in the current sublist.
     */
    class PointMark {
        int index;
        PointF pointF;

        public PointMark(int i, PointF pointF) {
            this.index = i;
            this.pointF = pointF;
        }
    }

    /**
     * True only after an autoLine call whose result came from circlePoint.
     */
    public boolean isCircle() {
        return circle;
    }
}
