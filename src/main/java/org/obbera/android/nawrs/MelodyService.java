package org.obbera.android.nawrs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service. It keeps its running instance for getInstance(); the chat
 * connection is not part of this code.
 */
public class MelodyService extends Service {
    private static MelodyService instance;

    public static MelodyService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
