/*
 * Holds the table-creation SQL that EcouponDbHelper.onCreate runs by array index, creating the
 * city table and the aucsearch table.
 */
package com.taobao.taocoupon.api.db;

public class DatabaseSchema {

	private static final String _CITY_TABLE_NAME = "citytable";

	/**
	 * onCreate executes element 0 and then element 1 by fixed index, so reordering or inserting
	 * entries changes which tables are created.
	 */
	static final String[] createStatements = new String[] {

	"CREATE TABLE [" + _CITY_TABLE_NAME + "] ( [cityId] INTEGER PRIMARY KEY,[spellFullName] VARCHAR2(100),[spellShortName] VARCHAR2(20),[chineseName] VARCHAR2(20),[areaCode] INTEGER,[posx] LARGEINT,[posy] LARGEINT,[updatetime] VARCHAR2(20),[hotcity] INTEGER DEFAULT 0)",

	"CREATE TABLE [aucsearch] ([id] VARCHAR2(20), [key] VARCHAR2(20))"

	};

}
