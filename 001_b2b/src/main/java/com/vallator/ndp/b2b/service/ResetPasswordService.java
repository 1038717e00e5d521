/*
 * Issues and checks password reset codes. forgotPassword stores only a hash of a fresh code and
 * mails the plain code. isValidCode compares a submitted plain code with the stored hash. As a
 * singleton it keeps one instance of the prototype-scoped mail service for its lifetime.
 */
package com.vallator.ndp.b2b.service;

import com.vallator.ndp.b2b.dao.ResetPasswordDao;
import com.vallator.ndp.b2b.model.ResetPasswordModel;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.services.PasswordAuthentication;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class ResetPasswordService {

  @Autowired
  PasswordManagementMailService passwordManagementMailService;

  @Autowired
  PasswordAuthentication passwordAuthentication;

  @Autowired
  ResetPasswordDao resetPasswordDao;

  public void forgotPassword(ResetPasswordModel resetPasswordModel) throws NDPException {
    String resetCode = passwordAuthentication.generatePassword(8);
    String hashed = passwordAuthentication.hash(resetCode);

    // The hash goes to the DAO, then the plain code is put back so the mail carries it; afterwards
    // the caller's model holds the plain code. If the mail fails, the stored record stays in
    // place.
    resetPasswordModel.setResetCode(hashed);
    resetPasswordDao.create(resetPasswordModel);
    resetPasswordModel.setResetCode(resetCode);
    passwordManagementMailService.forgotPasswordMailSender(resetPasswordModel);
  }

  public void isValidCode(ResetPasswordModel resetPasswordModel) throws NDPException {
    // Returns normally on a match, and a mismatch throws INVALID_CODE, so callers treat no
    // exception as success.
    if (!passwordAuthentication.authenticate(resetPasswordModel.getResetCode(), resetPasswordDao.get(resetPasswordModel).getResetCode()))
      throw new NDPException(B2bCodes.ErrorCodes.INVALID_CODE);
  }

}
