/*
 * Serializable holder for one site: a numeric id, name, address, phone, main image reference and
 * map coordinates.
 */
package com.selvador.user.business.explorer.bean;

import java.io.Serializable;

/**
 * 机构
 */
public class SiteBean implements Serializable {

    /**
     * An int, the same type as SiteDetailReqData.siteId, so it can be passed straight into a
     * detail request.
     */
    private int id;
    private String siteName;
    private String address;
    private String phone;
    private String mainImage;
    /**
     * latitude and longitude are primitive doubles, so a site without a position reads 0.0 for
     * both rather than null.
     */
    private double latitude;
    private double longitude;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
