/*
 * Holds one element-table entry: public string fields filled from database columns, plus private
 * layout and drawing state derived from them. initialize() parses atomicnumber and then, in order,
 * trims yzzl and sets the grid position, fill color, text color and group label. It must run after
 * the public fields are set, which the view's reflective loader does. The int constructor builds
 * the two grouped entries labelled "57-71" and "89-103" instead. toJson() and getFields() both
 * list the public fields by reflection, so a new public field becomes both a JSON key and a
 * required database column.
 */
package net.calritix.widgets.periodic.model;

import android.graphics.Color;
import android.graphics.RectF;

import java.lang.reflect.Field;

import net.calritix.widgets.periodic.utils.ColorUtil;

public class Periodic {
    /**
     * The public String fields below are exactly what getFields() reports and toJson() writes;
     * private fields stay out of both.
     */
    public String atomicnumber;
    public String symbol;
    public String zwmc;
    public String yzzl;
    public String yztj;
    public String lzbj;
    public String gjbj;
    public String yzbj;
    public String rtzl;
    public String rd;
    public String md;
    public String dzgx;
    public String zlsj;
    public String fx;
    public String jr;
    public String ly;
    public String ddl;
    public String drxs;
    public String yt;
    public String daq;
    public String hsz;
    public String sd;
    public String tpybm;
    public String dxybm;
    public String zfr;
    public String rhr;
    public String yht;
    public String tpysc;
    public String ty;
    public String br;
    public String zrd;
    public String zt;
    public String dxysc;
    public String rsrl;
    public String fd;
    public String gu;
    public String diq;
    public String gan;
    public String infoType;
    public String ywmc;
    /**
     * Assigned by the view on every draw and read back for touch hit testing; null until the first
     * draw.
     */
    private RectF rectF;
    public String xy;
    /**
     * Grid cell coordinates, not pixels; the view multiplies them by the block size, so fractional
     * rows such as 7.2 put a cell between block rows.
     */
    private float x;
    private float y;
    private int color;
    private int textColor;
    private boolean isSelected;
    private String group;

    /**
     * Used by reflective loading and by getFields(); every field stays null or zero until the
     * columns are copied in and initialize() runs.
     */
    public Periodic(){

    }

