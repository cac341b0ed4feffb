/*
 * Stand-in for the AMap location SDK, which no registry reachable here serves: a platform
 * LocationListener that also receives the fix as an AMapLocation.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
