/*
 * Holds one coded, named entry and two more strings. The four-argument constructor leaves nTribeId
 * at 0, and the no-argument constructor gives code 0 and empty strings.
 */
package com.bratelor.common;

public class AddressItemBean 
{ 	
	public int nTribeId;
    public int nAdmincode;
    public String strName = "";
    public String strLon = "";
    public String strLat = "";

	public AddressItemBean() 
	{
        this.nTribeId = 0;
		this.nAdmincode = 0;
        this.strName = "";
        this.strLon = "";
        this.strLat = "";		
	}
	
	public AddressItemBean(int nAdmincode, String strName, String strLon, String strLat) 
	{
		this.nAdmincode = nAdmincode;
        this.strName = strName;
        this.strLon = strLon;		
        this.strLat = strLat;
	}	
}
