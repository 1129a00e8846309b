/*
 * Static helpers for string splitting and joining, forgiving number and date parsing, hashing,
 * bitmap decoding with downsampling, file and storage paths, network checks, and parsers that turn
 * XML nodes or JSON objects into bean objects. CommonFunc holds no static fields, so methods are
 * tied together only by calls. The bean parsers lean on getIntValue, getDateTimeFromString and,
 * for JSON, getNodeJSonValue, which turn missing or malformed input into 0 or "" instead of
 * throwing. Many helpers swallow exceptions and report failure as null, "", 0 or false, so callers
 * must check those values. getImageJsonData and getAudioJsonData write the media JSON that
 * parserMediaFile_json reads back, and the bounded decodeBitmapFile runs computeSampleSize between
 * its two decoding passes.
 */
package com.bratelor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;

import app.gardelia.BrandInfoItemBean;
import app.gardelia.ItemInfoBrandShop;
import app.gardelia.ItemInfoTaoBaoProduct;
import app.gardelia.MediaItemBean;
import app.gardelia.TribeInfoItemBean;
import app.gardelia.TribeMsgItemBean;
import app.gardelia.TuiyouItemBean;

import ece.xml.XML;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonFunc {
	/**
	 * Splits on a literal separator, not a regular expression. Null
	 * input gives null. With no match the result is a one-element array holding the input. Empty
	 * pieces are kept: "a==b" split on "=" gives ["a", "", "b"], and "a=" gives ["a", ""].
	 */
	static public String[] StringSplit(String original,String separator)
	{
		// Either argument null gives null; findKeyValue indexes the result directly, so the array
		// elements it passes must not be null.
		if (original==null || separator==null)
			return null;
		int startIndex = 0;
		int index = 0;
		Vector<String> v = new Vector<String>();
		String[] result = new String[1];
		
		startIndex = original.indexOf(separator);
		if(startIndex == -1)
		{
			result[0] = original;
			return result;
		}
		
		while(startIndex < original.length() && startIndex != -1)
		{
			v.addElement(original.substring(index, startIndex));
			index = startIndex + separator.length();
			// The next search starts past the whole separator, so matches never overlap: "aaa"
			// split on "aa" finds only the match at 0 and gives ["", "a"].
			startIndex = original.indexOf(separator, startIndex +separator.length());
		}
		// The text after the last separator is always added, and this is where a trailing
		// separator produces the final empty element.
		v.addElement(original.substring(index));
		result = new String[v.size()];
		for(int i = 0 ; i < v.size(); i++){
			result[i] = v.elementAt(i);
		}
		return result;
	}
	
    static public int COLOR_RGB(int r, int g, int b)
    {
    	// Packs red into bits 0-7, green into 8-15 and blue into 16-23, with no alpha, which is
    	// the reverse of the platform's ARGB order; (0x12, 0x34, 0x56) gives 0x563412. The char
    	// casts keep 16 bits, so only values in 0..255 stay inside their own byte.
    	return ((char)(r) | (short)((char)(g)) << 8 | (char)(b) << 16);
    }
    
    static public int COLOR_R(int rgb)
    {
    	// Shifting left 24 and then unsigned right 24 keeps only bits 0-7, the red byte written by
    	// COLOR_RGB: 0x563412 gives 0x12.
    	return ((rgb)<<24>>>24);
    }

    static public int COLOR_G(int rgb)
    {
    	// Keeps bits 8-15, the green byte: 0x563412 gives 0x34.
    	return ((rgb)<<16>>>24);
    }

    static public int COLOR_B(int rgb)
    {
    	// Keeps bits 16-23, the blue byte: 0x563412 gives 0x56; any bits above 23 are dropped.
    	return ((rgb)<<8>>>24);
    }
    
	static public long getDateTimeNow() {
		// Milliseconds since the epoch, taken from a fresh Calendar; the value does not depend on
		// the time zone.
		Calendar cal=Calendar.getInstance();
		return cal.getTimeInMillis();
	}
	
	static public long getDateTimeNowSecond() {
		// Integer division truncates, so 1999 ms gives 1 second.
		return getDateTimeNow()/1000l;
	}
	
	
	static public long getDateTimeFromString(String strDate) {
		long nTimeNow =0;
		// Null input and text that fails to parse both give 0, so 0 is the only failure signal and
		// cannot be told apart from the epoch itself.
		if (strDate==null)
		{
			return 0;
		}
		try {
			// The text is read as UTC in the form yyyy-MM-dd HH:mm:ss, the same form
			// getUtcTimeString writes, so the two round-trip to the second; a value one second
			// past the epoch in this form gives 1000.
			SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			myFmt2.setTimeZone(TimeZone.getTimeZone("UTC"));
			// Surrounding whitespace is trimmed first, and each call builds its own formatter, so
			// no SimpleDateFormat instance is shared between threads.
			Date dt = myFmt2.parse(strDate.trim());
			nTimeNow = dt.getTime();
		} catch (Exception e) {
			
		}
		
		return nTimeNow;
	}
	
	static public String getSimpleTimeString(long time)
	{
		Date dateCreate = new Date(time);
		Date dateNow = new Date();
		
		// Clearing the hours, minutes and seconds of the current local time gives the start of
		// today, the boundary used below.
		dateNow.setHours(0);
		dateNow.setMinutes(0);
		dateNow.setSeconds(0);
		
		 String strTemp ;
		 // Times before today's start show month and day, and all others, future times included,
		 // show hour and minute: yesterday evening gives "MM-dd" and this morning gives "HH:mm".
		 if (dateCreate.before(dateNow)) //今天以前的日期
		 {
			 SimpleDateFormat myFmt2 = new SimpleDateFormat("MM-dd");
			 myFmt2.setTimeZone(TimeZone.getDefault());
			 strTemp = myFmt2.format(dateCreate);
		 }
		 else
		 {
			 SimpleDateFormat myFmt2 = new SimpleDateFormat("HH:mm");
			 myFmt2.setTimeZone(TimeZone.getDefault());
			 strTemp = myFmt2.format(dateCreate);
		 }
		 
		 return strTemp;
	}
	
	static public String getSimpleTimeString2(long time)
	{
		Date dateCreate = new Date(time);
		
		 // Always shows month, day, hour and minute in the device zone with no year, so values
		 // from different years can look the same.
		 SimpleDateFormat myFmt2 = new SimpleDateFormat("MM-dd HH:mm");
		 myFmt2.setTimeZone(TimeZone.getDefault());
		 return myFmt2.format(dateCreate);
	}
	
	static public String getUtcTimeString(long time)
	{
		Date dateCreate = new Date(time);
		
		 // Writes exactly the pattern getDateTimeFromString parses, in UTC, so feeding the output
		 // back returns the input rounded down to the whole second.
		 SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 myFmt2.setTimeZone(TimeZone.getTimeZone("UTC"));
		 return myFmt2.format(dateCreate);
	}
	/*------------------------------------------------
	| Return formated string of passed time.
	+-----------------------------------------------*/
    static public String getTimeString(Date date) {
    	// Uses the default time zone through Calendar.getInstance and builds a 14-digit
    	// yyyyMMddHHmmss string with no separators.
    	Calendar calen = Calendar.getInstance();
    	calen.setTime(date);
    	String strZero = "0000";
        String  strDateTime = "";
        String  strTemp = "";

        strTemp = String.valueOf(calen.get(Calendar.YEAR));
        // Left pads with zeros by taking as many characters of strZero as are missing: year 987
        // becomes "0987".
        strTemp = strZero.substring(0, 4 - strTemp.length()) + strTemp;
        strDateTime += strTemp;

        // Calendar.MONTH counts from 0, so 1 is added: the third month gives "03".
        strTemp = String.valueOf(calen.get(Calendar.MONTH) + 1);
        strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
        strDateTime += strTemp;

        strTemp = String.valueOf(calen.get(Calendar.DAY_OF_MONTH));
        strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
        strDateTime += strTemp;
 
        // HOUR_OF_DAY is the 24-hour field, so 3 pm gives "15".
        strTemp = String.valueOf(calen.get(Calendar.HOUR_OF_DAY));
        strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
        strDateTime += strTemp;

        strTemp = String.valueOf(calen.get(Calendar.MINUTE));
        strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
        strDateTime += strTemp;
        
        strTemp = String.valueOf(calen.get(Calendar.SECOND));
        strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
        strDateTime += strTemp;

        return strDateTime;
    }

    /*------------------------------------------------
	| Return formated string of passed time.
	+-----------------------------------------------*/
    static public String getTimeString(SDateTime dateTime) {
    	// Same 14-digit layout as the Date overload, built from the struct fields as stored;
    	// wMonth gets no +1, unlike the Calendar month above.
    	String strZero = "0000";
        String strDateTime = "";
        String strTemp = "";

        strTemp = String.valueOf(dateTime.wYear);
        strTemp = strZero.substring(0, 4 - strTemp.length()) + strTemp;
        strDateTime += strTemp;

        strTemp = String.valueOf(dateTime.wMonth);
        strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
        strDateTime += strTemp;

        strTemp = String.valueOf(dateTime.wDay);
        strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
        strDateTime += strTemp;


        // Each two-digit field uses the same padding, so wHour 7 gives "07".
        strTemp = String.valueOf(dateTime.wHour);
        strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
        strDateTime += strTemp;

        strTemp = String.valueOf(dateTime.wMinute);
        strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
        strDateTime += strTemp;
        
        strTemp = String.valueOf(dateTime.wSecond);
        strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
        strDateTime += strTemp;

        return strDateTime;
    }

    
    public static String getRandomString(int length) {
   		// Alphabet of 62 characters: the ten digits and the upper-case and lower-case ASCII
   		// letters.
   		StringBuffer buffer = new StringBuffer("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz");
   		StringBuffer sb = new StringBuffer();
   		Random r = new Random();
   		int nTemp = 0;
   		int range = buffer.length();
   		// Each character is an independent uniform pick from the alphabet; a length of 0 or less
   		// gives an empty string.
   		for (int i = 0; i < length; i++) {
   			nTemp = r.nextInt(range);
   			sb.append(buffer.charAt(nTemp));
   		}
   		return sb.toString();
   	}
    static public String findKeyValue(String[] array, String key)
	{
		// Returns "" when no element matches; the array itself must not be null.
		String str = "";
		int size =  array.length;
		for (int i=0;i<size;i++)
		{
			// Each element is expected as key=value; an element with no "=" or with more than one
			// "=" splits into a count other than 2 and is skipped, as "c=1=2" is.
			String[] strKeyValue = CommonFunc.StringSplit(array[i], "=");
			// Keys are compared exactly, case included, and the first matching element wins.
			if (strKeyValue.length==2 && strKeyValue[0].compareTo(key) ==0)
			{
				// The value is URL-decoded, so "x%20y" and "x+y" both become "x y"; ["a=1",
				// "b=x%20y"] with key "b" gives "x y".
				str= URLDecoder.decode(strKeyValue[1]);
				break;
			}
		}
		return str;
		
	}
    
    
    /**
     * 获取标记之间的字符串
     * @param strContent 原始字符串
     * @param strStart 开始标记
     * @param strEnd  结束标记
     * @return
     */
    static public String getXmlElementValue(String strContent, String strStart, String strEnd) {
        String  strReturn = "";
        try {
            if (strContent != null) {
                // Only the first occurrence of the start marker is used.
                int nPos1 = strContent.indexOf(strStart);
                if (nPos1 >= 0) {
                    String strTemp = strContent.substring(nPos1);
                    // The end marker is searched in the tail that begins with the start marker, so
                    // nPos2 counts from that marker's position.
                    int nPos2 = strTemp.indexOf(strEnd);
                    // The end must lie past the start marker with at least one character between;
                    // a missing end (-1) or an empty element gives "". "<id>42</id>" with "<id>"
                    // and "</id>" gives nPos2 6 and the value "42", while "<id></id>" gives nPos2
                    // 4 and "".
                    if (nPos2 - strStart.length() > 0) {
                        strReturn = strTemp.substring(strStart.length(), nPos2);
                    }
                }
            }
        }
        catch (Exception e) {
        }
        // Null content, null markers (their exception is caught) and unmatched markers all end
        // with "".
        return strReturn;
    }
    
    /**
     * 取得数值
     * @param strTemp
     * @return
     */
    static public int getIntValue(String strTemp)
    {
    	// Gives 0 for null, for text that is not a plain decimal int and for values outside the
    	// int range; the text is not trimmed, so " 5" gives 0, which is why the XML parsers trim
    	// node text first.
    	int nRet =0;
    	try {
    		if (strTemp!=null)
    		{
    			nRet=Integer.parseInt(strTemp);
    		}
		}
		catch(Exception ex)
		{
			
		}
    	return nRet;
    }
    
    /**
     * 取得数值
     * @param strTemp
     * @param nType   类型,如16进制,2进制
     * @return
     */
    static public int getIntValue(String strTemp,int nType)
    {
    	// Same rules with an explicit radix: "ff" with 16 gives 255, "101" with 2 gives 5, and a
    	// digit invalid for the radix gives 0.
    	int nRet =0;
    	try {
    		if (strTemp!=null)
    		{
    			nRet=Integer.parseInt(strTemp,nType);
    		}
		}
		catch(Exception ex)
		{
			
		}
    	return nRet;
    }
    
    static public double getDoubleValue(String strTemp)
    {
    	// Null or unparseable text gives 0.0; Double.valueOf ignores surrounding whitespace and
    	// also accepts forms such as "1e3".
    	double nRet =0;
    	try {
    		nRet=Double.valueOf(strTemp);
		}
		catch(Exception ex)
		{
			
		}
    	return nRet;
    }
    
    static public float getFloatValue(String strTemp)
    {
    	// Same fallback as getDoubleValue at float precision: null or unparseable text gives 0.
    	float nRet =0;
    	try {
    		nRet=Float.parseFloat(strTemp);
		}
		catch(Exception ex)
		{
			
		}
    	return nRet;
    }
    
    static public String getMD5(byte[] bytes)
    {
    	// Any exception from the digest work gives "" instead of a hash.
    	String strTemp="";
    	try
    	{
	    	MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(bytes);
			// An MD5 digest is 16 bytes, so a successful result is 32 lower-case hex characters
			// with no separators.
			strTemp = CommonFunc.toHexString(algorithm.digest(), "");
    	}
    	catch(Exception ex)
    	{
    		
    	}
    	return strTemp;
    }
    
    static public String toHexString(byte[] bytes, String separator)
    {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes)
        {
            // Masking with 0xFF turns the signed byte into 0..255 before formatting, so byte -1
            // gives "ff" rather than a negative number; single-digit results get a leading zero,
            // so 10 gives "0a".
            if (Integer.toHexString(0xFF & b).length() == 1)
            {
                hexString.append("0").append(Integer.toHexString(0xFF & b));
            }
            else
            {
                hexString.append(Integer.toHexString(0xFF & b));
            }
        }

        return hexString.toString();
    }
    
    static public boolean isImageFile(String filename)
    {
    	// Null or empty names give false.
    	if (filename==null || filename.equals(""))
    	{
    		return false;
    	}
    	else
    	{
    		// Matches the raw, case-sensitive suffix, so "a.JPG" and "a.gif" give false while
    		// "a.jpeg", "a.jpg" and "a.png" give true.
    		return (filename.endsWith("jpeg") || filename.endsWith("jpg") || filename.endsWith("png"));
    	}
    }
    
    /**
     * 文本关键字替换
     * @param text
     * @return
     */
    static public String textKeywordReplace(String text)
    {
    	// Null or empty input gives "", never null.
    	if (text==null || text.equals(""))
    	{
    		return "";
    	}
    	else
    	{
    		String strNewText = text;
    		// The three replacements run in sequence on the result of the previous one, so text
    		// produced by an earlier replacement is seen by the later ones.
    		strNewText = strNewText.replace(ConstantDef.STRING_SYSTEM_KEYWORD_M, ConstantDef.STRING_SYSTEM_KEYWORD_M_ZHUANYI);
    		strNewText = strNewText.replace(ConstantDef.STRING_SYSTEM_KEYWORD_H, ConstantDef.STRING_SYSTEM_KEYWORD_H_ZHUANYI);
    		strNewText = strNewText.replace(ConstantDef.STRING_SYSTEM_KEYWORD_J, ConstantDef.STRING_SYSTEM_KEYWORD_J_ZHUANYI);
    		return strNewText;
    	}
    }

    /**
     * 字串删除
     * @param text
     * @return
     */
    static public String stringRemove(String text, String strRemove)
    {
    	try
    	{
	    	// Null or empty text gives ""; every literal occurrence of strRemove is removed, and a
	    	// null strRemove throws inside the try, so the original text comes back.
	    	if (text==null || text.equals(""))
	    	{
	    		return "";
	    	}
	    	else
	    	{
	    		return text.replace(strRemove, "");
	    	}
    	}
    	catch(Exception e)
    	{
    		
    	}
    	return text;
    }
    
    static public boolean CopyStream(InputStream is, OutputStream os) {
        // Reads in 1 KiB chunks until end of stream; neither stream is closed or flushed here, so
        // the caller owns both.
        int nTotalSize = 0;
        boolean bRet = false;
        try {
            byte[] bytes = new byte[1024];
            int count;

            while ((count = is.read(bytes, 0, 1024)) != -1) {
                os.write(bytes, 0, count);
                nTotalSize += count;
            }
            // Success is set only when the loop reaches end of stream without an exception.
            bRet = true;
        } catch (Exception ex) {
        }

        // A copy that moved no bytes counts as failure, so an empty input stream returns false; an
        // exception after some bytes were written also returns false.
        if (nTotalSize <= 0) {
            bRet = false;
        }
        return bRet;
    }
    
    /**
     * 图像压缩辅助函数
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    static public int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Rounds the raw factor: up to 8 it becomes the next power of two (3 gives 4, 5 gives 8, 0
        // or 1 gives 1), and above 8 the next multiple of 8 (9 gives 16, 17 gives 24).
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Adding 7 before integer division rounds up: 12 gives 19 / 8 = 2, times 8 is 16.
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }
    
    /**
     * Reads outWidth and outHeight, which decodeBitmapFile fills in its bounds-only pass; -1 in
     * either limit means that limit is not set.
     */
    static private int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound;
        // The pixel limit gives the smallest factor whose square brings the area under
        // maxNumOfPixels: 4000x3000 with 1,000,000 gives ceil(sqrt(12)) = 4.
        if (maxNumOfPixels == -1)
            lowerBound = 1;
        else
            lowerBound = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound;
        // The side limit gives the largest factor that keeps both sides at least minSideLength:
        // 4000x3000 with 500 gives min(8, 6) = 6, which computeSampleSize then rounds to 8.
        if (minSideLength == -1)
            upperBound = 128;
        else
            upperBound = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // With both limits set the side limit decides and the pixel limit is ignored; with neither
        // set the factor is 1.
        if (maxNumOfPixels == -1 && minSideLength == -1)
            return 1;
        else if (minSideLength != -1)
            return upperBound;
        else
            return lowerBound;
    }
    
    static public int calGridViewHeight(int itemsize) {
        // Lays items out in 4 columns: 5 items need ceil(5 / 4) = 2 rows, giving 2 * 75 + 10 =
        // 160, and no items still give 10.
        int rows = (int) Math.ceil(itemsize * 1.0 / 4);
        return rows * 75 + 10;
    }
    
    static public String getImageUrlWithSize(String url, int width, int height) {
        String strNewUrl = "";
        if (url == null || url.equals("")) {
            return strNewUrl;
        }
        return strNewUrl;
        

    }
    
    static public Drawable decodeDrawableFile(String strFilename,int minSideLength,int inImageSize) {
        Drawable drawable;
        try {
            // Wraps the bitmap from the bounded decode in a BitmapDrawable; a missing file, a
            // failed decode or a null path all give null.
            File f = new File(strFilename);
            Bitmap b = decodeBitmapFile(f,minSideLength,inImageSize);
            if (b != null) {
                drawable = new BitmapDrawable(b);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return drawable;
    }
    
    
    static public Bitmap decodeBitmapFile(String strFilename,int minSideLength,int inImageSize) {
        // Path form of the bounded decode; an exception while building the File, such as from a
        // null path, gives null.
        Bitmap bitmap = null;
        try {
            File f = new File(strFilename);
            bitmap = decodeBitmapFile(f,minSideLength,inImageSize);
        }  catch (Exception e) {
            return null;
        }
        return bitmap;
    }
    
    static public Bitmap decodeBitmapFile(String strFilename) {
        // Path form of the full-size decode, with the same null result on failure.
        Bitmap bitmap = null;
        try {
            File f = new File(strFilename);
            bitmap = decodeBitmapFile(f);
        }  catch (Exception e) {
            return null;
        }
        return bitmap;
    }
    
    /**
     *  图像压缩
     * @param f
     * @param minSideLength
     * @param inImageSize
     * @return
     */
    static public Bitmap decodeBitmapFile(File f,int minSideLength,int inImageSize) {
        Bitmap bitmap = null;
        // A null file gives null; minSideLength and inImageSize go to computeSampleSize as the
        // side and pixel limits, with -1 meaning unset.
        if (f != null) {
            try (FileInputStream tempFile = new FileInputStream(f)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // First pass: with inJustDecodeBounds set, decodeStream allocates no pixels and
                // only fills outWidth and outHeight, which computeSampleSize needs.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(tempFile, null, options);
                options.inSampleSize = CommonFunc.computeSampleSize(options, minSideLength, inImageSize);
                options.inJustDecodeBounds = false;
                // The bounds pass consumed the first stream, so a second one is opened for the
                // real decode. A 4000x3000 image with no side limit and a 1,000,000 pixel limit
                // gets inSampleSize 4 and decodes to about 1000x750.
                try (FileInputStream fullFile = new FileInputStream(f)) {
                    bitmap = BitmapFactory.decodeStream(fullFile, null, options);
                } catch (OutOfMemoryError err) {
                    // Running out of memory on the full decode is caught here and leaves the
                    // result null; other exceptions fall to the outer handler, also leaving null.
                    err.printStackTrace();
                }
            }  catch (Exception e) {
            }
        }
        return bitmap;
    }
    
    /**
     * 返回原图像
     * @param f
     * @return
     */
    static public Bitmap decodeBitmapFile(File f) {
        Bitmap bitmap = null;
        byte[] data;
        // Decodes at full size with no sampling, so a large image needs memory for every pixel.
        if (f == null) {
            return null;
        }
        try (FileInputStream tempFile = new FileInputStream(f)) {
            // The buffer is sized from available(), which for a file stream is the bytes left to
            // read; an empty file gives null.
            int nAvailable = tempFile.available();
            if (nAvailable<=0)
            {
                return null;
            }
            data = new byte[nAvailable];
            // One read call fills the buffer; reading nothing gives null.
            int nRead = tempFile.read(data);
            if (nRead<=0)
            {
                return null;
            }
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Dropping the reference lets the encoded bytes be collected while the decoded bitmap
            // is kept.
            data = null;
        }
        catch(Exception e)
        {
        	
        }
        
        return bitmap;
    }
    
    /**
     * 获取图像Json数据
     * @param strUrl
     * @return
     */
    static public String getImageJsonData(String strUrl)
    {
    	String strNew = "";
    	try
    	{
    		// A null or empty URL gives "" without building any JSON.
    		if (strUrl == null || strUrl.equals("")) {
                return strNew;
            }
    		
			// Builds {"img":[{"url":..., "desc":""}]}, the shape parserMediaFile_json reads back
			// as an image entry.
			JSONObject holder = new JSONObject();
			JSONArray arrayCell = new JSONArray();
			JSONObject dataCell = new JSONObject();
			dataCell.put("url", strUrl);
			dataCell.put("desc", "");
			arrayCell.put(dataCell);
			holder.put("img", arrayCell);
			strNew = holder.toString();
    	}
    	catch(Exception ex)
    	{
    		strNew = "";
    	}
    	
    	// Keeps the never-null rule: the result is either "" or a JSON string.
    	if (strNew == null)
    	{
    		strNew = "";
    	}
       	return strNew;
    	
    }
    
    /**
     * 获取语音Json数据
     * @param strUrl
     * @return
     */
    static public String getAudioJsonData(String strUrl,int length)
    {
    	String strNew = "";
    	try
    	{
    		if (strUrl == null || strUrl.equals("")) {
                return strNew;
            }
    		
			// Builds {"audio":[{"url":..., "desc":"", "length":"..."}]}, read back by
			// parserMediaFile_json as an audio entry.
			JSONObject holder = new JSONObject();
			JSONArray arrayCell = new JSONArray();
			JSONObject dataCell = new JSONObject();
			dataCell.put("url", strUrl);
			dataCell.put("desc", "");
			// The length is stored as text; parserMediaFile_json turns it back with getIntValue,
			// so 12 round-trips to 12.
			dataCell.put("length", String.valueOf(length));
			arrayCell.put(dataCell);
			holder.put("audio", arrayCell);
			strNew = holder.toString();
    	}
    	catch(Exception ex)
    	{
    		strNew = "";
    	}
    	
    	if (strNew == null)
    	{
    		strNew = "";
    	}
       	return strNew;
    	
    }
    
    /**
     * 判断是否有SD卡
     * @return
     */
    static public boolean existSDcard() {
        // Only the fully mounted state counts; a read-only mount or a removed card gives false.
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }
    
    /**
     * 获取缓存目录
     * @return 缓存目录
     */
    static public String getCacheDir() {
        // Returns "" when external storage is not mounted, so callers must check before building
        // paths; the path ends with a slash and the folder is not created here.
        if (existSDcard()) {
            String strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            return strRoot + "/tuituidata/attachment/";
        } else {
            return "";
        }

    }
    
    /**
     * 获取头像目录
     * @return 头像目录
     */
    static public String getAvatarDir() {
        // Same rules as getCacheDir for the avatar folder: "" without mounted storage, a trailing
        // slash, and no folder creation.
        if (existSDcard()) {
            String strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            return strRoot + "/tuituidata/avatar/";
        } else {
            return "";
        }

    }
    /**
     * 文件拷贝
     * @param src_file
     * @param tar_file
     * @return
     */
    static public boolean copyFile(String src_file, String tar_file) {
        try {
            boolean bRet = false;
            File src = new File(src_file);
            File tar = new File(tar_file);
            // Only a regular source file is copied; a missing path or a directory gives false
            // without touching the target.
            if (src.isFile()) {
                // Resources close in reverse order, so the buffered output is flushed before its
                // file stream closes; an existing target is truncated and overwritten.
                try (InputStream is = new FileInputStream(src);
                        OutputStream op = new FileOutputStream(tar);
                        BufferedInputStream bis = new BufferedInputStream(is);
                        BufferedOutputStream bos = new BufferedOutputStream(op)) {
                    // Copies in 8 KiB chunks until read returns -1.
                    byte[] bt = new byte[8192];
                    int len = bis.read(bt);
                    while (len != -1) {
                        bos.write(bt, 0, len);
                        len = bis.read(bt);
                    }
                }
                // Success is set only after every stream has closed, so a failure while flushing
                // on close also gives false; after any failure the target may be left partly
                // written.
                bRet = true;
            }
            return bRet;
        } catch (Exception e) {

        }
        return false;
    }

    
    /**
     * 判断网络是否联通
     * @param ctx
     * @return
     */
    static public boolean isOnline(Context ctx) {
        try {
            // Any exception, such as from a missing network-state permission or a null context,
            // gives false.
            ConnectivityManager cm = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // No active network means offline.
            if (ni == null) {
                return false;
            }
            // A network that is still connecting already counts as online.
            if (ni.isConnectedOrConnecting()) {
                return true;
            } else if (ni.isAvailable() && ni.isConnected()) {
                return true;
            } else {
                return false;
            }
        }
        catch (Exception e) {
            return false;
        }
    }
    
    /**
     * http_xml
     * @param item
     * @return
     */
    static public TribeInfoItemBean parserTribeInfo(XML item) {
        // Each tag is optional: a missing tag leaves the bean's default, while a present tag with
        // bad numeric text gives 0 through getIntValue. Any exception aborts the whole parse and
        // returns null rather than a partly filled bean.
        TribeInfoItemBean onerow = null;

        if (item == null) {
            return null;
        }

        try {
            onerow = new TribeInfoItemBean();
            XML node;

            // find1stByName takes the first element with that name, and its text is trimmed before
            // use.
            node = item.find1stByName("tribeid");
            if (node != null) {
                onerow.m_tribeinfo_tribe_id = getIntValue(node.getText().trim());
            }

            node = item.find1stByName("tribetype");
            if (node != null) {
                onerow.m_tribeinfo_type = getIntValue(node.getText().trim());
            }

            node = item.find1stByName("tribename");
            if (node != null) {
                onerow.m_tribeinfo_tribe_name = node.getText().trim();
            }

            node = item.find1stByName("tribeintro");
            if (node != null) {
                onerow.m_tribeinfo_tribe_intro = node.getText().trim();
            }

            node = item.find1stByName("chiefid");
            if (node != null) {
                onerow.m_tribeinfo_member_chiefid = getIntValue(node.getText().trim());
            }

            node = item.find1stByName("chiefname");
            if (node != null) {
                onerow.m_tribeinfo_member_chiefname = node.getText().trim();
            }

            node = item.find1stByName("jointype");
            if (node != null) {
                onerow.m_tribeinfo_jointype = getIntValue(node.getText().trim());
            }

            node = item.find1stByName("contenttype");
            if (node != null) {
                onerow.m_tribeinfo_contenttype = getIntValue(node.getText().trim());
            }

            node = item.find1stByName("lon");
            if (node != null) {
                onerow.m_tribeinfo_lon = node.getText().trim();
            }

            node = item.find1stByName("lat");
            if (node != null) {
                onerow.m_tribeinfo_lat = node.getText().trim();
            }

            node = item.find1stByName("address");
            if (node != null) {
                onerow.m_tribeinfo_address = node.getText().trim();
            }

            node = item.find1stByName("tel");
            if (node != null) {
                onerow.m_tribeinfo_tel = node.getText().trim();
            }

            node = item.find1stByName("admincode");
            if (node != null) {
                onerow.m_tribeinfo_admincode = node.getText().trim();
            }

            // start and end keep the bean default when absent; present but unparseable text gives
            // 0, because getDateTimeFromString returns 0 instead of throwing.
            node = item.find1stByName("start");
            if (node != null) {
                try {
                    onerow.m_tribeinfo_timestart = getDateTimeFromString(node.getText());
                } catch (Exception e) {
                    onerow.m_tribeinfo_timestart = 0;
                }
            }
            
            node = item.find1stByName("end");
            if (node != null) {
                try {
                    onerow.m_tribeinfo_timeend = getDateTimeFromString(node.getText());
                } catch (Exception e) {
                    onerow.m_tribeinfo_timeend = 0;
                }
            }

            // Unlike start and end, a missing update or last tag falls back to the current time,
            // while present but unparseable text gives 0.
            node = item.find1stByName("update");
            if (node != null) {
                try {
                    onerow.m_update = getDateTimeFromString(node.getText());
                } catch (Exception e) {
                    onerow.m_update = getDateTimeNow();
                }
            } else {
                onerow.m_update = getDateTimeNow();
            }

            node = item.find1stByName("last");
            if (node != null) {
                try {
                    onerow.m_create = getDateTimeFromString(node.getText());
                } catch (Exception e) {
                    onerow.m_create = getDateTimeNow();
                }
            } else {
                onerow.m_create = getDateTimeNow();
            }           
        } catch (Exception e) {
            return null;
        }
        return onerow;
    }

    /**
     * json
     * @param json_data
     * @return
     */
    static public TribeInfoItemBean parserTribeInfo_json(JSONObject json_data) {
        // getNodeJSonValue returns "" for a missing key, so every field here is assigned: absent
        // text becomes "" and absent numbers 0, replacing any bean defaults.
        TribeInfoItemBean onerow = null;

        if (json_data == null) {
            return null;
        }

        try {
            onerow = new TribeInfoItemBean();
            String strValue;

            // The JSON form calls the id "id" where the XML form uses "tribeid", and it adds the
            // class numbers bclass and sclass.
            strValue = getNodeJSonValue(json_data, "id");
            if (strValue != null) {
                onerow.m_tribeinfo_tribe_id = getIntValue(strValue);
            }

            strValue = getNodeJSonValue(json_data, "bclass");
            if (strValue != null) {
                onerow.m_tribeinfo_bclass= getIntValue(strValue);
            }
            
            strValue = getNodeJSonValue(json_data, "sclass");
            if (strValue != null) {
                onerow.m_tribeinfo_sclass= getIntValue(strValue);
            }
            
            strValue = getNodeJSonValue(json_data, "name");
            if (strValue != null) {
                onerow.m_tribeinfo_tribe_name = strValue;
            }
            
            strValue = getNodeJSonValue(json_data, "intro");
            if (strValue != null) {
                onerow.m_tribeinfo_tribe_intro = strValue;
            }
          
            strValue = getNodeJSonValue(json_data, "addr");
            if (strValue != null) {
                onerow.m_tribeinfo_address = strValue;
            }
            
            strValue = getNodeJSonValue(json_data, "lon");
            if (strValue != null) {
                onerow.m_tribeinfo_lon = strValue;
            }
              
            strValue = getNodeJSonValue(json_data, "lat");
            if (strValue != null) {
                onerow.m_tribeinfo_lat = strValue;
            }
            strValue = getNodeJSonValue(json_data, "address");
            if (strValue != null) {
                onerow.m_tribeinfo_address = strValue;
            }
            
            strValue = getNodeJSonValue(json_data, "tel");
            if (strValue != null) {
                onerow.m_tribeinfo_tel = strValue;
            }
            
            
            strValue = getNodeJSonValue(json_data, "admincode");
            if (strValue != null) {
                onerow.m_tribeinfo_admincode = strValue;
            }
            
            strValue = getNodeJSonValue(json_data, "dist");
            if (strValue != null) {
                onerow.m_tribeinfo_address2 = strValue;
            }
            
          
        } catch (Exception e) {
            return null;
        }
        return onerow;
    }
    
    /**
     * http_xml
     * @param item
     * @return
     */
    static public TribeMsgItemBean parserTribeMsg(XML item) {
        // Same rules as parserTribeInfo: optional tags, numbers through getIntValue, and null on
        // any exception.
        TribeMsgItemBean onerow = null;

        if (item == null) {
            return null;
        }

        try {
            onerow = new TribeMsgItemBean();
            XML node;

            node = item.find1stByName("eid");
            if (node != null) {
                onerow.m_id_entity = node.getText().trim();
            }
       
           node = item.find1stByName("tribeid");
            if (node != null) {
                onerow.m_tribe_id = getIntValue(node.getText().trim());
            }
            
            node = item.find1stByName("conttype");
            if (node != null) {
                onerow.m_conttype = getIntValue(node.getText().trim());
            }

            node = item.find1stByName("contid");
            if (node != null) {
                onerow.m_contid = node.getText().trim();
            }
            
            
            node = item.find1stByName("btype");
            if (node != null) {
                onerow.m_broadcast_type = getIntValue(node.getText().trim());
            }
            
            node = item.find1stByName("mid");
            if (node != null) {
                onerow.m_id_main = node.getText().trim();
            }
            
            node = item.find1stByName("rid");
            if (node != null) {
                onerow.m_id_reply = node.getText().trim();
            }
            
            node = item.find1stByName("toid");
            if (node != null) {
                onerow.m_member_to = getIntValue(node.getText().trim());
            }
            
            node = item.find1stByName("toname");
            if (node != null) {
                onerow.m_member_to_nick = node.getText().trim();
            }

            node = item.find1stByName("fromid");
            if (node != null) {
                onerow.m_member_from = getIntValue(node.getText().trim());
            }

            node = item.find1stByName("fromnick");
            if (node != null) {
                onerow.m_member_from_nick = node.getText().trim();
            }

            node = item.find1stByName("fromicon");
            if (node != null) {
                onerow.m_member_from_icon = node.getText().trim();
            }
            
            node = item.find1stByName("abs");
            if (node != null) {
                onerow.m_abs = getIntValue(node.getText().trim());
            }

            node = item.find1stByName("body");
            if (node != null) {
                onerow.m_body = node.getText().trim();
            }
            
            
            // Here "file" and "mediaurl" go to strFileName and strMediaUrl, whereas parserPushMsg
            // maps the same tags to m_mediafile and m_imgfile.
            node = item.find1stByName("file");
            if (node != null) {
                onerow.strFileName = node.getText().trim();
            }
            
            node = item.find1stByName("mediaurl");
            if (node != null) {
                onerow.strMediaUrl = node.getText().trim();
            }
            
            node = item.find1stByName("lon");
            if (node != null) {
                onerow.m_longitude = node.getText().trim();
            }
            
            node = item.find1stByName("lat");
            if (node != null) {
                onerow.m_latitude = node.getText().trim();
            }
            
            node = item.find1stByName("tribetype");
            if (node != null) {
                onerow.m_tribe_type = getIntValue(node.getText().trim());
            }
            
            node = item.find1stByName("tribename");
            if (node != null) {
                onerow.m_tribe_name = node.getText().trim();
            }
            
            node = item.find1stByName("tribeintro");
            if (node != null) {
                onerow.m_tribe_intro = node.getText().trim();
            }
            
            node = item.find1stByName("chiefid");
            if (node != null) {
                onerow.m_member_chiefid = getIntValue(node.getText().trim());
            }
            
            node = item.find1stByName("chiefname");
            if (node != null) {
                onerow.m_member_chiefname = node.getText().trim();
            }
            
            // One create tag sets m_create and m_update to the same time; without it both get the
            // current time, and unparseable text gives 0 to both.
            node = item.find1stByName("create");
            if (node != null) {
                try {
                    long dateTime = getDateTimeFromString(node.getText());                      
                    onerow.m_update = dateTime;
                    onerow.m_create = dateTime;
                } catch (Exception e) {
                    long dateTime = getDateTimeNow();
                    onerow.m_update = dateTime;
                    onerow.m_create = dateTime;
                }
            } else {
                long dateTime = getDateTimeNow();
                onerow.m_update = dateTime;
                onerow.m_create = dateTime;
            }
            
        } catch (Exception e) {
            return null;
        }
        return onerow;
    }
    
    /**
     * json
     * @param json_data
     * @return
     */
    static public TribeMsgItemBean parserTribeMsg_json(JSONObject json_data) {
        // Unlike the XML form, every key is read with getString, which throws for a missing key,
        // so all listed keys are required and any one absent makes the method return null.
        TribeMsgItemBean onerow = null;

        if (json_data == null) {
            return null;
        }

        try {
            onerow = new TribeMsgItemBean();
       
            onerow.m_conttype = getIntValue(json_data.getString("conttype"));
            onerow.m_contid = json_data.getString("contid");
            onerow.m_broadcast_type = getIntValue(json_data.getString("btype"));
            onerow.m_id_entity = json_data.getString("eid");
            onerow.m_id_main=json_data.getString("mid");
            onerow.m_id_reply = json_data.getString("rid");
            onerow.m_member_to = getIntValue(json_data.getString("toid"));
            onerow.m_member_to_nick = json_data.getString("toname");
            onerow.m_member_from = getIntValue(json_data.getString("fromid"));
            onerow.m_member_from_nick = json_data.getString("fromnick");
            onerow.m_member_from_icon = json_data.getString("fromicon");
            onerow.m_abs = getIntValue(json_data.getString("abs"));
            // JSON names differ from the XML tags: the body is under "msgbody", "attribute" fills
            // m_imgfile and "msgbodytag" fills m_tribe_intro.
            onerow.m_body = json_data.getString("msgbody");
            onerow.m_imgfile=json_data.getString("attribute");
            onerow.strFileName = json_data.getString("file");
            onerow.strMediaUrl = json_data.getString("mediaurl");
            onerow.m_longitude=json_data.getString("lon");
            onerow.m_latitude=json_data.getString("lat");
            onerow.m_tribe_id = getIntValue(json_data.getString("tribeid"));
            onerow.m_tribe_type= getIntValue(json_data.getString("tribetype"));
            onerow.m_tribe_name=json_data.getString("tribename");
            onerow.m_tribe_intro=json_data.getString("msgbodytag");
            onerow.m_member_chiefid=getIntValue(json_data.getString("chiefid"));
            onerow.m_member_chiefname=json_data.getString("chiefname");
            
            String strDateCreate=json_data.getString("create");
            
            // An empty create string falls back to the current time for both timestamps; non-empty
            // text that fails to parse gives 0.
            if (strDateCreate != null && !strDateCreate.equals("")) {                        
                try {
                    long dateTime = getDateTimeFromString(strDateCreate);
                    onerow.m_update = dateTime;
                    onerow.m_create = dateTime;
                } catch (Exception e) {
                    long dateTime = getDateTimeNow();
                    onerow.m_update = dateTime;
                    onerow.m_create = dateTime;
                }
            } else {
                long dateTime = getDateTimeNow();
                onerow.m_update = dateTime;
                onerow.m_create = dateTime;
            }
        } catch (Exception e) {
            return null;
        }
        return onerow;
    }
    /*
     * 解析扩展信息 
     */
    static public int parserMediaFile_json(String strMedia,ArrayList<MediaItemBean> tempList) {
        // Returns 0 when there is nothing to parse or on any error, 3 when an "img" array exists
        // and 2 when an "audio" array exists; audio is checked last, so input with both gives 2.
        int nMediaType=0;
        try {
            // Entries are appended to the caller's list, which is never cleared here; after an
            // exception the entries added so far stay in it even though 0 is returned.
            if (strMedia != null && !strMedia.equals("") &&tempList!=null) {
                String strValue;
               //解析图片与音频,都加入列表
                JSONObject json_data=new JSONObject(strMedia);
                //图片
                JSONArray itemList = getNodeJSonArray(json_data, "img");
                if (itemList != null) {
                    for (int i = 0; i < itemList.length(); i++) {
                        MediaItemBean itemTemp;
                        // Each element must be a JSON object; any other value throws
                        // ClassCastException and ends the parse with 0.
                        JSONObject itemObj = (JSONObject) itemList.get(i);
                        itemTemp = new MediaItemBean();
                      
                        strValue = getNodeJSonValue(itemObj, "url");
                        if (strValue != null) {
                            itemTemp.m_media_url = strValue;
                        }
                        strValue = getNodeJSonValue(itemObj, "desc");
                        if (strValue != null) {
                            itemTemp.m_media_desc = strValue;
                        }
                        
                        tempList.add(itemTemp);
                       
                    }
                    nMediaType = 3;
                }
               //音频 
                itemList = getNodeJSonArray(json_data, "audio");
                if (itemList != null) {
                    for (int i = 0; i < itemList.length(); i++) {
                        MediaItemBean itemTemp;
                        JSONObject itemObj = (JSONObject) itemList.get(i);
                        itemTemp = new MediaItemBean();
                      
                        strValue = getNodeJSonValue(itemObj, "url");
                        if (strValue != null) {
                            itemTemp.m_media_url = strValue;
                        }
                        strValue = getNodeJSonValue(itemObj, "desc");
                        if (strValue != null) {
                            itemTemp.m_media_desc = strValue;
                        }
                        strValue = getNodeJSonValue(itemObj, "length");
                        if (strValue != null) {
                            // The length comes back from the text written by getAudioJsonData, and
                            // text that is not an int gives 0.
                            itemTemp.m_media_length = getIntValue(strValue);
                        }
                        tempList.add(itemTemp);
       
                    }
                    nMediaType = 2;
                }
            }
        }
        catch (Exception ex) {
            nMediaType = 0;
        }
        return nMediaType;
    }
    
    /**
     * http_xml
     * @param item
     * @return
     */
    static public TribeMsgItemBean parserPushMsg(XML item) {
        // Uses the message bean and tag rules of parserTribeMsg but reads no tribe or chief
        // fields.
        TribeMsgItemBean onerow = null;

        if (item == null) {
            return null;
        }

        try {
            onerow = new TribeMsgItemBean();
            XML node;

            node = item.find1stByName("eid");
            if (node != null) {
                onerow.m_id_entity = node.getText().trim();
            }
       
            node = item.find1stByName("conttype");
            if (node != null) {
                onerow.m_conttype = getIntValue(node.getText().trim());
            }

            node = item.find1stByName("contid");
            if (node != null) {
                onerow.m_contid = node.getText().trim();
            }
            
            
            node = item.find1stByName("btype");
            if (node != null) {
                onerow.m_broadcast_type = getIntValue(node.getText().trim());
            }
            
            node = item.find1stByName("mid");
            if (node != null) {
                onerow.m_id_main = node.getText().trim();
            }
            
            node = item.find1stByName("rid");
            if (node != null) {
                onerow.m_id_reply = node.getText().trim();
            }
            
            node = item.find1stByName("toid");
            if (node != null) {
                onerow.m_member_to = getIntValue(node.getText().trim());
            }
            
            // toname is read in its own try, so a failure there leaves m_member_to_nick unchanged
            // and parsing goes on.
            try
            {
            node = item.find1stByName("toname");
            if (node != null) {
                onerow.m_member_to_nick = node.getText().trim();
            }
            }
            catch(Exception e)
            {
            	
            }

            node = item.find1stByName("fromid");
            if (node != null) {
                onerow.m_member_from = getIntValue(node.getText().trim());
            }

            node = item.find1stByName("fromnick");
            if (node != null) {
                onerow.m_member_from_nick = node.getText().trim();
            }

            node = item.find1stByName("fromicon");
            if (node != null) {
                onerow.m_member_from_icon = node.getText().trim();
            }
            
            node = item.find1stByName("abs");
            if (node != null) {
                onerow.m_abs = getIntValue(node.getText().trim());
            }

            node = item.find1stByName("body");
            if (node != null) {
                onerow.m_body = node.getText().trim();
            }
            
            // Here "file" fills m_mediafile and "mediaurl" fills m_imgfile, the same mapping
            // parserPushMsg_json uses.
            node = item.find1stByName("file");
            if (node != null) {
                onerow.m_mediafile = node.getText().trim();
            }
            
            node = item.find1stByName("mediaurl");
            if (node != null) {
                onerow.m_imgfile = node.getText().trim();
            }
            
            node = item.find1stByName("lon");
            if (node != null) {
                onerow.m_longitude = node.getText().trim();
            }
            
            node = item.find1stByName("lat");
            if (node != null) {
                onerow.m_latitude = node.getText().trim();
            }
            
            node = item.find1stByName("create");
            if (node != null) {
                try {
                    long dateTime = getDateTimeFromString(node.getText());                      
                    onerow.m_update = dateTime;
                    onerow.m_create = dateTime;
                } catch (Exception e) {
                    long dateTime = getDateTimeNow();
                    onerow.m_update = dateTime;
                    onerow.m_create = dateTime;
                }
            } else {
                long dateTime = getDateTimeNow();
                onerow.m_update = dateTime;
                onerow.m_create = dateTime;
            }
        } catch (Exception e) {
            return null;
        }
        return onerow;
    }
    
    /**
     * json
     * @param json_data
     * @return
     */
    static public TribeMsgItemBean parserPushMsg_json(JSONObject json_data) {
        // Keys read with getString are required, as in parserTribeMsg_json; only display_type and
        // like_count, each in its own try, may be missing and then keep the bean default.
        TribeMsgItemBean onerow = null;

        if (json_data == null) {
            return null;
        }

        try {
            onerow = new TribeMsgItemBean();
       
            onerow.m_conttype = getIntValue(json_data.getString("conttype"));
            onerow.m_contid = json_data.getString("contid");
            onerow.m_broadcast_type = getIntValue(json_data.getString("btype"));
            onerow.m_id_entity = json_data.getString("eid");
            onerow.m_id_main=json_data.getString("mid");
            onerow.m_id_reply = json_data.getString("rid");
            onerow.m_member_to = getIntValue(json_data.getString("toid"));
            onerow.m_member_to_nick = json_data.getString("toname");
            onerow.m_member_from = getIntValue(json_data.getString("fromid"));
            onerow.m_member_from_nick = json_data.getString("fromnick");
            onerow.m_member_from_icon = json_data.getString("fromicon");
            onerow.m_abs = getIntValue(json_data.getString("abs"));
            onerow.m_body = json_data.getString("msgbody");
            onerow.m_mediafile = json_data.getString("file");
            onerow.m_imgfile = json_data.getString("mediaurl");
            onerow.m_longitude=json_data.getString("lon");
            onerow.m_latitude=json_data.getString("lat");
            // create is fetched before the optional keys, outside their tries, so it is required
            // too.
            String strDateCreate=json_data.getString("create");
            try
            {
            	onerow.m_display_type = getIntValue(json_data.getString("display_type"));
            }
            catch(Exception e)
            {
            	
            }
            try
            {
            	onerow.m_like_count = getIntValue(json_data.getString("like_count"));
            }
            catch(Exception e)
            {
            	
            }
            
            if (strDateCreate != null && !strDateCreate.equals("")) {                        
                try {
                    long dateTime = getDateTimeFromString(strDateCreate);
                    onerow.m_update = dateTime;
                    onerow.m_create = dateTime;
                } catch (Exception e) {
                    long dateTime = getDateTimeNow();
                    onerow.m_update = dateTime;
                    onerow.m_create = dateTime;
                }
            } else {
                long dateTime = getDateTimeNow();
                onerow.m_update = dateTime;
                onerow.m_create = dateTime;
            }
        } catch (Exception e) {
            return null;
        }
        return onerow;
    }
    
    /**
     * 获取子JSonObject
     * @param jsonObject
     * @param key
     * @return
     */
    static public JSONObject getNodeJSonItem(JSONObject jsonObject, String key) {
        // A null object, a missing key, or a value that is not a JSON object all give null, since
        // the failed cast is caught as well.
        if (jsonObject == null) {
            return null;
        }
        JSONObject temp = null;
        try {
            temp = (JSONObject) jsonObject.get(key);
        } catch (Exception e) {

        }
        return temp;
    }
    
    static public JSONObject getNodeJSonItem(JSONArray jsonArray, int index) {
        // A null array, an index out of range, or an element that is not an object gives null.
        if (jsonArray == null) {
            return null;
        }
        JSONObject temp = null;
        try {
            temp = jsonArray.getJSONObject(index);
        } catch (Exception e) {

        }
        return temp;
    }

    /**
     * 获取子JSONObject对应的数组
     * @param jsonObject
     * @param key
     * @return
     */
    static public JSONArray getNodeJSonArray(JSONObject jsonObject, String key) {
        // Gives null for a missing key or a value that is not an array; parserMediaFile_json
        // relies on this to skip absent sections.
        if (jsonObject == null) {
            return null;
        }
        JSONArray temp = null;
        try {
            temp = jsonObject.getJSONArray(key);
        } catch (Exception e) {

        }
        return temp;
    }
    
    /**
     * 获取子JSONObject对应的JSONObject
     * @param jsonObject
     * @param key
     * @return
     */
    static public JSONObject getNodeJSonObject(JSONObject jsonObject, String key)
	{
		// Same results as getNodeJSonItem with a key, reached through getJSONObject instead of a
		// cast.
		if (jsonObject==null)
		{
			return null;
		}
		JSONObject temp = null;
		try
		{
			temp = jsonObject.getJSONObject(key);
		}
		catch(Exception e)
		{
			
		}
		return temp;
	}

    /**
     * 取得SJSonObject的key值
     * @param jsonObject
     * @param key
     * @return
     */
    static public String getNodeJSonValue(JSONObject jsonObject, String key) {
        // Never returns null: a null object, a missing key or a lookup error all give "". The
        // platform JSONObject turns numbers and booleans into text, so {"id":5} gives "5".
        String temp = "";
        if (jsonObject == null) {
            return temp;
        }

        try {
            temp = jsonObject.getString(key);
        } catch (Exception e) {

        }
        
        if (temp==null)
        {
        	temp = "";
        }
        return temp;
    }
    
    /**
     * http_xml用户信息解析
     * @param item
     * @return
     */
    static public TuiyouItemBean parserTuiyouInfo(XML item) {
        // Same optional-tag rules as the other XML parsers; "sex" is stored as an int in m_is_add
        // and "dis" as an int in m_notice_num.
        TuiyouItemBean onerow = null;

        if (item == null) {
            return null;
        }

        try {
            onerow = new TuiyouItemBean();
            XML node;

            node = item.find1stByName("id");
            if (node != null) {
                onerow.m_member_id = getIntValue(node.getText().trim());
            }
       
            node = item.find1stByName("name");
            if (node != null) {
                onerow.m_member_nick = node.getText().trim();
            }

            node = item.find1stByName("sex");
            if (node != null) {
                onerow.m_is_add= getIntValue(node.getText().trim());
            }

            node = item.find1stByName("icon");
            if (node != null) {
                onerow.m_member_icon = node.getText().trim();
            }
            
            node = item.find1stByName("intro");
            if (node != null) {
                onerow.m_member_intro = node.getText().trim();
            }
            
            node = item.find1stByName("dis");
            if (node != null) {
                onerow.m_notice_num = getIntValue(node.getText().trim());
            }
            
            // update and last fall back to the current time only when the tag is absent.
            node = item.find1stByName("update");
            if (node != null) {
                try {
                    onerow.m_update = getDateTimeFromString(node.getText());
                } catch (Exception e) {
                    onerow.m_update = getDateTimeNow();
                }
            } else {
                onerow.m_update = getDateTimeNow();
            }
            
            node = item.find1stByName("last");
            if (node != null) {
                try {
                    onerow.m_create = getDateTimeFromString(node.getText());
                } catch (Exception e) {
                    onerow.m_create = getDateTimeNow();
                }
            } else {
                onerow.m_create = getDateTimeNow();
            }
        } catch (Exception e) {
            return null;
        }
        return onerow;
    }

    /**
     * http_json用户信息解析
     * @param jsonObject
     * @return
     */
    static public TuiyouItemBean parserTuiyouInfo_json(JSONObject jsonObject) {
        // Every key is assigned, missing ones as "" or 0; a missing update or last key gives ""
        // and so a timestamp of 0 from getDateTimeFromString.
        TuiyouItemBean onerow = null;
        if (jsonObject == null) {
            return null;
        }

        try {
            onerow = new TuiyouItemBean();
            String strValue;

            strValue = getNodeJSonValue(jsonObject, "id");
            if (strValue != null) {
                onerow.m_member_id = getIntValue(strValue);
            }

            strValue = getNodeJSonValue(jsonObject, "name");
            if (strValue != null) {
                onerow.m_member_nick = strValue;
            }
            
            strValue = getNodeJSonValue(jsonObject, "sex");
            if (strValue != null) {
                onerow.m_is_add = getIntValue(strValue);
            }

            strValue = getNodeJSonValue(jsonObject, "icon");
            if (strValue != null) {
                onerow.m_member_icon = strValue;
            }
            
            strValue = getNodeJSonValue(jsonObject, "intro");
            if (strValue != null) {
                onerow.m_member_intro = strValue;
            }

            strValue = getNodeJSonValue(jsonObject, "update");
            if (strValue != null) {
                onerow.m_update = getDateTimeFromString(strValue);
            } else {
                onerow.m_update = getDateTimeNow();
            }
            
            strValue = getNodeJSonValue(jsonObject, "last");
            if (strValue != null) {
                onerow.m_create = getDateTimeFromString(strValue);
            } else {
                onerow.m_create = getDateTimeNow();
            }
        } catch (Exception e) {
            return null;
        }
        return onerow;
    }
    
    /**
     * http_xml地点对象解析
     * @param item
     * @return
     */
    static public TribeInfoItemBean parserPlaceInfo(XML item, int tribetype) {
        // Maps a place element onto the tribe bean: "placeid", "placename" and "placeintro" fill
        // the id, name and intro fields.
        TribeInfoItemBean onerow = null;

        if (item == null) {
            return null;
        }

        try {
            onerow = new TribeInfoItemBean();
            XML node;

            node = item.find1stByName("placeid");
            if (node != null) {
                onerow.m_tribeinfo_tribe_id = getIntValue(node.getText().trim());
            }

            // The type comes from the caller's tribetype argument; no tag is read for it.
            onerow.m_tribeinfo_type = tribetype;
            
            node = item.find1stByName("placename");
            if (node != null) {
                onerow.m_tribeinfo_tribe_name = node.getText().trim();
            }

            node = item.find1stByName("placeintro");
            if (node != null) {
                onerow.m_tribeinfo_tribe_intro = node.getText().trim();
            }
            
            node = item.find1stByName("chiefid");
            if (node != null) {
                onerow.m_tribeinfo_member_chiefid = getIntValue(node.getText().trim());
            }
           
            node = item.find1stByName("chiefname");
            if (node != null) {
                onerow.m_tribeinfo_member_chiefname = node.getText().trim();
            }
            
            node = item.find1stByName("bclass");
            if (node != null) {
                onerow.m_tribeinfo_sclass = getIntValue(node.getText().trim());
            }
            
            node = item.find1stByName("sclass");
            if (node != null) {
                onerow.m_tribeinfo_sclass = getIntValue(node.getText().trim());
            }
            
            node = item.find1stByName("address");
            if (node != null) {
                onerow.m_tribeinfo_address = node.getText().trim();
            }
            
            node = item.find1stByName("tel");
            if (node != null) {
                onerow.m_tribeinfo_tel = node.getText().trim();
            }
            
            node = item.find1stByName("admincode");
            if (node != null) {
                onerow.m_tribeinfo_admincode = node.getText().trim();
            }
            
            node = item.find1stByName("lon");
            if (node != null) {
                onerow.m_tribeinfo_lon = node.getText().trim();
            }
          
            node = item.find1stByName("lat");
            if (node != null) {
                onerow.m_tribeinfo_lat = node.getText().trim();
            }          
            
            node = item.find1stByName("update");
            if (node != null) {
                try {
                    onerow.m_update = getDateTimeFromString(node.getText());
                } catch (Exception e) {
                    onerow.m_update = getDateTimeNow();
                }
            } else {
                onerow.m_update = getDateTimeNow();
            }
            
            node = item.find1stByName("last");
            if (node != null) {
                try {
                    onerow.m_create = getDateTimeFromString(node.getText());
                } catch (Exception e) {
                    onerow.m_create = getDateTimeNow();
                }
            } else {
                onerow.m_create = getDateTimeNow();
            }
        } catch (Exception e) {
            return null;
        }
        return onerow;
    }
    
    static public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        // Creates a new ARGB_8888 bitmap of the same size; the input is only read and is neither
        // changed nor recycled.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // First draws an opaque anti-aliased rounded rectangle that acts as the mask; roundPx is
        // the corner radius in the bitmap's own pixels, and 0 gives square corners.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask was drawn, so the corners outside the
        // rounded rectangle stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
    
    /**
     * 删除文件
     * @param strFile
     * @return
     */
    static public boolean deleteFile(String strFile)
    {
    	boolean bRet = false;
    	try
    	{
	    	// A null or empty path counts as nothing to delete and gives true.
	    	if (strFile==null || strFile.equals(""))
	    	{
	    		return true;
	    	}
	    	
	    	File file = new File(strFile);
            // A missing file also gives true; the boolean from delete() is not consulted, so the
            // result is false only when an exception is thrown.
            if (file.exists()) {
                file.delete();
            }
            bRet = true;
    	}
    	catch(Exception ex)
        {
    		ex.printStackTrace();
    		bRet = false;
        }
    	return bRet;
    }
    static public String getLowerString(String text) {
        // Null or empty input gives "".
        if (text==null || text.equals("")) {
            return "";
        }

        int size = text.length();
        char[] chs = text.toCharArray(); // 把字符中转换为字符数组
        for (int i = 0; i < size; i++) {
            // Only ASCII A-Z are lowered, by adding 32 ('A' 65 becomes 'a' 97); other characters,
            // accented letters included, pass unchanged and no locale is involved, so "AbC1É"
            // gives "abc1É".
            if (chs[i] <= 'Z' && chs[i] >= 'A') {
                chs[i] += 32;
            }

        }

        return new String(chs);
    }
    static public boolean checkUserTagIsOk(String text) {
        boolean bRet = false;
        // Null or empty input gives false.
        if (text==null || text.equals("")) {
            return bRet;
        }
        //1-14的数字／字母，1-7的汉字
        String all = "^[\\u4e00-\\u9fa5]{1,7}$|^[\\dA-Za-z]{1,14}$"; 
        // The whole text must be 1 to 7 characters from U+4E00 to U+9FA5, or 1 to 14 ASCII letters
        // and digits; mixing the two groups fails, so "abc123" passes and "ab" followed by one
        // such character does not.
        Pattern pattern = Pattern.compile(all);
        bRet = pattern.matcher(text).matches();
        return    bRet;
    }
    
   static public ArrayList<String> arrayStringToArrayList(String text){
       ArrayList<String> tempList=new ArrayList<String>();
       // Null or empty input gives an empty, modifiable list.
       if (text==null || text.equals("")) {
           return tempList;
       }
       try{
           String strTemp = text;
           List<String> arrayList = null;
           // Expects bracketed text such as "[a, b]": the first and last characters are dropped
           // without checking that they are brackets, all spaces are removed, even inside items,
           // and the rest is split on commas, giving ["a", "b"]. "[]" gives an empty list, and a
           // one-character input throws and also gives an empty list.
           if (strTemp != null && strTemp.length() > 0) {
               // 去掉方括号
               strTemp = strTemp.substring(1, strTemp.length() - 1);
               if (strTemp.length() > 0) {
                   // String.split drops trailing empty pieces, so "[a,]" gives ["a"]; quotes are
                   // kept, so a quoted item keeps its quote characters.
                   arrayList = Arrays.asList(strTemp.replace(" ", "").split(","));
                  
               }
           }
   
           if(arrayList!=null){
               tempList.addAll(arrayList);
           }
       } catch (Exception ex) {  
           ex.printStackTrace();
           return new ArrayList<String>();
       }
       return tempList;
   
   }
   
   static public boolean isNumeric(String text) {
       boolean bRet = false;
       try {
           // Null or empty input gives false, since the pattern alone would accept the empty
           // string.
           if (text==null || text.equals("")) {
               return bRet;
           }
           // Only ASCII digits, in any number, match: "007" gives true, "-1" and "1.5" give false,
           // and a true result does not mean the value fits in an int.
           Pattern pattern = Pattern.compile("[0-9]*");
           bRet = pattern.matcher(text).matches();

       } catch (Exception ex) {
           ex.printStackTrace();
           return false;
       }
       return bRet;
   }
   
   /**
    * json品牌信息
    */
   static public BrandInfoItemBean parserBrandInfo_json(JSONObject json_data) {
	   // Every listed key is assigned, with "" or 0 for missing ones; "logo" fills
	   // m_brandinfo_icon, and id and zhishu go through getIntValue.
	   BrandInfoItemBean onerow = null;

       if (json_data == null) {
           return null;
       }

       try {
           onerow = new BrandInfoItemBean();
           String strValue;

           strValue = getNodeJSonValue(json_data, "id");
           if (strValue != null) {
               onerow.m_brandinfo_id = getIntValue(strValue);
           }

           strValue = getNodeJSonValue(json_data, "name");
           if (strValue != null) {
               onerow.m_brandinfo_name = strValue;
           }
           
           strValue = getNodeJSonValue(json_data, "tel");
           if (strValue != null) {
               onerow.m_brandinfo_tel = strValue;
           }
         
           strValue = getNodeJSonValue(json_data, "zhishu");
           if (strValue != null) {
               onerow.m_brandinfo_zhishu = getIntValue(strValue);
           }
         
           strValue = getNodeJSonValue(json_data, "logo");
           if (strValue != null) {
               onerow.m_brandinfo_icon = strValue;
           }
           
           strValue = getNodeJSonValue(json_data, "website");
           if (strValue != null) {
               onerow.m_brandinfo_website = strValue;
           }
           
           strValue = getNodeJSonValue(json_data, "linian");
           if (strValue != null) {
               onerow.m_brandinfo_linian = strValue;
           }
           strValue = getNodeJSonValue(json_data, "shop");
           if (strValue != null) {
               onerow.m_brandinfo_shop = strValue;
           }
         
           strValue = getNodeJSonValue(json_data, "webshop");
           if (strValue != null) {
               onerow.m_brandinfo_webshop = strValue;
           }
         
           strValue = getNodeJSonValue(json_data, "product");
           if (strValue != null) {
               onerow.m_brandinfo_product = strValue;
           }
           
        
       } catch (Exception e) {
           return null;
       }
       return onerow;
   }
   
   /**
    * 品牌门店信息
    */
   static public ItemInfoBrandShop parserBrandShop_json(JSONObject json_data) {
	   // Same rules as parserBrandInfo_json for a shop record; the coordinates and "dist" stay as
	   // text.
	   ItemInfoBrandShop onerow = null;

       if (json_data == null) {
           return null;
       }

       try {
           onerow = new ItemInfoBrandShop();
           String strValue;

           strValue = getNodeJSonValue(json_data, "id");
           if (strValue != null) {
               onerow.m_id = getIntValue(strValue);
           }

           strValue = getNodeJSonValue(json_data, "name");
           if (strValue != null) {
               onerow.m_name = strValue;
           }
           
           strValue = getNodeJSonValue(json_data, "tel");
           if (strValue != null) {
               onerow.m_tel = strValue;
           }
         
           strValue = getNodeJSonValue(json_data, "zhishu");
           if (strValue != null) {
               onerow.m_zhishu = getIntValue(strValue);
           }
         
           strValue = getNodeJSonValue(json_data, "logo");
           if (strValue != null) {
               onerow.m_logo = strValue;
           }
           
           strValue = getNodeJSonValue(json_data, "address");
           if (strValue != null) {
               onerow.m_address = strValue;
           }
           
           strValue = getNodeJSonValue(json_data, "homeaddress");
           if (strValue != null) {
               onerow.m_homeaddress = strValue;
           }
           strValue = getNodeJSonValue(json_data, "jiaotong");
           if (strValue != null) {
               onerow.m_jiaotong = strValue;
           }
         
           strValue = getNodeJSonValue(json_data, "lon");
           if (strValue != null) {
               onerow.m_lon = strValue;
           }
         
           strValue = getNodeJSonValue(json_data, "lat");
           if (strValue != null) {
               onerow.m_lat = strValue;
           }
           
           strValue = getNodeJSonValue(json_data, "dist");
           if (strValue != null) {
               onerow.m_distance = strValue;
           }
           strValue = getNodeJSonValue(json_data, "zhuying");
           if (strValue != null) {
               onerow.m_zhuying = strValue;
           }
        
       } catch (Exception e) {
           return null;
       }
       return onerow;
   }
   
   /**
    * json淘宝产品搜索信息
    */
   static public ItemInfoTaoBaoProduct parserTaoBaoProductInfo_json(JSONObject json_data) {
	   // Fills the product bean from a search result; apart from the image URL every value is
	   // stored as received text, and missing keys become "".
	   ItemInfoTaoBaoProduct onerow = null;

       if (json_data == null) {
           return null;
       }

       try {
           onerow = new ItemInfoTaoBaoProduct();
           String strValue;

           strValue = getNodeJSonValue(json_data, "item_uid");
           if (strValue != null) {
               onerow.num_iid = strValue;
           }

           strValue = getNodeJSonValue(json_data, "title");
           if (strValue != null) {
               onerow.title = strValue;
           }
           
           strValue = getNodeJSonValue(json_data, "nick");
           if (strValue != null) {
               onerow.nick = strValue;
           }
         
           strValue = getNodeJSonValue(json_data, "pic_url");
           if (strValue != null) {
               onerow.pic_url = strValue;
               // The fixed suffix is appended to whatever URL text came back, which is "" when the
               // key is missing.
               onerow.pic_url = onerow.pic_url + "_310x310.jpg";
           }
         
           strValue = getNodeJSonValue(json_data, "price");
           if (strValue != null) {
               onerow.price = strValue;
           }
           
           strValue = getNodeJSonValue(json_data, "click_url");
           if (strValue != null) {
               onerow.click_url = strValue;
           }
           
           strValue = getNodeJSonValue(json_data, "commission");
           if (strValue != null) {
               onerow.commission = strValue;
           }
           strValue = getNodeJSonValue(json_data, "commission_rate");
           if (strValue != null) {
               onerow.commission_rate = strValue;
           }
         
           strValue = getNodeJSonValue(json_data, "commission_num");
           if (strValue != null) {
               onerow.commission_num = strValue;
           }
         
           strValue = getNodeJSonValue(json_data, "commission_volume");
           if (strValue != null) {
               onerow.commission_volume = strValue;
           }
           
           strValue = getNodeJSonValue(json_data, "shop_click_url");
           if (strValue != null) {
               onerow.shop_click_url = strValue;
           }
           
           strValue = getNodeJSonValue(json_data, "seller_credit_score");
           if (strValue != null) {
               onerow.seller_credit_score = strValue;
           }
         
           strValue = getNodeJSonValue(json_data, "item_location");
           if (strValue != null) {
               onerow.item_location = strValue;
           }
         
           strValue = getNodeJSonValue(json_data, "volume");
           if (strValue != null) {
               onerow.volume = strValue;
           }
           
           strValue = getNodeJSonValue(json_data, "coupon_price");
           if (strValue != null) {
               onerow.coupon_price = strValue;
           }
           strValue = getNodeJSonValue(json_data, "coupon_rate");
           if (strValue != null) {
               onerow.coupon_rate = strValue;
           }
         
           strValue = getNodeJSonValue(json_data, "coupon_start_time");
           if (strValue != null) {
               onerow.coupon_start_time = strValue;
           }
         
           strValue = getNodeJSonValue(json_data, "coupon_end_time");
           if (strValue != null) {
               onerow.coupon_end_time = strValue;
           }
           
           strValue = getNodeJSonValue(json_data, "shop_type");
           if (strValue != null) {
               onerow.shop_type = strValue;
           }
       } catch (Exception e) {
           return null;
       }
       return onerow;
   }
   
   public static ItemInfoTaoBaoProduct parserTribeInfoSearch_json(
			JSONObject json_data) {
	   // Fills a few fields of the same product bean from another result shape: fenlei_id and
	   // is_top as ints, and u_showtime as seconds.
	   ItemInfoTaoBaoProduct onerow = null;

       if (json_data == null) {
           return null;
       }

       try {
           onerow = new ItemInfoTaoBaoProduct();
           String strValue;

           strValue = getNodeJSonValue(json_data, "item_uid");
           if (strValue != null) {
               onerow.num_iid = strValue;
           }

           strValue = getNodeJSonValue(json_data, "beizhu");
           if (strValue != null) {
               onerow.beizhu = strValue;
           }
           
           strValue = getNodeJSonValue(json_data, "fenlei_id");
           if (strValue != null) {
               onerow.fenlei_id = getIntValue(strValue);
           }
         
           strValue = getNodeJSonValue(json_data, "is_top");
           if (strValue != null) {
               onerow.is_top = getIntValue(strValue);
           }
         
           strValue = getNodeJSonValue(json_data, "coupon_price");
           if (strValue != null) {
               onerow.coupon_price = strValue;
           }
        
           strValue = getNodeJSonValue(json_data, "u_showtime");
           if (strValue != null) {
               // getDateTimeFromString gives milliseconds, or 0 on failure, so dividing by 1000
               // stores whole seconds, or 0.
               onerow.showtime = getDateTimeFromString(strValue)/1000;
           }
           
       } catch (Exception e) {
           return null;
       }
       return onerow;
	}
   /**
    * Vector类型转化成String类型
    * @param vector
    * @param delimiter
    * @return
    */
   public static String vectorToString(Vector<String> vector,String delimiter)
   {
       // A null or empty vector gives ""; otherwise items are joined with the delimiter between
       // them, so ["a", "b", "c"] with "," gives "a,b,c". A null item or a null delimiter is
       // appended as the text "null" by StringBuilder.
       String strRet= "";
       try
       {
           if(vector!=null){
               StringBuilder vcTostr = new StringBuilder();
               if(vector.size()>0){
                   vcTostr.append(vector.get(0));
                   for (int i=1;i<vector.size();i++){
                       vcTostr.append(delimiter);                  
                       vcTostr.append(vector.get(i));
                   }
               }
               strRet = vcTostr.toString();
           }
       }
       catch(Exception ex)
       {
           ex.printStackTrace();
           return "";
       }
       return strRet;
   }
   
   /**
    * ArrayList类型转化成String类型
    * @param list
    * @param delimiter
    * @return
    */
   public static String listToString(ArrayList<String> list,String delimiter)
   {
       // Same joining rules as vectorToString, applied to an ArrayList.
       String strRet= "";
       try
       {
           if(list!=null){
               StringBuilder vcTostr = new StringBuilder();
               if(list.size()>0){
                   vcTostr.append(list.get(0));
                   for (int i=1;i<list.size();i++){
                       vcTostr.append(delimiter);                  
                       vcTostr.append(list.get(i));
                   }
               }
               strRet = vcTostr.toString();
           }
       }
       catch(Exception ex)
       {
           ex.printStackTrace();
           return "";
       }
       return strRet;
   }

   /**
    * String类型转化成Vector类型
    * @param text
    * @param delimiter
    * @return
    */
   public static Vector<String> stringToVector(String text,String delimiter)
   {
       Vector<String> tempList=new Vector<String>();
	   try{
		   // Null or empty text or delimiter gives an empty vector.
		   if(text==null||text.equals("")||delimiter==null||delimiter.equals("")){
			   return tempList;
		   }
	       int step=delimiter.length();
	       int offset=0;
	       int index=0;
	       while(true)
	       {
	           // After the first piece, index + step equals offset, the position just past the
	           // previous delimiter. For "a,b,,c" with ",", matches at 1, 3 and 4 give "a", "b"
	           // and "", and then the tail gives "c".
	           index = text.indexOf(delimiter,index + step);
	           if (index == -1)
	           {
	               // the piece after the last delimiter, or the whole text without one
	               tempList.add(text.substring(offset));
	               break;
	           }
	           // Adjacent delimiters produce empty pieces, which are kept, and a trailing
	           // delimiter leaves a final "" from the tail, so "a," gives ["a", ""].
	           tempList.add(text.substring(offset, index));
	           offset=index+step;
	       }
	   }
   	   catch(Exception ex)
   	   {
   		   ex.printStackTrace();
   	   }
       return tempList;
   }
   
   /**
    * String类型转化成ArrayList类型
    * @param text
    * @param delimiter
    * @return
    */
   public static ArrayList<String> stringToList(String text,String delimiter)
   {
       ArrayList<String> tempList=new ArrayList<String>();
	   try{
		   // Null or empty text or delimiter gives an empty list.
		   if(text==null||text.equals("")||delimiter==null||delimiter.equals("")){
			   return tempList;
		   }
	       int step=delimiter.length();
	       int offset=0;
	       int index=0;
	       while(true)
	       {
	           index = text.indexOf(delimiter,index + step);
	           if (index == -1){
	               // Unlike stringToVector, an empty tail is dropped: "a," gives ["a"], while
	               // empty pieces between delimiters are kept, so "a,,b" gives ["a", "", "b"].
	               String strEnd=text.substring(offset);
	               if(strEnd!=null&&!strEnd.equals("")){
	                   tempList.add(strEnd);
	               }
	               break;
	           }
	           tempList.add(text.substring(offset, index));
	           offset=index+step;
	       }
	   }
   	   catch(Exception ex)
   	   {
   		ex.printStackTrace();
   	   }
       return tempList;
   }
   
   
   //dp和px之间转换
   public static float dipToPx(Context context, float dip) {
		// A null context or a dip of zero or less gives 0.
		if(context == null || dip <= 0) {
			return 0f;
		}
		float nRet = 0f;
		try {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int screenDensity= metrics.densityDpi;
			// densityDpi over the 160 dpi baseline gives the scale: 10 dip at 480 dpi is 10 * 480
			// / 160 = 30 px, and the float dip keeps the arithmetic in float so fractions survive.
			nRet = dip * screenDensity / DisplayMetrics.DENSITY_DEFAULT;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return nRet;
	}
   
	static public void getArrayFromArray(ArrayList<JSONObject> fromArray, ArrayList<JSONObject> toArray, int size) {
		// Appends the first size elements of fromArray to toArray, then removes from fromArray
		// every element equal to any element of toArray, which also covers entries toArray held
		// before the call. [A, B, C] with size 2 into an empty list leaves toArray [A, B] and
		// fromArray [C]; a size past the end moves everything, and 0 or less moves nothing.
		if (fromArray != null && toArray != null) {
			for (int i = 0; i < fromArray.size(); i++) {
				if(i < size) {
					toArray.add(fromArray.get(i));
				}
			}
			fromArray.removeAll(toArray);
		}
	}
	
	static public String getStringFromArray(ArrayList<JSONObject> fromArray, String key, String strLink) {
		// Any null argument gives "".
		if (fromArray == null || key == null || strLink == null) {
			return "";
		}

		Vector<String> toArray = new Vector<String>();
		for (int i = 0; i < fromArray.size(); i++) {
			JSONObject element = fromArray.get(i);
			if (element != null) {
				String strTemp = getNodeJSonValue(element, key);
				// Missing keys give "" from getNodeJSonValue and are skipped, so only non-empty
				// values are joined: ids "1", "" and "3" joined with "," give "1,3".
				if (strTemp != null && !strTemp.equals("")) {
					toArray.add(strTemp);
				}
			}
		}

		return vectorToString(toArray, strLink);
	}

	static public void sortJSonArray(ArrayList<JSONObject> fromArray, String key, boolean bAsc) {
		// Sorts in place with a stable sort by the key's text value; an exception during the sort
		// is ignored.
		if (fromArray != null && key != null) {
			try {
				// Values compare as text, not numbers: in ascending order "10" comes before "9",
				// and a missing key gives "", which sorts first.
				Collections.sort(fromArray, new SortJSonByKey(key, bAsc));
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Comparator for sortJSonArray that reads the key from both objects through getNodeJSonValue
	 * on every comparison.
	 */
	static public class SortJSonByKey implements Comparator<JSONObject> {
		private String m_strKey = "";
		/**
		 * false means descending order; the constructor sets both fields.
		 */
		private boolean m_bAsc=false;
		
		SortJSonByKey(String key,boolean bAsc) {
			m_strKey = key;
			m_bAsc = bAsc;
		}

		@Override
		public int compare(JSONObject o1, JSONObject o2) {
			String strValue1;
			String strValue2;
			int nRet = 0;

			strValue1 = getNodeJSonValue(o1, m_strKey);
			strValue2 = getNodeJSonValue(o2, m_strKey);

			if (strValue1 != null && strValue2 != null) {
				// Lexicographic String comparison; negating it reverses the order for descending
				// sorts, and equal values give 0 either way, so the stable sort keeps their input
				// order.
				nRet = strValue1.compareTo(strValue2);
				if (!m_bAsc) {
					nRet *= -1;
				}
			}
			return nRet;
		}

	}
	public static String getJsonStringFromArray(ArrayList<JSONObject> jsonList) {
		String strRet = "";
		
		// A null or empty list gives "", not "[]".
		if (jsonList!=null && jsonList.size()>0)
		{
			try
	        {
				int len = jsonList.size();
				
				JSONArray result = new JSONArray();
				for(int i = 0;i<len;i++) {
					JSONObject obj = jsonList.get(i);
					// Null entries are skipped and the order is kept; if every entry is null the
					// result is also "".
					if(obj != null) {
						result.put(obj);
					}
				}
				
		        if(result.length()>0){
		            strRet=result.toString();
		        }
	     	}
	        catch (Exception ex)
	    	{
	    	}
		}	
		return strRet;
	}
	
	public static String getJsonStringFromMap(HashMap<String, JSONObject> jsonList) {
		String strRet = "";
		
		// A null or empty map gives "".
		if (jsonList!=null && jsonList.size()>0)
		{
			try
	        {
				JSONArray result = new JSONArray();
				Iterator<Map.Entry<String, JSONObject>> iter = jsonList.entrySet().iterator();
				
				
				// Only the values go into the array and the keys are dropped; HashMap iteration
				// order is unspecified, so the array order does not follow insertion order.
				while (iter.hasNext()) {
				    Map.Entry<String, JSONObject> entry = iter.next();
				    
				    JSONObject obj = entry.getValue();
               	 	if(obj != null) {
               	 		result.put(obj);
               	 	}
				}
                
                if(result.length()>0){
                    strRet = result.toString();
                }
	     	}
	        catch (Exception ex)
	    	{
	    	}
		}	
		return strRet;
	}
}
