/*
 * Holds a chosen delivery place as a plain bean, and each of its eight fields is a String with a
 * getter and a setter. Nothing is checked or converted, so null or empty values are stored as
 * given. Latitude and longitude must be parsed by the caller before any numeric use.
 */
package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

/**
 * A place picked for delivery: its name and address, city, district and coordinates (as text).
 */
public class LocationData implements JsonInterface {
    private String name;
    private String indexAddress;
    private String city;
    /**
     * cityId is text here, unlike the int CityId in City, so a value taken from City needs a
     * conversion such as String.valueOf.
     */
    private String cityId;
    private String province;
    private String district;
    private String latitude;
    private String longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndexAddress() {
        return indexAddress;
    }

    public void setIndexAddress(String indexAddress) {
        this.indexAddress = indexAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getProvince() {
        return province;
    }

    /**
     * setProvinc writes the province field that getProvince returns.
     */
    public void setProvinc(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * getLatintude and setLatintude are the accessor pair for the latitude field.
     */
    public String getLatintude() {
        return latitude;
    }

    public void setLatintude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
