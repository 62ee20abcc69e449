/*
 * Handles two HTTP entry points: signing in with a one-time administrator token issued by
 * VMSeeAppInfoImpl, and deauthorizing the integration. Both end by throwing a redirect rather than
 * returning.
 */
package com.elvevik.plugins.vmsee.integration;

import com.elvevik.api.auth.AuthenticationPolicyService;
import com.elvevik.api.auth.AuthenticationService;
import com.elvevik.api.permissions.AccessDeniedException;
import com.elvevik.api.permissions.PermissionService;
import com.elvevik.api.servlet.PluginController;
import com.elvevik.api.session.SessionUtils;
import com.elvevik.api.session.UnauthorizedException;
import com.elvevik.api.ui.Feedback;
import com.elvevik.api.ui.PageCache;
import com.elvevik.api.ui.PageRedirect;
import com.elvevik.api.ui.Redirect;
import com.elvevik.api.ui.pages.auth.Login;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Optional;

import org.pf4j.Extension;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Extension
@Controller
public class VMSeeController implements PluginController {

	static Logger log = LoggerFactory.getLogger(VMSeeController.class);

	@Autowired
	private PageCache pageCache;

	@Autowired
	private PermissionService permissionService;

	@Autowired
	private AuthenticationPolicyService authenticationPolicyService;

	@Autowired
	private AuthenticationService authenticationService;

	@Autowired
	private VMSeeIntegrationService vmSeeIntegrationService;

	@Autowired
	private SessionUtils sessionUtils;

	@Autowired
	private VMSeeAppInfoImpl vmSeeAppInfoImpl;

	@RequestMapping(value = "/vmsee-token-auth", method = RequestMethod.GET, produces = { MediaType.TEXT_HTML_VALUE })
	public void vmseeTokenAuth(HttpServletRequest request, HttpServletResponse response, @RequestParam String tknId)
			throws IOException, AccessDeniedException, UnauthorizedException {
		try {
			var policy = authenticationPolicyService.getDefaultPolicy(VMSeeTokenAuthenticationPoliicy.class);
			// Claiming the token removes it and stops its expiry, so a second use of the same link
			// fails.
			var tkn = vmSeeAppInfoImpl.popToken(tknId);
			var state = authenticationService.createAuthenticationState(policy);
			state.setUser(tkn.user());
			// maybeAttachToSession returns a throwable that is thrown as the outcome, and the
			// first catch passes it on when it is a Redirect.
			throw authenticationService.completeAuthentication(state, Optional.empty())
					.maybeAttachToSession(request, sessionUtils.getTimeout());
		} catch (Redirect redir) {
			throw redir;
		} catch (Throwable e) {
			Feedback.error(e.getMessage());
			throw new PageRedirect(pageCache.resolvePage(Login.class));
		}
	}

	@RequestMapping(value = "/app/api/vmSeeIntegration/deauthorize", method = RequestMethod.GET)
	public void deauthorize(@RequestParam(required = false, defaultValue = "false") boolean force, HttpServletRequest request) throws FileNotFoundException {
		
		// Only administrators may deauthorize, and the check runs before anything is changed.
		permissionService.assertAdministrator();
		try {
			vmSeeIntegrationService.deauthorize(force);
			Feedback.success(VMSeeIntegrationService.RESOURCE_KEY, "deauthorized");
		}
		catch(Exception e) {
			// A failed attempt sets the session flag, so the next render of the support page
			// offers a forced deauthorize link; the warning shows the exception message.
			request.getSession().setAttribute(SupportAndRemoteAccess.FORCE_DEAUTHORIZE, true);
			Feedback.warning(VMSeeIntegrationService.RESOURCE_KEY, "deauthorized.warning", e.getMessage());
		}
		
		// Success and failure both land back on the support and remote access page.
		throw new PageRedirect(pageCache.resolvePage(SupportAndRemoteAccess.class));
	}
}
