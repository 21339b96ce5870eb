package com.moor.imkf.model.entity;

/**
 * Stand-in for 7moor's CardInfo: a link card sent in the chat.
 */
public class CardInfo {
    public String icon;
    public String name;
    public String title;
    public String concent;
    public String url;
}
