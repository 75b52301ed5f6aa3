/*
 * Holds an id and a point count, optionally with one Plant that stays null under the two-argument
 * constructor; values are set only at construction, since no setters exist.
 */
package com.garleno.klagen;

public class Plant_User {
    private int id;
    private int point;
    private Plant plants;

    public Plant_User(int id, int point) {
        this.id = id;
        this.point = point;
    }

    public Plant_User(int id, int point, Plant plants) {
        this.id = id;
        this.point = point;
        this.plants = plants;
    }

    public int getId() {
        return id;
    }

    public int getPoint() {
        return point;
    }

    public Plant getPlants() {
        return plants;
    }
}
