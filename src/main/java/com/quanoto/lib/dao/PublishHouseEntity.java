/*
 * Holds every listing field as a String or a list of beans, with no checks or conversion in any
 * accessor, so what a screen sets is exactly what gets serialized. The two subclasses each add one
 * field, and Gson sends those together with these.
 */
package com.quanoto.lib.dao;

import com.quanoto.lib.bean.FacilitiesInfo;
import com.quanoto.lib.bean.PhotoUrlInfo;
import com.quanoto.lib.bean.TagsInfo;

import java.io.Serializable;
import java.util.List;

/**
 * What a second-hand and a rental listing have in common, while it is published or edited. It travels between
 * the publish screens as the "model" extra and is sent by Gson as the publish body, so the field names (the
 * subclass's with these) are the JSON keys. renovation and orientation hold codes when sent, display text when
 * read back for editing. Only the accessors the screens call are here.
 */
public abstract class PublishHouseEntity implements Serializable {
	/**
	 * Explicit, so Java serialization of the "model" extra does not rely on an id computed from
	 * the class shape, which any change to the class would alter.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Gson by default leaves null fields out of the body, so a field a screen never set is absent
	 * from the request rather than sent as null.
	 */
	private String housingId;
	private String title;
	private String districtId;
	private String districtName;
	private String floorType;
	/**
	 * The counts and the numeric values below are text and are never parsed here; whatever string
	 * a screen sets, including an empty one, is what is sent.
	 */
	private String room;
	private String hall;
	private String toilet;
	private String floorSpace;
	private String amounts;
	private String floorNumber;
	private String floorSum;
	/**
	 * A listing read back for editing holds display text here, so it has to be replaced by a code
	 * before the entity is sent again.
	 */
	private String renovation;
	private String orientation;
	private String sellingPoint;
	private String introduction;
	private String contacts;
	private String tel;
	private String urgent;
	/**
	 * customerId, publisherType, cityId and the publisher fields have only setters; they still
	 * reach the body because Gson reads fields directly, not getters.
	 */
	private String customerId;
	private String publisherType;
	private String cityId;
	/**
	 * The underscore stays because the field name is the JSON key; renaming it to camel case would
	 * change the key the server receives.
	 */
	private String publisher_name;
	private String publisher_tel;
	/**
	 * The setters store the caller's list itself and the getters return that same list, so changes
	 * made through either side show in the entity.
	 */
	private List<PhotoUrlInfo> apartmentLayout;
	private List<PhotoUrlInfo> indoorMap;
	private List<TagsInfo> tags;
	private List<FacilitiesInfo> facilities;

	public void setHousingId(String housingId) {
		this.housingId = housingId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getFloorType() {
		return floorType;
	}

	public void setFloorType(String floorType) {
		this.floorType = floorType;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getHall() {
		return hall;
	}

	public void setHall(String hall) {
		this.hall = hall;
	}

	public String getToilet() {
		return toilet;
	}

	public void setToilet(String toilet) {
		this.toilet = toilet;
	}

	public String getFloorSpace() {
		return floorSpace;
	}

	public void setFloorSpace(String floorSpace) {
		this.floorSpace = floorSpace;
	}

	public String getAmounts() {
		return amounts;
	}

	public void setAmounts(String amounts) {
		this.amounts = amounts;
	}

	public String getFloorNumber() {
		return floorNumber;
	}

	public void setFloorNumber(String floorNumber) {
		this.floorNumber = floorNumber;
	}

	public String getFloorSum() {
		return floorSum;
	}

	public void setFloorSum(String floorSum) {
		this.floorSum = floorSum;
	}

	public String getRenovation() {
		return renovation;
	}

	public void setRenovation(String renovation) {
		this.renovation = renovation;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getSellingPoint() {
		return sellingPoint;
	}

	public void setSellingPoint(String sellingPoint) {
		this.sellingPoint = sellingPoint;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getUrgent() {
		return urgent;
	}

	public void setUrgent(String urgent) {
		this.urgent = urgent;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setPublisherType(String publisherType) {
		this.publisherType = publisherType;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setPublisher_name(String publisher_name) {
		this.publisher_name = publisher_name;
	}

	public void setPublisher_tel(String publisher_tel) {
		this.publisher_tel = publisher_tel;
	}

	/**
	 * Null until a setter runs, so callers check before iterating.
	 */
	public List<PhotoUrlInfo> getApartmentLayout() {
		return apartmentLayout;
	}

	public void setApartmentLayout(List<PhotoUrlInfo> apartmentLayout) {
		this.apartmentLayout = apartmentLayout;
	}

	public List<PhotoUrlInfo> getIndoorMap() {
		return indoorMap;
	}

	public void setIndoorMap(List<PhotoUrlInfo> indoorMap) {
		this.indoorMap = indoorMap;
	}

	public List<TagsInfo> getTags() {
		return tags;
	}

	public void setTags(List<TagsInfo> tags) {
		this.tags = tags;
	}

	public List<FacilitiesInfo> getFacilities() {
		return facilities;
	}

	public void setFacilities(List<FacilitiesInfo> facilities) {
		this.facilities = facilities;
	}
}
