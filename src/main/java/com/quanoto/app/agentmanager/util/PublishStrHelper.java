/*
 * String helpers for forms where options such as facilities are picked. They join lists into
 * comma-separated text, pull the display types out of option lists, map between an option's type
 * and its code, and turn saved selections back into text while marking the matching options
 * selected. The methods keep no state of their own.
 */
package com.quanoto.app.agentmanager.util;

import com.quanoto.lib.bean.BaseFacilityInfo;
import com.quanoto.lib.bean.FacilitiesInfo;

import java.util.ArrayList;
import java.util.List;

public class PublishStrHelper {
	public String textData(List<String> list){
		String data = "";
		if (list != null && list.size() != 0) {
			int m = list.size();
			for (int i = 0; i < m; i++) {
				// Each item gets a trailing comma, then the last comma is cut and the ends are
				// trimmed, so [a, b] gives "a,b".
				data += list.get(i) + ",";
			}
			data = data.substring(0, data.length() - 1).trim();
			return data;
		} else {
			// A null or empty list gives "".
			return "";
		}

	}
	
	
	/**
	 * Returns the display types in list order; a null or empty input gives an empty list.
	 */
	public List<String> dialogData(List<BaseFacilityInfo> listData){
		List<String> list = new ArrayList<String>();
		if (listData != null && listData.size() != 0) {
			int m = listData.size();
			for (int i = 0; i < m; i++) {
				list.add(listData.get(i).getType());
			}
		}else{
			return list;
		}
		return list;
	}
	
	/**
	 * Maps a type to its code and stops at the first match. The result is null if nothing matches
	 * or the list is null, and type must not be null.
	 */
	public String assembleData(List<BaseFacilityInfo> list,String type){
		String data = null;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (type.equals(list.get(i)
						.getType())) {
					data = list.get(i)
							.getCode() ;
					break;
				}
			}
		}
		return data;

	}
	
	/**
	 * The reverse of assembleData: it maps a code to its type, stops at the first match, and
	 * returns null when nothing matches; code must not be null.
	 */
	public String assembleTextData(List<BaseFacilityInfo> list,String code){
		String data = null;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (code.equals(list.get(i)
						.getCode())) {
					data = list.get(i)
							.getType() ;
					break;
				}
			}
		}
		return data;

	}
	
	/**
	 * Joins the types of the selected options, putting a comma only before the second and later
	 * ones: two selected give "a,b", and none gives "".
	 */
	public String setTextData(List<BaseFacilityInfo> list){
		String data = "";
		if (list != null) {
			int m = list.size();
			for (int i = 0; i < m; i++) {
				if (list.get(i).isSelected()) {
					if (!data.isEmpty()) {
						data += ",";
					}
					data += list.get(i).getType();
				}
			}
		}
		return data;
	}
	
	public String setFacilitiesText(List<FacilitiesInfo> list,List<BaseFacilityInfo> facilitiesData){
		String data = "";
		if (list != null && list.size() != 0) {
			int m = list.size();
			for (int i = 0; i < m; i++) {
				// getSelected is a string, and only exactly "true" counts as selected;
				// facilitiesData must not be null.
				if (list.get(i).getSelected().compareTo("true") == 0) {
					for (int j = 0; j < facilitiesData.size(); j++) {
						// Every option whose code equals the facility's code is appended, so
						// duplicate codes repeat the type.
						if (facilitiesData.get(j).getCode()
								.equals(list.get(i).getFacilitie())) {
							if (!data.isEmpty()) {
								data += ",";
							}
							// Marks the option selected, which setTextData then reads.
							facilitiesData.get(j).setSelected(true);
							data += facilitiesData.get(j).getType();
						}
					}
				}
			}
		}else{
			return "";
		}
		return data;
	}
	
	public String getDefaultText(int position,List<String> list){
		String data = null;
		if (list != null && list.size() != 0) {
			// position must be between 0 and size-1, otherwise get throws.
			data = list.get(position);
		}
		return data;
	}
}
