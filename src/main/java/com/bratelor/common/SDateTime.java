package com.bratelor.common;

/**
 * A date and time held field by field. wMonth counts from 1.
 */
public class SDateTime {
	public short wYear;
	public short wMonth;
	public short wDay;
	public short wHour;
	public short wMinute;
	public short wSecond;
}
