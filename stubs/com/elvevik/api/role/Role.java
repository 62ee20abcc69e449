// Stand-in for the Elvevik host's role.
package com.elvevik.api.role;

public record Role(String name) {
}
