/*
 * Plain holder for one brand record's fields, read and written directly with no logic; strings
 * start empty and numbers at zero, so an unset field reads as empty or 0 rather than null.
 */
package app.gardelia;

public class BrandInfoItemBean 
{
	//-------------------------------------------------------------
	public int m_id							= 0;
	public int m_brandinfo_id 				= 0;
	public String m_brandinfo_name	        = "";				//商标名称
	public int m_brandinfo_zhishu			= 0;				//指数
	public int m_brandinfo_cate				= 0;				//分类
    public int m_brandinfo_type				= 0;				//类型
    public int m_brandinfo_bclass			= 0;				//大分类
    public int m_brandinfo_sclass			= 0;				//小分类
    public String m_brandinfo_icon	        = "";				//logo
	public String m_brandinfo_fayuandi      = ""; //发源地
	public String m_brandinfo_tel			= "";//电话
    public String m_brandinfo_lianxiren		= "";//联系人
    public String m_brandinfo_lianxidianhua	= "";//联系电话
    /**
     * Held as an int, unlike the long update and create timestamps below.
     */
    public int m_brandinfo_fabushijian		= 0;				//发布时间
    public String m_brandinfo_xiaoshouquyu  = ""; //销售区域
    public String m_brandinfo_gongsi        = ""; //公司名称
    public String m_brandinfo_address       = ""; //公司地址
    public String m_brandinfo_website       = ""; //网址
    public String m_brandinfo_hangye        = ""; //所属行业
    public String m_brandinfo_shop          = ""; //线下销售
    public String m_brandinfo_webshop       = ""; //线上销售
    public String m_brandinfo_product       = ""; //主营项目
    public String m_brandinfo_linian        = ""; //品牌理念
    public String m_brandinfo_intro         = ""; //介绍
	public long	m_update 					= 0;				//更新时间戳
	public long	m_create					= 0;				//创建时间戳
}
