/*
 * Turns a random UUID into a primary-key string by dropping its dashes and upper-casing it.
 */
package com.ixroza.cloudplatform.rdb.base.util;

import java.util.UUID;

public class RandomUnit {
	/**
	 * @return 唯一的随机编号（32位大写十六进制），用作主键
	 */
	public static String getRandomData() {
		return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
	}
}
