package com.bratelor.common;

/**
 * One GPS fix. Latitude and longitude start as NaN, which means "no fix yet".
 */
public class SLocationGpsInfo {
	public SDateTime sUTCTime = new SDateTime();

	public double dblLatitude = Double.NaN;
	public double dblLongitude = Double.NaN;

	public float flSpeed;
	public float flHeading;
	public float flHorizontalAccuracy;
	public float flAltitudeWRTSeaLevel;
	public float flAltitudeWRTEllipsoid;
	public float flHorizontalDilutionOfPrecision;
	public float flVerticalDilutionOfPrecision;
}
