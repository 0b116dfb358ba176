package com.quanoto.app.agentmanager.json.been;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A building a broker opened, in searchdb, newest timestamp first. Gson also hands it to the search page, so the
 * field names are the keys the page sees.
 */
@DatabaseTable(tableName = "browse")
public class SearchBrowseData {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String Building_Id_Key;
	@DatabaseField
	private String brokerId;
	@DatabaseField
	private long timestamp;

	public String getBuilding_Id_Key() {
		return Building_Id_Key;
	}

	public void setBuilding_Id_Key(String Building_Id_Key) {
		this.Building_Id_Key = Building_Id_Key;
	}

	public void setBrokerId(String brokerId) {
		this.brokerId = brokerId;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
