/*
 * Holds an error's message, code (default 0) and request URL.
 */
package com.hi.commonlib.entity

data class HRError(var msg: Any?, var error_code: Int = 0, var request_url: String?) {

}
