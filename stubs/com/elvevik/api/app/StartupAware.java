// Stand-in for the Elvevik host's start-up callback.
package com.elvevik.api.app;

public interface StartupAware {

	void onApplicationStartup();
}
