// Stand-in for the GeTui push SDK (not served by any registry): a pass-through message. appid (the GeTui app id)
// stays null: no GeTui app is registered here.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    public String appid;
    public final String taskId, messageId, pkgName, clientId;
    public final byte[] payload;

    public GTTransmitMessage(String taskId, String messageId, byte[] payload, String pkgName, String clientId) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.payload = payload;
        this.pkgName = pkgName;
        this.clientId = clientId;
    }
}
