/*
 * Encodes user passwords with the injected PasswordEncoder. After authentication it copies the
 * user's name, role and id from the principal into the HTTP session.
 */
package com.galtafen.sctele.service;

import com.galtafen.spring.security.CustomUserDetails;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.springframework.security.core.Authentication;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class AuthService {

  /**
   * These keys are read back elsewhere as literal strings, for example "LOGIN_ROLE" and "LOGIN_ID"
   * in CommonService.setLoginGroup, so renaming one here breaks those reads.
   */
  private static final String LOGIN_USERNAME = "LOGIN_USERNAME";
  private static final String LOGIN_ROLE = "LOGIN_ROLE";
  private static final String LOGIN_ID = "LOGIN_ID";

  @Inject private PasswordEncoder passwordEncoder;

  public String encodeUserPassword(String passwd) {
    return passwordEncoder.encode(passwd);
  }

  public void setLogin(HttpServletRequest request, Authentication authentication) {
    // The principal must be a CustomUserDetails; any other principal type throws
    // ClassCastException.
    CustomUserDetails customUserDetails = (CustomUserDetails) authentication.getPrincipal();
    request.getSession().setAttribute(LOGIN_USERNAME, customUserDetails.getUserSession().getUser().getUsername());
    request.getSession().setAttribute(LOGIN_ROLE , customUserDetails.getUserSession().getUser().getRole());
    request.getSession().setAttribute(LOGIN_ID, customUserDetails.getUserSession().getUser().getUserId());
  }

  public void setLogout(HttpServletRequest request, Authentication authentication) {

  }

}
