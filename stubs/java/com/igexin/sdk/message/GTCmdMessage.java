// Stand-in for the GeTui push SDK (not served by any registry): a command result (none are sent here).
package com.igexin.sdk.message;

public class GTCmdMessage { }
