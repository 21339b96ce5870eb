package com.moor.imkf.model.entity;

/**
 * Stand-in for 7moor's FromToMessage: one chat message; a card message carries its card as JSON.
 */
public class FromToMessage {
    public String cardInfo;
}
