package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps API v2 point (see com.google.android.gms.maps.SupportMapFragment).
 */
public final class LatLng {
	private final double latitude;
	private final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
