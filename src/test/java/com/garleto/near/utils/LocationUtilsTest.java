/*
 * Checks metre distances between coordinates, with one degree of latitude about 111195 m, and the
 * text form: whole metres below 1000, negatives as 0m, otherwise kilometres with one decimal.
 */
package com.garleto.near.utils;

import static com.garleto.near.utils.LocationUtils.*;
import static org.junit.Assert.*;

import org.junit.Test;

import testing.AppTest;

public class LocationUtilsTest extends AppTest {

	@Test
	public void metresAndDistanceText() {
		assertEquals(111195, getGPSDistance(0, 0, 1, 0), 1);
		assertEquals(2196, getGPSDistance(39.91, 116.40, 39.9127, 116.3745), 1);
		assertEquals("850m", getDistance(850.4));
		assertEquals("0m", getDistance(-3));
		assertEquals("1.0km", getDistance(999.6));
		assertEquals("12.3km", getDistance(12345));
	}
}
