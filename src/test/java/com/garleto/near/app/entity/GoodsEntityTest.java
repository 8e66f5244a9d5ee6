package com.garleto.near.app.entity;

import static org.junit.Assert.*;

import cc.md.near.m.util.UserInfo;

import org.junit.Test;

import testing.AppTest;

public class GoodsEntityTest extends AppTest {

	@Test
	public void calcDistanceNeedsBothPositionsAndKeepsItsValue() {
		GoodsEntity g = new GoodsEntity();
		g.lat_g = 39.9032;
		g.lon_g = 116.4051;
		UserInfo.setAutoLocation(0, 0);
		g.calcDistance();
		assertEquals("未知", g.distance);
		g.distance = null;
		UserInfo.setAutoLocation(39.91, 116.40);
		g.calcDistance();
		assertEquals("872m", g.distance);
		UserInfo.setAutoLocation(39.91, 116.3);
		g.calcDistance();
		assertEquals("872m", g.distance);
		g.distance = "";
		g.lon_g = 0;
		g.calcDistance();
		assertEquals("未知", g.distance);
	}
}
