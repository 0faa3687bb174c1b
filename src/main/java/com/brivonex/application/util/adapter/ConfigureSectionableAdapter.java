package com.brivonex.application.util.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivonex.application.model.ConfiguredItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of devices in sections, one row per device. A row shows its section's header only on
 * the section's first device; subclasses fill the row's item holder in bindView.
 */
public abstract class ConfigureSectionableAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int rowLayoutID;
    private final int headerID;
    private final int itemHolderID;

    public ConfigureSectionableAdapter(LayoutInflater inflater, int rowLayoutID, int headerID,
                                       int itemHolderID, int resizeMode,
                                       ArrayList<String> allCategory,
                                       List<List<ConfiguredItem>> categorizedDevices) {
        this.inflater = inflater;
        this.rowLayoutID = rowLayoutID;
        this.headerID = headerID;
        this.itemHolderID = itemHolderID;
    }

    /** The number of devices in all sections. */
    public abstract int getDataCount();

    protected abstract int getCountInSection(int section);

    /** The section that holds the device at this flat position. */
    protected abstract int getTypeFor(int index);

    protected abstract String getHeaderForSection(int section);

    /** Fills the item holder of a row with the device at this flat position. */
    public abstract View bindView(View view, int itemPosition, ViewGroup parent);

    @Override
    public int getCount() {
        return getDataCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(rowLayoutID, parent, false);
        int section = getTypeFor(position);
        int firstInSection = 0;
        for (int i = 0; i < section; i++) {
            firstInSection += getCountInSection(i);
        }
        TextView header = (TextView) row.findViewById(headerID);
        if (position == firstInSection) {
            header.setText(getHeaderForSection(section));
            header.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
        }
        bindView(row.findViewById(itemHolderID), position, parent);
        return row;
    }
}
