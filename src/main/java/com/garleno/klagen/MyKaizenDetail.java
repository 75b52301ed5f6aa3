/*
 * Holds one step of a kaizen as sixteen values, each set once in the constructor and read back
 * through its own getter. Nothing is checked or converted, so ids, statuses and points come out
 * exactly as the caller passed them in.
 */
package com.garleno.klagen;

/**
 * One step row of a kaizen's detail. id_step_kaizen is the step definition id and id_step the id
 * of the kaizen's record for that step (-1 when the step has no data yet, with status_unlock 0).
 * It has no setters, so its values are fixed when it is built.
 */
public class MyKaizenDetail {
    private int id_kaizen;
    private int id_kaizen_theme;
    private int id_step_kaizen;
    private int id_step;
    /**
     * There are three status_kaizen_* values, one per role named in the field, stored beside the
     * step's own status_* trio. Nothing in this class links the two sets.
     */
    private int status_kaizen_advisor;
    private int status_kaizen_facilitator;
    private int status_kaizen_performance_manager;
    private String nama_step;
    private String uraian_step;
    private int status_advisor;
    private int status_facilitator;
    private int status_performance_manager;
    private int status_unlock;
    /**
     * Points per role are plain ints, with no range or sign check here.
     */
    private int point_advisor;
    private int point_facilitator;
    private int point_performance_manager;

    /**
     * The parameter order matches the field order. Most neighbouring parameters are int, so
     * arguments passed in the wrong order still compile; callers must keep this exact sequence.
     */
    public MyKaizenDetail(int id_kaizen, int id_kaizen_theme, int id_step_kaizen, int id_step, int status_kaizen_advisor,
                          int status_kaizen_facilitator, int status_kaizen_performance_manager, String nama_step,
                          String uraian_step, int status_advisor, int status_facilitator, int status_performance_manager,
                          int status_unlock, int point_advisor, int point_facilitator, int point_performance_manager) {
        this.id_kaizen = id_kaizen;
        this.id_kaizen_theme = id_kaizen_theme;
        this.id_step_kaizen = id_step_kaizen;
        this.id_step = id_step;
        this.status_kaizen_advisor = status_kaizen_advisor;
        this.status_kaizen_facilitator = status_kaizen_facilitator;
        this.status_kaizen_performance_manager = status_kaizen_performance_manager;
        this.nama_step = nama_step;
        this.uraian_step = uraian_step;
        this.status_advisor = status_advisor;
        this.status_facilitator = status_facilitator;
        this.status_performance_manager = status_performance_manager;
        this.status_unlock = status_unlock;
        this.point_advisor = point_advisor;
        this.point_facilitator = point_facilitator;
        this.point_performance_manager = point_performance_manager;
    }

    public int getId_kaizen() {
        return id_kaizen;
    }

    public int getId_kaizen_theme() {
        return id_kaizen_theme;
    }

    public int getId_step_kaizen() {
        return id_step_kaizen;
    }

    public int getId_step() {
        return id_step;
    }

    public int getStatus_kaizen_advisor() {
        return status_kaizen_advisor;
    }

    public int getStatus_kaizen_facilitator() {
        return status_kaizen_facilitator;
    }

    public int getStatus_kaizen_performance_manager() {
        return status_kaizen_performance_manager;
    }

    public String getNama_step() {
        return nama_step;
    }

    public String getUraian_step() {
        return uraian_step;
    }

    public int getStatus_advisor() {
        return status_advisor;
    }

    public int getStatus_facilitator() {
        return status_facilitator;
    }

    public int getStatus_performance_manager() {
        return status_performance_manager;
    }

    public int getStatus_unlock() {
        return status_unlock;
    }

    public int getPoint_advisor() {
        return point_advisor;
    }

    public int getPoint_facilitator() {
        return point_facilitator;
    }

    public int getPoint_performance_manager() {
        return point_performance_manager;
    }
}
