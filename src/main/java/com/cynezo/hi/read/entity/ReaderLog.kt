/*
 * Holds one reading record; its numbers default to 0 and time to null.
 */
package com.cynezo.hi.read.entity

class ReaderLog {
    var duration : Long = 0
    var resource_id : Long = 0
    var catalog_id : Long = 0
    var word_count : Int = 0
    var time : String? = null
}
