/*
 * Holds one comment for display: the commentator's name and avatar, the comment's date and text,
 * and an approver status code, all fixed at construction and read through getters.
 */
package com.garleno.klagen;

public class Comment {
    private String commentator_name;
    private String comment_date;
    private String comment;
    private String commentator_avatar;
    private int status_approver;

    /**
     * Leaves status_approver at 0, so getStatus_approver() returns 0 for comments built with this
     * constructor.
     */
    public Comment(String commentator_name, String comment_date, String comment, String commentator_avatar) {
        this.commentator_name = commentator_name;
        this.comment_date = comment_date;
        this.comment = comment;
        this.commentator_avatar = commentator_avatar;
    }

    public Comment(String commentator_name, String comment_date, String comment, String commentator_avatar, int status_approver) {
        this.commentator_name = commentator_name;
        this.comment_date = comment_date;
        this.comment = comment;
        this.commentator_avatar = commentator_avatar;
        this.status_approver = status_approver;
    }

    public String getCommentator_name() {
        return commentator_name;
    }

    public String getComment_date() {
        return comment_date;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentator_avatar() {
        return commentator_avatar;
    }

    public int getStatus_approver() {
        return status_approver;
    }
}
