package com.quanoto.app.agentmanager.json.been;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A search text of a broker in searchdb, newest timestamp first. Gson also hands it to the search page, so the
 * field names are the keys the page sees.
 */
@DatabaseTable(tableName = "history")
public class SearchHistoryData {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String text;
	@DatabaseField
	private String brokerId;
	@DatabaseField
	private long timestamp;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setBrokerId(String brokerId) {
		this.brokerId = brokerId;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
