/*
 * Spring-managed registry of live campaign handlers, held in a ConcurrentHashMap keyed by campaign
 * id so several threads can add, check and remove handlers at once.
 */
package com.vallator.ndp.campaignhandler.manager;

import com.vallator.ndp.campaignhandler.model.HandlerConfiguration;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

@Component
public class HandlersBucket {

    public void syncCampaigns(HashMap<String, HandlerConfiguration> configs) {
    }

    private ConcurrentHashMap<Integer,CampaignHandler> campaignHandlers;
    public HandlersBucket(){
        this.campaignHandlers = new ConcurrentHashMap<>();
    }

    public void addCampaignHandler(CampaignHandler campaignHandler){
        // A handler already stored under the same campaign id is replaced.
        this.campaignHandlers.put(campaignHandler.getCampaignModel().getCampaignId(),campaignHandler);
    }

    public boolean handlerExists(Integer campaignId){
        return this.campaignHandlers.get(campaignId) != null?true:false;
    }

    public void removeHandler(CampaignHandler campaignHandler){
        // Removes whatever handler is stored under this id, even a different instance.
        this.campaignHandlers.remove(campaignHandler.getCampaignModel().getCampaignId());
    }

    public String handlerKeys(){
         return this.campaignHandlers.keySet().toString();
    }

    /**
     * Returns the live map itself, so changes made through it change the registry.
     */
    public ConcurrentHashMap<Integer, CampaignHandler> getCampaignHandlers(){
        return this.campaignHandlers;
    }
}
