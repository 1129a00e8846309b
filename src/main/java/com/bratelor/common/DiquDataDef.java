/*
 * Looks up region and category records in fixed String[][] tables held by other classes and turns
 * matches into AddressItemBean or TribeInfoItemBean lists. A child range runs from the parent code
 * times 100 to the next parent code times 100: loadSheng asks for codes 0 to 100, and loadDi and
 * loadXian ask for the range under a given code. All three go through getItemList, which picks one
 * of four tables by code range, binary searches into it and then scans forward. The category
 * lookups scan their tables linearly by a parent or id column, while getDianHuaList searches its
 * table the same way getItemList does.
 */
package com.bratelor.common;

import app.gardelia.TribeInfoItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DiquDataDef
{
	public static int CODE_MIN = 0;
	public static int CODE_MAX = 219999;
		
    /**
     * Upper bound of the range loadSheng requests; getItemList keeps both ends, so codes 0 through
     * 100 qualify.
     */
    public static int DISTRICT_ADMINCODE_SHENG_MAX = 100;
      
    public static Vector<AddressItemBean> loadSheng()
    {
    	int admincode_min = 0;
    	int admincode_max = 0;
    	
    	admincode_min = 0;
    	admincode_max = DISTRICT_ADMINCODE_SHENG_MAX;
    	
    	return getItemList(admincode_min, admincode_max);
    }
    
    /**
     * For admincode 12 the range is 1200 to 1300, and because both ends are kept a row coded 1300
     * is included if present.
     */
    public static Vector<AddressItemBean> loadDi(int admincode)
    {
    	int admincode_min = 0;
    	int admincode_max = 0;
    	
    	admincode_min = admincode * 100;
    	admincode_max = (admincode+1)*100;

    	return getItemList(admincode_min, admincode_max);
    }
    
    /**
     * Computes its range exactly as loadDi does.
     */
    public static Vector<AddressItemBean> loadXian(int admincode)
    {	
    	int admincode_min = 0;
    	int admincode_max = 0;
    	
    	admincode_min = admincode * 100;
    	admincode_max = (admincode+1)*100;

    	return getItemList(admincode_min, admincode_max);
    }
    
    /**
     * Null or empty input gives a zero-length array, not null. Names keep input order, and an
     * exception partway through returns the names gathered so far.
     */
    public static String[] getNameArray(Vector<AddressItemBean> list)
    {
    	Vector<String> tempList = new Vector<String>();
    	 
		try
		{
			if ((null == list) || (list.size() <= 0)) 
			{
				return tempList.toArray(new String[0]);
			}
		
			for (int i = 0; i < list.size(); i++) 
			{
				AddressItemBean tempItem = list.get(i);
				tempList.addElement(tempItem.strName);
			}
		} catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return tempList.toArray(new String[0]);
    }
    
    /**
     * Same as getNameArray but returns an ArrayList; null or empty input gives an empty list.
     */
    public static List<String> getNameList(List<AddressItemBean> list)
    {
    	List<String> tempList = new ArrayList<String>();
    	 
		try
		{
			if ((null != list) && (list.size() > 0)) 
			{
				for (int i = 0; i < list.size(); i++) 
				{
					AddressItemBean tempItem = list.get(i);
					tempList.add(tempItem.strName);
				}
			}
		} catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return tempList;
    }

    /**
     * Rows hold the code as a string in column 0, then the name and two more strings that become
     * strLon and strLat. The range is inclusive at both ends, and the result is empty when no
     * table's range covers it.
     */
    public static Vector<AddressItemBean> getItemList(int admincode_min, int admincode_max)
    {
    	int nPosTotal = 0;
    	int nPosCur = 0;
    	
    	int nPosGet = 0;
    	int nPosMin = 0;
    	int nPosMax = 0;
    	
    	int nPosPrev = 0;
    	int nPosNext = 0;
    	
    	String strCur = "";
    	String strPrev = "";
    	String strNext = "";
    	
    	int nCur = 0;
    	int nPrev = 0;
    	int nNext = 0;
    	
    	Vector<AddressItemBean> tempList = new Vector<AddressItemBean>();
    	
    	boolean bLoop = true;
    	
    	String[][] arrayList = null;
    	
    	// The first table accepts admincode_min equal to its CODE_MIN, while the others need it
    	// strictly above theirs; the first table that matches is used.
    	if((DiquDataDef1.CODE_MIN <= admincode_min) && (admincode_max < DiquDataDef1.CODE_MAX))
    	{
    		nPosMin = 0;
    		nPosMax = DiquDataDef1.DIQU_DISTRICT_LIST_SHENG.length;
    		arrayList = DiquDataDef1.DIQU_DISTRICT_LIST_SHENG;
    	}
    	else if((DiquDataDef2.CODE_MIN < admincode_min) && (admincode_max < DiquDataDef2.CODE_MAX))
    	{   
    		nPosMin = 0;
    		nPosMax = DiquDataDef2.DIQU_DISTRICT_LIST_SHENG.length;
    		arrayList = DiquDataDef2.DIQU_DISTRICT_LIST_SHENG;
    	}    	
    	else if((DiquDataDef3.CODE_MIN < admincode_min) && (admincode_max < DiquDataDef3.CODE_MAX))
    	{   
    		nPosMin = 0;
    		nPosMax = DiquDataDef3.DIQU_DISTRICT_LIST_SHENG.length;
    		arrayList = DiquDataDef3.DIQU_DISTRICT_LIST_SHENG;
    	}    	
    	else if((DiquDataDef4.CODE_MIN < admincode_min) && (admincode_max < DiquDataDef4.CODE_MAX))
    	{   
    		nPosMin = 0;
    		nPosMax = DiquDataDef4.DIQU_DISTRICT_LIST_SHENG.length;
    		arrayList = DiquDataDef4.DIQU_DISTRICT_LIST_SHENG;
    	}
    	
    	if(null == arrayList)
    	{
    		return tempList;
    	}
    	
    	// Binary search for a position near admincode_min, then collect the codes in range
    	nPosTotal = nPosMax;
    	while(bLoop)
    	{
    		nPosCur = (nPosMin+nPosMax)/2;
    		nPosPrev = nPosCur-1;
			// Neighbour indexes are clamped to the table so the first and last rows compare with
			// themselves.
			if(nPosPrev < 0)
			{
				nPosPrev = 0;
			}
			
    		nPosNext = nPosCur+1;
			if(nPosNext >= nPosTotal)
			{
				nPosNext = nPosTotal-1;
			}
    		strCur = arrayList[nPosCur][0];
    		strPrev = arrayList[nPosPrev][0];
    		strNext = arrayList[nPosNext][0];
    		
    		nCur = CommonFunc.getIntValue(strCur);
    		nPrev = CommonFunc.getIntValue(strPrev);
    		nNext = CommonFunc.getIntValue(strNext);
    		
    		// Move the top down when this code is above admincode_min and the one before is at
    		// least admincode_min, since the first match lies earlier. Move the bottom up when
    		// this code and the next are both below it. Otherwise stop. With codes 1100, 1200,
    		// 1201, 1300 and a minimum of 1200, position 2 (1201) moves the top to 2, then
    		// position 1 (1200) stops the search.
    		if((nPosCur > 0) && (nCur > admincode_min) && (nPrev >= admincode_min))
    		{
    			nPosMax = nPosCur;
    		}
    		else if((nPosCur < nPosTotal-1) && (nCur < admincode_min) && (nNext < admincode_min))
    		{
    			nPosMin = nPosCur;
    		}
    		else
    		{
    			break;
    		}
    	}
     	
    	nCur = 0;
    	nPosGet = nPosCur;
    	// Scans from where the search stopped, which may be one row below the range, skipping
    	// codes under admincode_min and stopping at the first code above admincode_max. In the
    	// example with a maximum of 1300 it collects 1200, 1201 and 1300. Both the search and this
    	// early stop rely on column 0 being in ascending order.
    	while(nPosGet<nPosTotal)
    	{
    		strCur = arrayList[nPosGet][0];
			nCur = CommonFunc.getIntValue(strCur);
    		if(nCur > admincode_max)
    		{
    			break;
    		}
    		else if((nCur <= admincode_max) && (nCur >= admincode_min))
    		{
    			AddressItemBean temp = new AddressItemBean(nCur, arrayList[nPosGet][1], arrayList[nPosGet][2], arrayList[nPosGet][3]);
    			tempList.addElement(temp);
    		}
    		nPosGet++;
    	}
    	
    	return tempList;
    }
    
    /**
     * Linear scan that keeps every row whose column 2 equals parentid, in table order. Column 1
     * gives the code and column 0 the name, and the bean's two other strings are left empty.
     */
    public static Vector<AddressItemBean> getDianHuaFenLei(int parentid)
    {
    	int nPosTotal = 0;
    	int nPosGet = 0;
    	
    	int code = 0;
    	int nClass = 0;
    	
    	Vector<AddressItemBean> tempList = new Vector<AddressItemBean>();
    	
    	String[][] arrayList = null;
    	
   		arrayList = DianHuaFenLeiDef.DIANHUA_FENLEI;
    	
    	nPosTotal = arrayList.length;
    		
    	for(nPosGet=0; nPosGet<nPosTotal; nPosGet++)
    	{
    		nClass = CommonFunc.getIntValue(arrayList[nPosGet][2]);

    		if(nClass == parentid)
    		{
    			code = CommonFunc.getIntValue(arrayList[nPosGet][1]);
    			AddressItemBean temp = new AddressItemBean(code, arrayList[nPosGet][0], "", "");
    			tempList.addElement(temp);
    		}
    	}
    	
    	return tempList;
    }    
    
    /**
     * Returns the first row whose column 1 equals id. With no match it returns a fresh default
     * bean with code 0 and an empty name, never null.
     */
    public static AddressItemBean getDianHuaFenLeiItem(int id)
    {
    	int nPosTotal = 0;
    	int nPosGet = 0;
    	
    	int nId = 0;
    	
        AddressItemBean tempItem = new AddressItemBean();
    	
    	String[][] arrayList = null;
    	
    	arrayList = DianHuaFenLeiDef.DIANHUA_FENLEI;
    	
    	nPosTotal = arrayList.length;  
    		
    	for(nPosGet=0; nPosGet<nPosTotal; nPosGet++)
    	{
    		nId = CommonFunc.getIntValue(arrayList[nPosGet][1]);

    		if(nId == id)
    		{
    			tempItem = new AddressItemBean(nId, arrayList[nPosGet][0], "", "");
    			
    			break;
    		}
    	}
    	
    	return tempItem;
    }
    
    /**
     * Column 1 holds the id searched on and must ascend for the search and the early stop to work.
     * Column 0 becomes the tribe id, and columns 2 to 4 become the name, tel and intro.
     */
    public static Vector<TribeInfoItemBean> getDianHuaList(int id)
    {
    	int nPosTotal = 0;
    	int nPosCur = 0;
    	
    	int nPosGet = 0;
    	int nPosMin = 0;
    	int nPosMax = 0;
    	
    	int nPosPrev = 0;
    	int nPosNext = 0;
    	
    	int code = 0;
    	int nClass = 0;
    	
    	int nCur = 0;
    	int nPrev = 0;
    	int nNext = 0;
    	
    	Vector<TribeInfoItemBean> tempList = new Vector<TribeInfoItemBean>();
    	
    	boolean bLoop = true;
    	
    	String[][] arrayList = null;
    	
   		arrayList = DianHuaDataDef.DIANHUA_DATA;
    	
    	nPosTotal = arrayList.length;  	
    	nPosMax = nPosTotal;

    	while(bLoop)
    	{
    		nPosCur = (nPosMin+nPosMax)/2;
    		nPosPrev = nPosCur-1;
			if(nPosPrev < 0)
			{
				nPosPrev = 0;
			}
			
    		nPosNext = nPosCur+1;
			if(nPosNext >= nPosTotal)
			{
				nPosNext = nPosTotal-1;
			}
    		
    		nCur = CommonFunc.getIntValue(arrayList[nPosCur][1]);
    		nPrev = CommonFunc.getIntValue(arrayList[nPosPrev][1]);
    		nNext = CommonFunc.getIntValue(arrayList[nPosNext][1]);
    		
    		// Move the top down when this id and the previous one are both at least id, so an
    		// earlier match may exist. Move the bottom up when this id is below and the next is at
    		// most id. Otherwise stop at or near the first row with that id.
    		if((nPosCur > 0) && (nCur >= id) && (nPrev >= id))
    		{
    			nPosMax = nPosCur;
    		}
    		else if((nPosCur < nPosTotal-1) && (nCur < id) && (nNext <= id))
    		{
    			nPosMin = nPosCur;
    		}
    		else
    		{
    			break;
    		}
    	}
    	
    	
    	nCur = 0;
    	nPosGet = nPosCur;
    	
    	// Collects each row whose id equals id, starting where the search stopped, passing over
    	// smaller ids and stopping at the first larger one.
    	while(nPosGet<nPosTotal)
    	{
			nCur = CommonFunc.getIntValue(arrayList[nPosGet][1]);
    		if(nCur > id)
    		{
    			break;
    		}
    		nClass = CommonFunc.getIntValue(arrayList[nPosGet][1]);

    		if(nClass == id)
    		{
    			TribeInfoItemBean temp = new TribeInfoItemBean();
    			code = CommonFunc.getIntValue(arrayList[nPosGet][0]);
    			temp.m_tribeinfo_tribe_id = code;    			
    			temp.m_tribeinfo_tribe_name = arrayList[nPosGet][2];
    			temp.m_tribeinfo_tel = arrayList[nPosGet][3];
    			temp.m_tribeinfo_tribe_intro = arrayList[nPosGet][4];
    			tempList.addElement(temp);
    		}
    		nPosGet++;
    	}
    	
    	return tempList;
    }


    
    /**
     * Same scan and column layout as getDianHuaFenLei, applied to PinPaiFenLeiDef.PINPAI_FENLEI.
     */
    public static Vector<AddressItemBean> getPinPaiFenLei(int parentid)
    {
    	int nPosTotal = 0;
    	int nPosGet = 0;
    	
    	int code = 0;
    	int nClass = 0;
    	
    	Vector<AddressItemBean> tempList = new Vector<AddressItemBean>();
    	
    	String[][] arrayList = null;
    	
   		arrayList = PinPaiFenLeiDef.PINPAI_FENLEI;
    	
    	nPosTotal = arrayList.length;
    		
    	for(nPosGet=0; nPosGet<nPosTotal; nPosGet++)
    	{
    		nClass = CommonFunc.getIntValue(arrayList[nPosGet][2]);

    		if(nClass == parentid)
    		{
    			code = CommonFunc.getIntValue(arrayList[nPosGet][1]);
    			AddressItemBean temp = new AddressItemBean(code, arrayList[nPosGet][0], "", "");
    			tempList.addElement(temp);
    		}
    	}
    	
    	return tempList;
    }
    
    /**
     * Same lookup as getDianHuaFenLeiItem over PINPAI_FENLEI, returning a default bean with code 0
     * when id is absent.
     */
    public static AddressItemBean getPinPaiFenLeiItem(int id)
    {
    	int nPosTotal = 0;
    	int nPosGet = 0;
    	
    	int nId = 0;
    	
        AddressItemBean tempItem = new AddressItemBean();
    	
    	String[][] arrayList = null;
    	
    	arrayList = PinPaiFenLeiDef.PINPAI_FENLEI;
    	
    	nPosTotal = arrayList.length;    		
    	for(nPosGet=0; nPosGet<nPosTotal; nPosGet++)
    	{
    		nId = CommonFunc.getIntValue(arrayList[nPosGet][1]);

    		if(nId == id)
    		{
    			tempItem = new AddressItemBean(nId, arrayList[nPosGet][0], "", "");
    			
    			break;
    		}
    	}
    	
    	return tempItem;
    }
}
