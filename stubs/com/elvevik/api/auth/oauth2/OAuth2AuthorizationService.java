// Stand-in for the Elvevik host's OAuth2 client: it keeps pending authorizations until the provider returns.
package com.elvevik.api.auth.oauth2;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

@Service
public class OAuth2AuthorizationService {

	public record OAuth2Token(String state, String tokenType, String token) {
	}

	public interface OAuth2Handler {
		void handle(OAuth2Token token, HttpServletRequest request, HttpServletResponse response,
				OAuth2Authorization authorization) throws Exception;
	}

	public record OAuth2Authorization(String uri, OAuth2Request request, OAuth2Handler handler) {
	}

	private final Map<String, OAuth2Authorization> pending = new ConcurrentHashMap<>();

	public void expectAuthorize(OAuth2Authorization authorization) {
		pending.put(authorization.request().state(), authorization);
	}

	/** The provider's return to /oauth2/end. Returns where the browser goes next. */
	public String end(String state, String code, HttpServletRequest request, HttpServletResponse response) throws Exception {
		var authorization = pending.remove(state);
		if (authorization == null)
			throw new IllegalStateException("No authorization is pending for state " + state + ".");
		authorization.handler().handle(new OAuth2Token(state, "Bearer", code), request, response, authorization);
		return authorization.uri();
	}
}
