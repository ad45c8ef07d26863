/*
 * Mirrors the JSON body of an IP location lookup as a Gson-mapped bean. The top level holds
 * continent, country, city, district, place, ISP, locate method and a list of subdivisions, with
 * each place level as a static nested class. Gson matches keys to field names by default, so the
 * capitalised field names are the exact JSON keys. A key absent from the payload leaves its field
 * null, or 0 for the int GeoNameID fields. Each toString nests its children's toString output, so
 * one call prints the whole tree.
 */
package com.bytedance.ttgame.sdk.module.location.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationBean {

    /**
     * Each field shares its type's name. Where a simple name could mean either, Java reads it as
     * the field, so in an expression such as Continent.x the name means the field, not the type.
     */
    private Continent Continent;
    private Country Country;
    private City City;
    private District District;
    private Place Place;
    /**
     * ISP and LocateMethod are raw strings. toString prints them in single quotes, so a missing
     * value shows as 'null'.
     */
    private String ISP;
    private String LocateMethod;
    /**
     * The annotation names the same key the field name already gives, so renaming this field keeps
     * the JSON key Subdivisions, while renaming any other field changes its key.
     */
    @SerializedName("Subdivisions")
    private List<Subdivisions> Subdivisions;

    public Continent getContinent() {
        return Continent;
    }

    public void setContinent(Continent Continent) {
        this.Continent = Continent;
    }

    public Country getCountry() {
        return Country;
    }

    public void setCountry(Country Country) {
        this.Country = Country;
    }

    public City getCity() {
        return City;
    }

    public void setCity(City City) {
        this.City = City;
    }

    public District getDistrict() {
        return District;
    }

    public void setDistrict(District District) {
        this.District = District;
    }

    public Place getPlace() {
        return Place;
    }

    public void setPlace(Place Place) {
        this.Place = Place;
    }

    public String getISP() {
        return ISP;
    }

    public void setISP(String ISP) {
        this.ISP = ISP;
    }

    public String getLocateMethod() {
        return LocateMethod;
    }

    public void setLocateMethod(String LocateMethod) {
        this.LocateMethod = LocateMethod;
    }

    /**
     * Returns the stored list itself, not a copy. It is null rather than an empty list when the
     * payload had no Subdivisions key.
     */
    public List<Subdivisions> getSubdivisions() {
        return Subdivisions;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through this bean.
     */
    public void setSubdivisions(List<Subdivisions> Subdivisions) {
        this.Subdivisions = Subdivisions;
    }


    @Override
    public String toString() {
        // For example, a bean with only ISP set to x prints Location{Continent=null, Country=null,
        // City=null, District=null, Place=null, ISP='x', LocateMethod='null', Subdivisions=null}.
        return "Location{" +
                "Continent=" + Continent +
                ", Country=" + Country +
                ", City=" + City +
                ", District=" + District +
                ", Place=" + Place +
                ", ISP='" + ISP + '\'' +
                ", LocateMethod='" + LocateMethod + '\'' +
                ", Subdivisions=" + Subdivisions +
                '}';
    }

    /**
     * Continent and Country share one shape: a Code string, an int GeoNameID, and two names,
     * ASCIName and Name.
     */
    public static class Continent {

        private String Code;
        /**
         * Because this is an int, a missing GeoNameID reads as 0 and cannot be told apart from a
         * real 0. The same holds in every nested class.
         */
        private int GeoNameID;
        private String ASCIName;
        private String Name;

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public int getGeoNameID() {
            return GeoNameID;
        }

        public void setGeoNameID(int GeoNameID) {
            this.GeoNameID = GeoNameID;
        }

        public String getASCIName() {
            return ASCIName;
        }

        public void setASCIName(String ASCIName) {
            this.ASCIName = ASCIName;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        @Override
        public String toString() {
            return "Continent{" +
                    "Code='" + Code + '\'' +
                    ", GeoNameID=" + GeoNameID +
                    ", ASCIName='" + ASCIName + '\'' +
                    ", Name='" + Name + '\'' +
                    '}';
        }
    }

    /**
     * Same fields and toString layout as Continent, but the two are separate classes, so a change
     * to one shape does not carry over to the other.
     */
    public static class Country {

        private String Code;
        private int GeoNameID;
        private String ASCIName;
        private String Name;

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public int getGeoNameID() {
            return GeoNameID;
        }

        public void setGeoNameID(int GeoNameID) {
            this.GeoNameID = GeoNameID;
        }

        public String getASCIName() {
            return ASCIName;
        }

        public void setASCIName(String ASCIName) {
            this.ASCIName = ASCIName;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        @Override
        public String toString() {
            return "Country{" +
                    "Code='" + Code + '\'' +
                    ", GeoNameID=" + GeoNameID +
                    ", ASCIName='" + ASCIName + '\'' +
                    ", Name='" + Name + '\'' +
                    '}';
        }
    }

    /**
     * City, District and Subdivisions share one shape, with a LocalID string in place of Code.
     */
    public static class City {

        private int GeoNameID;
        private String ASCIName;
        private String Name;
        /**
         * LocalID is kept as a string, unlike the int GeoNameID, and toString prints it in quotes.
         */
        private String LocalID;

        public int getGeoNameID() {
            return GeoNameID;
        }

        public void setGeoNameID(int GeoNameID) {
            this.GeoNameID = GeoNameID;
        }

        public String getASCIName() {
            return ASCIName;
        }

        public void setASCIName(String ASCIName) {
            this.ASCIName = ASCIName;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getLocalID() {
            return LocalID;
        }

        public void setLocalID(String LocalID) {
            this.LocalID = LocalID;
        }

        @Override
        public String toString() {
            return "City{" +
                    "GeoNameID=" + GeoNameID +
                    ", ASCIName='" + ASCIName + '\'' +
                    ", Name='" + Name + '\'' +
                    ", LocalID='" + LocalID + '\'' +
                    '}';
        }
    }

    /**
     * Repeats City's fields and toString layout.
     */
    public static class District {

        private int GeoNameID;
        private String ASCIName;
        private String Name;
        private String LocalID;

        public int getGeoNameID() {
            return GeoNameID;
        }

        public void setGeoNameID(int GeoNameID) {
            this.GeoNameID = GeoNameID;
        }

        public String getASCIName() {
            return ASCIName;
        }

        public void setASCIName(String ASCIName) {
            this.ASCIName = ASCIName;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getLocalID() {
            return LocalID;
        }

        public void setLocalID(String LocalID) {
            this.LocalID = LocalID;
        }

        @Override
        public String toString() {
            return "District{" +
                    "GeoNameID=" + GeoNameID +
                    ", ASCIName='" + ASCIName + '\'' +
                    ", Name='" + Name + '\'' +
                    ", LocalID='" + LocalID + '\'' +
                    '}';
        }
    }

    /**
     * Carries only a postal code and a time zone, both as raw strings with no parsing or
     * validation.
     */
    public static class Place {

        private String PostalCode;
        private String TimeZone;

        public String getPostalCode() {
            return PostalCode;
        }

        public void setPostalCode(String PostalCode) {
            this.PostalCode = PostalCode;
        }

        public String getTimeZone() {
            return TimeZone;
        }

        public void setTimeZone(String TimeZone) {
            this.TimeZone = TimeZone;
        }

        @Override
        public String toString() {
            return "Place{" +
                    "PostalCode='" + PostalCode + '\'' +
                    ", TimeZone='" + TimeZone + '\'' +
                    '}';
        }
    }

    /**
     * Each subdivision entry has City's shape. Gson fills the top-level list in the payload's
     * array order.
     */
    public static class Subdivisions {

        private int GeoNameID;
        private String ASCIName;
        private String Name;
        private String LocalID;

        public int getGeoNameID() {
            return GeoNameID;
        }

        public void setGeoNameID(int GeoNameID) {
            this.GeoNameID = GeoNameID;
        }

        public String getASCIName() {
            return ASCIName;
        }

        public void setASCIName(String ASCIName) {
            this.ASCIName = ASCIName;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getLocalID() {
            return LocalID;
        }

        public void setLocalID(String LocalID) {
            this.LocalID = LocalID;
        }

        @Override
        public String toString() {
            // Same layout as City and District, differing only in the Subdivisions label.
            return "Subdivisions{" +
                    "GeoNameID=" + GeoNameID +
                    ", ASCIName='" + ASCIName + '\'' +
                    ", Name='" + Name + '\'' +
                    ", LocalID='" + LocalID + '\'' +
                    '}';
        }
    }
}
