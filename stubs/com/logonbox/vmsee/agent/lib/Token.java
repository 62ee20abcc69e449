// Stand-in for the VMSee agent library's administrator token, sent over D-Bus.
package com.logonbox.vmsee.agent.lib;

import org.freedesktop.dbus.Struct;
import org.freedesktop.dbus.annotations.Position;

public class Token extends Struct {

	@Position(0)
	public final String id;

	@Position(1)
	public final String sessionId;

	@Position(2)
	public final long timeout;

	public Token(String id, String sessionId, long timeout) {
		this.id = id;
		this.sessionId = sessionId;
		this.timeout = timeout;
	}
}
