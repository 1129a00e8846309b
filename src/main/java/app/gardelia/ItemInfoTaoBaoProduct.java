/*
 * Serializable data holder for one product record, with prices, commissions, coupon values and
 * coupon times all held as strings next to local counters and flags stored as longs.
 */
package app.gardelia;

import java.io.Serializable;

public class ItemInfoTaoBaoProduct implements Serializable {
	/**
	 * Java serialization compares this value when reading an object back, so changing it makes
	 * previously stored instances fail to load.
	 */
	private static final long serialVersionUID = -6919461967497580385L;
	public int uid;// 本地id
	public String num_iid;
	public String title;
	public String nick;
	public String pic_url;
	public String price;
	public String click_url;
	public String commission;
	public String commission_rate;
	public String commission_num;
	public String commission_volume;
	public String shop_click_url;
	public String seller_credit_score;
	public String item_location;
	public String volume;
	public String coupon_price;
	public String coupon_rate;
	public String coupon_start_time;
	public String coupon_end_time;
	public String shop_type;
	public long m_update;
	public long m_create;
	public String beizhu;
	public long fenlei_id;
	public long is_top;
	public long showtime;
	public long is_get;
	public long is_fave;

	/**
	 * Each string starts as "" and each number as 0, so readers see no nulls until a field is
	 * assigned.
	 */
	public ItemInfoTaoBaoProduct() {
		uid = 0;
		num_iid = "";
		title = "";
		nick = "";
		pic_url = "";
		price = "";
		click_url = "";
		commission = "";
		commission_rate = "";
		commission_num = "";
		commission_volume = "";

		shop_click_url = "";
		seller_credit_score = "";
		item_location = "";
		volume = "";
		coupon_price = "";
		coupon_rate = "";
		coupon_start_time = "";
		coupon_end_time = "";
		shop_type = "";

		m_update = 0;
		m_create = 0;
		beizhu = "";
		fenlei_id = 0;
		is_top = 0;
		showtime = 0;
		is_get = 0;
		is_fave = 0;
	}
}
