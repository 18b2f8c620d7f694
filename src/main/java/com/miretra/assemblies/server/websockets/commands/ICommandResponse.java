/*
 * Reply channel for commands: the add methods collect named values for a later send(), while
 * send(String) and error transmit text directly, as CommandResponder does.
 */
package com.miretra.assemblies.server.websockets.commands;

import javax.json.JsonObject;

public interface ICommandResponse {
	
    public void add(String key, int value);

    public void send();

    public void send(JsonObject jsonObject);

    public void send(String s);

    public void error(String msg);

    public void add(String key, String value);

    public void add(String key, JsonObject jsonObject);

    public void add(String key, String[] values);

}
