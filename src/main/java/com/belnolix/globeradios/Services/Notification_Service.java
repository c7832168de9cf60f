/*
 * Posts a playback notification whose action button sends a play/pause intent back to this same
 * service. On that intent it flips the shared Constants.IS_PLAYING flag, tells PlayerActivity by
 * broadcast, and rebuilds the notification to match.
 */
package com.belnolix.globeradios.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belnolix.globeradios.Activity.PlayerActivity;
import com.belnolix.globeradios.Constant.Constants;
import com.belnolix.globeradios.R;

public class Notification_Service extends Service {

    public static final String ACTION_PLAYPAUSE = "com.belnolix.globeradios.PLAYPAUSE";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_PLAYPAUSE.equals(intent.getAction())) {
            Constants.IS_PLAYING = !Constants.IS_PLAYING;
            sendBroadcast(new Intent(PlayerActivity.RECIEVER_NOTI_PLAYPAUSE));
        }

        // The icon shows what a tap will do: with IS_PLAYING false and a play/pause intent
        // arriving, the flag turns true, so the pause icon and "Pause" label appear.
        int icon = Constants.IS_PLAYING ? R.drawable.ic_pause_circle_outline_black_24dp : R.drawable.ic_play_circle_outline_black_24dp;
        Intent playpause = new Intent(this, Notification_Service.class).setAction(ACTION_PLAYPAUSE);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(icon)
                .setContentTitle(Constants.RADIO_STATION_NAME)
                .setContentText(PlayerActivity.title)
                .addAction(icon, Constants.IS_PLAYING ? "Pause" : "Play", PendingIntent.getService(this, 0, playpause, 0))
                .build();

        NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id of 2 means each call replaces the previous notification rather than adding
        // another.
        nMgr.notify(2, notification);
        return START_NOT_STICKY;
    }
}
