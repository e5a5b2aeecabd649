/*
 * Immutable current user. The token goes with every stat report, and a guest account makes
 * UserManager.isLoggedIn false.
 */
package com.norlatro.layout.bean;

public class UserInfo {
    private final String userName;
    private final String token;
    private final boolean guest;

    public UserInfo(String userName, String token, boolean guest) {
        this.userName = userName;
        this.token = token;
        this.guest = guest;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public boolean isGuest() {
        return guest;
    }
}
