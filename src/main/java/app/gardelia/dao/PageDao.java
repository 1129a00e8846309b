/*
 * Base paging contract whose bodies do nothing. A subclass sets its query through initList or
 * initParam, refreshes its totals in updateNotify, moves a page cursor with the navigation
 * methods, and returns the current page's rows from getCurrentList. The defaults return 0, false
 * or null.
 */
package app.gardelia.dao;

import java.util.List;

public class PageDao {

	public PageDao() {
	}
	
	public void initList(int iType, String strKeyName) {
	}
	
	public void initParam(int iType, int iTypeList, int iCatId, int iGroupID, String strKeyName) {
	}

	//提示有更新
	public void updateNotify() {
	}

	//获得总数
	public int getCount() {
		return 0;
	}

	public void nextPage() {
	}

	public void prevPage() {
	}

	public void headPage() {
	}

	public void lastPage() {
	}

	public void gotoPage(int n) {
	}

	public void setPerPage(int n) {
	}

	public int getPerPage() {
		return 0;
	}

	public boolean hasMultiPage() {
		return false;
	}

	public boolean hasNextPage() {
		return false;
	}

	public boolean hasPrevPage() {
		return false;
	}

	public int getCurrentPage() {
		return 0;
	}

	public int getPageNum() {
		return 0;
	}

	public List<?> getCurrentList() {
		return null;
	}
}
