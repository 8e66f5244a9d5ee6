/*
 * Checks that the list and string parsers set their ok flag from the envelope's code, with 1
 * meaning success, and what each returns on failure or on text that is not JSON.
 */
package com.garleto.near.app.parser;

import static org.junit.Assert.*;

import cc.md.near.m.util.UserInfo;

import com.garleto.near.app.entity.GoodsEntity;

import java.util.ArrayList;

import org.junit.Test;

import testing.AppTest;

public class GoodsListParserTest extends AppTest {

	@Test
	public void okFlagFollowsTheEnvelopeCode() {
		UserInfo.setAutoLocation(0, 0);
		GoodsListParser p = new GoodsListParser();
		// The comma-separated pics string splits into two entries, the first becomes pic, and with
		// the user at (0,0) the distance is 未知.
		ArrayList<GoodsEntity> l = p.parseData(
				"{\"code\":1,\"data\":[{\"id\":7,\"title\":\"t\",\"price\":2.5,\"pics\":\"a.png, b.png\"}]}");
		assertTrue(p.getIsOk());
		GoodsEntity g = l.get(0);
		assertEquals(7, g.id);
		assertEquals(2.5f, g.price, 0);
		assertEquals(2, g.pics.length);
		assertEquals("a.png", g.pic);
		assertEquals("未知", g.distance);
		assertTrue(p.parseData("{\"code\":0,\"msg\":\"x\",\"data\":[{\"id\":7}]}").isEmpty());
		assertFalse(p.getIsOk());
		p.parseData("<html>");
		assertFalse(p.getIsOk());
		// StringParser returns data as text on success, and msg otherwise.
		StringParser s = new StringParser();
		assertEquals("42", s.parseData("{\"code\":1,\"msg\":\"m\",\"data\":42}"));
		assertTrue(s.getIsOk());
		assertEquals("库存不足", s.parseData("{\"code\":3,\"msg\":\"库存不足\"}"));
		assertFalse(s.getIsOk());
	}
}
