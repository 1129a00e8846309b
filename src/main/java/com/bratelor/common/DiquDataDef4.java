package com.bratelor.common;

/**
 * Last slice of the district table read by DiquDataDef: counties (6-digit codes) above
 * DiquDataDef3's. Rows are {code, name, longitude, latitude}, ascending by code.
 */
public class DiquDataDef4 {
	public static int CODE_MIN = 439999;
	public static int CODE_MAX = 999999;

	public static final String[][] DIQU_DISTRICT_LIST_SHENG = {
		{ "440103", "荔湾区", "113.243038", "23.124943" },
		{ "440106", "天河区", "113.335367", "23.13559" },
		{ "440303", "罗湖区", "114.123885", "22.555341" },
		{ "440304", "福田区", "114.05096", "22.541009" }
	};
}
