/*
 * Holds a single theme number, which stays 0 until it is assigned.
 */
package com.cynezo.hi.read.entity

class ReadTheme {
    var theme : Int = 0
}
