/*
 * Holds the parsed push payload fields that GeTuiIntentService routes on.
 */
package com.cynezo.hi.read.push

data class PayloadData(
        var intent: String,
        var action: String,
        var title: String,
        var p: String?)
