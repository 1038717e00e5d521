package com.vallator.ndp.b2b.service;

import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.models.UserAccountModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Mails a new or approved internal (LDAP) user, who logs in with the domain account (template CREATE_INTERNAL_USER).
 */
@Component
@Scope("prototype")
public class InternalUserMailService {

	@Autowired
	private ExternalUserMailService externalUserMailService;

	public void prepareInternalMailContent(UserAccountModel userDto) throws NDPException {
		externalUserMailService.sendAccountMail("CREATE_INTERNAL_USER", userDto);
	}
}
