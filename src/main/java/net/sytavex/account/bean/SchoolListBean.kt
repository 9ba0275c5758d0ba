/*
 * Wraps a single SchoolBean in one mutable property.
 */
package net.sytavex.account.bean

data class SchoolListBean( var schoolBean:SchoolBean)
