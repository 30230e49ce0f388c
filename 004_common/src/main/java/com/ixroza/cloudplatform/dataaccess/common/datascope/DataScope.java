/*
 * Holds a fixed row window that only the constructor sets.
 */
package com.ixroza.cloudplatform.dataaccess.common.datascope;

/**
 * 数据查询的范围：从第startNum条到第endNum条（从1开始，包含两端）
 */
public class DataScope {
	private int startNum;
	private int endNum;

	public DataScope(int startNum, int endNum) {
		this.startNum = startNum;
		this.endNum = endNum;
	}

	public int getStartNum() {
		return startNum;
	}

	public int getEndNum() {
		return endNum;
	}

	/**
	 * @return 范围有效时分页
	 */
	public boolean isPage() {
		// For example, (2, 3) pages two rows and (3, 3) one row, while (0, 10) and (5, 4) give
		// false.
		return startNum > 0 && endNum >= startNum;
	}
}
