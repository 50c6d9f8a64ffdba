/*
 * Wraps one AMap location client in a singleton that is created lazily on the application context.
 * startLocation applies a freshly built option set, asks the activity for the listed permissions,
 * and starts the client only once they are granted. Every result goes through onLocationChanged,
 * which stores successful fixes on the application and then forwards the result to an optional
 * listener. Building the options also registers a circular geofence whose alerts come back as
 * broadcasts to an internal receiver. onDestroy releases the client and clears the singleton.
 */
package com.zalrano.locations;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bases.BaseApplication;
import com.bases.baseinterface.IBaseActivity;
import com.permission.AcpListener;
import com.zalrano.RongApplication;

import java.util.List;

public class LocationUtils implements AMapLocationListener {
    public AMapLocationClient mlocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationListener loactionListener = null;
    /**
     * Holds the shared instance; it is null until the first getInstan call and again after
     * onDestroy.
     */
    private static LocationUtils location;
    /**
     * Created on the first setFenceAlert call, which is also when the receiver gets registered.
     */
    private PendingIntent mPeningIntent = null;

    private Intent fenceIntent = null;
    /**
     * Interval in milliseconds passed to setInterval; a new value only applies to options built
     * later, that is, on the next startLocation.
     */
    private int loctionTime = 15000;
    /**
     * A fixed id, so each new fence replaces the one before it.
     */
    final String fenceId = "fenceId";
    /**
     * Radius in metres of the default fence.
     */
    final int fenceRus = 1000;
    public final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";

    private LocationUtils(Context context) {
        mlocationClient = new AMapLocationClient(context);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        fenceIntent = new Intent(GEOFENCE_BROADCAST_ACTION);
    }

    /**
     * Registers the receiver for both connectivity and fence broadcasts, then wraps fenceIntent as
     * a broadcast PendingIntent with request code 0 and no flags.
     */
    private PendingIntent fenceAlert() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(GEOFENCE_BROADCAST_ACTION);
        BaseApplication.getInstance().registerReceiver(mGeoFenceReceiver, filter);
        // 创建PendingIntent
        return PendingIntent.getBroadcast(BaseApplication.getInstance(), 0, fenceIntent, 0);
    }

    String[] permiss = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * 开启定位
     */
    public void startLocation(final IBaseActivity activity, boolean onceLatest) {
        // The options are built before the permission result arrives, so the geofence set up
        // inside getDefaultOption is added even when permission is denied.
        mlocationClient.setLocationOption(getDefaultOption(onceLatest));
        activity.requestPermiss(permiss, new AcpListener() {
            @Override
            public void onGranted() {
                // Stopping first makes a repeated call restart a client that is already running.
                mlocationClient.stopLocation();
                mlocationClient.startLocation();
            }

            @Override
            public void onDenied(List<String> permissions) {
                activity.toast("未授予定位相应权限");
            }
        });
    }

    /**
     * getInstan resets this listener to null, so set it again after each getInstan call.
     */
    public LocationUtils setLoactionListener(AMapLocationListener loactionListener) {
        this.loactionListener = loactionListener;
        return this;
    }

    public LocationUtils setLoctionTime(int loctionTime) {
        this.loctionTime = loctionTime;
        return this;
    }

    /**
     * Stops the client before destroying it, then drops the receiver and the fence intent along
     * with the client.
     */
    public void onDestroy() {
        mlocationClient.stopLocation();
        mlocationClient.onDestroy();
        BaseApplication.getInstance().unregisterReceiver(mGeoFenceReceiver);
        this.mLocationOption = null;
        this.loactionListener = null;
        this.mPeningIntent = null;
        // The released client can't locate again: the next getInstan makes a new one.
        location = null;
    }

    /**
     * Lazy creation without synchronization. Every call clears the listener, so a caller receives
     * results only after it sets its own listener.
     */
    public static LocationUtils getInstan() {
        if (location == null) {
            location = new LocationUtils(BaseApplication.getInstance());
        }
        location.loactionListener = null;
        return location;
    }

    /**
     * Removes the alert with the same id before adding the new one, so one fence stays registered;
     * rus is the radius in metres and -1 is passed as the expiration argument.
     */
    public void setFenceAlert(int rus, double lat, double lon) {
        if (mPeningIntent == null)
            mPeningIntent = fenceAlert();
        mlocationClient.removeGeoFenceAlert(mPeningIntent, fenceId);
        mlocationClient.addGeoFenceAlert(fenceId, lat, lon, rus, -1, mPeningIntent);
    }

    /**
     * 默认的定位参数
     */

    private AMapLocationClientOption getDefaultOption(boolean onceLatest) {

        // Each call builds a new option object from the current loctionTime and onceLatest.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //可选，设置是否gps优先
        mOption.setGpsFirst(false);
        //可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setHttpTimeOut(30000);
        //可选，设置定位间隔。默认为2秒
        mOption.setInterval(loctionTime);
        //可选，设置是否返回逆地理地址信息。默认是真
        mOption.setNeedAddress(true);
        //可选，设置是否单次定位。默认是false
        mOption.setOnceLocation(false);
        //可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        mOption.setOnceLocationLatest(onceLatest);
        // This setter is static, so the protocol applies to every client and not only to this
        // option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);

        //创建地理围栏，以成都为中心，建立半径1000米的圆形围栏
        setFenceAlert(fenceRus, 30.66850843, 104.07140493);
        return mOption;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only located results (error code 0) replace the app-wide locationInfo; the cast requires
        // the application to be a RongApplication. The listener gets every result, null too.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            ((RongApplication) RongApplication.getInstance()).locationInfo = new LoactionInfo(aMapLocation);
        }
        if (this.loactionListener != null)
            this.loactionListener.onLocationChanged(aMapLocation);
    }

    /**
     * Connectivity broadcasts fail the action check. For fence broadcasts, the event status and
     * the fence id are read from the extras.
     */
    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //接收Broadcast Action为"GEOFENCE_BROADCAST_ACTION"的广播
            if (action.equals(GEOFENCE_BROADCAST_ACTION)) {
                Bundle b = intent.getExtras();
                int status = b.getInt("event");
                String fenceId = b.getString("fenceId");
            }
        }
    };
}
