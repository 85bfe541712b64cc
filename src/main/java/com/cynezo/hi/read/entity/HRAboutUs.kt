/*
 * Mutable data holder of ten String fields; all may be null except description, which must always
 * be non-null.
 */
package com.cynezo.hi.read.entity

data class HRAboutUs(
        var name: String?,
        var icon: String?,
        var slogan: String?,
        var company: String?,
        var tel:String?,
        var qq: String?,
        var website: String?,
        var email: String?,
        var address:String?,
        var description:String)
