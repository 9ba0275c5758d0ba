/*
 * Carries one date string with a getter only.
 */
package net.sytavex.coach.bean;

public class HasTaskBean {

    private String date;

    public String getDate() {
        return date;
    }
}
