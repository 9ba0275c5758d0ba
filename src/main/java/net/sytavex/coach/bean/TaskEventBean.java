/*
 * An empty class with no fields or methods, so its instances carry only their type.
 */
package net.sytavex.coach.bean;

public class TaskEventBean {


}
