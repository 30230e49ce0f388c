/*
 * Sort direction used by DataOrder: Asc for ascending, Desc for descending.
 */
package com.ixroza.cloudplatform.dataaccess.common.dataorder;

public enum OrderType {
	Asc,Desc;
}
