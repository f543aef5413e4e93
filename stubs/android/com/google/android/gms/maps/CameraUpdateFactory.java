package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Maps API v2 camera factory (see SupportMapFragment).
 */
public final class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(LatLng position, float zoom) {
		return new CameraUpdate(position, zoom);
	}
}
