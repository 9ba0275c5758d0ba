/*
 * Shows a picture on the canvas as a selectable action backed by an ImageView, keeping its source
 * URIs, remote URL and filter status as view tags. setImageBitmap shows a bitmap and shrinks the
 * action's size to fit the canvas container. toJson decodes the source to record real dimensions
 * and derives a type code from the status; parseJson does the reverse, either loading the remote
 * URL asynchronously or showing the stored bitmap, and displayImage applies the filter named by
 * the type code. Pen gestures have no effect on an image.
 */
package wkb.core2.canvas.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.UUID;

import org.json.JSONObject;

import wkb.core2.R;
import wkb.core2.WkbConfig;
import wkb.core2.WkbCore;
import wkb.core2.export.ActionType;
import wkb.core2.util.BitmapUtil;
import wkb.core2.util.ImageFilterUtils;
import wkb.core2.util.ImageLoader;
import wkb.core2.util.ImageUtils;
import wkb.core2.util.MatrixUtils;

public class ImageAction extends BaseAction {

    /**
     * Shrink factors recorded by setSize when the image is wider or taller than the container;
     * they stay 1 unless a limit was exceeded, and copy carries them over.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;
    /**
     * Kept so copy can build a new ImageAction on the same context.
     */
    private Context mContext;

    public ImageAction(Context context) {
        actionType = ActionType.IMAGE;
        mContext = context;
        imageView = new ImageView(mContext);
        imageView.setBackground(null);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.getBackground().setAlpha(100);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        superPath.setActionType(actionType);
        params.setSelectable(true);
    }

    @Override
    public boolean isAvailable() {
        return params.isVisible();
    }

