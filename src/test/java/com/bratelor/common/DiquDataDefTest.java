package com.bratelor.common;

import static org.junit.Assert.assertEquals;

import app.gardelia.TribeInfoItemBean;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class DiquDataDefTest {

	@Test
	public void looksUpDistrictsAndPhoneDirectory() {
		assertEquals(Arrays.asList("北京市", "河北省", "江苏省", "浙江省", "广东省"),
				DiquDataDef.getNameList(DiquDataDef.loadSheng()));
		assertEquals(Arrays.asList("石家庄市", "唐山市"), DiquDataDef.getNameList(DiquDataDef.loadDi(13)));
		// Counties of a city in a later slice, and of the last city of the last slice.
		assertEquals(Arrays.asList("玄武区", "秦淮区"), DiquDataDef.getNameList(DiquDataDef.loadXian(3201)));
		assertEquals(Arrays.asList("罗湖区", "福田区"), DiquDataDef.getNameList(DiquDataDef.loadXian(4403)));

		assertEquals(Arrays.asList("邮政快递", "银行"), DiquDataDef.getNameList(DiquDataDef.getDianHuaFenLei(2)));
		Vector<TribeInfoItemBean> banks = DiquDataDef.getDianHuaList(202);
		assertEquals(3, banks.size());
		assertEquals("中国工商银行", banks.get(0).m_tribeinfo_tribe_name);
		assertEquals("95588", banks.get(0).m_tribeinfo_tel);
	}

	@Test
	public void emptyAndExactLookups() {
		// A city without counties and an unknown phone category, past the tables' last rows.
		assertEquals(0, DiquDataDef.loadXian(1303).size());
		assertEquals(0, DiquDataDef.getDianHuaList(203).size());
		// An exact city and province code.
		assertEquals(Arrays.asList("唐山市"), DiquDataDef.getNameList(DiquDataDef.getItemList(1302, 1302)));
		assertEquals(Arrays.asList("广东省"), DiquDataDef.getNameList(DiquDataDef.getItemList(44, 44)));
	}
}
