/*
 * Share payload whose constructor fills title, desc and shareType, while link, data_url and
 * img_url start as empty strings.
 */
package com.hi.commonlib.entity

class ShareData(title: String, desc: String, shareType: Int) {
    var title = ""
    var desc = ""
    var shareType = 0
    var link = ""
    var data_url = ""
    var img_url = ""
    init {
        this.title=title
        this.desc=desc
        this.shareType=shareType
    }
}
