// Stand-in for the Elvevik host's extension point of plug-in controllers.
package com.elvevik.api.servlet;

import org.pf4j.ExtensionPoint;

public interface PluginController extends ExtensionPoint {
}
