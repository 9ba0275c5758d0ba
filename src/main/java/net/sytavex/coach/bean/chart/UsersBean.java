/*
 * Holds one user name, readable only through its getter.
 */
package net.sytavex.coach.bean.chart;

public class UsersBean {

    private String username;

    public String getUsername() {
        return username;
    }
}
