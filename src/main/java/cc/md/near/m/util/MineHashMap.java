/*
 * Adds nothing to HashMap but a fixed serialVersionUID for serialization.
 */
package cc.md.near.m.util;

import java.util.HashMap;

/**
 * 请求参数表
 */
public class MineHashMap extends HashMap<String, String> {

	private static final long serialVersionUID = 5164380372781436437L;
}
