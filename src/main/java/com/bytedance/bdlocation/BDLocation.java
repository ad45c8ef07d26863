/*
 * A plain holder: the client's geocode step fills the address fields from the server's answer, and
 * callers read them back through the matching getters. Fields that are never set keep Java
 * defaults: null names, 0 ids and false for isDisputed. This is how an area missing from the
 * answer shows up.
 */
package com.bytedance.bdlocation;

/**
 * A fix of the location library: Android's Location (point, provider, time) with the address that
 * the server geocoded for it. Names come as the local name and its ASCII form, each area with its
 * GeoName id.
 */
public class BDLocation extends android.location.Location {
    private String country;
    private String countryCode;
    /**
     * Filled from the server's subdivision name; its ASCII name and id are in the subdivision
     * fields.
     */
    private String administrativeArea;
    private String city;
    private String district;
    /**
     * Read from data.is_disputed; false both when the server says false and when it omits the key.
     */
    private boolean isDisputed;
    private String countryAsciName;
    private String subdivisionAsciName;
    private String cityAsciName;
    private String districtAsciName;
    /**
     * GeoName ids come from each area's geoname_id; 0 when the area or its id is absent.
     */
    private long countryId;
    private long subdivisionId;
    private long cityId;
    private long districtId;

    /** provider: where the point came from (an Android provider); locationSdkName: who located it. */
    public BDLocation(String provider, String locationSdkName) {
        // Only the provider reaches Location here. Latitude, longitude, time and accuracy must be
        // copied in by the caller afterwards.
        super(provider);
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getAdministrativeArea() {
        return administrativeArea;
    }

    public void setAdministrativeArea(String administrativeArea) {
        this.administrativeArea = administrativeArea;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public boolean getIsDisputed() {
        return isDisputed;
    }

    public void setIsDisputed(boolean isDisputed) {
        this.isDisputed = isDisputed;
    }

    public String getCountryAsciName() {
        return countryAsciName;
    }

    public void setCountryAsciName(String countryAsciName) {
        this.countryAsciName = countryAsciName;
    }

    public String getSubdivisionAsciName() {
        return subdivisionAsciName;
    }

    public void setSubdivisionAsciName(String subdivisionAsciName) {
        this.subdivisionAsciName = subdivisionAsciName;
    }

    public String getCityAsciName() {
        return cityAsciName;
    }

    public void setCityAsciName(String cityAsciName) {
        this.cityAsciName = cityAsciName;
    }

    public String getDistrictAsciName() {
        return districtAsciName;
    }

    public void setDistrictAsciName(String districtAsciName) {
        this.districtAsciName = districtAsciName;
    }

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public long getSubdivisionId() {
        return subdivisionId;
    }

    public void setSubdivisionId(long subdivisionId) {
        this.subdivisionId = subdivisionId;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public long getDistrictId() {
        return districtId;
    }

    public void setDistrictId(long districtId) {
        this.districtId = districtId;
    }
}
