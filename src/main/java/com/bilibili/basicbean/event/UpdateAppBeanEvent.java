/*
 * Carries a newVersion string, stored exactly as passed (including null) and returned unchanged by
 * the getter.
 */
package com.bilibili.basicbean.event;

public class UpdateAppBeanEvent {
    private String newVersion;

    public UpdateAppBeanEvent(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
}
