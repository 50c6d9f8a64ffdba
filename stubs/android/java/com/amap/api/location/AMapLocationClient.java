// Stand-in for the AMap location SDK: reports the platform LocationManager's last known location.
package com.amap.api.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    /** Geofences by id: {lat, lon, radius, expiration}, and the intent of each. */
    final Map<String, double[]> fences = new HashMap<>();
    final Map<String, PendingIntent> fenceIntents = new HashMap<>();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Looks the location (and its address) up off the main thread, then reports it on it. */
    public void startLocation() {
        started = true;
        final AMapLocationClientOption opt = option;
        new Thread(() -> {
            AMapLocation loc = locate(opt);
            handler.post(() -> {
                if (started && listener != null) listener.onLocationChanged(loc);
            });
        }).start();
    }

    public void stopLocation() {
        started = false;
    }

    /** Stops and drops the fences; the listener stays, as the app's client is a singleton. */
    public void onDestroy() {
        started = false;
        fences.clear();
        fenceIntents.clear();
    }

    public void addGeoFenceAlert(String id, double lat, double lon, float radius, long expiration, PendingIntent intent) {
        fences.put(id, new double[]{lat, lon, radius, expiration});
        fenceIntents.put(id, intent);
    }

    public void removeGeoFenceAlert(PendingIntent intent, String id) {
        fences.remove(id);
        fenceIntents.remove(id);
    }

    private AMapLocation locate(AMapLocationClientOption opt) {
        String[] providers;
        switch (opt.locationMode) {
            case Device_Sensors: providers = new String[]{LocationManager.GPS_PROVIDER}; break;
            case Battery_Saving: providers = new String[]{LocationManager.NETWORK_PROVIDER}; break;
            default: providers = new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        boolean denied = false;
        for (String p : providers) {
            Location l = null;
            try {
                l = lm == null ? null : lm.getLastKnownLocation(p);
            } catch (SecurityException | IllegalArgumentException e) {
                denied |= e instanceof SecurityException;
            }
            if (l == null) continue;
            if (opt.gpsFirst && LocationManager.GPS_PROVIDER.equals(p)) { best = l; break; }
            if (best == null || l.getTime() > best.getTime()) best = l;
        }
        if (best == null) return new AMapLocation(LocationManager.PASSIVE_PROVIDER, denied ? 12 : 4);
        AMapLocation loc = new AMapLocation(best);
        String p = best.getProvider();
        loc.locationType = LocationManager.GPS_PROVIDER.equals(p) ? 1 : LocationManager.NETWORK_PROVIDER.equals(p) ? 5 : 4;
        if (opt.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    loc.address = orEmpty(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                    loc.country = orEmpty(a.getCountryName());
                    loc.province = orEmpty(a.getAdminArea());
                    loc.city = orEmpty(a.getLocality());
                    loc.district = orEmpty(a.getSubLocality());
                    loc.street = orEmpty(a.getThoroughfare());
                    loc.adCode = orEmpty(a.getPostalCode());
                    loc.aoiName = orEmpty(a.getFeatureName());
                }
            } catch (Exception ignored) {
                // no geocoder answer: the address fields stay empty
            }
        }
        return loc;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
