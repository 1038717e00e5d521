/*
 * Spring component giving read access to user accounts through UserAuthenticationDao, either as a
 * full list or as one account looked up by username. Both methods pass calls straight through, so
 * any NDPException thrown by the DAO reaches the caller unchanged.
 */
package com.vallator.ndp.smsSender.service;

import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.models.UserAccountModel;
import com.vallator.ndp.smsSender.dao.UserAuthenticationDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserAuthenticationService {

    private final UserAuthenticationDao userAuthenticationDao;

    @Autowired
    public UserAuthenticationService(UserAuthenticationDao userAuthenticationDao) {
        this.userAuthenticationDao = userAuthenticationDao;
    }

    public List<UserAccountModel> listUsers() throws NDPException {
        return this.userAuthenticationDao.listUsers();
    }

    /**
     * The username is handed to the DAO without trimming or a null check. What comes back for an
     * unknown name is decided by the DAO.
     */
    public UserAccountModel getUserByUsername(String userName) throws NDPException {
        return this.userAuthenticationDao.getUserByUsername(userName);
    }

}
