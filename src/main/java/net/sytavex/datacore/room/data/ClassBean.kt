package net.sytavex.datacore.room.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A class of the teacher, cached in table classbean.
 */
@Entity(tableName = "classbean")
data class ClassBean(
    @PrimaryKey val clsid: String,
    val classname: String?,
    val grade: String?,
    val schid: String?,
    val schname: String?
)
