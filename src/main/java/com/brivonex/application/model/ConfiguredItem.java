package com.brivonex.application.model;

/**
 * A device as the screens and the database see it. Every figure is kept as the text the user
 * typed; Gson writes and reads the fields by these names.
 */
public class ConfiguredItem implements Comparable<ConfiguredItem> {

    private String id;
    private String title;
    private String catagory;
    private String wattage;
    private String quantity;
    private String hours;

    public ConfiguredItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCatagory() {
        return catagory;
    }

    public void setCatagory(String catagory) {
        this.catagory = catagory;
    }

    public String getWattage() {
        return wattage;
    }

    public void setWattage(String wattage) {
        this.wattage = wattage;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    /**
     * Orders by category, ignoring case, the same order as the case-insensitive set that
     * ConfigureFragment groups by.
     */
    @Override
    public int compareTo(ConfiguredItem another) {
        return String.CASE_INSENSITIVE_ORDER.compare(catagory, another.catagory);
    }
}
