package com.galmera.gameplus.login.model;

/** A third-party login icon: its label (how a tap is told apart) and its drawable's name. */
public class LoginIconModel {
    private final String text;
    private final String iconName;

    public LoginIconModel(String text, String iconName) {
        this.text = text;
        this.iconName = iconName;
    }

    public String getText() {
        return text;
    }

    public String getIconName() {
        return iconName;
    }
}
