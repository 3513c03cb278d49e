/*
 * Casts a list of media pieces from a started service. Each start intent carries the piece list, a
 * starting index and an m3u8 flag, which go into a CastController built with this service as its
 * listener. The controller reports progress through onCastPieceReady, which updates static fields
 * that other code reads through getPieceIndex and isCastReady. On API 26 and later the service
 * runs in the foreground with a blank notification, and stopCasting or onDestroy halts the current
 * controller.
 */
package com.brirenix.hanju.dlna;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

public class AutoCastService extends Service implements CastController.Listener {

    private CastController castController;
    /**
     * Static so callers can read it without a reference to the service. It starts from the
     * intent's index, and each index the controller reports as ready replaces it.
     */
    private static int pieceIndex;
    /**
     * Cleared on every non-null start intent and set only when the controller reports a piece
     * ready.
     */
    private static boolean castReady;

    public AutoCastService() {
    }

    public static int getPieceIndex() {
        return pieceIndex;
    }

    public static boolean isCastReady() {
        return castReady;
    }

    @Override
    public void onCastPieceReady(int pieceIndex) {
        // The parameter shadows the static field, so the class name is needed to write the field.
        AutoCastService.pieceIndex = pieceIndex;
        castReady = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Create notification.
        String notificationTitle = "";
        String notificationContext = "";
        // Notification channels exist only from API 26, so channel creation and foreground
        // promotion happen only there.
        if (Build.VERSION.SDK_INT >= 26) {
            String notificationChannel01 = "auto_cast_server_channel_01";
            String notificationChannel01Title = "auto_cast_server_channel_title";

            NotificationChannel notificationChannel = new NotificationChannel(notificationChannel01, notificationChannel01Title, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(notificationChannel);

            Notification notification = new NotificationCompat.Builder(this, notificationChannel01)
                    .setSmallIcon(android.R.drawable.ic_media_play)
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationContext)
                    .build();
            startForeground(1, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (castController != null) {
            castController.stopCasting();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Reset before the new controller is built, so readers never see the previous
            // session's ready flag.
            castReady = false;
            ArrayList<String> pieces = intent.getStringArrayListExtra("piecesList");
            pieceIndex = intent.getIntExtra("currentPieceIndex", 0);
            boolean isM3u8 = intent.getBooleanExtra("isM3u8", false);
            CastController.Builder builder = new CastController.Builder();
            builder.setContext(getApplicationContext());
            builder.setPieces(pieces);
            builder.setCurrentPieceIndex(pieceIndex);
            builder.setM3u8(isM3u8);
            builder.setListener(this);
            castController = builder.build();
        }
        // A null intent skips the block, leaving the existing controller and static state as they
        // were.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void stopCasting() {
        if (castController != null) {
            castController.stopCasting();
        }
        // stopSelf on an unbound service leads to onDestroy, which calls stopCasting on the
        // controller again.
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
