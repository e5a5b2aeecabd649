/*
 * Immutable status, name and ID number from a real-name answer. HttpRequest fills it from the
 * answer's status, name and id fields and passes the status on to LimitManager, where only "1"
 * counts as verified.
 */
package com.norlatro.layout.bean;

/**
 * The real-name status: "0" never verified, "1" verified, "2" under review, "3" refused.
 */
public class RealNameVerifiedInfo {
    private final String isIdVerified;
    private final String realName;
    private final String identityCard;

    public RealNameVerifiedInfo(String isIdVerified, String realName, String identityCard) {
        this.isIdVerified = isIdVerified;
        this.realName = realName;
        this.identityCard = identityCard;
    }

    public String getIsIdVerified() {
        return isIdVerified;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdentityCard() {
        return identityCard;
    }
}
