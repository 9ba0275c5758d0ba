/*
 * Puts the app in the foreground with a "recording" notification and turns the screen-capture
 * consent result it is started with into a MediaProjection for the recorder singleton.
 * onStartCommand builds the channel and notification and calls startForeground first. It then
 * reads the result code and data extras, asks the system service for the projection and passes it
 * to RecordUtil.getInstance().start. Binding is not supported, and onDestroy only takes the
 * notification down.
 */
package net.sytavex.record.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

import java.util.Objects;

import net.sytavex.record.R;
import net.sytavex.record.util.RecordUtil;

public class CaptureScreenService extends Service {


    public static final String EXTRA_CODE = "extra_code";
    public static final String EXTRA_DATA = "extra_data";

    private MediaProjectionManager projectionManager;
    private int mResultCode;
    private Intent mResultData;

    private MediaProjection mMediaProjection;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Going to the foreground comes before getMediaProjection because recent Android versions
        // only hand out a projection while a foreground service of the media projection type is
        // running.
        createNotificationChannel();

        // A missing code extra reads as -1; a missing data extra makes requireNonNull below throw
        // a NullPointerException.
        mResultCode = intent.getIntExtra(EXTRA_CODE,-1);
        mResultData = intent.getParcelableExtra(EXTRA_DATA);

        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        mMediaProjection = projectionManager.getMediaProjection(mResultCode,
                Objects.requireNonNull(mResultData));

        // RecordUtil keeps this projection and begins recording at once only if its own manager
        // was set earlier by requestScreenCapture.
        RecordUtil.getInstance().start(mMediaProjection);

        return super.onStartCommand(intent, flags, startId);
    }

    private void createNotificationChannel()  {

        Notification.Builder builder = new Notification.Builder(this.getApplicationContext()); //获取一个Notification构造器
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher)) // 设置下拉列表中的图标(大图标)
                .setSmallIcon(R.drawable.icon_record) // 设置状态栏内的小图标
                .setContentText("正在录制视频...") // 设置上下文内容
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

        /*以下是对Android 8.0的适配*/
        //普通notification适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must match the channel created below, or on Android 8.0 and later the
            // notification has no channel to post to.
            builder.setChannelId("notification_record_id");
        }
        //前台服务notification适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel that already exists has no effect, so each start can call this;
            // the channel's low importance governs sound on Android 8.0 and later.
            NotificationChannel channel = new NotificationChannel("notification_record_id","notification_name", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = builder.build(); // 获取构建好的Notification
        notification.defaults = Notification.DEFAULT_SOUND; //设置为默认的声音

        //启动前台服务
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // Both branches use notification id 110; from Android 10 the type argument declares
            // the service as a media projection one, which the capture in onStartCommand depends
            // on.
            startForeground(110, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        }else{
            startForeground(110, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);// 停止前台服务--参数：表示是否移除之前的通知

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
