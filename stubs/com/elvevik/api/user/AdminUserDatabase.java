// Stand-in for the Elvevik host's administrator accounts, kept in memory.
package com.elvevik.api.user;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

@Service
public class AdminUserDatabase {

	private final Map<String, User> users = new ConcurrentHashMap<>();

	public User createAdmin(String name, char[] password, String email, boolean forcePasswordChange) {
		var user = new User(name, email, true);
		users.put(name, user);
		return user;
	}

	public void updateUser(User user) {
		users.put(user.getName(), user);
	}

	public void deleteUser(User user) {
		users.remove(user.getName());
	}

	public User getUser(String name) {
		return users.get(name);
	}
}
