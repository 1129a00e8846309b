/*
 * Pages through a product table held by the main activity's notice database, filtered by the fixed
 * arguments 2 and true. updateNotify reloads the total count, recomputes the page count and clamps
 * the 1-based cursor. The navigation methods only move that cursor. getCurrentList runs a fresh
 * page query on each call, so the counts are current only after initList or updateNotify has run.
 */
package app.gardelia.dao;

import app.gardelia.TuiTuiMainActivity;

import java.util.List;

public class PageDaoProductFave extends PageDao {

	private int m_pageSize = 10;
	private int m_currentPage = 1;
	private int m_pageTotalNum = 1;
	
	private List<?> m_curList = null;
	private int m_allNum = 0;
	
	private int m_param_id = 0;
	private String m_param_name = "";
	
	public PageDaoProductFave() {
	}
	
	/**
	 * Sizes below 1 are ignored, which keeps the default of 10 rows per page.
	 */
	public PageDaoProductFave(int num) {
		if (num >= 1) {
			this.m_pageSize = num;
		}
	}

	public void initList(int iType, String strKeyName)
	{
		// Restores the default size if setPerPage left it at zero or below, before updateNotify
		// divides by it.
		if (m_pageSize <= 0) {
			m_pageSize = 10;
		}
		
		m_param_id = iType;
		m_param_name = strKeyName;
		updateNotify();
	}

	//提示有更新
	public void updateNotify()
	{
		//获得总的个数
		m_allNum = TuiTuiMainActivity.m_noticeDatabase.taobaoproduct_getAllByIsFave_count(2, true);
		
		// Ceiling division: 25 rows at 10 per page give 3 pages, 20 rows give 2, and 0 rows give 0
		// pages.
		if (m_allNum % m_pageSize == 0) {
			m_pageTotalNum = m_allNum / m_pageSize;
		}
		else {
			m_pageTotalNum = m_allNum / m_pageSize + 1;
		}
		
		// Clamps the cursor after the list shrinks. With 0 pages the first check sets the cursor
		// to 0 and the second lifts it back to 1.
		if (m_currentPage > m_pageTotalNum) {
			m_currentPage = m_pageTotalNum;
		}
		if (m_currentPage <= 0) {
			m_currentPage = 1;
		}
		
	}
	
	public int getCount() {
		return m_allNum;
	}

	public int getCurrentPage() {
		return m_currentPage;
	}

	public int getPageNum() {
		return m_pageTotalNum;
	}

	public int getPerPage() {
		return m_pageSize;
	}

	public void gotoPage(int n) {
		if(n > m_pageTotalNum)
			m_currentPage = m_pageTotalNum;
		else
			m_currentPage = n;
	}

	public boolean hasMultiPage() {
		return m_pageTotalNum > 1;
	}

	public boolean hasNextPage() {
		return m_currentPage < m_pageTotalNum;
	}

	public boolean hasPrevPage() {
		return m_currentPage > 1;
	}

	public void headPage() {
		m_currentPage = 1;
	}

	public void lastPage() {
		m_currentPage = m_pageTotalNum;
	}

	/**
	 * Stays on the last page instead of running past it.
	 */
	public void nextPage() {
		m_currentPage++;
		if(m_currentPage > m_pageTotalNum)
			m_currentPage = m_pageTotalNum;
	}

	public void prevPage() {
		m_currentPage--;
		if(m_currentPage < 1)
			m_currentPage = 1;
	}

	public void setPerPage(int n) {
		m_pageSize = n;
	}

	public List<?> getCurrentList() {
		// The query takes a 0-based page index, hence m_currentPage - 1: page 3 with size 10 asks
		// for index 2.
		m_curList = TuiTuiMainActivity.m_noticeDatabase.taobaoproduct_getAllByIsFave_page(2, true, m_currentPage - 1, m_pageSize);
		return m_curList;
	}	
}
