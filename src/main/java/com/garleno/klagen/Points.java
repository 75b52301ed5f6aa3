/*
 * Describes one reward: its id, name, target point value, an attribute string for its claim state
 * and a nullable claimable flag. The shorter constructors leave attribute and claimable null. Only
 * id, name and target point have setters; the other two are fixed once built.
 */
package com.garleno.klagen;

public class Points {

    private int id;
    private String nama;
    private int target_point;
    private String attribute;
    /**
     * Boxed, so it can be null, and reading it as a plain boolean then throws.
     */
    private Boolean claimable;

    public Points(int id, String nama, int target_point) {
        this.id = id;
        this.nama = nama;
        this.target_point = target_point;
    }

    public Points(int id, String nama, int target_point, String attribute) {
        this.id = id;
        this.nama = nama;
        this.target_point = target_point;
        this.attribute = attribute;
    }

    public Points(int id, String nama, int target_point, String attribute, Boolean claimable) {
        this.id = id;
        this.nama = nama;
        this.target_point = target_point;
        this.attribute = attribute;
        this.claimable = claimable;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public void setTarget_point(int target_point) {
        this.target_point = target_point;
    }

    public int getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public int getTarget_point() {
        return target_point;
    }

    public String getAttribute() {
        return attribute;
    }

    public Boolean getClaimable() {
        return claimable;
    }
}