    /**
     * Only 57 and 89 set a label, cell (2,5) or (2,6) and a fill color; any other value leaves
     * zwmc null. symbol and yzzl become empty strings so the view has text to draw for them.
     */
    public Periodic(int atomicnumber){
        if(atomicnumber == 57){
            this.atomicnumber = "57-71";
            zwmc = "镧系";
            this.x = 2f;
            this.y = 5f;
            color = ColorUtil.color[2];
        }else if(atomicnumber == 89){
            this.atomicnumber = "89-103";
            zwmc = "锕系";
            this.x = 2f;
            this.y = 6f;
            color = ColorUtil.color[3];
        }
        this.textColor = ColorUtil.textColor[1];
        yzzl = "";
        symbol = "";
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getColor() {
        return color;
    }

    public int getTextColor(){
        return textColor;
    }

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getGroup() {
        return group;
    }

    /**
     * Writes each public field as a quoted string, with null shown as "-", then appends color and
     * textColor.
     */
    public String toJson() throws IllegalAccessException {
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        Field[] fields = getClass().getFields();
        Object value;
        for(int i=0; i<fields.length; i++){
            sb.append("\"").append(fields[i].getName()).append("\"").append(":").append("\"");
            value = fields[i].get(this);
            if(value == null){
                value = "-";
            }
            sb.append(value).append("\",");
        }

        // Drops the first two hex digits, the alpha byte: 0xFF1E90FF gives "ff1e90ff" and then
        // "#1e90ff".
        sb.append("\"color\":").append("\"").append("#" + Integer.toHexString(color).substring(2)).append("\",");
        sb.append("\"textColor\":").append("\"").append("#" + Integer.toHexString(textColor).substring(2)).append("\"");

        sb.append("}");

        return sb.toString();
    }

    /**
     * The names serve as the database column list, so each public field needs a matching column.
     */
    public static String[] getFields(){
        Field[] fields = new Periodic().getClass().getFields();
        String[] fieldNames = new String[fields.length];
        for(int i=0; i<fields.length; i++){
            fieldNames[i] = fields[i].getName();
        }

        return fieldNames;
    }

    /**
     * An entry without atomicnumber keeps position (0,0), color 0 and no group. Each init step
     * parses atomicnumber again, so a non-numeric value makes Integer.valueOf throw
     * NumberFormatException.
     */
    public void initialize(){
        if(atomicnumber == null){
            return;
        }
        // Keeps at most five characters for the cell's bottom line: "abcdefg" becomes "abcde".
        if(yzzl.length() > 5){
            yzzl = yzzl.substring(0, 5);
        }
        initPosition();
        initColor();
        initTextColor();
        initGroup();
    }

    /**
     * Maps the number to a cell on an 18-column grid (x 0 to 17). Example: 5 gives x = 5 - 3 + 10
     * = 12 in row 1, and 72 gives x = 72 - 69 = 3 in row 5. Numbers 57-71 and 89-103 go to rows
     * 7.2 and 8.2 starting at x 2, which leaves x 2 in rows 5 and 6 free for the grouped entries.
     * Numbers outside 1 to 118 leave x and y unchanged.
     */
    private void initPosition() {
        int index = Integer.valueOf(this.atomicnumber);
        if(index == 1){
            this.x = 0f;
            this.y = 0f;
        }else if(index == 2){
            this.x = 0f + 17;
            this.y = 0f;
        }else if(index >= 3 && index <= 4){
            this.x = index - 3;
            this.y = 1f;
        }else if(index >= 5 && index <= 10){
            this.x = index - 3 + 10;
            this.y = 1f;
        }else if(index >= 11 && index <= 12){
            this.x = index - 11;
            this.y = 2f;
        }else if(index >= 13 && index <= 18){
            this.x = index - 11 + 10;
            this.y = 2f;
        }else if(index >= 19 && index <= 36){
            this.x = index - 19;
            this.y = 3f;
        }else if(index >= 37 && index <= 54){
            this.x = index - 37;
            this.y = 4f;
        }else if(index >= 55 && index <= 56){
            this.x = index - 55;
            this.y = 5f;
        }else if(index >= 57 && index <= 71){
            this.x = index - 55;
            this.y = 7.2f;
        }else if(index >= 72 && index <= 86){
            this.x = index - 69;
            this.y = 5f;
        }else if(index >= 87 && index <= 88){
            this.x = index - 87;
            this.y = 6f;
        }else if(index >= 89 && index <= 103){
            this.x = index - 87;
            this.y = 8.2f;
        }else if(index >= 104 && index <= 118){
            this.x = index - 101;
            this.y = 6f;
        }
    }

    /**
     * Picks a ColorUtil.color slot from explicit number lists, first match wins; 117 gets a
     * literal light grey, and a number in no list leaves color at 0.
     */
    private void initColor() {
        int index = Integer.valueOf(this.atomicnumber);
        if(index == 1 || index == 5 || index == 6 || index == 7 || index == 8 || index == 14 || index == 15 || index == 16 || index == 33 || index == 34 || index == 52){
            color = ColorUtil.color[6];
        }else if(index == 2 || index == 10 || index == 18 || index == 36 || index == 54 || index == 86 || index == 118){
            color = ColorUtil.color[8];
        }else if(index == 3 || index == 11 || index == 19 || index == 37 || index == 55 || index == 87){
            color = ColorUtil.color[0];
        }else if(index == 4 || index == 12 || index == 20 || index == 38 || index == 56 || index == 88){
            color = ColorUtil.color[1];
        }else if(index == 13 || index == 31 || index == 32 || index == 49 || index == 50 || index == 51 || (index >= 81 && index <= 84) || index == 113 || index == 114 || index == 115 || index == 116){
            color = ColorUtil.color[5];
        }else if(index == 9 || index == 17 || index == 35 || index == 53 || index == 85){
            color = ColorUtil.color[7];
        }else if((index >= 21 && index <= 30) || (index >= 39 && index <= 48) || (index >= 72 && index <= 80) || (index >= 104 && index <= 112)){
            color = ColorUtil.color[4];
        }else if(index >= 57 && index <= 71){
            color = ColorUtil.color[2];
        }else if(index >= 89 && index <= 103){
            color = ColorUtil.color[3];
        }else if(index == 117){
            color = Color.rgb(0xf0, 0xf0, 0xf0);
        }
    }

    /**
     * 117 is tested before the 104-118 range, so it gets textColor[4] rather than [3]. Numbers in
     * no list fall to textColor[1], the same value the int constructor uses.
     */
    private void initTextColor(){
        int index = Integer.valueOf(this.atomicnumber);
        if(index == 1 || index == 2 || index == 7 || index == 8 || index == 9 || index == 10 || index == 17 || index == 18 || index == 36 || index == 54 || index == 86){
            textColor = ColorUtil.textColor[0];
        }else if(index == 80){
            textColor = ColorUtil.textColor[2];
        }else if(index == 117){
            textColor = ColorUtil.textColor[4];
        }else if(index == 43 || index == 61 || (index >= 93 && index <= 103) || (index >= 104 && index <= 118)){
            textColor = ColorUtil.textColor[3];
        }else{
            textColor = ColorUtil.textColor[1];
        }
    }

    /**
     * Only the listed numbers get a label, and group stays null for the rest. The view draws a
     * label above a cell only when it is non-null.
     */
    private void initGroup(){
        int index = Integer.valueOf(this.atomicnumber);
        if(index == 1){
            group = "I A";
        }else if(index == 2){
            group = "0";
        }else if(index == 4){
            group = "II A";
        }else if(index == 5){
            group = "III A";
        }else if(index == 6){
            group = "IV A";
        }else if(index == 7){
            group = "V A";
        }else if(index == 8){
            group = "VI A";
        }else if(index == 9){
            group = "VII A";
        }else if(index == 21){
            group = "III B";
        }else if(index == 22){
            group = "IV B";
        }else if(index == 23){
            group = "V B";
        }else if(index == 24){
            group = "VI B";
        }else if(index == 25){
            group = "VII B";
        }else if(index == 27){
            group = "VIII";
        }else if(index == 29){
            group = "I B";
        }else if(index == 30){
            group = "II B";
        }
    }
}
