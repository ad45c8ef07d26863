/*
 * Holds one resolved place with no logic beyond storing and returning what its setters are given,
 * and its private field names double as the keys the game reads, so renaming a field changes the
 * JSON the game gets.
 */
package com.bytedance.ttgame.sdk.module.location.model;

/**
 * The SDK's location: names (native and ASCII) from country down to district, the point, and the
 * GeoName ids; the bridge answers it to the game as JSON under these field names.
 */
public class Location {
    /**
     * Every field stays at its Java default (null, 0, 0.0 or false) until its setter runs, and
     * nothing here checks that the names, the code and the point agree.
     */
    private String country;
    private String countryCode;
    /**
     * Each field ending in Asci holds the ASCII spelling of the name before it, such as
     * countryAsci for country.
     */
    private String countryAsci;
    private String province;
    private String provinceAsci;
    private String city;
    private String cityAsci;
    private String district;
    private String districtAsci;
    /**
     * Longitude and latitude start at 0.0, so an unset point reads as 0,0 and cannot be told from
     * a real place at that spot.
     */
    private double longitude;
    private double latitude;
    private boolean disputed;
    /**
     * The four GeoName ids stay 0 when they are never set.
     */
    private long countryGeoNameId;
    private long administrativeAreaGeoNameId;
    private long cityGeoNameId;
    private long districtGeoNameId;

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

    public String getCountryAsci() {
        return countryAsci;
    }

    public void setCountryAsci(String countryAsci) {
        this.countryAsci = countryAsci;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceAsci() {
        return provinceAsci;
    }

    public void setProvinceAsci(String provinceAsci) {
        this.provinceAsci = provinceAsci;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityAsci() {
        return cityAsci;
    }

    public void setCityAsci(String cityAsci) {
        this.cityAsci = cityAsci;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictAsci() {
        return districtAsci;
    }

    public void setDistrictAsci(String districtAsci) {
        this.districtAsci = districtAsci;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public boolean isDisputed() {
        return disputed;
    }

    public void setDisputed(boolean disputed) {
        this.disputed = disputed;
    }

    public long getCountryGeoNameId() {
        return countryGeoNameId;
    }

    public void setCountryGeoNameId(long countryGeoNameId) {
        this.countryGeoNameId = countryGeoNameId;
    }

    public long getAdministrativeAreaGeoNameId() {
        return administrativeAreaGeoNameId;
    }

    public void setAdministrativeAreaGeoNameId(long administrativeAreaGeoNameId) {
        this.administrativeAreaGeoNameId = administrativeAreaGeoNameId;
    }

    public long getCityGeoNameId() {
        return cityGeoNameId;
    }

    public void setCityGeoNameId(long cityGeoNameId) {
        this.cityGeoNameId = cityGeoNameId;
    }

    public long getDistrictGeoNameId() {
        return districtGeoNameId;
    }

    public void setDistrictGeoNameId(long districtGeoNameId) {
        this.districtGeoNameId = districtGeoNameId;
    }

    @Override
    public String toString() {
        // Prints only country, province, city, country code and the point, so district, the ASCII
        // names, disputed and the GeoName ids never show in a log of this object; this text is not
        // the JSON the game receives.
        return "Location{country='" + country + "', province='" + province + "', city='" + city
                + "', countryCode='" + countryCode + "', latitude=" + latitude + ", longitude=" + longitude + '}';
    }
}
