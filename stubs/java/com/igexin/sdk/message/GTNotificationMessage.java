// Stand-in for the GeTui push SDK (not served by any registry): a notification event (none are sent here).
package com.igexin.sdk.message;

public class GTNotificationMessage { }
