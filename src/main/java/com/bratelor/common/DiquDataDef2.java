package com.bratelor.common;

/**
 * Second slice of the district table read by DiquDataDef: counties (6-digit codes) above
 * DiquDataDef1's. Rows are {code, name, longitude, latitude}, ascending by code.
 */
public class DiquDataDef2 {
	public static int CODE_MIN = 219999;
	public static int CODE_MAX = 329999;

	public static final String[][] DIQU_DISTRICT_LIST_SHENG = {
		{ "320102", "玄武区", "118.792199", "32.050678" },
		{ "320104", "秦淮区", "118.786088", "32.033818" },
		{ "320205", "锡山区", "120.357298", "31.585559" },
		{ "320206", "惠山区", "120.303543", "31.681019" }
	};
}
