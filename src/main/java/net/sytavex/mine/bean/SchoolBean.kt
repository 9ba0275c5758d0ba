/*
 * Holds one school's organisation id and name as mutable properties.
 */
package net.sytavex.mine.bean

data class SchoolBean(var org_id:Int, var org_name:String)
