package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix (the SDK, a device's positioning, can't be had here):
 * a position with, when a listed place is near, its city and address.
 */
public class BDLocation {

	/** The SDK's fix types: from satellites, or from the network. */
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private double latitude;
	private double longitude;
	float radius;
	float direction;
	int locType;
	String city;
	String addrStr;
	String street;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Accuracy in metres.
	 */
	public float getRadius() {
		return radius;
	}

	/**
	 * Heading in degrees.
	 */
	public float getDirection() {
		return direction;
	}

	public int getLocType() {
		return locType;
	}

	/**
	 * With the trailing 市, as 北京市; null away from every listed place.
	 */
	public String getCity() {
		return city;
	}

	/**
	 * Always null: the stand-in keeps no city codes.
	 */
	public String getCityCode() {
		return null;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getStreet() {
		return street;
	}
}
