package net.sytavex.mine.bean

/**
 * The index of the campus tapped in the campus list.
 */
data class SendClickPositionEvent(var position: Int)
