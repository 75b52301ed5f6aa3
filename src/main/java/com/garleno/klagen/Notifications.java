/*
 * Immutable record of one notification: the id keys read and delete requests, the date is shown as
 * given, and the read flag picks the title's weight and whether a tap sends a read request.
 */
package com.garleno.klagen;

/**
 * One notification of the logged-in user, as listed by NotificationActivity.
 */
public class Notifications {
    private int id;
    private String title;
    private String body;
    private String date;
    private boolean read;

    public Notifications(int id, String title, String body, String date, boolean read) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.date = date;
        this.read = read;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public boolean isRead() {
        return read;
    }
}
