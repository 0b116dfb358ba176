/*
 * Carries two lists, a browse history and a search history, each with a getter and a setter.
 */
package com.quanoto.app.agentmanager.bean;

import com.quanoto.app.agentmanager.json.been.SearchBrowseData;
import com.quanoto.app.agentmanager.json.been.SearchHistoryData;

import java.util.ArrayList;

public class SearchData {

	/**
	 * The setters keep the given list reference, so later changes made by the caller show through
	 * the getters; null is accepted.
	 */
	private ArrayList<SearchBrowseData> Browse_History;
	private ArrayList<SearchHistoryData> Search_History;

	public ArrayList<SearchBrowseData> getBrowse_History() {
		return Browse_History;
	}
	public void setBrowse_History(ArrayList<SearchBrowseData> browse_History) {
		Browse_History = browse_History;
	}
	public ArrayList<SearchHistoryData> getSearch_History() {
		return Search_History;
	}
	public void setSearch_History(ArrayList<SearchHistoryData> search_History) {
		Search_History = search_History;
	}

}
