/*
 * Holds one tribe broadcast message as public mutable fields: sender and receiver, content,
 * location, read and relay flags, like count, timestamps, tribe details and voice-file attributes,
 * plus a list of attached MediaItemBean entries. Static int constants supply the values for
 * m_status and for the relay state stored in m_is_relay.
 */
package app.gardelia;

import java.util.ArrayList;

/**
 * 营地广播消息信息
 * 
 */
public class TribeMsgItemBean {
	// 推送状态
	public static int PUSH_STATUS_UNKNOWN = 0;
	/**
	 * Download states run from 1 to 6 and upload states from 7 to 12, with 0 meaning unknown; each
	 * state has its own distinct value.
	 */
	public static int PUSH_STATUS_DOWNNEW = 1;
	public static int PUSH_STATUS_DOWNING = 2;
	public static int PUSH_STATUS_DOWNWAIT = 3;
	public static int PUSH_STATUS_DOWNSTOP = 4;
	public static int PUSH_STATUS_DOWNFAIL = 5;
	public static int PUSH_STATUS_DOWNSUCCESS = 6;
	public static int PUSH_STATUS_UPNEW = 7;
	public static int PUSH_STATUS_UPLOADING = 8;
	public static int PUSH_STATUS_UPWAIT = 9;
	public static int PUSH_STATUS_UPSTOP = 10;
	public static int PUSH_STATUS_UPFAIL = 11;
	public static int PUSH_STATUS_UPSUCCESS = 12;

	/**
	 * The relay values are not declared in numeric order: like is 4 and relay-plus-reply is 3,
	 * matching the legend on m_is_relay. Note that 3 equals reply (1) plus relay (2).
	 */
	public static int RELAY_STATUS_NO_RELAY_REPLY = 0; // 转发回复状态：无转发回复
	public static int RELAY_STATUS_REPLY = 1; // 转发回复状态：回复
	public static int RELAY_STATUS_RELAY = 2; // 转发回复状态：转发
	public static int RELAY_STATUS_LIKE = 4; // 转发回复状态：喜欢
	public static int RELAY_STATUS_RELAY_REPLY = 3; // 转发回复状态：转发回复

	/**
	 * Each instance starts with its own empty list, so the field is not null unless it is
	 * reassigned.
	 */
	public ArrayList<MediaItemBean> m_mediaList = new ArrayList<MediaItemBean>();
	
	public int m_id = 0;
	public int m_member_to = 0; // 接收者
	public String m_member_to_nick = ""; // 接收者
	public int m_member_from = 0; // 发送者
	public String m_member_from_nick = ""; // 发送者
	public String m_member_from_icon = ""; // 发送者
	/**
	 * Defaults to PUSH_STATUS_UNKNOWN, which is 0.
	 */
	public int m_status = PUSH_STATUS_UNKNOWN; // 状态：推送状态
	public int m_broadcast_type = 0; // 状态：广播消息类型
	public int m_conttype = 0; // 消息类型
	public String m_contid = ""; // 消息ID
	public String m_id_entity = ""; // 实体ID
	public String m_id_main = ""; // 本体归属ID
	public String m_id_reply = ""; // 回复ID
	public int m_abs = 0; // 是否摘要

	public String m_body = ""; // 消息文本内容
	public String m_imgfile = ""; // 消息图片文件
	public String m_mediafile = ""; // 消息媒体文件
	public String m_longitude = ""; // 消息经度
	public String m_latitude = ""; // 消息纬度

	public int m_is_read = 0; // 消息是否已读取
	public int m_is_relay = 0; // 是否转发(0:无转发回复/1:有回复/2:有转发/3:转发回复/4:喜欢)
	public int m_media_type = 0; // 媒体类型
	public int m_display_type = 0; // 消息显示类型
	public int m_like_count = 0; // 喜欢数
	
	public long m_update = 0; // 更新时间
	public long m_create = 0; // 创建时间

	public int m_tribe_id = 0; // 营地ID
	public int m_tribe_type = 0; // 营地类型
	public String m_tribe_name = ""; // 营地名称
	public String m_tribe_intro = ""; // 营地简介
	public int m_member_chiefid = 0; // 首领ID
	public String m_member_chiefname = ""; // 首领名称
	
	// 语音文件处理属性
	public String strFileName = ""; // 媒体文件名称
	public String strMediaUrl = ""; // 媒体文件链接地址
	public String strMediaLength = ""; // 媒体长度
}
