/*
 * Reads rotation, horizontal scale and translation out of an android.graphics.Matrix, and turns a
 * matrix into a JSON array of nine numbers and back. Each getter copies the nine values with
 * getValues and reads fixed slots from them. The two getMatrix overloads are inverses and keep the
 * values in the same order that getValues and setValues use.
 */
package wkb.core2.util;

import android.graphics.Matrix;

import org.json.JSONArray;
import org.json.JSONException;

public class MatrixUtils {

    /**
     * 矩阵的旋转角度（度），逆时针为正
     */
    public static float getAngleFromMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // For setRotate(30), MSCALE_X is cos 30 ≈ 0.866 and MSKEW_X is -sin 30 = -0.5. atan2(-0.5,
        // 0.866) then gives -30, which makes the sign counterclockwise-positive on a y-down
        // screen.
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]));
    }

    public static float getScaleXFromMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // This is the length of the first column. With scale s and rotation θ the slots hold s·cos
        // θ and s·sin θ, so for s = 2 and θ = 30° the result is hypot(1.732, 1) = 2 whatever the
        // angle. The result is never negative.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public static float getTxFromMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    public static float getTyFromMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_Y];
    }

    /**
     * 由9个数值的数组还原矩阵
     */
    public static Matrix getMatrix(JSONArray array) throws JSONException {
        float[] values = new float[9];
        for (int i = 0; i < values.length; i++) {
            // getDouble throws JSONException when there are fewer than nine entries or when an
            // entry is not a number. Entries after the ninth are ignored.
            values[i] = (float) array.getDouble(i);
        }
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }

    /**
     * 矩阵的9个数值
     */
    public static JSONArray getMatrix(Matrix matrix) throws JSONException {
        float[] values = new float[9];
        matrix.getValues(values);
        JSONArray array = new JSONArray();
        for (float value : values) {
            // JSONArray.put(double) throws JSONException for NaN or infinite values, which is why
            // this method declares it.
            array.put((double) value);
        }
        return array;
    }
}
