package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps API v2 marker options (see com.google.android.gms.maps.SupportMapFragment).
 */
public final class MarkerOptions {
	public LatLng position;
	public String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}
}
