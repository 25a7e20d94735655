package com.fentevio.appMain.model.dbModel;

/**
 * One pickup item of a quest template, shown as a marker on the map at lat, lon.
 */
public class QuestPickupItemData {

    private String id;
    private String description;
    private String photo;
    private float lat;
    private float lon;

    public void setId(String id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }
}
