package com.quanoto.app.agentmanager.json.been;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A district of an area in homedb, looked up by areaid.
 */
@DatabaseTable(tableName = "districts")
public class DistrictData {
	@DatabaseField(generatedId = true)
	private int tid;
	@DatabaseField
	private String areaid;
	@DatabaseField
	private String districtid;
}
