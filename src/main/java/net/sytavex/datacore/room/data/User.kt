package net.sytavex.datacore.room.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The logged-in teacher, filled by Gson from the login reply; one row is kept.
 */
@Entity(tableName = "user")
class User {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var token: String? = null
    var userid: String? = null
    var account: String? = null
    var password: String? = null
    var orgcode: String? = null
    var schid: String? = null
    var username: String? = null
    var useravatar: String? = null
    var school_system_id: Int = 0
}
