/*
 * Error record with an untyped message, a code that defaults to 0, the request URL and the result.
 */
package com.cynezo.hi.read.entity

data class HRError(var msg: Any?, var error_code: Int = 0, var request_url: String?, var result: Any?)
