/*
 * Pairs a share object with an integer status in one data class.
 */
package com.cynezo.hi.read.entity

data class HRShareModel(val shareObj: ShareObj, val status: Int)
