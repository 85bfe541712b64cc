/*
 * Holds one voucher record: amount, billing and user ids, gateway, trade number, type, status and
 * text timestamps.
 */
package com.hi.commonlib.entity

data class HRVoucher(var amount: Int, var billing_id: Int,
                     var created_at:String?,
                     var desc:String?,var gateway:String?,
                     var status:String?,var trade_no:String?,
                     var type:String?,var updated_at:String?,
	                 var user_id:Int)
