/*
 * Spring component that exposes the SMSC account list by delegating to SMSCAccountsDao. The DAO is
 * injected through the constructor and held in a final field for the bean's life.
 */
package com.vallator.ndp.smsSender.service;

import com.vallator.ndp.smsSender.dao.SMSCAccountsDao;
import com.vallator.ndp.smsSender.models.SMSCAccountModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SMSCAccountsService {
    private final SMSCAccountsDao smscAccoountdao;
    @Autowired
    public SMSCAccountsService(SMSCAccountsDao smscAccountsdao) {
        this.smscAccoountdao = smscAccountsdao;
    }

    /**
     * Returns whatever list the DAO produces, with no copy, filter or caching here, so each call
     * reaches the DAO.
     */
    public List<SMSCAccountModel> getAllSMSCAccounts(){
        return  smscAccoountdao.getAllSMSCAccounts();
    }
}
