/*
 * Base for push providers. refreshToken takes the caller's cached token, or asks the subclass's
 * fetchToken when that is empty, inside an Rx stream composed with RxUtil.io_main. It keeps the
 * result in the token field and tells the listener only when the value changes. When the provider
 * reports itself unavailable, or no token comes back, the problem is logged, a long toast is shown
 * outside release mode, and the listener is not called. getToken returns the last kept token,
 * which is null until the first success.
 */
package com.ixriza.sdk.push.base;

import android.annotation.SuppressLint;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.ixriza.sdk.component.http.util.RxUtil;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePush implements IPushInstance {

    private String token;

    /**
     * The Disposable that subscribe returns is not kept.
     */
    @SuppressLint("CheckResult")
    @Override
    public void refreshToken(final String cachedToken, final OnTokenRefreshedListener listener) {
        // isAvailable is true in this base class, so this branch runs only for subclasses that
        // override it.
        if (!isAvailable()) {

            try {
                Map<String, String> logInfo = new HashMap<>();
                logInfo.put("where", "BasePush|refreshToken");
                logInfo.put("what", "PushService unavailable");
                IxriZaLogger.logInfo("pushToken", logInfo);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (!IxriZaCore.isHttpEnvironmentReleaseMode()) {
                ToastUtil.showToastLong(IxriZaCore.getApplicationContext(),  "推送服务不可用，请检查设备上的Google服务是否正常");
            }

            return;
        }

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // A non-empty cached token skips fetchToken entirely.
                String pushToken = cachedToken;
                if (TextUtils.isEmpty(pushToken)) {
                    pushToken = fetchToken();
                }
                // An empty result ends the stream with an error. The error consumer below only
                // prints it.
                if (StringUtil.isEmpty(pushToken)) {

                    try {
                        Map<String, String> logInfo = new HashMap<>();
                        logInfo.put("where", "BasePush|refreshToken");
                        logInfo.put("what", "PushToken is empty");
                        IxriZaLogger.logInfo("pushToken", logInfo);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    if (!IxriZaCore.isHttpEnvironmentReleaseMode()) {
                        ToastUtil.showToastLong(IxriZaCore.getApplicationContext(),  "推送服务不可用，请检查设备上的Google服务是否正常");
                    }
                    emitter.onError(new Exception("Push token cannot be empty!"));

                }else  {
                    emitter.onNext(pushToken);


                }
            }
        }).compose(RxUtil.<String>io_main())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleToken((String) o);
                    }
                    private void handleToken(String newToken) throws Exception {
                        if (StringUtil.isEmpty(newToken)) {
                            return;
                        }

                        // Repeating the kept token does not notify. For example, with "a" kept, a
                        // refresh that yields "a" returns here.
                        if (StringUtil.equals(newToken, token)) {
                            return;
                        }

                        // Assigned before the listener runs, so getToken called from inside the
                        // listener already returns the new token.
                        token = newToken;
                        if (listener != null) {
                            listener.onTokenRefreshed(token);
                        }

                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) throws Exception {

                        e.printStackTrace();
                    }
                });

    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @WorkerThread
    protected abstract String fetchToken() throws Exception;
}
