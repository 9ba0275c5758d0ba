/*
 * Wraps a single SchoolBean; equality and copy come from data class.
 */
package net.sytavex.mine.bean

data class SchoolListBean(var schoolBean:SchoolBean)
