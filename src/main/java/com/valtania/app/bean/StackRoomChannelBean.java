/*
 * Holds a channel's id, type and title with getters only, so code outside the class can only read
 * them.
 */
package com.valtania.app.bean;

/**
 * 书城频道 (bookstores/channel).
 */
public class StackRoomChannelBean {
    private int id;
    private int type;
    private String title;

    public int getId() { return id; }
    public int getType() { return type; }
    public String getTitle() { return title; }
}
