package com.garleno.klagen;

/**
 * One navigation drawer entry: a drawable resource id and a label. DrawerItemCustomAdapter reads
 * both fields directly.
 */
public class DataModel {
    public int icon;
    public String name;

    public DataModel(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
