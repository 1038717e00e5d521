/*
 * Exposes two POST endpoints under /campaign that pass their JSON bodies straight to the facades.
 * addCampaign returns the CampaignModel the facade fills; appendDials returns the failed dials and
 * the process id. The controller does no checking of its own, so any exception from a facade goes
 * to the @ControllerAdvice handler, which answers with a WsResponse.
 */
package com.vallator.ndp.campaign.controller;

import com.vallator.ndp.campaign.facade.AddCampaignFacade;
import com.vallator.ndp.campaign.facade.AppendDialsFacade;
import com.vallator.ndp.campaign.ws.model.AppendDialsRequestModel;
import com.vallator.ndp.campaign.ws.model.AppendDialsResponseModel;
import com.vallator.ndp.campaign.ws.model.CampaignModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The campaign web service: outside systems add campaigns and append dials, sending their credentials in the body.
 */
@RestController
@RequestMapping("/campaign")
public class CampaignController {

	@Autowired
	AddCampaignFacade addCampaignFacade;

	@Autowired
	AppendDialsFacade appendDialsFacade;

	@PostMapping("/addCampaign")
	public CampaignModel addCampaign(@RequestBody CampaignModel campaignModel) throws Exception {
		return addCampaignFacade.addCampaign(campaignModel);
	}

	@PostMapping("/appendDials")
	public AppendDialsResponseModel appendDials(@RequestBody AppendDialsRequestModel appendDialsRequestModel) throws Exception {
		return appendDialsFacade.appendDials(appendDialsRequestModel);
	}
}
