package com.brivonex.application.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of the select screen: named sections with their sizes, every device, and the
 * devices grouped by section.
 */
public class Dataset {

    private final ArrayList<String> sectionNames = new ArrayList<String>();
    private final ArrayList<Integer> sectionSizes = new ArrayList<Integer>();
    private ArrayList<ConfiguredItem> devices;
    private ArrayList<List<ConfiguredItem>> categorizedDevices;

    public void addSection(String name, int size) {
        sectionNames.add(name);
        sectionSizes.add(size);
    }

    public void setDevices(ArrayList<ConfiguredItem> devices) {
        this.devices = devices;
    }

    public void setCategorizedDevices(ArrayList<List<ConfiguredItem>> categorizedDevices) {
        this.categorizedDevices = categorizedDevices;
    }
}
