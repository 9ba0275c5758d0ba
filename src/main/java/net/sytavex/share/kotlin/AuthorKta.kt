/*
 * Mutable data record of an author's name, age and county.
 */
package net.sytavex.share.kotlin

data class AuthorKta constructor(
    var name:String,
    var age:Int,
    var county:String
)
