// Stand-in for the Elvevik host's roles.
package com.elvevik.api.role;

import org.springframework.stereotype.Service;

@Service
public class RoleService {

	private final Role everyone = new Role("Everyone");

	public Role getEveryoneRole() {
		return everyone;
	}
}
