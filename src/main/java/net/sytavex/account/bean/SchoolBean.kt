/*
 * Holds one organization's numeric id and display name as plain data.
 */
package net.sytavex.account.bean

data class SchoolBean(
    var org_id:Int,
    var org_name:String
)
