/*
 * Holds one approval detail entry: ids for the kaizen, theme, step and the advisor, facilitator
 * and performance manager, their three status codes, a name, a value, a step name, a team name and
 * an isData flag. Values are set only through constructors and read through getters, and there are
 * no setters. The overloads differ in how many fields they fill. Any field that the chosen
 * overload does not take keeps Java's default of 0, null or false.
 */
package com.garleno.klagen;

public class ApprovalDetail {
    private int id;
    private int status_advisor;
    private int status_facilitator;
    private int status_performance_manager;
    private int id_kaizen;
    private int id_theme;
    private int id_step;
    private int id_advisor;
    private int id_facilitator;
    private int id_performance_manager;
    private int is_last_step;
    private String name;
    private String value;
    private String step_name;
    private String team_name;
    private boolean isData;

    /**
     * Leaves every field at its default: ints are 0, strings are null and isData is false.
     */
    public ApprovalDetail() {

    }

    /**
     * Sets only name; for example, getId() then returns 0 and getIsData() returns false.
     */
    public ApprovalDetail(String name) {
        this.name = name;
    }

    /**
     * Sets name and isData; every id and status stays 0.
     */
    public ApprovalDetail(String name, boolean data) {
        this.name = name;
        this.isData = data;
    }

    /**
     * Sets id, the three statuses and name but not the three role ids, so getId_advisor() and the
     * other role-id getters return 0 and isData stays false.
     */
    public ApprovalDetail(int id, int status_advisor, int status_facilitator, int status_performance_manager, String name) {
        this.id = id;
        this.status_advisor = status_advisor;
        this.status_facilitator = status_facilitator;
        this.status_performance_manager = status_performance_manager;
        this.name = name;
    }

    /**
     * Same fields as the five-argument form, plus isData.
     */
    public ApprovalDetail(int id, int status_advisor, int status_facilitator, int status_performance_manager, String name, boolean data) {
        this.id = id;
        this.status_advisor = status_advisor;
        this.status_facilitator = status_facilitator;
        this.status_performance_manager = status_performance_manager;
        this.name = name;
        this.isData = data;
    }

    /**
     * Adds the three role ids. Here they come before the statuses, and all six are int, so
     * swapping the two groups compiles silently; value, step and kaizen fields stay null or 0.
     */
    public ApprovalDetail(int id, int id_advisor, int id_facilitator, int id_performance_manager,
                          int status_advisor, int status_facilitator, int status_performance_manager, String name, boolean data) {
        this.id = id;
        this.id_advisor = id_advisor;
        this.id_facilitator = id_facilitator;
        this.id_performance_manager = id_performance_manager;
        this.status_advisor = status_advisor;
        this.status_facilitator = status_facilitator;
        this.status_performance_manager = status_performance_manager;
        this.name = name;
        this.isData = data;
    }

    /**
     * Same as the nine-argument form, with value added as the last parameter.
     */
    public ApprovalDetail(int id, int id_advisor, int id_facilitator, int id_performance_manager,
                          int status_advisor, int status_facilitator, int status_performance_manager, String name, boolean data, String value) {
        this.id = id;
        this.id_advisor = id_advisor;
        this.id_facilitator = id_facilitator;
        this.id_performance_manager = id_performance_manager;
        this.status_advisor = status_advisor;
        this.status_facilitator = status_facilitator;
        this.status_performance_manager = status_performance_manager;
        this.name = name;
        this.isData = data;
        this.value = value;
    }

    /**
     * The order changes again: id_kaizen, id_theme and step_name follow id and come before the
     * role ids; id_step, is_last_step and team_name stay at their defaults.
     */
    public ApprovalDetail(int id, int id_kaizen, int id_theme, String step_name, int id_advisor, int id_facilitator,
                          int id_performance_manager, int status_advisor, int status_facilitator, int status_performance_manager,
                          String name, boolean data, String value) {
        this.id = id;
        this.id_kaizen = id_kaizen;
        this.id_theme = id_theme;
        this.step_name = step_name;
        this.id_advisor = id_advisor;
        this.id_facilitator = id_facilitator;
        this.id_performance_manager = id_performance_manager;
        this.status_advisor = status_advisor;
        this.status_facilitator = status_facilitator;
        this.status_performance_manager = status_performance_manager;
        this.name = name;
        this.isData = data;
        this.value = value;
    }

