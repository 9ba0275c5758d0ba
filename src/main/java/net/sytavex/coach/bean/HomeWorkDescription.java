/*
 * Holds one suggested-time string, returned as stored with no parsing.
 */
package net.sytavex.coach.bean;

public class HomeWorkDescription {

    private String suggestTime;

    public String getSuggestTime() {
        return suggestTime;
    }
}
