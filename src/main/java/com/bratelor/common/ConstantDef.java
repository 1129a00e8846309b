package com.bratelor.common;

/**
 * Constants shared by the whole app: screen size, server addresses and request paths,
 * server status codes and the separators of saved strings.
 */
public class ConstantDef {

	// Screen size, filled in by each screen's onCreate.
	public static int SCREENWIDTH = 480;
	public static int SCREENHEIGHT = 800;
	// Screens shorter than this run fullscreen.
	public static final int SCREENHEIGHT_LDPI = 320;

	// Bits of g_Network_Fail: which of the three servers gave no reply.
	public static final int NETWORK_FAIL_ID0 = 0;
	public static final int NETWORK_FAIL_ID1 = 1;
	public static final int NETWORK_FAIL_ID2 = 2;
	public static final int NETWORK_FAIL_ID3 = 4;
	public static int g_Network_Fail = NETWORK_FAIL_ID0;

	// The server's address comes from the setting tuitui.server (default: this machine).
	public static final String SERVICE_SERVER = System.getProperty("tuitui.server", "http://localhost:18080");
	public static final String SERVICE_BASEURL_TUITUI_ROOT1 = SERVICE_SERVER + "/root1/";
	public static final String SERVICE_BASEURL_TUITUI_ROOT2 = SERVICE_SERVER + "/root2/";
	public static final String SERVICE_BASEURL_TUITUI_ROOT3 = SERVICE_SERVER + "/root3/";
	public static String SERVICE_BASEURL_TUITUI_ROOT = SERVICE_BASEURL_TUITUI_ROOT1;

	// Request paths, appended to the current root. Callers append "&amp;name=value".
	public static final String SERVICE_APPUPDATE_URL = "app/update?act=check";
	public static final String SERVICE_TUITUI_GOUWU_ZHUTI_URL = "gouwu/zhuti?act=list";
	public static final String SERVICE_TUITUI_GOUWU_CATE_URL = "gouwu/cate?act=list";
	public static final String SERVICE_TUITUI_GOUWUPINDAO_SEARCH_URL = "gouwu/pindao?act=list";
	public static final String SERVICE_TUITUI_GOUWU_ITEMDETAIL_URL = "gouwu/itemdetail?act=bj";
	public static final String SERVICE_TUITUI_SHIPINGOUWU_SEARCH_URL = "gouwu/zhutiitems?act=list";
	// These two are followed directly by "myid=...".
	public static final String SERVICE_TUITUI_GOUWU_SEARCH_URL = "gouwu/search?";
	public static final String SERVICE_TUITUI_GOUWU_KEYWORD_URL = "gouwu/keyword?";
	// APIUtil.getTaoBaoRequestUrl adds the query.
	public static final String SERVICE_TUITUI_GOUWUZHEKOU_SEARCH_URL = "gouwu/zhekou";

	public static final String SERVICE_ROMOTE_HOME_URL = SERVICE_SERVER + "/home.html";
	// An asset page.
	public static final String SERVICE_LOCAL_HOME_URL = "home/index.html";

	public static final String PROTOCOL_WAXP_HTTP = "http://";
	// Followed by one separator and an asset path: "res://home/index.html".
	public static final String PROTOCOL_WAXP_RES = "res:/";

	// Status codes of the server's replies.
	public static final int SERVERCODE_ALL_OK = 200;
	public static final int SERVERCODE_APP_UPGRADE_MIN = 201;
	public static final int SERVERCODE_APP_UPGRADE_MAX = 202;
	public static final int SERVERCODE_SERVER_NOTIFY = 203;
	public static final int SERVERCODE_ONE_NODE_FAIL = 204;
	// Local: no server answered the update check.
	public static final int SERVERCODE_SERVER_CHECK_FAIL = -1;

	public static final int USER_LOGIN_STATUS_UNKONW = 0;
	public static final int USER_LOGIN_STATUS_LOGIN = 1;
	public static final int USER_LOGIN_STATUS_LOGOUT = 2;

	public static final int LOCATIONAWARE_STATUS_NO = 0;

	// Separators of the strings saved in the settings.
	public static final String STRING_ITEM_SPLIT = "|";
	public static final String STRING_FIELD_SPLIT = "#";

	// Characters that are escaped in texts, and their escaped forms.
	public static final String STRING_SYSTEM_KEYWORD_M = "&";
	public static final String STRING_SYSTEM_KEYWORD_M_ZHUANYI = "&amp;";
	public static final String STRING_SYSTEM_KEYWORD_H = "<";
	public static final String STRING_SYSTEM_KEYWORD_H_ZHUANYI = "&lt;";
	public static final String STRING_SYSTEM_KEYWORD_J = ">";
	public static final String STRING_SYSTEM_KEYWORD_J_ZHUANYI = "&gt;";
}
