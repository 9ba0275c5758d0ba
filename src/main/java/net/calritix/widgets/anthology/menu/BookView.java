/*
 * Draws a book in three filled paths: a colored spine strip and lower-right corner, a light page
 * face, and a lighter top edge. Nothing is drawn until initialize supplies the color. initialize
 * creates new paints and empty paths, then posts drawBook, which builds the shapes from the
 * current size and calls invalidate so onDraw paints them. onDraw skips all drawing while paint2
 * is still null, which is the case before the first initialize.
 */
package net.calritix.widgets.anthology.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class BookView extends View {
    private Path path1;
    private Paint paint1;
    private Path path2;
    private Paint paint2;
    private Path path3;
    private Paint paint3;

    public BookView(Context context) {
        this(context, null);
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(int color) {
        // Fresh paths are needed because drawBook only appends, and a rebind would otherwise stack
        // the old shapes onto the new ones.
        path1 = new Path();
        paint1 = new Paint();
        paint1.setStyle(Paint.Style.FILL);
        paint1.setColor(color);
        paint1.setStrokeCap(Paint.Cap.ROUND);
        paint1.setAntiAlias(true);
        paint1.setDither(true);

        path2 = new Path();
        paint2 = new Paint();
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(Color.rgb(244, 244, 244));
        paint2.setStrokeCap(Paint.Cap.ROUND);
        paint2.setAntiAlias(true);
        paint2.setDither(true);

        path3 = new Path();
        paint3 = new Paint();
        paint3.setStyle(Paint.Style.FILL);
        paint3.setColor(Color.rgb(250,250,250));
        paint3.setStrokeCap(Paint.Cap.ROUND);
        paint3.setAntiAlias(true);
        paint3.setDither(true);

        // Deferred through post, so drawBook reads the width and height on a later pass than the
        // bind that called initialize.
        post(new Runnable() {
            @Override
            public void run() {
                drawBook();
            }
        });

    }

    /**
     * With width 300 and height 200, path1 is the left strip (0,0)-(10,7)-(10,200)-(0,190) plus
     * the corner triangle (300,100)-(300,200)-(150,200). path2 is the page from (10,7) across to
     * (300,7), down to (300,100), diagonally to (150,200), then to (10,200). path3 is the top
     * strip (0,0)-(10,7)-(300,7)-(290,0).
     */
    private void drawBook() {
        int width = getWidth();
        int height = getHeight();
        path1.moveTo(0, 0);
        path1.lineTo(10, 7);
        path1.lineTo(10, height);
        path1.lineTo(0, height - 10);
        path1.close();
        path1.moveTo(width, height/2);
        path1.lineTo(width, height);
        path1.lineTo(width/2, height);
        path1.close();

        path2.moveTo(10, 7);
        path2.lineTo(width, 7);
        path2.lineTo(width, height/2);
        path2.lineTo(width/2, height);
        path2.lineTo(10, height);
        path2.close();

        path3.moveTo(0, 0);
        path3.lineTo(10, 7);
        path3.lineTo(width, 7);
        path3.lineTo(width - 10,0);
        path3.close();

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // paint2 is set only in initialize, so it stands in for "initialize has run".
        if (paint2 != null) {
            // The drawing order puts the page and top edge over the colored spine.
            canvas.drawPath(path1, paint1);
            canvas.drawPath(path2, paint2);
            canvas.drawPath(path3, paint3);
        }

    }
}
