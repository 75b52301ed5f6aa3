/*
 * Adds no fields or behaviour; both constructors only forward their arguments to Users.
 */
package com.garleno.klagen;

public class Member extends Users {

    public Member(int id, String avatar) {
        super(id, avatar);
    }

    public Member(int id, String username, String image) {
        super(id, username, image);
    }
}
