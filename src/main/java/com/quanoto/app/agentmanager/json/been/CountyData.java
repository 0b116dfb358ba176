package com.quanoto.app.agentmanager.json.been;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An area (county) of a city in homedb, looked up by cityid.
 */
@DatabaseTable(tableName = "areas")
public class CountyData {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String cityid;
	@DatabaseField
	private String areaid;
	@DatabaseField
	private String areaname;
}
