/*
 * Plain data holder whose public fields the constructor sets without any checks; nothing here
 * copies or validates them, and any code holding an instance can change them.
 */
package net.renroria.mobile.canakokey.core.chat;

/**
 * One row of the chat panel's spectators tab.
 */
public class ChatWidgetSpectatorModel {
    public String userId;
    public String name;
    public String profilePictureUrl;
    public int level;
    public long chipAmount;

    public ChatWidgetSpectatorModel(String userId, String name, String profilePictureUrl, int level, long chipAmount) {
        this.userId = userId;
        this.name = name;
        this.profilePictureUrl = profilePictureUrl;
        this.level = level;
        this.chipAmount = chipAmount;
    }
}
