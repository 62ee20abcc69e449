/*
 * Adds the VMSee step to the setup wizard. The step is shown only while the agent has no private
 * key. It renders the VMSeeSetup form, fills in a blank agent name or tenant during validation,
 * and trims the review summary. On finish with integrate set, it stores a changed agent name,
 * registers an expected OAuth2 authorization whose callback authorizes the agent, and redirects
 * the browser to the VMSee cloud. Without integrate it deauthorizes an agent that is still
 * authorized. Either way the product details are refreshed afterwards.
 */
package com.elvevik.plugins.vmsee.integration;

import com.elvevik.api.auth.oauth2.OAuth2AuthorizationService;
import com.elvevik.api.auth.oauth2.OAuth2Request;
import com.elvevik.api.repository.UUIDEntity;
import com.elvevik.api.servlet.Request;
import com.elvevik.api.setup.SetupSection;
import com.elvevik.api.template.ValidationException;
import com.elvevik.api.ui.Page;
import com.elvevik.api.ui.UriRedirect;
import com.elvevik.api.ui.wizards.WizardState;
import com.elvevik.api.ui.wizards.setup.CreateTenant;
import com.elvevik.utils.ObjectUtils;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.pf4j.Extension;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
public class VMSeeSetupSection extends SetupSection {

	/**
	 * Set in the OAuth2 callback after authorize succeeds, so a later finish call returns at once.
	 */
	private static final String AUTHORIZE_COMPLETED = "authorizeCompleted";

	private static Logger LOG = LoggerFactory.getLogger(VMSeeSetupSection.class);

	@Autowired
	private OAuth2AuthorizationService oAuth2AuthorizationService;
	
	@Autowired
	private VMSeeIntegrationService vmSeeIntegrationService;
	
	public VMSeeSetupSection() {
		this(null);
	}

	public VMSeeSetupSection(String defaultTenantName) {
		// The template is the class's simple name plus ".html", giving VMSeeSetupSection.html.
		super(VMSeeIntegrationService.RESOURCE_KEY, VMSeeSetup.RESOURCE_KEY, VMSeeSetupSection.class.getSimpleName() + ".html", 8888);
	}
	
	@Override
	public boolean isEnabled() {
		// Once authorization stores a private key, this section drops out of the wizard.
		return !vmSeeIntegrationService.isAuthorized();
	}

	@Override
	protected void processSection(Document document, Element element, Page page) throws IOException {
		
		renderObjectSection(document, VMSeeSetup.RESOURCE_KEY);
	}

	@Override
	public void processReview(Document document, WizardState state) {
		var obj = state.getObject(VMSeeSetup.class);
		// The review appears only when integrating; the integrate rows are removed because the
		// review's presence already implies integrate is on.
		if (obj != null && obj.isIntegrate()) {
			renderObjectReview(document, state);
			document.getElementById("summary-field-integrate").remove();
			document.getElementById("summary-value-integrate").remove();
			document.getElementById("summary-values-integrate").remove();
		}
	}

	@Override
	public void afterProcess(Document document, WizardState state) {
	    // The placeholders show the same defaults that onValidate fills into blank fields.
	    var tname = getTenantName(state);
	    if(tname != null)
	    	document.getElementById("tenant").attr("placeholder", tname);
		document.getElementById("agentName").attr("placeholder", vmSeeIntegrationService.getConfiguration().name());
	}

	@Override
	protected void onValidate(UUIDEntity object, WizardState state) {
		// A blank agent name takes the configured name, and a blank tenant takes the guess from
		// getTenantName; if there is no guess either, validation fails.
		var obj = ObjectUtils.assertObject(object, VMSeeSetup.class);
		if (StringUtils.isBlank(obj.getAgentName())) {
			obj.setAgentName(vmSeeIntegrationService.getConfiguration().name());
		}
		var tname = getTenantName(state);
		if (StringUtils.isBlank(obj.getTenant())) {
		    if(tname == null)
		    	throw new ValidationException();
		    else
		    	obj.setTenant(tname);
		}
	}

