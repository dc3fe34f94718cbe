/*
 * Receives each raw downstream message as a string.
 */
package com.lorlator.iot.listener;

public interface IotDownStreamMessageListener {

    void onDownStream(String message);

}
