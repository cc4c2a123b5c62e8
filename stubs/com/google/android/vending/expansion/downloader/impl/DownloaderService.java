// Stand-in for the Play APK-expansion downloader library's DownloaderService. The licence server
// that would name the expansion files to fetch can't be reached here, so its check always refuses:
// a started download goes from fetching the URL to the unlicensed state, and the bound client
// hears each state through its Messenger.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {
    private int state = IDownloaderClient.STATE_IDLE;
    private Messenger client;
    private final Messenger serviceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
                client = msg.replyTo;
                sendState();
            }
        }
    });

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return serviceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setState(IDownloaderClient.STATE_FETCHING_URL);
        if (!licenseAllowsDownload()) {
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** The licence server stand-in: it refuses every request. */
    private boolean licenseAllowsDownload() {
        return false;
    }

    private void setState(int newState) {
        state = newState;
        sendState();
    }

    private void sendState() {
        if (client == null) {
            return;
        }
        Message msg = Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0);
        try {
            client.send(msg);
        } catch (RemoteException e) {
            client = null;
        }
    }
}
