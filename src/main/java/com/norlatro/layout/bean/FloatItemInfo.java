/*
 * One float-menu module, Java-serialized as part of the saved float info. A change to its fields
 * can therefore leave earlier saved data unreadable, and UserManager then reads that data as
 * nothing saved.
 */
package com.norlatro.layout.bean;

import java.io.Serializable;

/**
 * One module of the float menu. dotTag "1" shows the item's red dot.
 */
public class FloatItemInfo implements Serializable {
    /**
     * The constructor does not set this, so it stays 0 until setPosition runs.
     */
    private int position;
    private String moduleType;
    private String moduleName;
    private String zone;
    private String integral;
    private String information;
    private String linkUrl;
    private String dotTag;

    /**
     * Only type, name and dot tag are set here; zone, integral, information and link URL stay null
     * until their setters run.
     */
    public FloatItemInfo(String moduleType, String moduleName, String dotTag) {
        this.moduleType = moduleType;
        this.moduleName = moduleName;
        this.dotTag = dotTag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getModuleType() {
        return moduleType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getDotTag() {
        return dotTag;
    }

    /**
     * Changes this object only; the copy on the device changes only when the float info is saved
     * again.
     */
    public void setDotTag(String dotTag) {
        this.dotTag = dotTag;
    }
}
