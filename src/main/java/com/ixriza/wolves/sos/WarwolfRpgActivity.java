/*
 * Hosts the Unity player activity and adds three services around it: an xlog file logger, a splash
 * image, and an expansion (OBB) file download. The logger is opened before the superclass's
 * onCreate, and it is flushed and closed on destroy. The splash image covers the player until
 * HideSplash removes it. Download state and progress go to a Unity object named by
 * startDownObbExpansionFiles, through UnitySendMessage. The downloader stub made there connects on
 * onStart and disconnects on onStop. Once the service connects, it is handed the client's
 * messenger so updates can flow back.
 */
package com.ixriza.wolves.sos;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.ixriza.obbDownloaderService;
import com.ixriza.kit.WarwolfRpgKit;
import com.ixriza.sdk.unity.bridge.IxriZaUnityActivity;
import com.ixriza.wolves.bridge.FeatureBridge;
import com.ixriza.wolves.bridge.UnityNativeBridge;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;
import com.unity3d.player.UnityPlayer;

public class WarwolfRpgActivity extends IxriZaUnityActivity implements IDownloaderClient, UnityNativeBridge {

    @Override
    protected void onDestroy() {
        super.onDestroy();
	    // Flushes synchronously before closing, so entries still buffered are written before the
	    // appender goes away.
	    LogFlush(true);
	    CloseLogger();
    }

    @Override
    protected void onCreate(Bundle bundle) {
		// Runs before super.onCreate, so the logger is in place while the superclass sets itself
		// up.
		InitXlog();
        super.onCreate(bundle);
        RunSplashAnimation();
	    InitPandora();
    }

    @Override
    protected void onSDKInitialized(Bundle bundle) {
        getFeatureBridge().onSDKInitialized();
    }

	/**xlog**/
	static {
		// Loaded once, when the class is initialized and before any instance exists, with the
		// shared C++ runtime first.
		System.loadLibrary("c++_shared");
		System.loadLibrary("marsxlog");
		System.loadLibrary("Pandora");
	}

	private void InitXlog() {
		String logPath = GetLogPath();
		// Log files go to the external path from GetLogPath with the prefix "R_GOS", using a cache
		// directory under the app's private files dir.
		Xlog.appenderOpen(0, 0, getFilesDir() + "/xlog", logPath, "R_GOS", 0, "");
		// Console output is off, so entries reach only the log files.
		Xlog.setConsoleLogOpen(false);
		Log.setLogImp(new Xlog());
	}

	private void CloseLogger(){
		Log.appenderClose();
	}

	public String GetLogPath(){
		return Environment.getExternalStorageDirectory().getAbsolutePath()+"/GOSLog/logs";
	}

	public void LogFlush(boolean isSync){
		Log.appenderFlush(isSync);
	}
	/**xlog**/

