/*
 * The signed-in account: uid, name and avatar are fixed at construction, while status can change
 * later through setStatus.
 */
package com.thl.zipframe.bean;

/**
 * The signed-in account. status 2 is a VIP member.
 */
public class UserBean {

    private final String uid;
    private final String name;
    private final String avatar;
    /**
     * The only mutable field; 2 marks a VIP member.
     */
    private int status;

    public UserBean(String uid, String name, String avatar, int status) {
        this.uid = uid;
        this.name = name;
        this.avatar = avatar;
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
