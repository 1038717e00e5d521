/*
 * Pass-through that returns the SMSC account list straight from SMSCAccountsService, adding no
 * filtering, caching or checks; the service is injected through the constructor.
 */
package com.vallator.ndp.smsSender.facade;

import com.vallator.ndp.smsSender.models.SMSCAccountModel;
import com.vallator.ndp.smsSender.service.SMSCAccountsService;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class SMSCAccountsFacade {

    private final SMSCAccountsService smscAccountsService;

    public SMSCAccountsFacade(SMSCAccountsService smscAccountsService) {
        this.smscAccountsService = smscAccountsService;
    }

    public List<SMSCAccountModel> getAllSMSCAccounts() {
        return smscAccountsService.getAllSMSCAccounts();
    }
}
