/*
 * Service that cannot be bound and, on each start command, logs the current time once after a 20
 * second delay. START_STICKY asks the system to recreate it after it is killed, and onTaskRemoved
 * starts it again when its task is removed.
 */
package com.example.ashraf.newtest;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Date;

public class QuestionsNotificationService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Handler handler = new Handler();
        // Posted on the Handler of the thread that calls onStartCommand; 20000 ms is 20 seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Date date = new Date();
                Log.i("MMMH", date + "" );
            }
        }, 20000);
        return START_STICKY;
    }
    // Restart the service when its task is removed
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        // Limiting the intent to this app's package keeps the restart inside this app.
        restartServiceIntent.setPackage(getPackageName());
        startService(restartServiceIntent);
        super.onTaskRemoved(rootIntent);
    }
}
