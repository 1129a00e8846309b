package app.gardelia;

/**
 * 推友信息
 * 
 */
public class TuiyouItemBean {
	
	public int m_id; // 推友ID
	public int m_member_id; // 推友ID
	public String m_member_nick; // 推友昵称
	public String m_member_icon; // 推友头像
	public String m_member_intro; // 推友简介
	public int m_is_add; // 推友添加状态
	public int m_is_friend; // 是否好友
	public int m_notice_num; // 信息条数
	public long m_update; // 更新时间
	public long m_create; // 创建时间
	
	/**
	 * Sets strings to "" and numbers to 0, because the field declarations have no initializers.
	 */
	public TuiyouItemBean() {
		m_id = 0; // 好友ID
		m_member_id = 0; // 好友ID
		m_member_nick = ""; // 好友昵称
		m_member_icon = ""; // 好友头像
		m_member_intro = ""; // 好友简介
		m_is_add = 0; // 好友添加
		m_is_friend = 0; // 是否好友
		m_notice_num = 0; // 信息条数
		m_update = 0; // 更新时间
		m_create = 0; // 创建时间
	}

	/**
	 * Stores the given strings as passed, so a null argument stays null in the field.
	 */
	public TuiyouItemBean(int id, int member_id, String member_nick, String member_icon, String member_intro,
			int is_add, int is_friend, int notice_num, long update, long create) {
		m_id = id; // 好友ID
		m_member_id = member_id; // 好友ID
		m_member_nick = member_nick; // 好友昵称
		m_member_icon = member_icon; // 好友头像
		m_member_intro = member_intro; // 好友简介
		m_is_add = is_add; // 好友添加
		m_is_friend = is_friend; // 是否好友
		m_notice_num = notice_num; // 信息条数
		m_update = update; // 更新时间
		m_create = create; // 创建时间
	}
}