	@Override
	public void finish(WizardState state) {

		// This return comes before the try block, so the finally-block product update is skipped
		// on this path.
		if (Boolean.TRUE.equals(state.getParameter(AUTHORIZE_COMPLETED)))
			return;

		var obj = ObjectUtils.assertObject(state.getObject(VMSeeSetup.class), VMSeeSetup.class);
		var tenantDomain = obj.getTenant();
		var integrate = obj.isIntegrate();
		try {
			if (integrate) {
				// The agent name is written to the cloud section only when it differs from the
				// current configured name.
				if (StringUtils.isNotBlank(obj.getAgentName()) && !obj.getAgentName().equals(vmSeeIntegrationService.getConfiguration().name()))
					vmSeeIntegrationService.getConfiguration().cloud().put("name", obj.getAgentName());
				var req = Request.get();
				// The OAuth2 redirect comes back to /oauth2/end on the host of the current
				// request.
				var redirUri = "https://" + Request.getThisHost(req) + "/oauth2/end";
				if(StringUtils.isBlank(tenantDomain)) {
					tenantDomain = getTenantName(state);
				}
	
				var oauth2Request = createOAuthRequest(state, tenantDomain, redirUri);
				// The first argument is the wizard page to return to once the exchange ends; the
				// callback authorizes without force and then marks the wizard state as completed.
				oAuth2AuthorizationService.expectAuthorize(new OAuth2AuthorizationService.OAuth2Authorization("/app/ui/wizards/setup?finish",
						oauth2Request, (token, request, response, auth) -> {
							
							/* This is for the "first timer" agent. If it has been
							 * authorized, then we can skip this part */
							vmSeeIntegrationService.authorize(token, false);
	
							state.setParameter(AUTHORIZE_COMPLETED, true);
						}));
				// Throwing UriRedirect sends the browser to the request's exchangeKeys URI, and
				// the finally block still runs before it propagates.
				throw new UriRedirect(oauth2Request.uri("exchangeKeys"));
			} else {
				/* Agent is already enabled, make sure we are really disabled as well to be sure */
				if (!integrate && vmSeeIntegrationService.isAuthorized()) {
					try {
						vmSeeIntegrationService.deauthorize(true);
					} catch (Exception e2) {
						LOG.warn("Failed to de-authorize.", e2);
					}
				}
			}
		}
		finally {
			
			/* Make sure the product definition is up to date (only if there is something to
			 * send of course - any of these could be updated by the first time wizard */
			vmSeeIntegrationService.updateVMSeeAgentProduct();
		}
	}

	/**
	 * The tenant domain picks the cloud base URI and is also passed as the state value; a blank
	 * domain raises ValidationException.
	 */
	static OAuth2Request createOAuthRequest(WizardState state, String tenantDomain, String redirUri) {
		if (StringUtils.isBlank(tenantDomain)) {
			/* Now empty, go back */
			throw new ValidationException();
		}
		return new OAuth2Request.Builder().withState().withPKE()
				.withBaseUri(VMSeeIntegrationService.getVmseeCloudURL(tenantDomain)).withRedirectUri(redirUri)
				.withResponseType("code").withState(tenantDomain).withGrantType("authorization_code").build();
	}

	/**
	 * As soon as any section is a SetupSection, this returns a guess from the CreateTenant company
	 * name, or null when no tenant was created. With no such section it returns null.
	 */
	static String getTenantName(WizardState state) {
		/* Take the tenant name from the tenant just created, if there was one. */
		for(var sec : state.getSections()) {
			if(sec instanceof SetupSection) {
		    	var st  = state.getObject(CreateTenant.class);
		    	return st == null ? null : generateDomainGuessFromTenantName(st.getCompany());
			}
		}
		return null;
	}

	/**
	 * Lowercases the name, keeps only a-z and 0-9, and joins each run of other characters into one
	 * hyphen, dropping trailing ones. "Acme Widgets, Ltd." becomes "acme-widgets-ltd", and " Acme"
	 * gives "-acme" because a leading delimiter still sets delim.
	 */
	static String generateDomainGuessFromTenantName(String name) {
		var b = new StringBuilder();
		var delim = false;
		for(var ch : name.toLowerCase().toCharArray()) {
			if((ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9')) {
				if(delim) {
					b.append('-');
					delim = false;
				}
				b.append(ch);
			}
			else if(!b.toString().endsWith("-")){
				delim = true;
			};
			
		}
		return b.toString();
	}

}
