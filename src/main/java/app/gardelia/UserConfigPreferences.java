/*
 * Keeps one user's runtime state and helper routines: cache-directory files, a cookie map, the
 * latest GPS fix, and login and profile fields that persist as SystemInfo keys. ConfigParamsLoad
 * first prunes the cache, then refills cookies and the last fix from their "####"-joined stored
 * strings, and then loads the profile keys. ConfigParamsSave and addCookies write the cookie map,
 * the fix and the profile keys back. Location updates pass through updateWithNewLocation into
 * SetGPSPosition, and GetUniqueID reads that fix into a "||"-separated identification string.
 * Static helpers choose a default tribe from stored keys, start activities from JSON "action"
 * nodes, and check for a local speech engine.
 */
package app.gardelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import app.lorlatia.R;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.common.SLocationCellInfo;
import com.bratelor.common.SLocationGpsInfo;
import com.bratelor.common.URLDecoder;
import com.bratelor.osapi.SystemInfo;
import com.iflytek.speech.SpeechUtility;
import com.iflytek.speech.util.ApkInstaller;

import ece.tool.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserConfigPreferences
{
	private Context m_context;
	
	/**
	 * Static flags and content keys below belong to the class, so every instance and every caller
	 * shares one copy.
	 */
	public static boolean m_JingPinGet = false;
	public static boolean m_BrandGet = false;
	public static boolean m_CateGet = false;
	public static boolean m_FocusGet = false;
	
	public static JSONArray m_JingPinContentLouCeng = null;
	public static String m_JingPinContentKey = "";
	public static String m_JingPinContentKeyNew = "";
	public static JSONArray m_BrandContentLouCeng = null;
	public static String m_BrandContentKey = "";
	public static String m_BrandContentKeyNew = "";
	public static String m_CateContentKey = "";
	public static String m_CateContentKeyNew = "";
	public static String m_FocusContentKey = "";
	public static String m_FocusContentKeyNew = "";
	
	private boolean m_bInit = false;

	// Location aware status
	public int m_nLocationStatus = ConstantDef.LOCATIONAWARE_STATUS_NO;
	
	public String m_strMCC = "";
	public String m_strMNC = "";
	public int m_nLAC = 0;
	public int m_nCellID = 0;
	
	public String m_strLon = "";
	public String m_strLat = "";
	public String m_strAcy = "";
	public String m_strMyStatus = "";
	public String m_strIMEI = new String();
	public String m_strIMSI = new String();
	/**
	 * Latest accepted fix. SetGPSPosition and loadCookiesAndGps write it, and GetLocationGpsInfo
	 * copies it out field by field, so callers never hold this object itself.
	 */
	public SLocationGpsInfo m_sCurLocationGpsInfo = new SLocationGpsInfo();
	public SLocationCellInfo m_sCurLocationCellInfo = new SLocationCellInfo();
	public boolean m_gpsAvailable = false;
	public boolean m_locationAvailable = false;
	public long m_locationUpdateTime = 0;
	public boolean m_aGpsAvailable = false;
	public String m_strWifi = "";
	public long m_wifiUpdateTime = 0;
	public String m_WifiMac1 = "";
	public String m_WifiMac2 = "";
	public int m_WifiSignle1 = 0;
	public int m_WifiSignle2 = 0;

	/**
	 * Cookie name to value map. Every access locks on the map itself, and saveCookiesAndGps
	 * serializes it for storage.
	 */
	private Hashtable m_mapCookie = new Hashtable();
	
	public String m_username = "";
	public String m_userid = "";
	public String m_password = "";
	public String m_nickname = "";
	public int m_user_memberid = 0;
	public int m_user_gender = 0;
	public int m_user_index = 0;
	public String m_user_age = "";
	public String m_user_birth = "";
	public String m_user_city = "";
	public ArrayList<String> m_user_imageList = new ArrayList<String>();
	public String m_user_avatar = "";
	public int m_display_my_card = 1;
	
	public String m_username_taken = "";
	public String m_password_taken = "";
	public int m_login_status = ConstantDef.USER_LOGIN_STATUS_UNKONW;
	public int m_gps_status = 1;
	public int m_location_gps_status = 0;
	/**
	 * String forms of the latest fix, also stored under the DISCURRENT keys; loadConfigInfo reads
	 * them back from those keys.
	 */
	public String m_cur_longitude = "";
	public String m_cur_latitude = "";
	public String m_cur_accuracy = "";
	
	/**
	 * Set together with the m_cur_ coordinates in SetGPSPosition, but never loaded from storage.
	 */
	public String m_now_longitude = "";
	public String m_now_latitude = "";
	
	public String m_language = "";
	
	/**
	 * One-minute access window for checkTaoBaoKeCountLimit: the start second and the number of
	 * calls counted so far.
	 */
	long mTaobaokeLastTime = 0;
	int mTaobaokeAccessCount = 0;
	
	/**
	 * Starts at 1; getSessionIdNext hands out 1, 2, 3 and so on.
	 */
	private int m_nSessionIndex = 1;
	
	public boolean m_bFuWuWelcome = true;
	public int m_chat_input_mode = 0;
	
	public UserConfigPreferences(Context context)
	{
		m_context = context;
	}
	
	/**
	 * Pruning runs before loading, so an oversized cache is cleared before the stored state is
	 * read back.
	 */
	public boolean ConfigParamsLoad()
	{
		checkMysoftStage();
		return loadCookiesAndGps();
	}
	
	public boolean ConfigParamsSave()
	{
		return saveCookiesAndGps();
	}
	
	private boolean existSDcard() {  
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);  
    }
	
	/**
	 * Empties the cache directory but keeps the directory itself. Each child is removed through
	 * deleteDirectory, and a false result is ignored so the remaining children are still tried. If
	 * the list call returns null, the resulting exception is caught and printed. The webview
	 * databases are removed only when bDeleteWeb is true.
	 */
	public void deleteMysoftStage(boolean bDeleteWeb)
	{
		try
		{
			// delete temp files
			String strDir = getCacheDataDir();
			File dir = new File(strDir);
			if (dir.isDirectory())
			{
				String[] children = dir.list();
		        for (int i = 0; i < children.length; i++)
		        {
		        	File curFile = new File(dir, children[i]);
		        	deleteDirectory(curFile);
		        }
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		if(bDeleteWeb == true)
		{		
			try
			{
				// delete internal database
				m_context.deleteDatabase("webview.db");
				m_context.deleteDatabase("webviewCache.db");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}	
	}
	
	/**
	 * Deletes depth first: children go first, because File.delete cannot remove a non-empty
	 * directory. The first child that fails stops the walk and makes the result false. A file
	 * named history_list_search.txt is kept but reported as deleted. A directory that still
	 * contains it then fails its own delete and returns false.
	 */
	public boolean deleteDirectory(File dir)
	{
	    if (dir.isDirectory())
	    {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++)
	        {
	            boolean success = deleteDirectory(new File(dir, children[i]));
	            if (!success)
	            {
	                return false;
	            }
	        }
	    }
	    
	    String strFileName = dir.getName();
	    if( strFileName != null && strFileName.equals("history_list_search.txt") )
	    	return true;
	    
	    return dir.delete();
	}
	
	/**
	 * Wipes the cache once it holds 300 or more top-level entries, counting files and directories
	 * alike. For example, 299 entries leave it untouched and 300 trigger deleteMysoftStage(false),
	 * which keeps the webview databases.
	 */
	public void checkMysoftStage()
	{
		try
		{
			// delete temp files
			String strDir = getCacheDataDir();
			File dir = new File(strDir);
			if (dir.isDirectory()) 
			{
				String[] children = dir.list();
				if(children != null && children.length >= 300)
				{
			        deleteMysoftStage(false);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns the cache path with a trailing slash so callers can append a file name directly. On
	 * any exception it returns "".
	 */
	public String getCacheDataDir()
	{
		String strTemp = "";
		try
		{
			File tempFile = m_context.getCacheDir();
			strTemp = tempFile.getAbsolutePath() + "/";

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			strTemp = "";
		}
		return strTemp;
	}
	
	/**
	 * Writes nothing and returns false when the content or the file name is null or empty.
	 * Otherwise the file in the cache directory is replaced, not appended to, with the content's
	 * bytes in the platform default charset.
	 */
	public boolean writeStringDataToLocalFile(String strContent, String strFilename)
	{
		boolean bRet = false;
		
		try
		{
			if(strContent != null && !strContent.equals("") && strFilename != null && !strFilename.equals(""))
			{
				File tempFile = m_context.getCacheDir();
				String strTemp = tempFile.getAbsolutePath() + "/";
					
				File file = new File(strTemp, strFilename);
				file.createNewFile();
				try (FileOutputStream output = new FileOutputStream(file))
				{
					output.write(strContent.getBytes());
					output.flush();
				}
				bRet = true;
			}			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return bRet;
	}
	
	/**
	 * Reads the file in one read call, sized by available(). An empty file gives "", and a missing
	 * file causes an exception that is also turned into "".
	 */
	public String getStringDataFromLocalFile(String strFilename)
	{
		String strTemp = "";
		try
		{
			strTemp = "";		
			if(strFilename != null && !strFilename.equals(""))
			{
				File tempFile = m_context.getCacheDir();
				strTemp = tempFile.getAbsolutePath() + "/" + strFilename;
				
				try (FileInputStream fin = new FileInputStream(strTemp))
				{
					strTemp = "";
					int length = fin.available();
					if(length > 0)
					{
						byte [] buffer = new byte[length];
						fin.read(buffer);
						strTemp = new String(buffer);
					}
				}
			}
		}
		catch (Exception ex)
		{
			strTemp = "";
		}	
		
		return strTemp;
	}
	
	/**
	 * Expects the fields in the order mynickname=, then "; myuid=", then "; myusername=", then ";
	 * mypass=", and strictly increasing offsets are required. Otherwise nothing changes. Each
	 * value runs up to the next marker, the nickname is URL-decoded, and the password takes
	 * exactly 32 characters after its marker. For example, "mynickname=a; myuid=7; myusername=b;
	 * mypass=" followed by 32 characters sets m_userid to "7" and m_user_memberid to 7, then
	 * persists all profile keys.
	 */
	public void saveUserLoingInfoFromCookie(String strLoginInfo)
	{
		if(strLoginInfo != null && !strLoginInfo.equals(""))
		{
			String spitNickName = "mynickname=";
			String spitUserId = "; myuid=";
			String spitUserName = "; myusername=";
			String spitPassword = "; mypass=";
			
			int npos1 = strLoginInfo.indexOf(spitNickName);
			int npos2 = strLoginInfo.indexOf(spitUserId);
			int npos3 = strLoginInfo.indexOf(spitUserName);
			int npos4 = strLoginInfo.indexOf(spitPassword);
			
			if( npos4 > npos3 && npos3 > npos2 && npos2 > npos1 && npos1 >= 0) 
			{
				m_nickname = URLDecoder.decode(strLoginInfo.substring(npos1+spitNickName.length(), npos2));
				m_userid = strLoginInfo.substring(npos2+spitUserId.length(), npos3);
				m_username_taken = strLoginInfo.substring(npos3+spitUserName.length(), npos4);
				m_password_taken = strLoginInfo.substring(npos4+spitPassword.length(), npos4+spitPassword.length() + 32);
				
				m_user_memberid = CommonFunc.getIntValue(m_userid);

				saveConfigInfo();
			}
		}
	}	
	
	/**
	 * Skips a fix whose latitude or longitude is NaN and still returns true. An accepted fix is
	 * copied field by field into the current record, mirrored into the m_cur_ and m_now_ strings,
	 * and its three m_cur_ values are persisted at once under the DISCURRENT keys.
	 */
	private boolean SetGPSPosition(SLocationGpsInfo locationGpsInfo)
	{
		if(Double.isNaN(locationGpsInfo.dblLatitude) == false && Double.isNaN(locationGpsInfo.dblLongitude) == false)
		{
			m_sCurLocationGpsInfo.sUTCTime.wYear = locationGpsInfo.sUTCTime.wYear;
			m_sCurLocationGpsInfo.sUTCTime.wMonth = locationGpsInfo.sUTCTime.wMonth;
			m_sCurLocationGpsInfo.sUTCTime.wDay = locationGpsInfo.sUTCTime.wDay;
			m_sCurLocationGpsInfo.sUTCTime.wHour = locationGpsInfo.sUTCTime.wHour;
			m_sCurLocationGpsInfo.sUTCTime.wMinute = locationGpsInfo.sUTCTime.wMinute;
			m_sCurLocationGpsInfo.sUTCTime.wSecond = locationGpsInfo.sUTCTime.wSecond;
			
			m_sCurLocationGpsInfo.dblLatitude = locationGpsInfo.dblLatitude;
			m_sCurLocationGpsInfo.dblLongitude = locationGpsInfo.dblLongitude;					
			m_sCurLocationGpsInfo.flSpeed = locationGpsInfo.flSpeed;
			m_sCurLocationGpsInfo.flHeading = locationGpsInfo.flHeading;
			m_sCurLocationGpsInfo.flHorizontalAccuracy = locationGpsInfo.flHorizontalAccuracy;
			
			m_sCurLocationGpsInfo.flAltitudeWRTSeaLevel = locationGpsInfo.flAltitudeWRTSeaLevel;
			m_sCurLocationGpsInfo.flAltitudeWRTEllipsoid = locationGpsInfo.flAltitudeWRTEllipsoid;
			m_sCurLocationGpsInfo.flHorizontalDilutionOfPrecision = locationGpsInfo.flHorizontalDilutionOfPrecision;
			m_sCurLocationGpsInfo.flVerticalDilutionOfPrecision = locationGpsInfo.flVerticalDilutionOfPrecision;			
			
			m_cur_longitude = String.valueOf(m_sCurLocationGpsInfo.dblLongitude);
			m_cur_latitude = String.valueOf(m_sCurLocationGpsInfo.dblLatitude);
			m_cur_accuracy = String.valueOf(m_sCurLocationGpsInfo.flHorizontalAccuracy);
			
			m_now_longitude = m_cur_longitude;
			m_now_latitude = m_cur_latitude;
			
			SystemInfo.saveConfigKeyInfo(m_context, "DISCURRENTACY", m_cur_accuracy);
			SystemInfo.saveConfigKeyInfo(m_context, "DISCURRENTLON", m_cur_longitude);
			SystemInfo.saveConfigKeyInfo(m_context, "DISCURRENTLAT", m_cur_latitude);					
		}
		
		return true;
	}
	
	
	/**
	 * Builds a fix from the platform Location, stamped with the device clock in Calendar's default
	 * time zone. One is added to the month because Calendar.MONTH counts from 0. Heading, altitude
	 * and dilution fields are not filled, so they carry a fresh SLocationGpsInfo's values into
	 * SetGPSPosition. A latitude or longitude of exactly 0.0 is also rejected here, in addition to
	 * NaN.
	 */
	public void updateWithNewLocation(Location location) 
	{
		if (location != null) 
		{
			long dateNow = CommonFunc.getDateTimeNow();
			Calendar calen = Calendar.getInstance();
			calen.setTimeInMillis(dateNow);
			
		    float accuracy =  location.getAccuracy();
		    
		    SLocationGpsInfo gpsInfo = new SLocationGpsInfo();
		    
		    gpsInfo.sUTCTime.wYear = (short)calen.get(Calendar.YEAR);
		    gpsInfo.sUTCTime.wMonth = (short)(calen.get(Calendar.MONTH) + 1);
		    gpsInfo.sUTCTime.wDay = (short)calen.get(Calendar.DATE);
		    gpsInfo.sUTCTime.wHour = (short)calen.get(Calendar.HOUR_OF_DAY);
		    gpsInfo.sUTCTime.wMinute = (short)calen.get(Calendar.MINUTE);
		    gpsInfo.sUTCTime.wSecond = (short)calen.get(Calendar.SECOND);
		    
			gpsInfo.dblLatitude = location.getLatitude();
			gpsInfo.dblLongitude = location.getLongitude();					
			gpsInfo.flSpeed = location.getSpeed();
			gpsInfo.flHorizontalAccuracy = accuracy;
	    
			if(Double.isNaN(gpsInfo.dblLatitude) == false && Double.isNaN(gpsInfo.dblLongitude) == false &&  gpsInfo.dblLatitude != 0.0 &&  gpsInfo.dblLongitude != 0.0)
				SetGPSPosition(gpsInfo);
		}
	}
	
	public boolean checkLoginStatus()
	{
		if(m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN)
			return true;
		return false;
	}
	
	/**
	 * Builds a fixed ";"-joined descriptor such as
	 * "TuiTui;Version:2.50;Platform:...;AUDIO:;OSM:<model>;OSV:<release>;SDK:<sdk>", with the
	 * AUDIO value left empty and the model and version taken from android.os.Build.
	 */
	public synchronized String getPlatformInfo()
	{
		String strTemp = "";
		String strAudio = "";
		
		String strApp = "TuiTui";
		
		String strVer = "Version:2.50";
		
		String strPlatform = "Platform:WOYAOGOUWU_ANDROID_PPGW";
		
		strTemp = strApp + ";" + strVer;
		strTemp = strTemp + ";" + strPlatform;
		strTemp = strTemp + ";" + "AUDIO:" + strAudio;
		
		strTemp = strTemp + ";" + "OSM:" + Build.MODEL;
		strTemp = strTemp + ";" + "OSV:" + Build.VERSION.RELEASE;
		strTemp = strTemp + ";" + "SDK:" + Build.VERSION.SDK;
		
		return strTemp;
	}
	
	
	/**
	 * Caches the first non-empty IMEI that SystemInfo returns. While the cached value stays empty,
	 * every call asks SystemInfo again. Exceptions give "".
	 */
	public synchronized String GetIMEI()
	{
		String strTemp = "";
		try
		{
			if(m_strIMEI == null || m_strIMEI.equals(""))
			{
				m_strIMEI = SystemInfo.getIMEI(m_context);
			}
			
			if(m_strIMEI != null && !m_strIMEI.equals(""))
			{
				strTemp = m_strIMEI;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			strTemp = "";
		}
		return strTemp;
	}
	
	/**
	 * Same caching rule as GetIMEI, applied to the IMSI.
	 */
	public synchronized String GetIMSI()
	{
		String strTemp = "";
		try
		{
			if(m_strIMSI == null || m_strIMSI.equals(""))
			{
				m_strIMSI  = SystemInfo.getIMSI(m_context);
			}
			
			if(m_strIMSI != null && !m_strIMSI.equals(""))
			{
				strTemp = m_strIMSI;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			strTemp = "";
		}
		return strTemp;
	}
	
	/**
	 * Copies the current fix into the caller's object and always returns true. The method is
	 * synchronized, so a concurrent SetGPSPosition cannot interleave with the copy through this
	 * method.
	 */
	public synchronized boolean GetLocationGpsInfo(SLocationGpsInfo rGpsInfo)
	{
		rGpsInfo.sUTCTime.wYear = m_sCurLocationGpsInfo.sUTCTime.wYear;
		rGpsInfo.sUTCTime.wMonth = m_sCurLocationGpsInfo.sUTCTime.wMonth;
		rGpsInfo.sUTCTime.wDay = m_sCurLocationGpsInfo.sUTCTime.wDay;
		rGpsInfo.sUTCTime.wHour = m_sCurLocationGpsInfo.sUTCTime.wHour;
		rGpsInfo.sUTCTime.wMinute = m_sCurLocationGpsInfo.sUTCTime.wMinute;
		rGpsInfo.sUTCTime.wSecond = m_sCurLocationGpsInfo.sUTCTime.wSecond;
		
		rGpsInfo.dblLatitude = m_sCurLocationGpsInfo.dblLatitude;
		rGpsInfo.dblLongitude = m_sCurLocationGpsInfo.dblLongitude;					
		rGpsInfo.flSpeed = m_sCurLocationGpsInfo.flSpeed;
		rGpsInfo.flHeading = m_sCurLocationGpsInfo.flHeading;
		rGpsInfo.flHorizontalAccuracy = m_sCurLocationGpsInfo.flHorizontalAccuracy;
		
		rGpsInfo.flAltitudeWRTSeaLevel = m_sCurLocationGpsInfo.flAltitudeWRTSeaLevel;
		rGpsInfo.flAltitudeWRTEllipsoid = m_sCurLocationGpsInfo.flAltitudeWRTEllipsoid;
		rGpsInfo.flHorizontalDilutionOfPrecision = m_sCurLocationGpsInfo.flHorizontalDilutionOfPrecision;
		rGpsInfo.flVerticalDilutionOfPrecision = m_sCurLocationGpsInfo.flVerticalDilutionOfPrecision;			
		
		return true;
	}
	
	public synchronized boolean GetLocationCellInfo(SLocationCellInfo rCellInfo)
	{
		rCellInfo.strMCC = m_strMCC;
		rCellInfo.strMNC = m_strMNC;
		rCellInfo.nLAC = m_nLAC;
		rCellInfo.nCellID = m_nCellID;		
		return true;
	}
	
	/**
	 * Joins labeled segments, each followed by "||": IMEI=..., IMSI=...,
	 * GPS=<time>;<lon>;<lat>;<accuracy>;, CELL=MCC:..;MNC:..;LAC:..;CID:..;LON:..;LAT:..;ACY:..;,
	 * WIFI=...;, WIDTH=, HEIGHT= and DISCODE=. The nested calls are also synchronized on this
	 * object, and Java monitors are re-entrant, so they do not block. On an exception, Tools.log
	 * records it and whatever was built so far is returned.
	 */
	public synchronized String GetUniqueID()
	{
		String strHttpHeader = "";
		try
		{
			String strIMEI = "IMEI=" + GetIMEI();
			String strIMSI = "IMSI=" + GetIMSI();
			
			SLocationGpsInfo sGpsInfo = new SLocationGpsInfo();
			SLocationCellInfo sCellInfo = new SLocationCellInfo();
			
			// These defaults are overwritten by GetLocationCellInfo below, which copies the stored
			// MCC, MNC, LAC and cell id.
			sCellInfo.strMCC = "";
			sCellInfo.strMNC = "";
			sCellInfo.nLAC = 0;
			sCellInfo.nCellID = 0;
						
			GetLocationGpsInfo(sGpsInfo);
			
			String strDateTime = CommonFunc.getTimeString(sGpsInfo.sUTCTime);
			
			String strGpsInfo = "GPS="; 
			
			strGpsInfo += strDateTime;
			strGpsInfo += ";";
			
			strGpsInfo += String.valueOf(sGpsInfo.dblLongitude); 
			strGpsInfo += ";";			
			
			strGpsInfo += String.valueOf(sGpsInfo.dblLatitude);
			strGpsInfo += ";";			
			
			strGpsInfo += String.valueOf(sGpsInfo.flHorizontalAccuracy);
			strGpsInfo += ";";						
			
			
			GetLocationCellInfo(sCellInfo);
		
			String strCellInfo = "CELL=";
			
			strCellInfo += "MCC:"; 
			strCellInfo += sCellInfo.strMCC;
			strCellInfo += ";";
			
			strCellInfo += "MNC:"; 
			strCellInfo += sCellInfo.strMNC;
			strCellInfo += ";";			
			
			strCellInfo += "LAC:"; 
			strCellInfo += String.valueOf(sCellInfo.nLAC);
			strCellInfo += ";";			
			
			strCellInfo += "CID:"; 
			strCellInfo += String.valueOf(sCellInfo.nCellID);
			strCellInfo += ";";						
			
			strCellInfo += "LON:"; 
			strCellInfo += m_strLon;
			strCellInfo += ";";	
			
			strCellInfo += "LAT:"; 
			strCellInfo += m_strLat;
			strCellInfo += ";";	
			
			strCellInfo += "ACY:"; 
			strCellInfo += m_strAcy;
			strCellInfo += ";";	
			
			String strWifiInfo = "WIFI=" + m_strWifi + ";";
			

			strHttpHeader = "";
			strHttpHeader += strIMEI;
			strHttpHeader += "||";
			
			strHttpHeader += strIMSI;
			strHttpHeader += "||";							

			strHttpHeader += strGpsInfo;
			strHttpHeader += "||";	
			
			strHttpHeader += strCellInfo;
			strHttpHeader += "||";			
			
			strHttpHeader += strWifiInfo;
			strHttpHeader += "||";
			
			String strDisplayWidth = "WIDTH=" + String.valueOf(ConstantDef.SCREENWIDTH);
			strHttpHeader += strDisplayWidth;
			strHttpHeader += "||";
			
			String strDisplayHeight = "HEIGHT=" + String.valueOf(ConstantDef.SCREENHEIGHT);
			strHttpHeader += strDisplayHeight;	
			strHttpHeader += "||";	
			
			String strDisplayCode = "DISCODE=" + m_language;
			strHttpHeader += strDisplayCode;	
			strHttpHeader += "||";	
			
						
		}
		catch(Exception ex)
		{
			Tools.log(ex.toString());
		}
		
		return strHttpHeader;
	}
	
	/**
	 * Reloads every persisted profile field from SystemInfo keys; saveConfigInfo writes the same
	 * key names. The member id is not stored but is derived from the user id string each time.
	 */
	public synchronized boolean loadConfigInfo()
	{
		boolean bRet = false;
		try
		{			
			m_username = SystemInfo.getConfigKeyInfo(m_context, "USERNAME");
			m_nickname = SystemInfo.getConfigKeyInfo(m_context, "NICKNAME");
			m_user_index = SystemInfo.getConfigKeyInfoInt(m_context, "USERINDEX");
			m_user_gender = SystemInfo.getConfigKeyInfoInt(m_context, "USERGENDER");
			m_userid = SystemInfo.getConfigKeyInfo(m_context, "USERID");
			m_password = SystemInfo.getConfigKeyInfo(m_context, "PASSWORD");
			m_username_taken = SystemInfo.getConfigKeyInfo(m_context, "USERNAME_TAKEN");
			m_password_taken = SystemInfo.getConfigKeyInfo(m_context, "PASSWORD_TAKEN");
			m_login_status = SystemInfo.getConfigKeyInfoInt(m_context, "LOGINSTATUS");
			m_cur_accuracy = SystemInfo.getConfigKeyInfo(m_context, "DISCURRENTACY");
			m_cur_longitude = SystemInfo.getConfigKeyInfo(m_context, "DISCURRENTLON");
			m_cur_latitude =  SystemInfo.getConfigKeyInfo(m_context, "DISCURRENTLAT");
					
			m_display_my_card = SystemInfo.getConfigKeyInfoInt(m_context, "DISPLAYCARD");
			m_strMyStatus = SystemInfo.getConfigKeyInfo(m_context, "MYSTATUS");
			m_user_avatar = SystemInfo.getConfigKeyInfo(m_context, "USERAVATAR");
			m_chat_input_mode = SystemInfo.getConfigKeyInfoInt(m_context, "CHATINPUTMODE");
			// A stored chat input mode of 0 or less, for example when the key is absent and reads
			// as 0, is normalized to 1.
			if( m_chat_input_mode <= 0)
				m_chat_input_mode = 1;
			
			m_user_memberid = CommonFunc.getIntValue(m_userid);
						
			bRet = true;
		}
		catch(Exception ex)
		{
			Tools.log(ex.toString());
		}
		
		return bRet;
	}
	
	// Synchronized like saveCookiesAndGps, which it calls, so both take this object's lock
	// before the cookie map's.
	public synchronized void addCookies(String cookie)
	{
		synchronized( m_mapCookie )
		{
			try
			{
				if( cookie == null || cookie.equals("") )
					return;
				
				// Splits at the first '=', so "a=b=c" gives key "a" and value "b=c". Without any
				// '=', substring(0, -1) throws, and the exception is logged and the cookie
				// dropped.
				String key = cookie.substring( 0, cookie.indexOf('=') );
				String value = cookie.substring( cookie.indexOf('=')+1 );
				
				if( key == null || key.equals("") || value == null || value.equals("") )
					return;
				
				// Removing before putting replaces any earlier value for the same name. The whole
				// map is then persisted immediately.
				m_mapCookie.remove(key);
				m_mapCookie.put(key, value);
				saveCookiesAndGps();
			}
			catch(Exception ex)
			{
				Tools.log(ex.toString());
			}
		}
	}
	
	/**
	 * Same parsing as addCookies but without saving, because loadCookiesAndGps calls it once per
	 * stored entry while reading the saved state.
	 */
	public void restoreCookies(String cookie)
	{
		synchronized( m_mapCookie )
		{
			try
			{
				if( cookie == null || cookie.equals("") )
					return;
				
				String key = cookie.substring( 0, cookie.indexOf('=') );
				String value = cookie.substring( cookie.indexOf('=')+1 );
				
				if( key == null || key.equals("") || value == null || value.equals("") )
					return;
				
				m_mapCookie.put(key, value);
			}
			catch(Exception ex)
			{
				Tools.log(ex.toString());
			}
		}
	}
	
	/**
	 * Builds the request-header form "k1=v1; k2=v2; ", each pair followed by "; ", in Hashtable
	 * enumeration order, which is not insertion order.
	 */
	public String getCookies()
	{
		synchronized( m_mapCookie )
		{
			Enumeration enu = m_mapCookie.keys();
			if( enu == null )
				return "";
			StringBuffer buf = new StringBuffer();
			while( enu.hasMoreElements() )
			{
				String key = (String)enu.nextElement();
				String value = (String)m_mapCookie.get(key);
				buf.append( key );
				buf.append( "=" );
				buf.append( value );
				buf.append( "; " );
			}
			if( buf.length() > 0 && buf.charAt(buf.length()-1) == ';' )
				buf.deleteCharAt(buf.length()-1);
			return buf.toString();	
		}
	}
	
	/**
	 * Finds PHPSESSID= in the cookie string and returns its value. The 10 is the length of
	 * "PHPSESSID=". For example, "PHPSESSID=abc; " gives nPos2 = 13, and 13 - 10 = 3 is at most
	 * 32, so the value is "abc". A longer value is cut to its first 32 characters. Any exception
	 * yields "".
	 */
	public String getSessionID()
	{
		String strSessId = "";
		try
		{
			String strCookie = getCookies();
			if(strCookie != null)
			{
				int nPos1 = strCookie.indexOf("PHPSESSID=");
				if(nPos1 >= 0)
				{
					String strTemp = strCookie.substring(nPos1);
					int nPos2 = strTemp.indexOf(";");
					if( ( nPos2 - 10 ) <= 32 )
						strSessId = strTemp.substring(10, nPos2);
					else
						strSessId = strCookie.substring(nPos1 + 10, nPos1 + 10 + 32);
				}
			}
		}
		catch(Exception e) {}
		return strSessId;
	}
	
	/**
	 * Storage form of the map: every pair ends with "####", the separator that loadCookiesAndGps
	 * splits on.
	 */
	public String getSaveCookies()
	{
		synchronized( m_mapCookie )
		{
			Enumeration enu = m_mapCookie.keys();
			if( enu == null )
				return "";
			StringBuffer buf = new StringBuffer();
			while( enu.hasMoreElements() )
			{
				String key = (String)enu.nextElement();
				String value = (String)m_mapCookie.get(key);
				buf.append( key );
				buf.append( "=" );
				buf.append( value );
				buf.append( "####" );
			}
			return buf.toString();	
		}
	}
	
	/**
	 * Restores the cookies first, then the last fix, which is applied only when the stored string
	 * splits into exactly three parts (longitude, latitude, accuracy). loadConfigInfo runs last
	 * and overwrites the m_cur_ strings with their own stored keys. Exceptions are printed, and
	 * the result is true in every case.
	 */
	public boolean loadCookiesAndGps()
	{
		try
		{
			String temp = SystemInfo.getCookie( m_context );
			if( temp != null && !temp.equals("") )
			{				
				String[] array = CommonFunc.StringSplit( temp, "####" );
				for( int i=0; i<array.length; i++ )
					restoreCookies( array[i] );
			}
	
			temp = SystemInfo.getGpsLast( m_context );
			if( temp != null && !temp.equals("") )
			{
				String[] array = CommonFunc.StringSplit( temp, "####" );
				if(array.length == 3)
				{
					m_sCurLocationGpsInfo.dblLongitude = CommonFunc.getDoubleValue(array[0]);
					m_sCurLocationGpsInfo.dblLatitude = CommonFunc.getDoubleValue(array[1]);
					m_sCurLocationGpsInfo.flHorizontalAccuracy = CommonFunc.getFloatValue(array[2]);
				}
			}
			
			loadConfigInfo();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			
		}
		
		
		return true;
	}
	
	
	
	/**
	 * Persists the cookie map, then the last fix, then all profile keys. When the current
	 * longitude is NaN, the m_strLon, m_strLat and m_strAcy strings are stored in place of the
	 * fix, using the same three-part "####" format that loadCookiesAndGps reads. The result is
	 * true even when an exception was logged.
	 */
	public synchronized boolean saveCookiesAndGps()
	{
		try
		{
			//保存当前使用坐标或选择的坐标
			String temp = getSaveCookies();
			SystemInfo.saveCookie( m_context, temp );
			
			if( Double.isNaN(m_sCurLocationGpsInfo.dblLongitude) )
			{
				temp = m_strLon + "####" + m_strLat + "####" + m_strAcy;
				SystemInfo.saveGpsLast( m_context, temp );
				
			}
			else
			{
				String temp1 = String.valueOf(m_sCurLocationGpsInfo.dblLongitude) + "####" + String.valueOf(m_sCurLocationGpsInfo.dblLatitude) + "####" + String.valueOf(m_sCurLocationGpsInfo.flHorizontalAccuracy);
				SystemInfo.saveGpsLast( m_context, temp1 );
			}	
			
			saveConfigInfo();
			
		}
		catch(Exception ex)
		{
			Tools.log(ex.toString());
		}
		return true;
	}
	
	/**
	 * Writes each profile field under the key that loadConfigInfo reads. It returns true only if
	 * every write finishes without an exception.
	 */
	public synchronized boolean saveConfigInfo()
	{
		boolean bRet = false;
		try
		{
			SystemInfo.saveConfigKeyInfo(m_context, "USERNAME", m_username);
			SystemInfo.saveConfigKeyInfo(m_context, "NICKNAME", m_nickname);
			SystemInfo.saveConfigKeyInfo(m_context, "USERINDEX", m_user_index);
			SystemInfo.saveConfigKeyInfo(m_context, "USERGENDER", m_user_gender);
			SystemInfo.saveConfigKeyInfo(m_context, "USERID", m_userid);
			SystemInfo.saveConfigKeyInfo(m_context, "PASSWORD", m_password);
			SystemInfo.saveConfigKeyInfo(m_context, "USERNAME_TAKEN", m_username_taken);
			SystemInfo.saveConfigKeyInfo(m_context, "PASSWORD_TAKEN", m_password_taken);
			SystemInfo.saveConfigKeyInfo(m_context, "LOGINSTATUS", m_login_status);						
			SystemInfo.saveConfigKeyInfo(m_context, "DISCURRENTACY", m_cur_accuracy);
			SystemInfo.saveConfigKeyInfo(m_context, "DISCURRENTLON", m_cur_longitude);
			SystemInfo.saveConfigKeyInfo(m_context, "DISCURRENTLAT",  m_cur_latitude);
			
			SystemInfo.saveConfigKeyInfo(m_context, "DISPLAYCARD", m_display_my_card);	
			SystemInfo.saveConfigKeyInfo(m_context, "MYSTATUS", m_strMyStatus);
			SystemInfo.saveConfigKeyInfo(m_context, "USERAVATAR", m_user_avatar);	
			
			SystemInfo.saveConfigKeyInfo(m_context, "CHATINPUTMODE", m_chat_input_mode);
			
			bRet = true;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return bRet;
	}
	
	public String getAudioFileName()
	{
		return "";
	}
	
	public String getPhotoFileName()
	{
		return "";
	}
	

	
	/**
	 * The while(true) loop runs once and acts as a breakable block. The result is true when no
	 * tribe is selected (a stored id of 0 or less) or when the stored avatar is null or does not
	 * start with ConstantDef.PROTOCOL_WAXP_HTTP.
	 */
	public static boolean checkNeedConfigProfile(Context context)
	{
		boolean bRet = false;
		try
		{		
			int cur_tribeid = SystemInfo.getConfigKeyInfoInt(context, "person_select_tribeid");
			
			String strAvatar = SystemInfo.getConfigKeyInfo(context, "USERAVATAR");
			
			while(true)
			{		
						
				if(cur_tribeid <= 0)
				{
					bRet = true;
					break;
				}
				
				if(strAvatar == null || strAvatar.startsWith(ConstantDef.PROTOCOL_WAXP_HTTP) == false )
				{
					bRet = true;
					break;
				}		
				
				break;
			}
			
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return bRet;
	}
	
	/**
	 * Copies person_now_tribeid and its name into the selection when it is positive and the
	 * selection is empty or different. If the selection is still empty after that step,
	 * person_juzhudi_tribeid is used. For example, selected=0, now=0, juzhudi=5 selects 5;
	 * selected=3, now=7 selects 7. The returned value is false on every path.
	 */
	public static boolean setDefaultTribe(Context context)
	{
		boolean bRet = false;
		
	    int now_tribeid = SystemInfo.getConfigKeyInfoInt(context, "person_now_tribeid");
	    int juzhudi_tribeid = SystemInfo.getConfigKeyInfoInt(context, "person_juzhudi_tribeid");		    
	    int cur_tribeid = SystemInfo.getConfigKeyInfoInt(context, "person_select_tribeid");
	    if( (cur_tribeid <= 0 && now_tribeid > 0) || ( cur_tribeid > 0 && now_tribeid > 0 && cur_tribeid != now_tribeid ) )
	    {
	    	String now_tribename = SystemInfo.getConfigKeyInfo(context, "person_now_tribename");
	    	SystemInfo.saveConfigKeyInfo(context, "person_select_tribeid", now_tribeid);
	    	SystemInfo.saveConfigKeyInfo(context, "person_select_tribename", now_tribename);
	    	
	    	cur_tribeid = now_tribeid;
	    }
	    
	    if(cur_tribeid <= 0 && juzhudi_tribeid > 0)
	    {
	    	String juzhudi_tribename = SystemInfo.getConfigKeyInfo(context, "person_juzhudi_tribename");
	    	SystemInfo.saveConfigKeyInfo(context, "person_select_tribeid", juzhudi_tribeid);
	    	SystemInfo.saveConfigKeyInfo(context, "person_select_tribename",juzhudi_tribename );
	    }
		
		return bRet;
	}
	

	
	/**
	 * Linear scan that skips null entries and returns the first item whose tribe id matches, or
	 * null when none does or the list is empty.
	 */
	public static TribeInfoItemBean findSheQuItem(Vector<TribeInfoItemBean> list, int tribeid)
	{
		TribeInfoItemBean itemRet = null;
		
		int count = list.size();
		for(int i = 0; i < count; i++)
		{
			TribeInfoItemBean temp = list.get(i);
			if(temp != null)
			{
				if(temp.m_tribeinfo_tribe_id == tribeid)
				{
					itemRet = temp;
					break;
				}
			}
		}
		
		return itemRet;
	}
	
	/**
	 * Appends one record to the stored "call" string when tribeid is positive. The record holds
	 * type, tribe id, call time, longitude and latitude, each followed by STRING_ITEM_SPLIT, and
	 * ends with STRING_FIELD_SPLIT. The call time is cut from milliseconds to whole seconds, so
	 * 1500000000123 becomes 1500000000, which fits in an int. The read and the write both use the
	 * main activity instance rather than m_context.
	 */
	public void addPhoneLogItem(int type, int tribeid, long timecall, String strLon, String strLat)
	{
		if(tribeid > 0)
		{
			try
			{
				int ntime = (int)(timecall / 1000);
				
				String strNew = String.format("%d%s%d%s%d%s%s%s%s%s%s", 
						type, 
						ConstantDef.STRING_ITEM_SPLIT,
						tribeid,
						ConstantDef.STRING_ITEM_SPLIT,
						ntime,
						ConstantDef.STRING_ITEM_SPLIT,
						strLon,
						ConstantDef.STRING_ITEM_SPLIT,		
						strLat,
						ConstantDef.STRING_ITEM_SPLIT,
						ConstantDef.STRING_FIELD_SPLIT
						);
				
				String strTempValue = SystemInfo.getConfigKeyInfo(TuiTuiMainActivity.getInstance(), "call" );
				strTempValue += strNew;
				SystemInfo.saveConfigKeyInfo(TuiTuiMainActivity.getInstance(), "call", strTempValue);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}				
		}
	}
	
	public int getSessionIdNext()
	{
		return m_nSessionIndex++;
	}
	
	/**
	 * Allows at most 40 calls per 60-second window, measured from the call that opened the window,
	 * and returns true when the limit has been reached. For example, the first call after 60 or
	 * more seconds resets the count and returns false with the count at 1, while the 41st call
	 * inside the same window returns true and is not counted.
	 */
	public boolean checkTaoBaoKeCountLimit()
	{
		boolean bRet = false;
		long nCurTime = CommonFunc.getDateTimeNowSecond();
		
		if( (nCurTime-mTaobaokeLastTime) >= 60 )
		{
			mTaobaokeAccessCount = 0;
			mTaobaokeLastTime = nCurTime;
		}
		
		if( mTaobaokeAccessCount >= 40 )
			bRet = true;
		else
		{
			mTaobaokeAccessCount++;
			bRet = false;
		}
		
		return bRet;
	}
	
	/**
	 * Returns false without storing anything.
	 */
	public static boolean loucengStatusSave(int louceng_index, int zhuti_index)
	{
		
		return false;
	}
	
	/**
	 * Returns 0 for every index.
	 */
	public static int loucengStatusGet(int louceng_index)
	{
		
		return 0;
	}
	
	/**
	 * Chooses an activity from the zhuti_action node. A missing or empty action, or "list", opens
	 * the list screen with the whole JSON object as an extra. "dir" and "search" pass the id and
	 * name, "zhekou" starts its screen with no extras, and any other action does nothing. The
	 * result is 0 on every path.
	 */
	public static int startZhuTiActionActivity(Context context, JSONObject tempObj)
	{
		int nResult = 0;
		
		try
		{
			String strAction = CommonFunc.getNodeJSonValue(tempObj, "zhuti_action");
			if(strAction == null || strAction.equals("") || strAction.equals("list") )
			{
				Intent intent = new Intent();
				intent.putExtra("zhuti_info", tempObj.toString());
	        	intent.setClass(context, NoticeListZhuTiTuiJianActivity.class);
				context.startActivity(intent);
			}
			else if(strAction.equals("dir"))
			{
				String strZhuTiID = CommonFunc.getNodeJSonValue(tempObj, "zhuti_id");
				String strZhuTiName = CommonFunc.getNodeJSonValue(tempObj, "zhuti_name");
				
				Intent intent = new Intent();
	   	        Bundle bundle = new Bundle();
	   	        bundle.putString("zhuti_id", strZhuTiID);
	   	        bundle.putString("zhuti_name", strZhuTiName);
	   	        	
	   	        intent.putExtras(bundle);
				intent.setClass(context, NoticeListZhuTiListActivity.class);		
				context.startActivity(intent);
			}
			else if(strAction.equals("web"))
			{
				boolean bChange = true;
				// create new window
				String strTuiGuang = CommonFunc.getNodeJSonValue(tempObj, "zhuti_url");
				if(strTuiGuang == null || strTuiGuang.equals(""))
				{
					strTuiGuang = CommonFunc.getNodeJSonValue(tempObj, "item_url");
					if(strTuiGuang == null || strTuiGuang.equals(""))
						return nResult;
					
					bChange = false;
				}
						
				Intent intent = new Intent();
   	            Bundle bundle = new Bundle();
				
   	            bundle.putString("url", strTuiGuang);
   	            bundle.putString("title", "");
   	            bundle.putBoolean("set_user_agent", bChange);
				
   	            intent.putExtras(bundle);
				intent.setClass( context, WebViewActivity.class );
				context.startActivity(intent);
			}
			else if(strAction.equals("zhekou"))
			{
				Intent intent = new Intent();
				intent.setClass(context, NoticeListPinPaiZheKou.class);				
				context.startActivity( intent );
			}
			else if(strAction.equals("search"))
			{
				String strZhuTiID = CommonFunc.getNodeJSonValue(tempObj, "zhuti_id");
				String strZhuTiName = CommonFunc.getNodeJSonValue(tempObj, "zhuti_name");
				String strBeizhu = CommonFunc.getNodeJSonValue(tempObj, "beizhu");
				
				Intent intent = new Intent();   	           
				intent.putExtra ( "title", strZhuTiName);
				intent.putExtra ( "searchtag", strZhuTiName);
				intent.putExtra ( "centertype", 0);
				intent.putExtra ( "cid", strZhuTiID);
				intent.putExtra ( "isaudio", 0);
				intent.putExtra ( "beizhu", strBeizhu);
				
				intent.setClass( context, NoticeListGouWuSearchOkActivity.class );				
				context.startActivity(intent);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return nResult;
	}
	
	/**
	 * Acts only on the "web" action; a missing, empty or "list" action, or any other value, starts
	 * nothing. The result is 0 on every path.
	 */
	public static int startSearchActionActivity(Context context, JSONObject tempObj)
	{
		int nResult = 0;
		
		try
		{
			String strAction = CommonFunc.getNodeJSonValue(tempObj, "action");
			if(strAction == null || strAction.equals("") || strAction.equals("list") )
			{
				
			}
			else if(strAction.equals("web"))
			{
				// Takes the first non-null entry of the search_item array as the item to open.
				JSONObject itemOne = null;
				JSONArray itemList = CommonFunc.getNodeJSonArray(tempObj, "search_item");
				if(itemList != null)
				{
					for(int i = 0; i < itemList.length(); i++)
					{
						itemOne = (JSONObject)itemList.get(i);
						if(itemOne != null)
							break;
					}
				}
				
				if(itemOne != null)
				{
					String strTitle = CommonFunc.getNodeJSonValue(itemOne, "title");
					
					boolean bChange = true;
				// create new window
				String strTuiGuang = CommonFunc.getNodeJSonValue(itemOne, "click_url");
				if(strTuiGuang == null || strTuiGuang.equals(""))
				{
					strTuiGuang = CommonFunc.getNodeJSonValue(itemOne, "item_url");
					if(strTuiGuang == null || strTuiGuang.equals(""))
						return nResult;
					
					bChange = false;
				}
						
				Intent intent = new Intent();
   	            Bundle bundle = new Bundle();
				
   	            bundle.putString("url", strTuiGuang);
   	            bundle.putString("title", strTitle);
   	            bundle.putBoolean("set_user_agent", bChange);
				
   	            intent.putExtras(bundle);
				intent.setClass( context, WebViewActivity.class );
				context.startActivity(intent);
				}
				
				
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}		
	
		return nResult;
	}
	
	/**
	 * The while(true) loop runs once and acts as a breakable block. The method returns false only
	 * when no "local.tts" engine is listed and the install dialog has been shown. Otherwise it
	 * sets the app id and returns true, and it also returns true after a caught exception.
	 */
	public static boolean checkXunFeiSpeech(Context context)
	{
		while(true)
		{
			try
			{
			
				String[] tempArray = SpeechUtility.getUtility(context).queryAvailableEngines();
				
				boolean bNeedInstall = true;
				
				if(tempArray != null && tempArray.length > 0)
				{
					for(int i = 0; i < tempArray.length; i++)
					{		
						if(tempArray[i] != null && tempArray[i].equals("local.tts") )
						{
							bNeedInstall = false;
							break;
						}
					}	
				}
				else
				{
					bNeedInstall = true;
				}
					
					if(bNeedInstall == true)
					{
						AlertDialog.Builder dialog = new AlertDialog.Builder(context);
						dialog.setMessage(context.getString(R.string.string_xunfei_app_confirm));
						// The positive slot carries the Cancel label and no listener, so it only
						// closes the dialog. The negative slot, labeled OK, runs the install.
						dialog.setPositiveButton(R.string.STRING_BUTTON_CANCEL, null);
						dialog.setNegativeButton(context.getString(R.string.STRING_BUTTON_OK), new DialogInterface.OnClickListener(){
	
						// After the install attempt, the main activity's m_exitall flag is set and
						// userExit is called.
						public void onClick(DialogInterface dialoginterface, int which) 
						{					
							try
							{
								String url = SpeechUtility.getUtility(context).getComponentUrl();
								String assetsApk="SpeechService.apk";
								processInstall(context,url,assetsApk);
								TuiTuiMainActivity.getInstance().m_exitall = true;
								TuiTuiMainActivity.getInstance().userExit();
									
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
							}
						}});
							
						dialog.show();

						return false;
	
					}
			
				SpeechUtility.getUtility(context).setAppid("YOUR_XUNFEI_APPID");
				
				break;		
		 		
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			break;
		}
	
		return true;
	}
	
	/**
	 * Installs the named APK from the app's assets and shows a short toast if ApkInstaller reports
	 * failure. Exceptions are printed and go no further.
	 */
	private static void processInstall(Context context, String url, String assetsApk) {
		try
		{
			if (!ApkInstaller.installFromAssets(context, assetsApk)) 
			{
				Toast.makeText(context, "安装失败" , Toast.LENGTH_SHORT).show();
			}			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}	
	}
}
