/*
 * A callback contract that hands a phone number string to its receiver.
 */
package net.sytavex.account.api;

public interface ISendPhone {
    public void sendPhoneNumber(String phoneNumber);
}
