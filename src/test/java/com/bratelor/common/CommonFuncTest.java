/*
 * Unit tests for CommonFunc's static helpers: JSON readers that give an empty string or null
 * instead of throwing, and text helpers that lower-case and split.
 */
package com.bratelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Test;

public class CommonFuncTest {

	@Test
	public void jsonReadersGiveEmptyOrNullForMissingKey() throws Exception {
		JSONObject json = new JSONObject("{\"statuscode\":200,\"zhuti_list\":[{\"zhuti_name\":\"a\"}]}");
		// A numeric value comes back as its string form, 200 as "200", while a missing key or a
		// null object gives an empty string.
		assertEquals("200", CommonFunc.getNodeJSonValue(json, "statuscode"));
		assertEquals("", CommonFunc.getNodeJSonValue(json, "msg"));
		assertEquals("", CommonFunc.getNodeJSonValue(null, "msg"));
		assertNull(CommonFunc.getNodeJSonArray(json, "tuijian_list"));
		assertNull(CommonFunc.getNodeJSonObject(json, "item_detail"));
		// A value of another type reads as absent.
		assertNull(CommonFunc.getNodeJSonItem(json, "zhuti_list"));
		assertEquals(1, CommonFunc.getNodeJSonArray(json, "zhuti_list").length());
	}

	@Test
	public void textHelpersLowerAndSplitWholeText() {
		assertEquals("iphone 15", CommonFunc.getLowerString("iPhone 15"));
		assertEquals(Arrays.asList("a", "bc", "d"), CommonFunc.stringToVector("a,bc,d", ","));
		// Text without the separator stays one whole element.
		assertEquals(Arrays.asList("abc"), CommonFunc.stringToVector("abc", ","));
	}
}
