// Stand-in for the Elvevik host's OAuth2 authorization request.
package com.elvevik.api.auth.oauth2;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.stream.Collectors;

public record OAuth2Request(String baseUri, String state, String query) {

	public String uri(String path) {
		return baseUri + "/" + path + "?" + query;
	}

	public static class Builder {
		private final LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
		private String baseUri;

		public Builder withBaseUri(String baseUri) {
			this.baseUri = baseUri;
			return this;
		}

		public Builder withResponseType(String responseType) {
			parameters.put("response_type", responseType);
			return this;
		}

		public Builder withRedirectUri(String redirectUri) {
			parameters.put("redirect_uri", redirectUri);
			return this;
		}

		public Builder withState() {
			return withState(UUID.randomUUID().toString());
		}

		public Builder withState(String state) {
			parameters.put("state", state);
			return this;
		}

		public Builder withGrantType(String grantType) {
			parameters.put("grant_type", grantType);
			return this;
		}

		public Builder withPKE() {
			try {
				var verifier = UUID.randomUUID().toString() + UUID.randomUUID();
				var digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
				parameters.put("code_challenge", Base64.getUrlEncoder().withoutPadding().encodeToString(digest));
				parameters.put("code_challenge_method", "S256");
				return this;
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}

		public OAuth2Request build() {
			return new OAuth2Request(baseUri, parameters.get("state"), parameters.entrySet().stream()
					.map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
					.collect(Collectors.joining("&")));
		}
	}
}
