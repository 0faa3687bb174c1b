/*
 * Feeds a sectioned list of configured devices, where each section is a category and its rows are
 * that category's devices. Positions are flat across sections, and getItem, getTypeFor and
 * getDataCount translate between a flat position and its section by walking the section sizes in
 * order. bindView fills each row from devicesHashMap, looked up by the row position it receives.
 * It also installs focus listeners that write edited quantity, hours and wattage back into the
 * map's items. getConfiguredDevices then returns those items as a list in key order.
 */
package com.brivonex.application.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivonex.application.R;
import com.brivonex.application.model.ConfiguredItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ConfigureAdapter extends ConfigureSectionableAdapter {

    /**
     * Keyed by index into myDevices (0 to size-1) and holding the same ConfiguredItem objects, so
     * the setters called in the focus listeners change the items in myDevices as well.
     */
    private final HashMap<Integer, ConfiguredItem> devicesHashMap = new HashMap<Integer, ConfiguredItem>();
    // List of all category names at a given index
    private ArrayList<String> allCategory;
    // List of all categorized devices at a index
    private List<List<ConfiguredItem>> categorizedDevices;
    private ArrayList<ConfiguredItem> myDevices;
    private Activity activity;
    private Context myContext;

    public ConfigureAdapter(Activity activity, LayoutInflater inflater,
                            int rowLayoutID, int headerID, int itemHolderID, int resizeMode,
                            ArrayList<String> allCategory,
                            List<List<ConfiguredItem>> categorizedDevices,
                            ArrayList<ConfiguredItem> myDevices) {
        super(inflater, rowLayoutID, headerID, itemHolderID, resizeMode,
                allCategory, categorizedDevices);
        this.activity = activity;
        this.myDevices = myDevices;
        this.allCategory = allCategory;
        this.categorizedDevices = categorizedDevices;
        myContext = activity;
        for (int i = 0; i < myDevices.size(); i++) {
            devicesHashMap.put(i, myDevices.get(i));

        }

    }

    /**
     * Reads keys 0 to myDevices.size()-1 in order, so add(i, ...) always appends at the end, e.g.
     * three devices give a list built from keys 0, 1 and 2.
     */
    public ArrayList<ConfiguredItem> getConfiguredDevices() {
        ArrayList<ConfiguredItem> temp = new ArrayList<ConfiguredItem>();
        for (int i = 0; i < myDevices.size(); i++) {
            temp.add(i, devicesHashMap.get(i));
        }
        return temp;
    }

    @Override
    public Object getItem(int position) {

        // Subtracts each section's size until the position falls inside a section. For example,
        // with sizes [2,3] and position 3, the first check fails and position becomes 1, so item 1
        // of section 1 is returned. Positions at or past the total return null.
        for (int i = 0; i < categorizedDevices.size(); i++) {

            if (position < categorizedDevices.get(i).size()) {

                return categorizedDevices.get(i).get(position);

            }

            position -= categorizedDevices.get(i).size();

        }
        return null;

    }

    @Override
    public int getDataCount() {
        int i = 0;
        for (int j = 0; j < categorizedDevices.size(); j++) {
            i += categorizedDevices.get(j).size();
        }

        return i;
    }

    @Override
    protected int getCountInSection(int section) {
        return categorizedDevices.get(section).size();
    }

    @Override
    protected int getTypeFor(int index) {
        // The section number is used as the row type, and -1 means the index is past the last row.
        // For example, with sizes [2,3] and index 4, sectionStart becomes 2 and 4 < 5 gives type
        // 1.
        int typeIndex = -1;
        for (int i = 0, sectionStart = 0; i < categorizedDevices.size(); i++) {
            int sectionSize = categorizedDevices.get(i).size();

            if (index < sectionStart + sectionSize) {
                typeIndex = i;
                break;
            }
            sectionStart += sectionSize;

        }
        return typeIndex;
    }

    @Override
    protected String getHeaderForSection(int section) {
        // allCategory must list the categories in the same order as categorizedDevices, because
        // both are indexed by the same section number.
        return allCategory.get(section);
    }

    @Override
    public View bindView(View vi, int itemposition, ViewGroup parent) {
        TextView title = (TextView) vi.findViewById(R.id.configureItem_title);

        TextView category = (TextView) vi.findViewById(R.id.configureItem_cate);

        EditText quantity = (EditText) vi.findViewById(R.id.editTextQuantity);
        EditText hours = (EditText) vi.findViewById(R.id.editTextHours);
        EditText wattage = (EditText) vi.findViewById(R.id.editTextWattage);

        quantity.setText(devicesHashMap.get(itemposition).getQuantity());

        // The tag stores the map key, because the listener only receives the view. Tags are set
        // again on every bind, so a reused row view points at its current device.
        quantity.setTag(itemposition);

        hours.setText(devicesHashMap.get(itemposition).getHours());
        hours.setTag(itemposition);

        wattage.setText(devicesHashMap.get(itemposition).getWattage());
        wattage.setTag(itemposition);

        category.setText(devicesHashMap.get(itemposition).getCatagory());

        title.setText(devicesHashMap.get(itemposition).getTitle());

        vi.setTag(itemposition);

        // Values are saved when a field loses focus; ConfigureFragment clears the focus before it
        // reads the list, so the field being typed in is stored too.
        quantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // v is the EditText the listener is attached to, and findViewById on a view
                // returns the view itself when its id matches. The tag was stored as an Integer
                // and is parsed back through its string form.
                if (!hasFocus) {
                    EditText quantityField = (EditText) v
                            .findViewById(R.id.editTextQuantity);
                    String enteredQuantity = quantityField.getText().toString();
                    int itemIndex = Integer.parseInt(quantityField.getTag()
                            .toString());

                    // Get existing item from hashmap and update the quantity
                    // info
                    ConfiguredItem device = devicesHashMap.get(itemIndex);

                    // The setter already updates the object held in the map, so the put below
                    // stores the same reference again.
                    device.setQuantity(enteredQuantity);

                    devicesHashMap.put(itemIndex, device);

                }
            }
        });

        hours.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    EditText hoursField = (EditText) v
                            .findViewById(R.id.editTextHours);
                    String enteredHours = hoursField.getText().toString();
                    int itemIndex = Integer.parseInt(hoursField.getTag().toString());

                    // Get existing item from hashmap and update the hours
                    // info
                    ConfiguredItem device = devicesHashMap.get(itemIndex);

                    // Same flow as the quantity listener, applied to the hours field.
                    device.setHours(enteredHours);

                    devicesHashMap.put(itemIndex, device);

                }
            }
        });

        wattage.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    EditText wattageField = (EditText) v
                            .findViewById(R.id.editTextWattage);
                    String enteredWattage = wattageField.getText().toString();
                    int itemIndex = Integer.parseInt(wattageField.getTag().toString());

                    // Get existing item from hashmap and update the wattage
                    // info
                    ConfiguredItem device = devicesHashMap.get(itemIndex);

                    // Same flow as the quantity listener, applied to the wattage field.
                    device.setWattage(enteredWattage);

                    devicesHashMap.put(itemIndex, device);

                }
            }
        });

        // Background color of each category item is set as random (picked
        // from the colors array resource)
        TypedArray colorArray = myContext.getResources().obtainTypedArray(R.array.colors);

        String[] myColors = myContext.getResources().getStringArray(
                R.array.colors);

        // A new random index is chosen on each bind, so a row can get a different color every time
        // it is rebound.
        Random myRandomGen = new Random();
        int idx = myRandomGen.nextInt(colorArray.length());
        colorArray.recycle();

        String random = myColors[idx];
        int color = Color.parseColor(random);

        vi.setBackgroundColor(color);

        return vi;
    }
}
