package net.sytavex.mine.bean

/**
 * The logged-in teacher: name, campus name and avatar url.
 */
data class TeacherInfoBean(var name: String?, var org_name: String?, var head: String?)
