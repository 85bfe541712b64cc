/*
 * Subclasses the push SDK's PushService, adding no behaviour of its own.
 */
package com.cynezo.hi.read.push

import com.igexin.sdk.PushService

class GeTuiPushService : PushService() {
}
