/*
 * Collects the tenant domain and agent name in the authorization wizard, fills blanks with
 * defaults, and on finish starts an OAuth2 key exchange with the cloud service. afterProcess
 * prefills and reveals the two fields, and onValidate substitutes defaults. finish registers the
 * expected authorization before sending the browser away.
 */
package com.elvevik.plugins.vmsee.integration;

import com.elvevik.api.auth.oauth2.OAuth2AuthorizationService;
import com.elvevik.api.repository.UUIDEntity;
import com.elvevik.api.servlet.Request;
import com.elvevik.api.ui.Page;
import com.elvevik.api.ui.PageCache;
import com.elvevik.api.ui.UriRedirect;
import com.elvevik.api.ui.wizards.WizardState;
import com.elvevik.utils.ObjectUtils;

import java.io.IOException;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.beans.factory.annotation.Autowired;

public class VMSeeAuthorizeDomainSection extends VMSeeAuthorizationSection {

	@Autowired
	private OAuth2AuthorizationService oAuth2AuthorizationService;

	@Autowired
	private VMSeeIntegrationService vmSeeIntegrationService;
	
	@Autowired
	private PageCache pageCache;

	private final String defaultTenantName;
	
	public VMSeeAuthorizeDomainSection(String defaultTenantName) {
		super(VMSeeIntegrationService.RESOURCE_KEY, VMSeeTenandAndDomain.RESOURCE_KEY, VMSeeAuthorizeDomainSection.class.getSimpleName() + ".html", 8888);
		// Holds the guess derived from the tenant name, not the raw name; it serves as
		// placeholder, default value and fallback tenant domain.
		this.defaultTenantName =  VMSeeSetupSection.generateDomainGuessFromTenantName(defaultTenantName);
	}

	@Override
	protected void processSection(Document document, Element content, Page page) throws IOException {
		renderObjectSection(document, VMSeeTenandAndDomain.RESOURCE_KEY);
	}

	@Override
	public void processReview(Document document, WizardState state) {
		if (Objects.nonNull(state.getObject(this))) {
			renderObjectReview(document, state);
		}
	}

	@Override
	public void afterProcess(Document document, WizardState state) {
		document.getElementById("tenant").attr("placeholder", defaultTenantName);
		document.getElementById("agentName").attr("placeholder", vmSeeIntegrationService.getConfiguration().name());	
		document.getElementById("tenant").attr("value", defaultTenantName);
		// Removing d-none from the element three levels above each input displays that field's
		// surrounding group.
		document.getElementById("tenant").parent().parent().parent().removeClass("d-none");
		document.getElementById("agentName").parent().parent().parent().removeClass("d-none");		
	}

	@Override
	protected void onValidate(UUIDEntity object, WizardState state) {
		var obj = ObjectUtils.assertObject(object, VMSeeTenandAndDomain.class);
		if (StringUtils.isBlank(obj.getAgentName())) {
			obj.setAgentName(vmSeeIntegrationService.getConfiguration().name());
		}
		if (StringUtils.isBlank(obj.getTenant())) {
			obj.setTenant(defaultTenantName);
		}
	}

	@Override
	public void finish(WizardState state) {
		var obj = ObjectUtils.assertObject(state.getObject(VMSeeTenandAndDomain.class), VMSeeTenandAndDomain.class);
		String tenantDomain = obj.getTenant();
		try {
			
			// A changed agent name is written into the cloud configuration map under name; an
			// unchanged or blank one leaves the map alone.
			if (StringUtils.isNotBlank(obj.getAgentName()) && !obj.getAgentName().equals(vmSeeIntegrationService.getConfiguration().name())) { 
				vmSeeIntegrationService.getConfiguration().cloud().put("name", obj.getAgentName());
			}
			
			var req = Request.get();
			var redirUri = "https://" + Request.getThisHost(req) + "/oauth2/end";
			if (StringUtils.isBlank(tenantDomain)) {
				tenantDomain = defaultTenantName;
			}
			var oauth2Request = VMSeeSetupSection.createOAuthRequest(state, tenantDomain, redirUri);
			// After authorization the user returns to the setup wizard when no default tenant name
			// could be derived, and otherwise to the authorization complete page. The callback
			// authorizes the received token with persist set to false.
			oAuth2AuthorizationService.expectAuthorize(new OAuth2AuthorizationService.OAuth2Authorization(
					defaultTenantName == null ? "/app/ui/wizards/setup" : PageCache.getPageURL(pageCache.getPage(VMSeeAuthorizationComplete.class)),
					oauth2Request, 
					(token, request, response, auth) -> {
						vmSeeIntegrationService.authorize(token, false);
					}));
			/* This will redirect to a special elvevik endpoint on the cloud service to
			 * handle direct key exchange. It will then be authorized locally
			 */
			throw new UriRedirect(oauth2Request.uri("exchangeKeys"));
		}finally {
			// Runs whether finish ends with the redirect or with an exception; finish never
			// returns normally.
			vmSeeIntegrationService.updateVMSeeAgentProduct();
		}
	}
}
