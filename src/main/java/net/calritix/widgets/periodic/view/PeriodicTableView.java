/*
 * Draws the element table as a custom View. initialize() reads every row of the periodic table in
 * periodic2.db into Periodic objects by reflection, and onDraw then lays each entry on a grid of
 * blocks sized from the view width, followed by the selection outline and a color legend. Cell
 * rectangles computed while drawing are stored on each entry and reused for touch hit testing. A
 * touch outside the selected cell selects the cell under it and notifies the
 * SelectedChangeListener. Call initialize() only after the view has been measured, because it
 * sizes blocks from getWidth() and getHeight().
 */
package net.calritix.widgets.periodic.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.calritix.widgets.DbUtil;
import net.calritix.widgets.periodic.model.Periodic;
import net.calritix.widgets.periodic.utils.ColorUtil;

public class PeriodicTableView extends View {

    private float blockWidth;
    private float blockHeight;
    private Paint paint;
    private float startX;
    private float stratY;
    private List<Periodic> periodicList;
    private DbUtil dbUtil;
    private SelectedChangeListener selectedChangeListener;
    private Periodic selectedPeriodic;

    public PeriodicTableView(Context context) {
        this(context, null);
    }

    public PeriodicTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Example: width 1000 and height 800 give blocks of 50 by 62.5, a 50-pixel left margin and a
     * top offset of (800 - 562.5) / 2 = 118.75, centering nine block rows. Grid columns 0 to 17
     * then span blocks 1 to 19 of the 20.
     */
    public void initialize() throws Exception {
        blockWidth = getWidth() / 20f;
        blockHeight = blockWidth * 1.25f;
        startX = blockWidth;
        stratY = (getHeight() - blockHeight * 9) / 2;

        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);

