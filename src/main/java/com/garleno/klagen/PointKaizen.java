/*
 * Holds, for a set of steps, the step ids, the points given by advisor, facilitator and
 * performance manager, and each of these three roles' comments, all as arrays. Under the
 * four-argument constructor the three point arrays stay null, so their getters return null.
 * Getters hand back the stored array references themselves, so a caller that writes into an array
 * changes this object's data. Nothing here checks that the arrays have matching lengths.
 */
package com.garleno.klagen;

public class PointKaizen {
    private int[] id_step;
    private int[] point_advisor;
    private int[] point_facilitator;
    private int[] point_performance_manager;
    private String[] comment_advisor;
    private String[] comment_facilitator;
    private String[] comment_performance_manager;

    public PointKaizen(int[] id_step, String[] comment_advisor, String[] comment_facilitator, String[] comment_performance_manager) {
        this.id_step = id_step;
        this.comment_advisor = comment_advisor;
        this.comment_facilitator = comment_facilitator;
        this.comment_performance_manager = comment_performance_manager;
    }

    public PointKaizen(int[] id_step, int[] point_advisor, int[] point_facilitator, int[] point_performance_manager, String[] comment_advisor, String[] comment_facilitator, String[] comment_performance_manager) {
        this.id_step = id_step;
        this.point_advisor = point_advisor;
        this.point_facilitator = point_facilitator;
        this.point_performance_manager = point_performance_manager;
        this.comment_advisor = comment_advisor;
        this.comment_facilitator = comment_facilitator;
        this.comment_performance_manager = comment_performance_manager;
    }

    public int[] getId_step() {
        return id_step;
    }

    public int[] getPoint_advisor() {
        return point_advisor;
    }

    public int[] getPoint_facilitator() {
        return point_facilitator;
    }

    public int[] getPoint_performance_manager() {
        return point_performance_manager;
    }

    public String[] getComment_advisor() {
        return comment_advisor;
    }

    public String[] getComment_facilitator() {
        return comment_facilitator;
    }

    public String[] getComment_performance_manager() {
        return comment_performance_manager;
    }
}
