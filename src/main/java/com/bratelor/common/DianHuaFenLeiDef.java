package com.bratelor.common;

/**
 * Categories of the phone directory read by DiquDataDef, as a flat tree. Each row is
 * {display name, own id, parent id}; top-level categories have parent "0".
 */
public class DianHuaFenLeiDef {
	public static final String[][] DIANHUA_FENLEI = {
		{ "公共服务", "1", "0" },
		{ "生活服务", "2", "0" },

		{ "紧急求助", "101", "1" },
		{ "公共事业", "102", "1" },

		{ "邮政快递", "201", "2" },
		{ "银行", "202", "2" }
	};
}
