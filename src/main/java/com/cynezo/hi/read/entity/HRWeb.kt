package com.cynezo.hi.read.entity

import java.io.Serializable

/**
 * 应用内浏览器数据载入格式
 *
 */


data class HRWeb(var title:String?,var link:String?):Serializable{

   /*
    网页绑定对象
    */
  data class WebBundle(var title:String?,var link:String?):Serializable


}
