// Stand-in for the AMap location SDK: reports the platform LocationManager's last known location,
// then the LocationManager's updates at the option's interval until stopped.
package com.amap.api.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager lm;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    /** Passes the platform's updates on while started; null when stopped. */
    private LocationListener updates;
    /** Geofences by id: {lat, lon, radius, expiration}, and the intent of each. */
    final Map<String, double[]> fences = new HashMap<>();
    final Map<String, PendingIntent> fenceIntents = new HashMap<>();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        lm = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Looks the last known location (and its address) up off the main thread, then reports it on
     * it; after that each update of the option's providers, at its interval, the same way.
     */
    public void startLocation() {
        started = true;
        final AMapLocationClientOption opt = option;
        new Thread(() -> report(locate(opt))).start();
        if (lm == null) return;
        if (updates != null) lm.removeUpdates(updates);
        updates = fix -> new Thread(() -> report(toAMapLocation(fix, opt))).start();
        for (String p : providers(opt)) {
            try {
                lm.requestLocationUpdates(p, opt.interval, 0, updates, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException ignored) {
                // no permission or no such provider: no updates from it
            }
        }
    }

    public void stopLocation() {
        started = false;
        if (updates != null) lm.removeUpdates(updates);
        updates = null;
    }

    /** Stops and drops the fences; the listener stays, as the app's client is a singleton. */
    public void onDestroy() {
        stopLocation();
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

    /** Reports the location on the main thread while started. */
    private void report(AMapLocation loc) {
        handler.post(() -> {
            if (started && listener != null) listener.onLocationChanged(loc);
        });
    }

    private static String[] providers(AMapLocationClientOption opt) {
        switch (opt.locationMode) {
            case Device_Sensors: return new String[]{LocationManager.GPS_PROVIDER};
            case Battery_Saving: return new String[]{LocationManager.NETWORK_PROVIDER};
            default: return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        }
    }

    private AMapLocation locate(AMapLocationClientOption opt) {
        Location best = null;
        boolean denied = false;
        for (String p : providers(opt)) {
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
        return toAMapLocation(best, opt);
    }

    /** The fix with its source and (when the option asks for it) its address. */
    private AMapLocation toAMapLocation(Location best, AMapLocationClientOption opt) {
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
