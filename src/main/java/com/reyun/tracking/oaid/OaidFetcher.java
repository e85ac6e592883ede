/*
 * Gathers an OAID into the shared oaid field, which starts as the string "null". It can do this
 * through reflection on a named class, a content-provider query or call, or by binding a service
 * and reading the value over a Binder transaction through OaidBinderCall. Each loadOaidFrom*
 * method overwrites oaid only when its route produces a value; on failure it logs the error and
 * leaves oaid unchanged, so the caller chooses the order of attempts and reads oaid afterward.
 * loadOaid is the entry point: it checks a stored "devid" preference and either hands off to the
 * tracking SDK or reports the current oaid to the listener.
 */
package com.reyun.tracking.oaid;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.reyun.tracking.common.ProductType;
import com.reyun.tracking.sdk.TrackingSdkHelper;

import java.lang.reflect.Method;

public class OaidFetcher {

    // 设置此TAG用于日志筛选
    private String TAG = "OAIDInfo";

    /**
     * This is the literal text "null", not a Java null, so consumers see that string when no route
     * has succeeded.
     */
    String oaid = "null";

    OaidListener listener;

    Context context;

    /**
     * One connection object is shared by every service route; each route binds it and unbinds it
     * within the same call.
     */
    private OaidServiceConnection serviceConnection = new OaidServiceConnection();

