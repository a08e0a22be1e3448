/*
 * Reads the device advertising identifier and its limit-tracking flag by binding to the Google
 * Play services identifier service and exchanging raw Binder transactions with it.
 * getAdvertisingInfo binds with a ServiceBinderWaiter, blocks until the connection callback hands
 * over the IBinder, queries it through IdServiceProxy, then unbinds; bind or query failures
 * surface as IOException.
 */
package com.beldedor.ads.tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 获取advertiseId的工具类
 */

public class AdvertisingIdHelper {

    /**
     * Blocks the calling thread until the service connects, so it must run off the main thread:
     * connection callbacks are delivered on the main thread, and waiting there would never receive
     * the binder.
     */
    public static AdvertisingInfo getAdvertisingInfo(final Context context) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Throwable e) {
        }

        ServiceBinderWaiter waiter = new ServiceBinderWaiter();
        boolean connected = false;
        AdvertisingInfo info = null;
        Intent startServiceIntent = new Intent(
                "com.google.android.gms.ads.identifier.service.START");
        startServiceIntent.setPackage("com.google.android.gms");
        try {
            // A false return leaves info null and falls through to the final IOException after
            // unbinding.
            connected = context.bindService(startServiceIntent, waiter, Context.BIND_AUTO_CREATE);
            if (connected) {
                // takeBinder waits with no timeout; an interruption or RemoteException lands in
                // the catch below, which unbinds before throwing.
                IdServiceProxy idServiceProxy = new IdServiceProxy(waiter.takeBinder());
                info = new AdvertisingInfo(idServiceProxy.getAdvertisingId(),
                        idServiceProxy.queryOptOut(true));
            }
        } catch (Throwable e) {
            context.unbindService(waiter);
            throw new IOException("Google Play connection failed");
        }
        // 无论绑定是否成功都解除绑定
        context.unbindService(waiter);
        if (connected) {
            return info;
        }
        throw new IOException("Google Play connection failed");
    }

    public static final class AdvertisingInfo {
        private final String advertisingId;
        private final boolean limitAdTracking;

        AdvertisingInfo(String advertisingId, boolean limitAdTracking) {
            this.advertisingId = advertisingId;
            this.limitAdTracking = limitAdTracking;
        }

        public String getAdvertisingId() {
            return advertisingId;
        }

        public boolean isLimitAdTracking() {
            return limitAdTracking;
        }
    }

    private static final class IdServiceProxy implements IInterface {

        private IBinder remote;

        public IdServiceProxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * Transaction 1 carries only the interface token and returns a string; both parcels are
         * recycled in finally whether or not the call throws.
         */
        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                asBinder().transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Transaction 2 sends flag as an int, with true written as 1; a reply int of 0 gives false
         * and any other value, such as 1 or -1, gives true.
         */
        public boolean queryOptOut(boolean flag) throws RemoteException {
            boolean result = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(flag ? 1 : 0);
                asBinder().transact(2, data, reply, 0);
                reply.readException();
                if (reply.readInt() == 0) {
                    result = false;
                }
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    private static final class ServiceBinderWaiter implements ServiceConnection {

        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
        boolean connected = false;

        /**
         * Allowed once per waiter, and a second call throws IllegalStateException; take blocks
         * until onServiceConnected has queued the binder.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (this.connected) {
                throw new IllegalStateException();
            }
            this.connected = true;
            return this.binderQueue.take();
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // put blocks while the single slot is occupied; if interrupted, the binder is
                // dropped and the waiting caller keeps waiting.
                this.binderQueue.put(iBinder);
            } catch (InterruptedException e) {
                return;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }
}