        // One second later, on the UI thread, the first database row is selected and the listener
        // is told. Touch selection starts working only after this, because onTouchEvent ignores
        // touches while nothing is selected.
        periodicList = getPeriodicList();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateSelected(periodicList.get(0));
            }
        }, 1000);
        invalidate();
    }

    public void setSelectedChangeListener(SelectedChangeListener listener){
        this.selectedChangeListener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(periodicList == null){
            return;
        }
        RectF rectF;
        RectF innerRect;
        float leftSpace;
        for(Periodic periodic:periodicList){
            // Pixel rectangle from grid coordinates; storing it on the entry is what
            // updateSelected(x, y) hit-tests against.
            rectF = new RectF(blockWidth * periodic.getX() + startX, blockHeight * periodic.getY() + stratY, blockWidth * periodic.getX() + blockWidth + startX, blockHeight * periodic.getY() + blockHeight + stratY);
            periodic.setRectF(rectF);
            // Inset and corner radius scale with the cell: with 50-pixel blocks leftSpace is
            // 3.125, so the fill is inset about 1 pixel and rounded by 3.125.
            leftSpace = rectF.width() / 16;
            innerRect = new RectF(rectF.left + leftSpace / 3, rectF.top + leftSpace / 3, rectF.right - leftSpace / 3, rectF.bottom - leftSpace / 3);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(periodic.getColor());
            canvas.drawRoundRect(innerRect, leftSpace, leftSpace, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(blockWidth / 4.5f);
            canvas.drawText(periodic.atomicnumber, rectF.left + paint.getTextSize() / 2 + leftSpace, rectF.top + paint.getTextSize() + leftSpace, paint);
            canvas.drawText(periodic.symbol, rectF.right - paint.getTextSize() * 1.5f - leftSpace, rectF.top + paint.getTextSize() + leftSpace, paint);
            canvas.drawText(periodic.yzzl, rectF.left + blockWidth / 2 - paint.getTextSize(), rectF.bottom - paint.getTextSize() / 2 - leftSpace, paint);
            paint.setTextSize(blockWidth / 3.3f);
            paint.setColor(periodic.getTextColor());
            // Centers the label roughly from its character count times the text size over 2.4,
            // drawn in the entry's own text color.
            canvas.drawText(periodic.zwmc, rectF.left + blockWidth / 2 - paint.getTextSize() * periodic.zwmc.length() / 2.4f, rectF.top + blockHeight / 2 + paint.getTextSize() / 3, paint);
            if(periodic.getGroup() != null){
                paint.setTextSize(blockWidth / 3.5f);
                paint.setColor(Color.DKGRAY);
                // The group label sits above the cell's top edge, in the gap between rows.
                canvas.drawText(periodic.getGroup(), rectF.left + blockWidth / 2  - paint.getTextSize() / 2, rectF.top - paint.getTextSize() / 2, paint);
            }
        }
        // Drawn after every cell, so no neighbor's fill covers the outline.
        if(selectedPeriodic != null && selectedPeriodic.getRectF() != null){
            paint.setStrokeWidth(4);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            leftSpace = selectedPeriodic.getRectF().width() / 12;
            canvas.drawRoundRect(selectedPeriodic.getRectF(), leftSpace, leftSpace, paint);
        }
        /*draw tips*/
        float tipsStartX = blockWidth * 5.6f;
        // The legend is anchored one block width above the row of the first list entry.
        float tipsStartY = periodicList.get(0).getY() * blockHeight + stratY - blockWidth;
        float tipsBlockW = blockWidth * 1.6f;
        float tipsBlockH = blockHeight / 2;
        paint.setTextSize(blockWidth / 3.3f);
        RectF tipsBlock;
        float blockSpace;
        float x, y;
        for(int i=0; i<ColorUtil.color.length; i++){
            // Swatches fill three columns: entry i = 4 lands in column 1, row 1.
            x = tipsStartX + (i % 3) * tipsBlockW;
            y = tipsStartY + (i / 3) * tipsBlockH;
            blockSpace = tipsBlockW / 30;
            tipsBlock = new RectF(x + blockSpace / 2, y + blockSpace / 2, x + tipsBlockW - blockSpace / 2, y + tipsBlockH - blockSpace / 2);
            paint.setColor(ColorUtil.color[i]);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(tipsBlock, blockSpace, blockSpace, paint);
            paint.setColor(Color.DKGRAY);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(ColorUtil.colorTips[i], x + (tipsBlockW - paint.getTextSize() * ColorUtil.colorTips[i].length()) / 2, y + paint.getTextSize() * 1.4f, paint);
        }
        for(int i=0; i<ColorUtil.textColor.length; i++){
            // Samples share one line four half-blocks below the legend start. The i % 5 - 1 offset
            // puts entry 0 one swatch width left of the swatches and entry 4 in column 3.
            x = (i % 5 - 1) * tipsBlockW + tipsStartX;
            paint.setColor(ColorUtil.textColor[i]);
            canvas.drawText(ColorUtil.textColorTips[i], x, tipsStartY + tipsBlockH * 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        // A touch is handled only when something is selected and the touch lands outside that
        // cell. Returning false for a down event stops the rest of that gesture from being
        // reported, so touching the selected cell does nothing. After a down that selects, moves
        // across other cells keep changing the selection.
        if(selectedPeriodic != null && !selectedPeriodic.getRectF().contains(x, y)){
            return updateSelected(x, y);
        }

        return false;
    }

    /**
     * The first entry whose stored rectangle contains the point wins. The method returns true even
     * when that entry is a grouped one, which updateSelected(Periodic) then refuses.
     */
    private boolean updateSelected(float x, float y){
        for(Periodic periodic: periodicList){
            if(periodic.getRectF().contains(x, y)){
                updateSelected(periodic);
                return true;
            }
        }

        return false;
    }

    private void updateSelected(Periodic periodic){
        // Refuses entries whose zwmc matches the labels set by Periodic's int constructor, so
        // those entries never become selected.
        if(periodic.zwmc.equals("镧系") || periodic.zwmc.equals("锕系")){
            return;
        }
        selectedPeriodic = periodic;
        if(selectedChangeListener != null){
            selectedChangeListener.onChanged(periodic);
        }
        invalidate();
    }

    /**
     * Column names are Periodic's public field names, so the table needs a column for each. The
     * do-while reads the current row before the first moveToNext, so it relies on fetchData
     * returning a cursor already on a row. The grouped entries are appended last, which keeps
     * index 0 a database row for the initial selection and the legend position.
     */
    private List<Periodic> getPeriodicList() throws NoSuchFieldException, IllegalAccessException {
        if(dbUtil == null) {
            dbUtil = new DbUtil(getContext());
        }
        dbUtil.open("periodic2.db");
        String[] columns = Periodic.getFields();
        Cursor cursor = dbUtil.fetchData("periodic", columns, null);

        periodicList = new ArrayList<>();
        do {
            periodicList.add(getPeriodic(cursor, columns));
        }while (cursor.moveToNext());
        cursor.close();
        dbUtil.close();
        periodicList.add(new Periodic(57));
        periodicList.add(new Periodic(89));

        return periodicList;
    }

    private Periodic getPeriodic(Cursor cursor, String[] columns) throws NoSuchFieldException, IllegalAccessException {
        Periodic periodic = new Periodic();
        String value;
        Field field;
        for(int i=0; i<columns.length; i++){
            // Each column value is copied as a string into the field of the same name;
            // initialize() then derives position, colors and group from these fields.
            value = cursor.getString(cursor.getColumnIndex(columns[i]));
            field = periodic.getClass().getDeclaredField(columns[i]);
            field.setAccessible(true);
            field.set(periodic, value);
        }
        periodic.initialize();

        return periodic;
    }

    public interface SelectedChangeListener{
        void onChanged(Periodic periodic);
    }
}
