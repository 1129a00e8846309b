package com.bratelor.common;

/**
 * Entries of the phone directory read by DiquDataDef. Each row is {id, category id, name, phone,
 * intro}, ascending by category id (DianHuaFenLeiDef's ids).
 */
public class DianHuaDataDef {
	public static final String[][] DIANHUA_DATA = {
		{ "1", "101", "匪警", "110", "公安报警电话" },
		{ "2", "101", "火警", "119", "消防报警电话" },
		{ "3", "101", "急救中心", "120", "医疗急救电话" },
		{ "4", "101", "交通事故", "122", "交通事故报警电话" },
		{ "5", "102", "供电服务", "95598", "电力故障报修与用电咨询" },
		{ "6", "102", "气象服务", "12121", "天气预报查询" },
		{ "7", "201", "中国邮政", "11183", "邮政客户服务热线" },
		{ "8", "201", "顺丰速运", "95338", "快递查询与寄件" },
		{ "9", "202", "中国工商银行", "95588", "客户服务热线" },
		{ "10", "202", "中国建设银行", "95533", "客户服务热线" },
		{ "11", "202", "中国银行", "95566", "客户服务热线" }
	};
}