    private ImageView bgView;
    /**
     * Timeline: the "ixriza" drawable fades from alpha 1 to 0.1 over 3000 ms. At 2600 ms the
     * "splash" drawable slides in from x offset 9999 over 600 ms, ending at 3200 ms.
     */
    private void RunSplashAnimation(){
	    // The view is stacked on top of the Unity player and stays there until HideSplash removes
	    // it.
	    bgView = new ImageView(this);
        int res= getResources().getIdentifier("ixriza", "drawable", getPackageName());
	    bgView.setBackgroundResource(res);
	    mUnityPlayer.addView(bgView);

        // The Handler is bound to the calling thread's looper. The null check covers HideSplash
        // having already run within the 2600 ms.
        new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				if(bgView==null){
					return;
				}
                int res= getResources().getIdentifier("splash", "drawable", getPackageName());
	            bgView.setBackgroundResource(res);
                // Starts 9999 pixels to the right of its final place and slides to 0, so the image
                // enters from off screen.
                TranslateAnimation moveAnimation = new TranslateAnimation(9999,0,0,0);
                moveAnimation.setDuration(600);
	            bgView.startAnimation(moveAnimation);
			}
		},2600);

        // When the delayed slide calls startAnimation, it replaces this fade before the fade
        // finishes.
        AlphaAnimation animation = new AlphaAnimation(1f, 0.1f);
        animation.setDuration(3000);
	    bgView.startAnimation(animation);
    }

    public void HideSplash(){
		// Posting to the main looper lets callers on other threads, such as Unity's, remove the
		// view safely. Clearing bgView also makes the pending slide runnable return early.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mUnityPlayer.removeView(bgView);
                bgView = null;
			}
		});
    }

	/**Pandora**/
	private void InitPandora(){
		// Gives the kit the app's AssetManager so it can read packaged assets.
		WarwolfRpgKit.setAssetMgr(getAssets());
	}
	/**Pandora**/

    /**downloader**/
	private String _CBObject = null;
	/**
	 * Unity method names on _CBObject. While a name is null, that kind of event is only logged and
	 * not forwarded.
	 */
	private String _DownLoadStateChangedCB = null;
	private String _DownLoadProgressCB = null;
	/**
	 * Null until startDownObbExpansionFiles runs, so onStart and onStop do nothing with it before
	 * then.
	 */
	private IStub mDownloaderClientStub;
	private IDownloaderService mRemoteService;

	@Override
	protected void onStart() {
		Log.i("IDownloaderClient", "onStart.");
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.connect(this);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.i("IDownloaderClient", "onStop.");
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.disconnect(this);
		}
		super.onStop();
	}

	@Override
	public void onServiceConnected(Messenger m) {
		Log.i("IDownloaderClient", "onServiceConnected.");
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		// Registers this client's messenger with the service, which is how later state and
		// progress callbacks reach this activity.
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		Log.i("IDownloaderClient", "onDownloadStateChanged %d", newState);
		if (null != _DownLoadStateChangedCB) {
			UnityPlayer.UnitySendMessage(_CBObject, _DownLoadStateChangedCB, String.valueOf(newState));
		}
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		Log.i("IDownloaderClient", "onDownloadProgress mOverallProgress %d,mOverallTotal %d,mTimeRemaining %d,mCurrentSpeed %f",
				progress.mOverallProgress, progress.mOverallTotal, progress.mTimeRemaining, progress.mCurrentSpeed);
		if (null != _DownLoadProgressCB) {
			// Sends a pipe-separated message, for example "5242880|10485760|30000|512.0" for
			// progress, total, time remaining and speed.
			String message = String.format("%s|%s|%s|%s", progress.mOverallProgress, progress.mOverallTotal, progress.mTimeRemaining, progress.mCurrentSpeed);
			UnityPlayer.UnitySendMessage(_CBObject, _DownLoadProgressCB, message);
		}
	}

	/**
	 * Returns true only when the main expansion file for the installed versionCode exists and is
	 * exactly the given size. If deleteFileOnMismatch is true, a file of the wrong size is
	 * deleted.
	 */
	public boolean expansionFilesDeliveredNvalidate(long bytes,boolean deleteFileOnMismatch) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            boolean ret = Helpers.doesFileExist(this, Helpers.getExpansionAPKFileName(this, true, packageInfo.versionCode), bytes, deleteFileOnMismatch);
			if(ret==false)
				return false;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public String GetObbSavePath(){
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Returns the full path of the main expansion file for the current versionCode, or ""
			// if the package lookup fails.
			return Helpers.generateSaveFileName(this, Helpers.getExpansionAPKFileName(this, true, packageInfo.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}


	public void startDownObbExpansionFiles(String cbobject, String progresscb, String stateChangedcb) {
		try{
			// The callback names change only when cbobject is non-empty. An empty progress or
			// state name keeps the one set on an earlier call.
			if (null != cbobject && cbobject.length() > 0){
				_CBObject = cbobject;
				if (null != progresscb && progresscb.length() > 0) {
					_DownLoadProgressCB = progresscb;
				}
				if (null != stateChangedcb && stateChangedcb.length() > 0) {
					_DownLoadStateChangedCB = stateChangedcb;
				}
			}
			// Drops the previous stub's connection before replacing it, so repeated calls don't
			// leave the old stub connected.
			if (null != mDownloaderClientStub) {
				mDownloaderClientStub.disconnect(this);
			}
			mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, obbDownloaderService.class);
			mDownloaderClientStub.connect(this);

			Intent launchIntent = WarwolfRpgActivity.this.getIntent();
			// Copies the launch intent's action and categories so that tapping the download
			// notification reopens this activity. CLEAR_TOP brings back the running instance
			// instead of stacking a new one.
			Intent intentToLaunchThisActivityFromNotification = new Intent(WarwolfRpgActivity.this, WarwolfRpgActivity.this.getClass());
			intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
			if (launchIntent.getCategories() != null) {
				for (String category : launchIntent.getCategories()) {
					intentToLaunchThisActivityFromNotification.addCategory(category);
				}
			}

			// Build PendingIntent used to open this activity from
			// Notification
			PendingIntent pendingIntent = PendingIntent.getActivity(WarwolfRpgActivity.this, 0, intentToLaunchThisActivityFromNotification,PendingIntent.FLAG_UPDATE_CURRENT);
			// Request to start the download
			DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, obbDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			// Thrown by startDownloadServiceIfRequired. It is only logged, so Unity gets no state
			// message for this failure.
			Log.e("IDownloaderClient", "StartDownObbExpansionFiles catch NameNotFoundException.");
			e.printStackTrace();
		}
	}
	/**downloader**/

    @Override
    public void nativeCallback(String methodName, String msg) {
        // A null message is sent as "", because UnitySendMessage passes a string.
        UnityPlayer.UnitySendMessage("SDKNativeBridge", methodName, msg == null ? "" : msg);
    }

    private FeatureBridge featureBridge;
    @Override
    public FeatureBridge getFeatureBridge() {
        // Created on first use, which includes the call from onSDKInitialized. Later calls get the
        // same instance.
        if (this.featureBridge == null) {
            this.featureBridge = new FeatureBridge(this);
        }
        return this.featureBridge;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