    /**
     * Besides showing the bitmap, this resets params width and height from the bitmap's pixel size
     * through setSize.
     */
    public void setImageBitmap(Bitmap bitmap){
        imageView.setImageBitmap(bitmap);
        setSize(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * 按画布容器尺寸限制图片大小
     * @param width 原始图片宽度
     * @param height 原始图片高度
     */
    private void setSize(float width, float height){
        // An 18-pixel margin is taken off each container side. Example: a 1018x700 container gives
        // 1000x682; a 2000x1000 image sets scaleX to 0.5 and becomes 1000x500, and since 500 is
        // within 682 scaleY keeps its old value.
        float maxWidth = config.getCanvasContainerWidth() - 18;
        float maxHeight = config.getCanvasContainerHeight() - 18;
        if(width > maxWidth){
            scaleX = maxWidth / width;
            height = height * maxWidth / width;
            width = maxWidth;
        }
        // This test uses the height already reduced by the width step, so a tall and wide image
        // can be reduced twice and both factors set.
        if(height > maxHeight){
            scaleY = maxHeight / height;
            width = width * maxHeight / height;
            height = maxHeight;
        }
        params.setWidth(width);
        params.setHeight(height);
    }

    /**
     * The main and second source URIs and the remote URL are held as ImageView tags, not fields,
     * so they travel with the view.
     */
    public void setImageSrc(String uri){
        imageView.setTag(R.id_2.tag_image_src, uri);
    }

    public void setImageSrc2(String uri){
        imageView.setTag(R.id_2.tag_image_src2, uri);
    }

    public void setImageUrl(String url){
        imageView.setTag(R.id_2.tag_image_url, url);
    }

    public String getImageSrc(){
        return (String) imageView.getTag(R.id_2.tag_image_src);
    }

    public String getImageSrc2(){
        return (String) imageView.getTag(R.id_2.tag_image_src2);
    }

    public String getImageUrl(){
        String url = (String) imageView.getTag(R.id_2.tag_image_url);
        if(url != null){
            return url;
        }
        return null;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleX(float scaleX){
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY){
        this.scaleY = scaleY;
    }

    /**
     * 设置图片状态 正常/黑白/反色
     */
    public void setImageStatus(String status){
        imageView.setTag(R.id_2.tag_image_status, status);
        // Setting a status also reattaches customAnimation to the view.
        imageView.setAnimation(customAnimation);
    }

    public String getImageStatus(){
        return (String) imageView.getTag(R.id_2.tag_image_status);
    }

    public void revise() {
        // Only the angle modulo 90 matters, so the snap targets any multiple of 90 degrees.
        float degrees = MatrixUtils.getAngleFromMatrix(params().getMatrix()) % 90;
        float correction;
        // 允许20°的误差进行纠正
        if (Math.abs(degrees) <= 20) {
            correction = -degrees;
        } else {
            correction = 0;
        }
        // Near the next multiple of 90 the correction takes the sign of degrees. Example: 15 gives
        // correction -15 and postRotate(15); 80 gives correction 10 and postRotate(-10); 0 skips
        // this branch, so there is no division by zero.
        if (90 - Math.abs(degrees) <= 20) {
            correction = (90 - Math.abs(degrees)) * degrees / Math.abs(degrees);
        }
        if (correction != 0) {
            // The new matrix holds only the correction rotation about the current rect centre, and
            // it is handed to the animation, params and the rect.
            Matrix matrix = new Matrix();
            matrix.postRotate(-correction, rectF.centerX(), rectF.centerY());
            customAnimation.setMatrix(matrix);
            imageView.setAnimation(customAnimation);
            params.setMatrix(matrix);
            updateRect(matrix);
            drawBorder();
        }
    }

    @Override
    public JSONObject toJson(String workspaceUrl) throws Exception {
        // Returns null for a hidden image, or for a source that cannot be decoded when there is no
        // remote URL. Without a decoded source, the stored dimensions are kept.
        if (!isAvailable()) {
            return null;
        }
        String origImageUri = getImageSrc();
        String imageStatus = getImageStatus();
        String imageType = superPath.getImageType();
        Bitmap bitmap = origImageUri == null ? null
                : BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), Uri.parse(origImageUri));
        if (bitmap == null && getImageUrl() == null) {
            return null;
        }
        // A type already set is kept; otherwise an empty status counts as tag_image_0 and the
        // three status tags map to codes 01, 02 and 03. Any other status leaves the type empty.
        if (TextUtils.isEmpty(imageType)) {
            if (TextUtils.isEmpty(imageStatus)) {
                imageStatus = "tag_image_0";
            }
            switch (imageStatus) {
                case "tag_image_0":
                    superPath.setImageType("01");
                    break;
                case "tag_image_1":
                    superPath.setImageType("02");
                    break;
                case "tag_image_2":
                    superPath.setImageType("03");
                    break;
            }
        }
        String imageUrl = getImageUrl();
        // A remote URL wins over the decoded bitmap, so the bitmap is cleared and only the URL is
        // written.
        if (imageUrl != null) {
            superPath.setBitmap(null);
            superPath.setImageUrl(imageUrl);
        } else {
            superPath.setBitmap(bitmap);
        }
        if (bitmap != null) {
            superPath.setWidth(bitmap.getWidth());
            superPath.setHeight(bitmap.getHeight());
        }
        superPath.setMatrix(params.getMatrix());
        JSONObject jsonObject = superPath.toJson(workspaceUrl);
        // The decoded bitmap was made only for this call and is recycled after superPath.toJson
        // has used it.
        if (bitmap != null) {
            bitmap.recycle();
        }
        return jsonObject;
    }

    @Override
    public void parseJson(JSONObject jsonObject, String workspaceUrl, String version) throws Exception {
        // The current matrix is copied into superPath before parsing; if reading it back fails,
        // the error is logged and params keep their matrix.
        superPath.setMatrix(params.getMatrix());
        superPath.parseJson(jsonObject, workspaceUrl, version);
        try {
            params.setMatrix(superPath.getMatrix());
        } catch (Exception e){
            e.printStackTrace();
        }
        // Size comes from the stored dimensions here; a later displayImage call resizes again from
        // the bitmap it gets.
        setSize(superPath.getWidth(), superPath.getHeight());
        String imageUrl = superPath.getImageUrl();
        if (imageUrl != null) {
            // Loads asynchronously. The result is saved at quality 50 under a random name and, if
            // saved, becomes both source URIs. The URL is kept so the next toJson writes it again.
            ImageLoader imageLoader = new ImageLoader(new ImageLoader.StateListener() {
                @Override
                public void onComplete(Bitmap bitmap) {
                    displayImage(bitmap);
                    String imageUri = WkbConfig.DEFAULT_SAVE_WORKSPACE_IMAGES +
                            UUID.randomUUID() + ".gnp";
                    try {
                        ImageUtils.saveImageToSD(WkbCore.INSTANCE.getContext(), imageUri, bitmap, 50);
                    } catch (IOException e) {
                        e.printStackTrace();
                        setImageUrl(imageUrl);
                        return;
                    }
                    // The file is written without a scheme, so the prefix makes the stored value a
                    // file URI; if saving fails, only the URL is set.
                    imageUri = "file://" + imageUri;
                    setImageSrc(imageUri);
                    setImageSrc2(imageUri);
                    setImageUrl(imageUrl);
                }
            });
            imageLoader.load(imageUrl);
        } else {
            // With no URL the bitmap stored in the JSON is shown at once, and its URI becomes both
            // sources.
            displayImage(superPath.getBitmap());
            setImageSrc(superPath.getImageUri());
            setImageSrc2(superPath.getImageUri());
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The parsed image is left invisible.
        imageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Type codes map back to status tags: 02 shows the bitmap after the binary filter, 03 after
     * inversion. An unknown code shows nothing and leaves the status unchanged; an empty code
     * shows the bitmap as is.
     */
    private void displayImage(Bitmap bitmap) {
        ImageFilterUtils imageFilterUtils = new ImageFilterUtils(imageView.getContext());
        String imageType = superPath.getImageType();
        if (!TextUtils.isEmpty(imageType)) {
            switch (imageType) {
                case "01":
                    setImageStatus("tag_image_0");
                    setImageBitmap(bitmap);
                    break;
                case "02":
                    setImageStatus("tag_image_1");
                    imageFilterUtils.binary(bitmap);
                    setImageBitmap(bitmap);
                    break;
                case "03":
                    setImageStatus("tag_image_2");
                    imageFilterUtils.invert(bitmap);
                    setImageBitmap(bitmap);
                    break;
            }
        } else {
            setImageStatus("tag_image_0");
            setImageBitmap(bitmap);
        }
    }

    @Override
    public BaseAction copy() {
        ImageAction action = new ImageAction(mContext);
        action.setImageSrc(getImageSrc());
        action.setImageSrc2(getImageSrc2());
        // Needs a BitmapDrawable already on the view; setImageBitmap also recomputes size and may
        // change the new action's scale factors.
        action.setImageBitmap(((BitmapDrawable)imageView.getDrawable()).getBitmap());
        action.setImageStatus(getImageStatus());
        // The matrix is copied so moving the copy does not move the original.
        Matrix matrix = new Matrix(params.getMatrix());
        action.params().setMatrix(matrix);
        // Set after setImageBitmap, so the original's factors replace any the resize just
        // computed.
        action.setScaleX(scaleX);
        action.setScaleY(scaleY);
        action.drawBorder();
        return action;
    }

    /**
     * Images are placed, not drawn, so the stroke and point hooks do nothing.
     */
    @Override
    public void moveTo(float x, float y) {

    }

    @Override
    public void lineTo(float x, float y) {

    }

    @Override
    public void lineEnd(float x, float y) {

    }

    @Override
    public void pointsTranslate(int index, float dx, float dy) {

    }

    @Override
    public void pointsTranslate(Matrix matrix) {

    }

    @Override
    public void restitute(Matrix matrix) {

    }
}
