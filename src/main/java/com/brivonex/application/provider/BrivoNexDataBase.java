/*
 * Stores devices and categories in a SQLite file through SQLiteOpenHelper, which builds both
 * tables and fills them from CATEGORIES and DEVICES when the file is first created. Every public
 * method works on db, which open sets from the helper, so callers must call open first. Reads go
 * through strings, for one text column, or devices, which turns each row into a ConfiguredItem.
 * Writes turn a ConfiguredItem into columns through values. Ids are assigned by SQLite and read
 * back as strings.
 */
package com.brivonex.application.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivonex.application.model.ConfiguredItem;

import java.util.ArrayList;

/**
 * The device catalogue: a table of categories and a table of devices, in SQLite. Open it before a
 * call and close it after.
 */
public class BrivoNexDataBase {

    private static final String DATABASE_NAME = "brivonex.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CATEGORY = "category";
    private static final String TABLE_DEVICE = "device";

    /** Categories and devices stored on first open: {title, category, wattage, quantity, hours}. */
    private static final String[] CATEGORIES = {"Lighting", "Kitchen", "Entertainment", "Cooling"};
    /**
     * Seven rows; with the four categories they are all that a newly created file holds.
     */
    private static final String[][] DEVICES = {
            {"LED bulb", "Lighting", "10", "4", "6"},
            {"Tube light", "Lighting", "40", "2", "6"},
            {"Refrigerator", "Kitchen", "150", "1", "24"},
            {"Microwave oven", "Kitchen", "1000", "1", "1"},
            {"Television", "Entertainment", "100", "1", "4"},
            {"Laptop", "Entertainment", "60", "1", "5"},
            {"Ceiling fan", "Cooling", "75", "2", "8"},
    };

    /**
     * Owns the connection; close goes through it rather than through db.
     */
    private final DatabaseHelper helper;
    private SQLiteDatabase db;

    public BrivoNexDataBase(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void open() {
        // On the first call this creates the file and runs onCreate; later calls reuse the open
        // database.
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /** Every category, for a new device or a new category. */
    public ArrayList<String> loadCategoryForInsert() {
        // COLLATE NOCASE sorts "kitchen" and "Kitchen" together and ahead of "Lighting", the same
        // case-insensitive order that ConfiguredItem.compareTo uses.
        return strings("SELECT name FROM " + TABLE_CATEGORY + " ORDER BY name COLLATE NOCASE");
    }

    /** The categories that hold at least one device. */
    public ArrayList<String> loadCategory() {
        // DISTINCT compares with the column's default binary collation, so "cooling" and "Cooling"
        // both come back. A category added through addCategory that holds no device is absent.
        return strings("SELECT DISTINCT category FROM " + TABLE_DEVICE
                + " ORDER BY category COLLATE NOCASE");
    }

    public ArrayList<ConfiguredItem> loadAppliances() {
        // A null where clause selects every row, and devices then passes no arguments.
        return devices(null, null);
    }

    public ArrayList<ConfiguredItem> load(String category) {
        // The ? placeholder binds category as an argument, and = matches it exactly, case
        // included.
        return devices("category = ?", category);
    }

    public ArrayList<ConfiguredItem> loadDeviceNames(String title) {
        return devices("title = ?", title);
    }

    public ArrayList<ConfiguredItem> loadDeviceFromId(String id) {
        return devices("id = ?", id);
    }

    public void addDevice(ConfiguredItem item) {
        // values carries no id, so SQLite assigns the next one.
        db.insert(TABLE_DEVICE, null, values(item));
    }

    public void updateDevice(ConfiguredItem item) {
        // The row keeps its id, because values leaves the id out. If item.getId matches no stored
        // row, nothing changes.
        db.update(TABLE_DEVICE, values(item), "id = ?", new String[]{item.getId()});
    }

    public void updateDeviceList(ArrayList<ConfiguredItem> items) {
        // Each item gets its own update statement, in list order.
        for (ConfiguredItem item : items) {
            updateDevice(item);
        }
    }

    public void deleteDevice(String id) {
        db.delete(TABLE_DEVICE, "id = ?", new String[]{id});
    }

    public void addCategory(String name) {
        // Shares insertCategory with onCreate, which must pass its own database because the db
        // field is not yet assigned then.
        insertCategory(db, name);
    }

    /**
     * No lookup of existing names happens here; a name is stored exactly as given.
     */
    private static void insertCategory(SQLiteDatabase db, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.insert(TABLE_CATEGORY, null, values);
    }

    private ArrayList<String> strings(String sql) {
        ArrayList<String> result = new ArrayList<String>();
        // Plain SQL with no bound arguments; only column 0 is read.
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            result.add(cursor.getString(0));
        }
        cursor.close();
        return result;
    }

    private ArrayList<ConfiguredItem> devices(String where, String arg) {
        ArrayList<ConfiguredItem> result = new ArrayList<ConfiguredItem>();
        // Selection arguments are null when there is no where clause. Ordering by id returns rows
        // in insert order; on a new file, loadAppliances gives LED bulb first and Ceiling fan
        // last.
        Cursor cursor = db.query(TABLE_DEVICE,
                new String[]{"id", "title", "category", "wattage", "quantity", "hours"},
                where, where == null ? null : new String[]{arg}, null, null, "id");
        while (cursor.moveToNext()) {
            ConfiguredItem item = new ConfiguredItem();
            // These indexes follow the projection array above, so reordering one means reordering
            // the other.
            item.setId(cursor.getString(0));
            item.setTitle(cursor.getString(1));
            item.setCatagory(cursor.getString(2));
            item.setWattage(cursor.getString(3));
            item.setQuantity(cursor.getString(4));
            item.setHours(cursor.getString(5));
            result.add(item);
        }
        cursor.close();
        return result;
    }

    private static ContentValues values(ConfiguredItem item) {
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("category", item.getCatagory());
        values.put("wattage", item.getWattage());
        values.put("quantity", item.getQuantity());
        values.put("hours", item.getHours());
        return values;
    }

    /**
     * Static, so it holds no reference to the outer instance; its onCreate runs inside
     * getWritableDatabase.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_CATEGORY
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
            // Every figure column is TEXT, matching the string fields of ConfiguredItem.
            db.execSQL("CREATE TABLE " + TABLE_DEVICE
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, category TEXT,"
                    + " wattage TEXT, quantity TEXT, hours TEXT)");
            // Categories go in first, then devices, all through the db passed in here.
            for (String category : CATEGORIES) {
                insertCategory(db, category);
            }
            for (String[] device : DEVICES) {
                ConfiguredItem item = new ConfiguredItem();
                item.setTitle(device[0]);
                item.setCatagory(device[1]);
                item.setWattage(device[2]);
                item.setQuantity(device[3]);
                item.setHours(device[4]);
                db.insert(TABLE_DEVICE, null, values(item));
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
