// Stand-in for the Elvevik host's HTTP server settings.
package com.elvevik.api.http;

import org.springframework.stereotype.Service;

@Service
public class HttpServerConfig {

	private int httpPort = 8080;
	private int httpsPort = 8443;

	public int getHttpPort() {
		return httpPort;
	}

	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}

	public int getHttpsPort() {
		return httpsPort;
	}

	public void setHttpsPort(int httpsPort) {
		this.httpsPort = httpsPort;
	}
}
