/*
 * Empty marker class with no fields; its type alone is the signal, so every instance is
 * interchangeable.
 */
package net.sytavex.coach.bean;

public class CloseActivityEventBean {
}
