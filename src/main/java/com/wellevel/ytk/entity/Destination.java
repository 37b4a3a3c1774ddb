/*
 * Holds one destination as a mutable bean: its name, a GPS value kept as a string, an
 * abbreviation, the city name with its abbreviation, and an index flag. Nothing here parses the
 * GPS string or links the abbreviations to the names.
 */
package com.wellevel.ytk.entity;

public class Destination {

	private String destinationName;
	private String destinationGPS;
	private String abbreviate;
	private String cityName;
	private String cityNameAbbreviate;
	/**
	 * Boxed Boolean, so it can be null; assigning isIndex() to a primitive boolean then throws
	 * NullPointerException.
	 */
	private Boolean isIndex;

	/**
	 * Leaves every field null, including isIndex.
	 */
	public Destination() {

	}

	public Destination(String destinationName, String destinationGPS,
			String abbreviate, String cityName, String cityNameAbbreviate,
			Boolean isIndex) {
		super();
		this.destinationName = destinationName;
		this.destinationGPS = destinationGPS;
		this.abbreviate = abbreviate;
		this.cityName = cityName;
		this.cityNameAbbreviate = cityNameAbbreviate;
		this.isIndex = isIndex;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public String getDestinationGPS() {
		return destinationGPS;
	}

	public void setDestinationGPS(String destinationGPS) {
		this.destinationGPS = destinationGPS;
	}

	public String getAbbreviate() {
		return abbreviate;
	}

	public void setAbbreviate(String abbreviate) {
		this.abbreviate = abbreviate;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityNameAbbreviate() {
		return cityNameAbbreviate;
	}

	public void setCityNameAbbreviate(String cityNameAbbreviate) {
		this.cityNameAbbreviate = cityNameAbbreviate;
	}

	public Boolean isIndex() {
		return isIndex;
	}

	public void setIndex(Boolean isIndex) {
		this.isIndex = isIndex;
	}

	/**
	 * Builds a one-line dump of all six fields; null fields print as null.
	 */
	@Override
	public String toString() {
		return "Destination [destinationName=" + destinationName
				+ ", destinationGPS=" + destinationGPS + ", abbreviate="
				+ abbreviate + ", cityName=" + cityName + ", cityNameAbbreviate="
				+ cityNameAbbreviate + ", isIndex=" + isIndex + "]";
	}

}
