/*
 * Extends ConfigureAdapter for the select screen. It hands the adapter the sections joined into
 * one flat list, so a flat position picks one device across all sections. Check states live in
 * checked, indexed by that position. bindView copies a state into each row, and the row's listener
 * writes changes back. getCheckedItems turns the positions that are true into devices for the
 * caller.
 */
package com.brivonex.application.util.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brivonex.application.R;
import com.brivonex.application.model.ConfiguredItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The sectioned device list of the select screen: a check box per device, whose state is kept
 * here by flat position, so it survives the reuse of rows.
 */
public class SelectAdapter extends ConfigureAdapter {

    /**
     * Its size is fixed from deviceCount in the constructor, and every slot starts unchecked.
     */
    private final boolean[] checked;

    public SelectAdapter(Activity activity, LayoutInflater inflater,
                         int rowLayoutID, int headerID, int itemHolderID, int resizeMode,
                         ArrayList<String> allCategory,
                         ArrayList<List<ConfiguredItem>> categorizedDevices, int deviceCount) {
        super(activity, inflater, rowLayoutID, headerID, itemHolderID, resizeMode,
                allCategory, categorizedDevices, flatten(categorizedDevices));
        checked = new boolean[deviceCount];
    }

    /**
     * Joins the sections in list order: sections [A, B] and [C] give A, B, C. Positions that count
     * section by section therefore match this list.
     */
    private static ArrayList<ConfiguredItem> flatten(List<List<ConfiguredItem>> sections) {
        ArrayList<ConfiguredItem> devices = new ArrayList<ConfiguredItem>();
        for (List<ConfiguredItem> section : sections) {
            devices.addAll(section);
        }
        return devices;
    }

    public ArrayList<ConfiguredItem> getCheckedItems() {
        ArrayList<ConfiguredItem> items = new ArrayList<ConfiguredItem>();
        // Positions come in ascending order, so the devices come back in list order.
        for (int position : getCheckedPositions()) {
            items.add((ConfiguredItem) getItem(position));
        }
        return items;
    }

    public ArrayList<Integer> getCheckedPositions() {
        ArrayList<Integer> positions = new ArrayList<Integer>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                positions.add(i);
            }
        }
        return positions;
    }

    @Override
    public View bindView(View vi, int itemposition, ViewGroup parent) {
        CheckBox check = (CheckBox) vi.findViewById(R.id.selectItem_check);
        // Cleared first, so that setting the state of a reused row writes nothing back.
        check.setOnCheckedChangeListener(null);
        check.setText(((ConfiguredItem) getItem(itemposition)).getTitle());
        check.setChecked(checked[itemposition]);
        // The tag carries the position to the listener. A reused row gets a new tag and a new
        // listener on every bind, so a click writes to the slot of the device now shown.
        check.setTag(itemposition);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                checked[(Integer) button.getTag()] = isChecked;
            }
        });
        return vi;
    }
}
