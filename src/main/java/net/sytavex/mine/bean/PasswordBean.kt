package net.sytavex.mine.bean

/**
 * The password typed in the campus switch prompt.
 */
data class PasswordBean(var pwd: String)
