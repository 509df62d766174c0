/*
 * Binds to a remote service by explicit component, keeps its binder in one shared instance and
 * hands callers a new proxy around it. bindTobService registers a package-added receiver once,
 * starts the bind and posts a delayed check on the main looper; the check rebinds until the
 * connection arrives or the retry limit is hit. onServiceConnected stores the binder, cancels
 * pending checks and links a death recipient, which reports false and rebinds when the remote
 * process dies. unBindTobService undoes these steps, and getServiceBinder returns null until a
 * live binder is present.
 */
package com.prilevik.tobservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.prilevik.tobservice.impl.ToBServiceProxyImpl;
import com.prilevik.tobservice.interfaces.IToBService;

public class ToBServiceHelper {
    private Context mContext;
    private static final String TAG = "ToBService";
    private BindCallBack mCallBack;
    private static ToBServiceHelper instance;
    /**
     * Set in onServiceConnected and cleared only by unBindTobService; after the remote process
     * dies it still holds the dead binder, which the retry check and getServiceBinder test for.
     */
    private IToBService serviceBinder;

    /**
     * 在bindTobService中计数，如果5s内没有成功绑定服务，则再次绑定服务，
     * 最多重试5次后仍然没有绑定成功服务，则放弃绑定，等待下次再尝试。
     */
    private int retryBindServiceCount = 0; //重试次数计数
    private static final int MSG_RETRY_BIND_SERVICE = 1;        //绑定失败后重试绑定
    private static final int RETRY_BIND_SERVICE_COUNT_THRESHOLD = 5;//重试次数阀值
    private static final int BIND_SERVICE_TIME_OUT = 5 * 1000;  //最长等待绑定服务成功时间

    public static ToBServiceHelper getInstance() {
        if (instance == null) {
            instance = new ToBServiceHelper();
        }
        return instance;
    }

    public void setBindCallBack(BindCallBack callBack) {
        mCallBack = callBack;
    }

    public void bindTobService(Context context, BindCallBack callBack) {
        this.mCallBack = callBack;
        bindTobService(context);
    }

    public void bindTobService(Context context) {
        Log.i(TAG, "bindTobService ");
        if (context == null){
            Log.e(TAG, "bindTobService: context is null");
            return;
        }
        // Registers against the application context, the same one unRegisterReceiver passes, since
        // a receiver must be unregistered from the context it was registered with.
        registerReceiver(context.getApplicationContext());
        this.mContext = context;
        ComponentName com = new ComponentName("com.prilevik.tobservice", "com.prilevik.tobservice.service.ToBService");
        Intent i = new Intent();
        i.setComponent(com);
        i.setPackage(context.getPackageName());
        context.bindService(i, conn, Context.BIND_AUTO_CREATE);

        //记录尝试bind服务的次数
        if (retryBindServiceCount < RETRY_BIND_SERVICE_COUNT_THRESHOLD) {
            // Trace without a connection: calls one to five each raise the count and post a check
            // 5 s later, and each check rebinds. The sixth call still binds but finds the count at
            // 5, so it clears it to 0 and posts nothing, ending the cycle; a later call starts a
            // new one.
            retryBindServiceCount++;
            //每5s再次检查是否成功绑定了服务，没有则再次进行绑定。
            mHandler.sendEmptyMessageDelayed(MSG_RETRY_BIND_SERVICE, BIND_SERVICE_TIME_OUT);
        } else {
            removeBindServiceMsg();
        }
    }

    public void unBindTobService(Context context) {
        if (mCallBack != null) {
            mCallBack = null;
        }
        unRegisterReceiver(context.getApplicationContext());
        removeBindServiceMsg();
        // This also drops a bind still waiting to connect.
        try {
            context.unbindService(conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (serviceBinder == null) {
            Log.e(TAG, "The service has not been bound yet.");
            return;
        }
        // A later death of the service must not rebind, and no proxy is handed out after unbind.
        try {
            serviceBinder.asBinder().unlinkToDeath(mDeathRecipient, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        serviceBinder = null;
    }

    // 获取远端连接
    public IToBService getServiceBinder() {
        if (serviceBinder == null) {
            Log.e(TAG, "getServiceBinder: Please bind ToBService first");
            return null;
        }

        // A dead or unresponsive binder starts a rebind and still returns null; the caller gets a
        // proxy only after onServiceConnected stores a live binder.
        if (!serviceBinder.asBinder().isBinderAlive() || !serviceBinder.asBinder().pingBinder()) {
            Log.e(TAG, "getServiceBinder: Lost connection with ToBService and needs to be rebound");
            bindTobService(mContext);
            return null;
        }

        return new ToBServiceProxyImpl(serviceBinder);
    }

    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected ");
            serviceBinder = IToBService.Stub.asInterface(service);
            if (serviceBinder == null) {
                Log.e(TAG, "onServiceConnected: fail");
                return;
            }

            try {
                // 已连接，取消重试绑定
                removeBindServiceMsg();
                Log.i(TAG, "serviceBinder linkToDeath");
                // Lets mDeathRecipient fire when the remote process dies; linkToDeath throws
                // RemoteException if it is already dead, and the callback below still reports
                // true.
                service.linkToDeath(mDeathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (mCallBack != null) {
                mCallBack.bindCallBack(true);
            }
            Log.e(TAG, "onServiceConnected: success");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected: ");
            // Only reports false; serviceBinder keeps the old binder, so the retry check or
            // getServiceBinder picks up the loss.
            if (mCallBack != null) {
                mCallBack.bindCallBack(false);
            }
        }
    };

    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.e(TAG, "binderDied ");
            if (mCallBack != null) {
                mCallBack.bindCallBack(false);
            }
            // Rebinds with the stored context and restarts the retry cycle; serviceBinder is left
            // on the dead binder until onServiceConnected replaces it.
            if (serviceBinder != null) {
                serviceBinder.asBinder().unlinkToDeath(mDeathRecipient, 0);
                bindTobService(mContext);
            }
        }
    };

    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_RETRY_BIND_SERVICE) {
                if (serviceBinder == null || !serviceBinder.asBinder().isBinderAlive()) {
                    Log.i(TAG, "retry bind service");
                    bindTobService(mContext);
                }
                return true;
            }
            return false;
        }
    };

    private void removeBindServiceMsg() {
        mHandler.removeMessages(MSG_RETRY_BIND_SERVICE);
        retryBindServiceCount = 0;
    }

    /**
     * Declared after handlerCallback because instance fields initialise in textual order; placed
     * earlier it would receive null. Retries run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), handlerCallback);

    public interface BindCallBack {
        void bindCallBack(Boolean result);

    }

    /**
     * 监听应用安装广播
     */
    private volatile boolean receiverRegistered = false;
    private AppInstallReceiver appInstallReceiver = new AppInstallReceiver();
    private void registerReceiver(Context context) {
        if (receiverRegistered) {
            Log.i(TAG, "ACTION_PACKAGE_ADDED already registered");
            return;
        }
        Log.i(TAG, "registerReceiver: ACTION_PACKAGE_ADDED");
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: data URI, so without this scheme the filter
        // matches none of them.
        filter.addDataScheme("package");
        context.registerReceiver(appInstallReceiver, filter);
    }

    private void unRegisterReceiver(Context context) {
        try {
            context.unregisterReceiver(appInstallReceiver);
            // Cleared only when unregister succeeds; unregistering a receiver that is not
            // registered throws IllegalArgumentException, caught here, leaving the flag unchanged.
            receiverRegistered = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ToBServiceHelper() {

    }
}
