/*
 * Unbound service that stops itself once its app's task is removed.
 */
package com.velvero.myclassboard.interfaces;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ExitEvent extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to it.
        return null;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }
}
