/*
 * Holds a latitude and longitude pair, which is serializable, and formats it as text.
 */
package com.zentafen.androiddrive.config2;

import java.io.Serializable;

public class LocationPoint implements Serializable {
	public double latitude;
	public double longitude;

	public LocationPoint(double lat, double lon) {
		latitude = lat;
		longitude = lon;
	}

	/**
	 * Latitude comes first, e.g. (39.9, 116.4) gives "39.9,116.4". Small values print in exponent
	 * form, so 0.0001 prints as "1.0E-4".
	 */
	public String toCoordinateString() {
		return latitude + "," + longitude;
	}

	public String getLatitudeString() {
		// Uses the same double formatting as toCoordinateString, so small values also come out in
		// exponent form.
		return String.valueOf(latitude);
	}

	public String getLongitudeString() {
		return String.valueOf(longitude);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		return "YcLocationPoint [latitude=" + latitude + ", longitude="
				+ longitude + "]";
	}

}
