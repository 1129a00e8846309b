package com.bratelor.common;

/**
 * Third slice of the district table read by DiquDataDef: counties (6-digit codes) above
 * DiquDataDef2's. Rows are {code, name, longitude, latitude}, ascending by code.
 */
public class DiquDataDef3 {
	public static int CODE_MIN = 329999;
	public static int CODE_MAX = 439999;

	public static final String[][] DIQU_DISTRICT_LIST_SHENG = {
		{ "330102", "上城区", "120.171465", "30.250236" },
		{ "330106", "西湖区", "120.147376", "30.272934" },
		{ "330203", "海曙区", "121.539698", "29.874452" },
		{ "330212", "鄞州区", "121.558436", "29.831662" }
	};
}
