// Stand-in for the Elvevik host's stored object.
package com.elvevik.api.repository;

import java.io.Serializable;

public abstract class UUIDEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract String getResourceKey();
}