    /**
     * Adds id_step at the end; is_last_step and team_name stay 0 and null.
     */
    public ApprovalDetail(int id, int id_kaizen, int id_theme, String step_name, int id_advisor, int id_facilitator,
                          int id_performance_manager, int status_advisor, int status_facilitator, int status_performance_manager,
                          String name, boolean data, String value, int id_step) {
        this.id = id;
        this.id_kaizen = id_kaizen;
        this.id_theme = id_theme;
        this.step_name = step_name;
        this.id_advisor = id_advisor;
        this.id_facilitator = id_facilitator;
        this.id_performance_manager = id_performance_manager;
        this.status_advisor = status_advisor;
        this.status_facilitator = status_facilitator;
        this.status_performance_manager = status_performance_manager;
        this.name = name;
        this.isData = data;
        this.value = value;
        this.id_step = id_step;
    }

    /**
     * Adds is_last_step at the end; it is an int rather than a boolean, so callers pass a number.
     */
    public ApprovalDetail(int id, int id_kaizen, int id_theme, String step_name, int id_advisor, int id_facilitator,
                          int id_performance_manager, int status_advisor, int status_facilitator, int status_performance_manager,
                          String name, boolean data, String value, int id_step, int is_last_step) {
        this.id = id;
        this.id_kaizen = id_kaizen;
        this.id_theme = id_theme;
        this.step_name = step_name;
        this.id_advisor = id_advisor;
        this.id_facilitator = id_facilitator;
        this.id_performance_manager = id_performance_manager;
        this.status_advisor = status_advisor;
        this.status_facilitator = status_facilitator;
        this.status_performance_manager = status_performance_manager;
        this.name = name;
        this.isData = data;
        this.value = value;
        this.id_step = id_step;
        this.is_last_step = is_last_step;
    }

    /**
     * The only overload that sets team_name, passed second; with any other overload,
     * getTeam_name() returns null.
     */
    public ApprovalDetail(int id, String team_name ,int id_kaizen, int id_theme, String step_name, int id_advisor, int id_facilitator,
                          int id_performance_manager, int status_advisor, int status_facilitator, int status_performance_manager,
                          String name, boolean data, String value, int id_step, int is_last_step) {
        this.id = id;
        this.team_name = team_name;
        this.id_kaizen = id_kaizen;
        this.id_theme = id_theme;
        this.step_name = step_name;
        this.id_advisor = id_advisor;
        this.id_facilitator = id_facilitator;
        this.id_performance_manager = id_performance_manager;
        this.status_advisor = status_advisor;
        this.status_facilitator = status_facilitator;
        this.status_performance_manager = status_performance_manager;
        this.name = name;
        this.isData = data;
        this.value = value;
        this.id_step = id_step;
        this.is_last_step = is_last_step;
    }

    public int getId() {
        return id;
    }

    public int getId_kaizen() {
        return id_kaizen;
    }

    public int getId_theme() {
        return id_theme;
    }

    public String getStep_name() {
        return step_name;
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

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the flag that the boolean-taking overloads set, and false for the rest.
     */
    public boolean getIsData() {
        return isData;
    }

    public int getId_advisor() {
        return id_advisor;
    }

    public int getId_facilitator() {
        return id_facilitator;
    }

    public int getId_performance_manager() {
        return id_performance_manager;
    }

    public int getId_step() {
        return id_step;
    }

    /**
     * Returns 0 unless one of the two longest overloads built this object.
     */
    public int getIs_last_step() {
        return is_last_step;
    }

    public String getTeam_name() {
        return team_name;
    }
}
