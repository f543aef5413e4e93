package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Maps API v2 camera move (see SupportMapFragment).
 */
public final class CameraUpdate {
	final LatLng position;
	final float zoom;

	CameraUpdate(LatLng position, float zoom) {
		this.position = position;
		this.zoom = zoom;
	}
}
