// Stand-in for the VMSee agent library's configuration, kept in memory.
package com.logonbox.vmsee.agent.lib;

import com.sshtools.jini.INI;
import com.sshtools.jini.config.INISet;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Configuration {

	private final INI.Section agent = new INI.Section();
	private final INI.Section product = new INI.Section();
	private final INI.Section resources = new INI.Section();
	private final INI.Section cloud = new INI.Section();

	public Configuration(INISet.Scope scope) {
	}

	public INI.Section agent() {
		return agent;
	}

	public INI.Section product() {
		return product;
	}

	public INI.Section resources() {
		return resources;
	}

	public INI.Section cloud() {
		return cloud;
	}

	public String name() {
		var name = cloud.get("name");
		if (name != null)
			return name;
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}
}
