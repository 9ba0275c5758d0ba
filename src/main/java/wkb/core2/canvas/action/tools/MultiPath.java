/*
 * Pairs a Path with the Paint to draw it; both are stored by reference and never reassigned.
 */
package wkb.core2.canvas.action.tools;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * 多路径图形中的一条路径及其画笔
 */
public class MultiPath {
    private Path path;
    private Paint paint;

    public MultiPath(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
    }

    public Path getPath() {
        return path;
    }

    public Paint getPaint() {
        return paint;
    }
}
