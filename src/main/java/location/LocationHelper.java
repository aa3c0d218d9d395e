/*
 * Reports the most recent position the device already holds, reading through the application
 * context. It never requests a new fix. It only compares the cached fix of each enabled provider
 * and keeps the one with the latest timestamp.
 */
package location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.amap.api.maps2d.model.LatLng;
import com.quarinex.czjorg.app.AppContext;

/**
 * The device's last known position, from the system location service.
 */
public class LocationHelper {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final LocationHelper INSTANCE = new LocationHelper();

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The newest fix any provider holds; (0, 0) while the app may not read the location or no
     * provider has a fix yet.
     */
    public LatLng getLastLatLng() {
        Context context = AppContext.getInstance();
        Location best = null;
        // Either coarse or fine permission is enough to query the providers; with neither, the
        // loop is skipped and the result falls back to (0, 0).
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                // getProviders(true) lists enabled providers only; for example, a network fix at
                // time 1000 and a gps fix at time 2000 give the gps fix.
                for (String provider : manager.getProviders(true)) {
                    // A provider that throws SecurityException is skipped, and the remaining
                    // providers are still compared.
                    try {
                        Location location = manager.getLastKnownLocation(provider);
                        if (location != null && (best == null || location.getTime() > best.getTime())) {
                            best = location;
                        }
                    } catch (SecurityException e) {
                    }
                }
            }
        }
        // The same (0, 0) is returned when permission is missing and when no enabled provider has
        // a cached fix.
        if (best == null) {
            return new LatLng(0, 0);
        }
        return new LatLng(best.getLatitude(), best.getLongitude());
    }
}
