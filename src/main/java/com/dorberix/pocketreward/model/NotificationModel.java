/*
 * Holds one notification's title, text and time as plain strings, filled either through the
 * three-argument constructor or by the setters, with no checking or conversion.
 */
package com.dorberix.pocketreward.model;

public class NotificationModel {

    /**
     * Without an access modifier, these fields are reachable directly from this package.
     */
    String NotifyTitle;
    String NotifyText;
    String NotifyTime;

    /**
     * Leaves all three fields null until set.
     */
    public NotificationModel() {
    }

    public NotificationModel(String notifyTitle, String notifyText, String notifyTime) {
        NotifyTitle = notifyTitle;
        NotifyText = notifyText;
        NotifyTime = notifyTime;
    }

    public String getNotifyTitle() {
        return NotifyTitle;
    }

    public void setNotifyTitle(String notifyTitle) {
        NotifyTitle = notifyTitle;
    }

    public String getNotifyText() {
        return NotifyText;
    }

    public void setNotifyText(String notifyText) {
        NotifyText = notifyText;
    }

    public String getNotifyTime() {
        return NotifyTime;
    }

    public void setNotifyTime(String notifyTime) {
        NotifyTime = notifyTime;
    }
}
