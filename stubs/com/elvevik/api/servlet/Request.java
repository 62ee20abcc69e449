// Stand-in for the Elvevik host's current request of each thread.
package com.elvevik.api.servlet;

import jakarta.servlet.http.HttpServletRequest;

public class Request {

	private static final ThreadLocal<HttpServletRequest> current = new ThreadLocal<>();

	public static HttpServletRequest get() {
		return current.get();
	}

	public static void set(HttpServletRequest request) {
		current.set(request);
	}

	public static String getThisHost(HttpServletRequest request) {
		return request.getServerName() + (request.getServerPort() == 443 ? "" : ":" + request.getServerPort());
	}
}
