package com.bratelor.common;

/**
 * The serving cell: country and network codes, area code and cell id.
 */
public class SLocationCellInfo {
	public String strMCC = "";
	public String strMNC = "";
	public int nLAC = 0;
	public int nCellID = 0;
}
