/*
 * Shows a QR code for a URL carrying the device IP, port 3949 and the camera settings, so a client
 * app can find the stream server. init builds the string and encodes the bitmap on a background
 * thread, then signals handler, which posts initView onto the view's queue. initView adds the
 * image and a caption. Each call to init adds another set of child views.
 */
package net.calritix.camerapreview.streamrender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import net.calritix.camerapreview.CameraPreviewParams;
import net.calritix.common.DisplayUtil;

public class QRCodeView extends FrameLayout {

    private Bitmap qrcode;

    private ImageView imageView;

    /**
     * The handler uses the constructing thread's looper; post defers initView once more, onto the
     * view's own message queue.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            post(new Runnable() {
                @Override
                public void run() {
                    initView();
                }
            });
            return false;
        }
    });

    /**
     * The placeholders are filled in order with the ip, port, camera id, ratio and beauty flag.
     */
    private static final String content = "http://download.example/service/product/downloadWkbCameraApp?ip=%s&port=%s&cameraid=%s&ratio=%s&beauty=%s";

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void init(final CameraPreviewParams previewParams){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ip = previewParams.ip;
                // The id is "1" for the front camera, otherwise "0". Ratio is "169" only for
                // RATE_169, otherwise "43". Beauty is "1" or "0".
                String cameraid = previewParams.showFrontCamera ? "1" : "0";
                String ratio = previewParams.cameraRate == CameraPreviewParams.RATE_169 ? "169" : "43";
                String beauty = previewParams.beautyOpen ? "1" : "0";
                // The code is sized at three fifths of the shorter side, dividing first. For
                // 1080x1920 that is 1080/5=216, times 3 = 648 px.
                int size = previewParams.height > previewParams.width ? previewParams.width : previewParams.height;
                size = size / 5 * 3;
                qrcode = QRCodeEncoder.syncEncodeQRCode(String.format(content, ip, "3949", cameraid, ratio, beauty), size);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void initView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(70, 70, 70, 70);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(linearLayout, layoutParams);
        // qrcode is assigned before sendEmptyMessage, so it is set by the time this runs.
        int width = qrcode.getWidth();
        int height = qrcode.getHeight();
        int size = width >= height ? height : width;
        imageView = new ImageView(linearLayout.getContext());
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.addView(imageView, layoutParams1);
        imageView.setImageBitmap(qrcode);
        TextView tv = new TextView(linearLayout.getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setText("请使用\"微课宝摄像头\"APP\n扫描二维码");
        tv.setTextSize(DisplayUtil.dip2px(getContext(), 4));
        tv.setTextColor(Color.DKGRAY);
        tv.setPadding(0, 5, 0, 5);
        // The caption is as wide as the bitmap's shorter side and sits at the bottom centre, over
        // the padded layout.
        LayoutParams layoutParams2 = new LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(tv, layoutParams2);
    }

}
