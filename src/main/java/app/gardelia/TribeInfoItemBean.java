package app.gardelia;

/**
 * 部落信息
 * 
 */
public class TribeInfoItemBean {

	// 部落信息
	public int m_id = 0;

	// 部落基本信息
	public int m_tribeinfo_tribe_id = 0; // 部落ID
	/**
	 * Strings default to "" rather than null, so an unfilled item can be read without null checks.
	 */
	public String m_tribeinfo_tribe_name = ""; // 部落名称
	public String m_tribeinfo_tribe_icon = ""; // 部落图标
	public String m_tribeinfo_tribe_intro = ""; // 部落简介
	public int m_tribeinfo_member_chiefid = 0; // 首领ID
	public String m_tribeinfo_member_chiefname = ""; // 首领名称

	// 部落活动信息
	public int m_tribeinfo_type = 0; // 活动类型
	public int m_tribeinfo_bclass = 0; // 活动分类
	public int m_tribeinfo_sclass = 0; // 活动分类子项
	public int m_tribeinfo_jointype = 0; // 参与方式
	public int m_tribeinfo_contenttype = 0; // 内容方式
	public String m_tribeinfo_tel = ""; // 电话
	public String m_tribeinfo_placeid = ""; // 地点名称
	public String m_tribeinfo_address = ""; // 地点地址
	public String m_tribeinfo_admincode = ""; // 地点地区编号
	/**
	 * Coordinates are held as strings; the default "" means no position is set.
	 */
	public String m_tribeinfo_lon = ""; // 经度信息
	public String m_tribeinfo_lat = ""; // 纬度信息

	/**
	 * A second location, mirroring the first one field by field.
	 */
	public String m_tribeinfo_placeid2 = ""; // 地点名称
	public String m_tribeinfo_address2 = ""; // 地点地址
	public String m_tribeinfo_admincode2 = ""; // 地点地区编号
	public String m_tribeinfo_lon2 = ""; // 经度信息
	public String m_tribeinfo_lat2 = ""; // 纬度信息

	public int m_tribeinfo_cate = 0; // 消息类别
	public String m_tribeinfo_price = ""; // 价格
	public String m_tribeinfo_zuzhizhe = ""; // 组织者
	public String m_tribeinfo_jiabin = ""; // 嘉宾
	public String m_tribeinfo_other = ""; // 其他
	/**
	 * Both times default to 0 until filled in.
	 */
	public long m_tribeinfo_timestart = 0; // 开始时间
	public long m_tribeinfo_timeend = 0; // 结束时间

	// 系统信息
	public long m_update = 0; // 更新时间
	public long m_create = 0; // 创建时间
	public int m_tribeinfo_from = 0; // 来源
}
