/*
 * Plain data holder for one brand shop: all fields are public and mutable, and coordinates and
 * distance are kept as text, so any arithmetic on them needs parsing first.
 */
package app.gardelia;

public class ItemInfoBrandShop {
	public int m_uid;// 本地id
	public int m_id;// shop id
	public String m_name; // shop名称
	public int m_cate;// 所属城市
	public int m_type;// shop类型
	public String m_brandname;// 品牌名称
	public String m_logo;// 图片url
	public String m_tel;// 电话号码
	public int m_zhishu;
	public String m_address;// 地址
	public String m_maichang;
	public String m_homeaddress;// 营业地址
	public String m_jiaotong;// 交通
	public String m_lon;// 经度
	public String m_lat;// 纬度
	public String m_distance;// 距离
	public String m_zhuying;// 主营类目
	public String m_lianxiren;
	public String m_lianxidianhua;
	public String m_intro;// 介绍
	public long m_update;
	public long m_create;

	/**
	 * Every number starts at 0 and every string at "", so no field is null until a caller assigns
	 * one.
	 */
	public ItemInfoBrandShop() {
		m_uid = 0;
		m_id = 0;
		m_name = "";
		m_cate = 0;
		m_type = 0;
		m_brandname = "";
		m_logo = "";
		m_tel = "";
		m_zhishu = 0;
		m_address = "";
		m_maichang = "";
		m_homeaddress = "";
		m_jiaotong = "";
		m_lon = "";
		m_lat = "";
		m_distance = "";
		m_zhuying = "";
		m_lianxiren = "";
		m_lianxidianhua = "";
		m_intro = "";
		m_update = 0;
		m_create = 0;
	}

}
