/*
 * Holds one kaizen record as plain values: ids, team and creator names, status and step numbers,
 * points, timestamps and approval flags. Each constructor fills a different subset of fields, and
 * any field a constructor leaves unset keeps its Java default (0, 0.0 or null). After
 * construction, only the id, theme id and team name have setters, and every other field is
 * readable only through its getter.
 */
package com.garleno.klagen;

public class MyKaizens {
    /**
     * These ints have no range checks. Values are stored exactly as the caller passes them, and
     * any that a constructor skips read back as 0.
     */
    private int id_my_kaizen, id_tema, status_kaizen, status_step, current_step, last_step, is_approve, is_complete;
    /**
     * total_point is a double, but the eight- and ten-argument constructors take an int point,
     * which Java widens on assignment, for example 15 becomes 15.0.
     */
    private double total_point;
    /**
     * All of these strings stay null unless a constructor that takes them is used. No setter
     * exists for any of them.
     */
    private String team_name, created_at, updated_at, creator_name, approved;

    /**
     * Leaves every field at its default. The three public setters can then fill only the id, theme
     * id and team name.
     */
    public MyKaizens() {}

    public MyKaizens(int id_my_kaizen, int id_tema, String team_name) {
        this.id_my_kaizen = id_my_kaizen;
        this.id_tema = id_tema;
        this.team_name = team_name;
    }

    public MyKaizens(int id_my_kaizen, int id_tema, String team_name, String creator_name) {
        this.id_my_kaizen = id_my_kaizen;
        this.id_tema = id_tema;
        this.team_name = team_name;
        this.creator_name = creator_name;
    }

    public MyKaizens(int id_my_kaizen, int id_tema, String team_name, String creator_name, String created_at) {
        this.id_my_kaizen = id_my_kaizen;
        this.id_tema = id_tema;
        this.team_name = team_name;
        this.creator_name = creator_name;
        this.created_at = created_at;
    }

    /**
     * This is the only constructor that sets is_approve. The overload that follows has the same
     * first five parameters, and Java chooses between them by whether the sixth argument is an int
     * or a String.
     */
    public MyKaizens(int id_my_kaizen, int id_tema, String team_name, String creator_name, String created_at, int is_approve) {
        this.id_my_kaizen = id_my_kaizen;
        this.id_tema = id_tema;
        this.team_name = team_name;
        this.creator_name = creator_name;
        this.created_at = created_at;
        this.is_approve = is_approve;
    }

    /**
     * This is the only constructor that sets the approved string, which get_approved returns.
     * is_approve stays 0 here.
     */
    public MyKaizens(int id_my_kaizen, int id_tema, String team_name, String creator_name, String created_at, String approved) {
        this.id_my_kaizen = id_my_kaizen;
        this.id_tema = id_tema;
        this.team_name = team_name;
        this.creator_name = creator_name;
        this.created_at = created_at;
        this.approved = approved;
    }

    /**
     * This overload differs from the four-argument one above only in its last parameter type. A
     * String fourth argument sets creator_name, and an int sets status_kaizen.
     */
    public MyKaizens(int id_my_kaizen, int id_tema, String team_name, int status_kaizen) {
        this.id_my_kaizen = id_my_kaizen;
        this.id_tema = id_tema;
        this.team_name = team_name;
        this.status_kaizen = status_kaizen;
    }

    public MyKaizens(int id_my_kaizen, int id_tema, String team_name, int status_kaizen, int status_step) {
        this.id_my_kaizen = id_my_kaizen;
        this.id_tema = id_tema;
        this.team_name = team_name;
        this.status_kaizen = status_kaizen;
        this.status_step = status_step;
    }

    public MyKaizens(int id_my_kaizen, int id_tema, String team_name, int status_kaizen, int status_step, int current_step) {
        this.id_my_kaizen = id_my_kaizen;
        this.id_tema = id_tema;
        this.team_name = team_name;
        this.status_kaizen = status_kaizen;
        this.status_step = status_step;
        this.current_step = current_step;
    }

    /**
     * For example, new MyKaizens(5, 2, "A", 1, 3, 2, 4) sets current_step 2 and last_step 4, while
     * total_point stays 0.0 and created_at stays null.
     */
    public MyKaizens(int id_my_kaizen, int id_tema, String team_name, int status_kaizen, int status_step, int current_step, int last_step) {
        this.id_my_kaizen = id_my_kaizen;
        this.id_tema = id_tema;
        this.team_name = team_name;
        this.status_kaizen = status_kaizen;
        this.status_step = status_step;
        this.current_step = current_step;
        this.last_step = last_step;
    }

    public MyKaizens(int id_my_kaizen, int id_tema, String team_name, int status_kaizen, int status_step, int current_step, int last_step, int point) {
        this.id_my_kaizen = id_my_kaizen;
        this.id_tema = id_tema;
        this.team_name = team_name;
        this.status_kaizen = status_kaizen;
        this.status_step = status_step;
        this.current_step = current_step;
        this.last_step = last_step;
        this.total_point = point;
    }

    /**
     * This is one of two constructors that set updated_at, and its point argument is an int that
     * is widened to double.
     */
    public MyKaizens(int id_my_kaizen, int id_tema, String team_name, int status_kaizen, int status_step, int current_step, int last_step, int point, String created_at, String updated_at) {
        this.id_my_kaizen = id_my_kaizen;
        this.id_tema = id_tema;
        this.team_name = team_name;
        this.status_kaizen = status_kaizen;
        this.status_step = status_step;
        this.current_step = current_step;
        this.last_step = last_step;
        this.total_point = point;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    /**
     * This is the only constructor that takes the point as a double and the only one that sets
     * is_complete. Every other constructor leaves is_complete at 0.
     */
    public MyKaizens(int id_my_kaizen, int id_tema, String team_name, int status_kaizen, int status_step, int current_step, int last_step, double point, String created_at, String updated_at, int is_complete) {
        this.id_my_kaizen = id_my_kaizen;
        this.id_tema = id_tema;
        this.team_name = team_name;
        this.status_kaizen = status_kaizen;
        this.status_step = status_step;
        this.current_step = current_step;
        this.last_step = last_step;
        this.total_point = point;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.is_complete = is_complete;
    }

    /**
     * Setters exist only for these three identifying fields. Changing any other value means
     * building a new object.
     */
    public void setId_my_kaizen(int id_my_kaizen) { this.id_my_kaizen = id_my_kaizen; }

    public void setId_tema(int id_tema) {
        this.id_tema = id_tema;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public int getId_my_kaizen() {
        return id_my_kaizen;
    }

    public int getId_tema() {
        return id_tema;
    }

    public String getTeam_name() { return team_name; }

    public String getCreator_name() { return creator_name; }

    public int getStatus_kaizen() { return status_kaizen; }

    public int getStatus_step() {
        return status_step;
    }

    public int getCurrent_step() {
        return current_step;
    }

    public int getLast_step() {
        return last_step;
    }

    public double getTotal_point() {
        return total_point;
    }

    public String getCreated_at() { return created_at; }

    public String getUpdated_at() { return updated_at; }

    /**
     * This returns 0 for objects built by any constructor except the eleven-argument one.
     */
    public int getIs_complete() { return is_complete; }

    /**
     * This returns the int flag from the six-argument int constructor. get_approved below returns
     * the separate String field.
     */
    public int getIs_approved() { return is_approve; }

    public String get_approved() { return approved; }
}