    public OaidFetcher(OaidListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void loadOaid() {
        // The preference file name is the app package name with "oaid" appended, and the key read
        // is "devid".
        String devidSource = SharedPrefsReader.read(context, context.getPackageName() + "oaid", "devid");
        if (TextUtils.isEmpty(devidSource)) {
            requestOaidFromSdk();
        } else {
            // Reports the value currently held in oaid, which is "null" unless a load method has
            // already set it.
            listener.onOaidLoaded(oaid, false);
        }
    }

    /**
     * Builds an instance of className with its no-argument constructor, calls methodName with the
     * given context as the single Context argument, and casts the result to String. Any failure,
     * such as a missing class, a missing method or a non-String result, is caught and logged, and
     * oaid is left unchanged.
     */
    public void loadOaidFromMethod(String className, String methodName, Object context) {
        try {
            Class<?> classSdk = Class.forName(className);
            Object obj = classSdk.newInstance();
            Method method = classSdk.getMethod(methodName, Context.class);
            if (obj != null && method != null) {
                oaid = (String) method.invoke(obj, context);
            }
        } catch (Throwable e) {
            Log.d(TAG, "getOaidFormInvoke error: " + e.toString());
        }
    }

    public void loadOaidFromResolver(String packageName, String uriPath, String key) {
        // When a package name is given, the method first checks that it is installed;
        // getPackageInfo throws if it is not, and the method returns without querying. An empty
        // name skips the check.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Throwable e) {
                Log.d(TAG, "check package error: " + e.toString());
                return;
            }
        }
        Uri uri = Uri.parse(uriPath);
        ContentResolver contentResolver = context.getContentResolver();
        try {
            Cursor cursor = null;
            // key is passed as the only selection argument with a null selection clause, so
            // whether it has any effect depends on the provider.
            if (!TextUtils.isEmpty(key)) {
                cursor  = contentResolver.query(uri, null, null, new String[]{key}, null);
            } else {
                cursor  = contentResolver.query(uri, null, null, null, null);
            }
            oaid = OaidUtils.readOaidFromCursor(cursor);
        } catch (Throwable e) {
            Log.d(TAG, "getOaidFormResolver error: " + e.toString());
        }
    }

    /**
     * Binds to the explicit class componentActionName inside componentPackageName and reads the id
     * through OaidBinderCall with serviceId and transactionId. Nothing is attempted if the package
     * is not installed or bindService returns false.
     */
    public void loadOaidFromClass(String componentPackageName, String componentActionName, String serviceId, int transactionId) {

        Context context = this.context;
        try {
            context.getPackageManager().getPackageInfo(componentPackageName, 0);
        } catch (Throwable e) {
            Log.d(TAG, "check getOaidFormClass package error: " + e.toString());
            return;
        }

        Intent i = new Intent();
        i.setClassName(componentPackageName, componentActionName);
        if (context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE)) {
            try {
                IBinder iBinder = serviceConnection.getBinder();
                // A null binder produces no value, and oaid stays unchanged.
                if (iBinder != null) {
                    OaidBinderCall call = new OaidBinderCall(iBinder, serviceId, transactionId);
                    oaid = call.call();
                }
            } catch (Throwable e) {
                Log.d(TAG, "getOaidFormComponent error: " + e.toString());
            } finally {
                // Unbinding in finally releases the binding even when the transaction throws; it
                // runs only when bindService returned true.
                context.unbindService(serviceConnection);
            }
        }
    }

    /**
     * Works like loadOaidFromClass, but the intent is an implicit action restricted to
     * appPackageName. The install check is made on componentPackageName, which may differ from
     * appPackageName.
     */
    public void loadOaidFromAction(String componentPackageName, String componentActionName, String appPackageName,
                                       String serviceId, int transactionId) {
        Context context = this.context;
        try {
            context.getPackageManager().getPackageInfo(componentPackageName, 0);
        } catch (Throwable e) {
            Log.d(TAG, "check package error: " + e.toString());
            return;
        }

        Intent i = new Intent(componentActionName);
        i.setPackage(appPackageName);
        if (context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE)) {
            try {
                IBinder iBinder = serviceConnection.getBinder();
                if (iBinder != null) {
                    OaidBinderCall call = new OaidBinderCall(iBinder, serviceId, transactionId);
                    oaid = call.call();
                }
            } catch (Throwable e) {
                Log.d(TAG, "getOaidFormComponent error: " + e.toString());
            } finally {
                context.unbindService(serviceConnection);
            }
        }
    }

    /**
     * Sets both an action and an explicit component (appPackageName, componentClassName); here
     * componentActionName is an action string, not a class name.
     */
    public void loadOaidFromComponent(String componentPackageName, String componentActionName, String appPackageName,
                                      String componentClassName, String serviceId, int transactionId) {
        Context context = this.context;
        try {
            context.getPackageManager().getPackageInfo(componentPackageName, 0);
        } catch (Throwable e) {
            Log.d(TAG, "check component package error: " + e.toString());
            return;
        }

        Intent i = new Intent();
        i.setAction(componentActionName);
        i.setComponent(new ComponentName(appPackageName, componentClassName));
        if (context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE)) {
            try {
                IBinder iBinder = serviceConnection.getBinder();
                if (iBinder != null) {
                    OaidBinderCall call = new OaidBinderCall(iBinder, serviceId, transactionId);
                    oaid = call.call();
                }
            } catch (Throwable e) {
                Log.d(TAG, "getOaidFormComponent error: " + e.toString());
            } finally {
                context.unbindService(serviceConnection);
            }
        }
    }

    /**
     * Here componentActionName is used as the class name and componentClazz as the action. One
     * string extra is added before binding.
     */
    public void loadOaidFromClassExtra(String componentPackageName, String componentActionName, String componentClazz,
                                               String componentExtraKey, String componentExtraValue, String serviceId, int tranId) {

        Context context = this.context;
        try {
            context.getPackageManager().getPackageInfo(componentPackageName, 0);
        } catch (Throwable e) {
            Log.d(TAG, "check getOaidFormClass package error: " + e.toString());
            return;
        }

        Intent i = new Intent();
        i.setClassName(componentPackageName, componentActionName);
        i.setAction(componentClazz);
        i.putExtra(componentExtraKey, componentExtraValue);
        if (context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE)) {
            try {
                IBinder iBinder = serviceConnection.getBinder();
                if (iBinder != null) {
                    OaidBinderCall call = new OaidBinderCall(iBinder, serviceId, tranId);
                    oaid = call.call();
                }
            } catch (Throwable e) {
                Log.d(TAG, "getOaidFormComponent2 error: " + e.toString());
            } finally {
                context.unbindService(serviceConnection);
            }
        }
    }

    /**
     * Binds like loadOaidFromComponent. componentClazz and componentExtraValue do not go into the
     * intent; they are passed to the Binder call together with this app's package name.
     */
    public void loadOaidFromComponentExtra(String componentPackageName, String componentActionName, String appPackageName,
                                                 String componentClassName, String componentClazz, String serviceId,
                                                 String componentExtraValue, int tranId) {
        Context context = this.context;
        try {
            context.getPackageManager().getPackageInfo(componentPackageName, 0);
        } catch (Throwable e) {
            Log.d(TAG, "check component2 package error: " + e.toString());
            return;
        }

        Intent i = new Intent();
        i.setAction(componentActionName);
        i.setComponent(new ComponentName(appPackageName, componentClassName));
        if (context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE)) {
            try {
                IBinder iBinder = serviceConnection.getBinder();
                if (iBinder != null) {
                    OaidBinderCall call = new OaidBinderCall(iBinder, serviceId, tranId);
                    oaid = call.call(context.getPackageName(), componentClazz, componentExtraValue);
                }
            } catch (Throwable e) {
                Log.d(TAG, "getOaidFormComponent error: " + e.toString());
            } finally {
                context.unbindService(serviceConnection);
            }
        }
    }

    /**
     * Returns true in either of two cases, using values looked up with OaidUtils.getProperty
     * against ProviderConfig.keys[4]. The first case is when the entry for prop equals value,
     * ignoring case (for example "ABC" and "abc"). The second is when the entry for key is present
     * and differs from value2. Empty entries never produce true.
     */
    public boolean isOaidMismatch(String prop, String value, String key, String value2) {
        String devid = ProviderConfig.keys[4];

        String valueInDevid = OaidUtils.getProperty(prop, devid);
        if (!TextUtils.isEmpty(valueInDevid) &&  valueInDevid.equalsIgnoreCase(value)) {
            return true;
        }

        String valueInDevidKey = OaidUtils.getProperty(key, devid);
        if (!TextUtils.isEmpty(valueInDevidKey) &&  !valueInDevidKey.equalsIgnoreCase(value2)) {
            return true;
        }

        return false;
    }

    /**
     * Hands the request to the tracking SDK, which delivers the result through an
     * OaidRequestCallback holding this fetcher.
     */
    public void requestOaidFromSdk() {
        TrackingSdkHelper sdk = TrackingSdkHelper.getSdk(ProductType.Tracking);
        sdk.requestOaid(new OaidRequestCallback(this));
    }

    public void loadOaidFromProvider(final String uri, String method, String keys) {
        Uri devIdUri = Uri.parse(uri);
        try {
            Bundle bundle;
            // Above API 17 the call goes through a ContentProviderClient, which is closed with
            // close() from API 24 on and with release() before that. At API 17 and below,
            // ContentResolver.call is used directly.
            if (android.os.Build.VERSION.SDK_INT > 17) {
                ContentProviderClient client =  context.getContentResolver().acquireContentProviderClient(devIdUri);
                try {
                    bundle = client.call(method, null, null);
                } finally {
                    if (android.os.Build.VERSION.SDK_INT >= 24) {
                        client.close();
                    } else {
                        client.release();
                    }
                }

            } else {
                bundle =  context.getContentResolver().call(devIdUri, method, null, null);
            }
            // Only a "code" of 0 is accepted; a missing code reads as -1 and leaves oaid
            // unchanged. The id is read from the entry named by keys. A null client or bundle
            // throws, and the exception is caught and logged below.
            if (bundle.getInt("code", -1) == 0) {
                oaid = bundle.getString(keys);
            }
        } catch (Exception e) {
            Log.d(TAG, "getOaidFormCall error: " + e.toString());
        }
    }
}
