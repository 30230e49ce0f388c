/*
 * Holds one record as a public array of column values, left null until assigned.
 */
package com.ixroza.cloudplatform.rdb.base.record;

public class DbRecordData {
	public DbColumnData[] columnData;
	public DbRecordData()
	{
	}

}
