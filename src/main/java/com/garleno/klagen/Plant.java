package com.garleno.klagen;

/**
 * One plant a user belongs to. toString gives the name, which is the text an ArrayAdapter shows
 * for it in the plant spinner.
 */
public class Plant {
    private int id;
    private String name;
    private String logo;

    public Plant(int id, String name, String logo) {
        this.id = id;
        this.name = name;
        this.logo = logo;
    }

    public int getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    @Override
    public String toString() {
        return name;
    }
}
