package app.gardelia;

/**
 * Exposes the shared UserConfigPreferences through getUserPreferences.
 */
public interface ILocationService 
{
	//#region 服务接口
	/**  
    * 获取用户配置信息 
    * @param  无
    * @return 
    * 用户配置信息
	 */
	public UserConfigPreferences getUserPreferences();
	//#endregion
}
