package com.garleno.klagen;

/**
 * One row of the user's point history in a plant: the points, what they were for and when.
 */
public class HistoryPoints {
    private int point;
    private String description;
    private String date;

    public HistoryPoints(int point, String description, String date) {
        this.point = point;
        this.description = description;
        this.date = date;
    }

    public int getPoint() {
        return point;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
