/*
 * Callback that receives the text of a received message.
 */
package com.pelraria.csi.interfaces;

public interface SmsListener {
    public void messageReceived(String messageText);
}
