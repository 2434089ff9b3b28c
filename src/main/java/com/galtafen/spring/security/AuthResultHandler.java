/*
 * Handles the outcome of form login and logout for Spring Security. On success it records the
 * login through AuthService and redirects the browser, usually back to the request saved before
 * login. On failure it logs a reason with the password masked and sends the user to the login page
 * with an error flag. On logout it records the logout and redirects to the root. The request cache
 * and redirect strategy are instance fields used by all three callbacks, so one instance can be
 * registered in all three roles.
 */
package com.galtafen.spring.security;

import com.galtafen.sctele.service.AuthService;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.web.DefaultRedirectStrategy;
import org.springframework.security.web.RedirectStrategy;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;
import org.springframework.security.web.authentication.session.SessionAuthenticationException;
import org.springframework.security.web.savedrequest.HttpSessionRequestCache;
import org.springframework.security.web.savedrequest.RequestCache;
import org.springframework.security.web.savedrequest.SavedRequest;

/** 사용자 프로그램 인증 처리  */
public class AuthResultHandler implements AuthenticationSuccessHandler, AuthenticationFailureHandler, LogoutSuccessHandler {
    private static final Logger log = LoggerFactory.getLogger(AuthResultHandler.class);
    @Inject 
    private AuthService authService;
    private RequestCache requestCache = new HttpSessionRequestCache();
    private RedirectStrategy redirectStrategy = new DefaultRedirectStrategy();
    
    private SavedRequest getSavedRequest(HttpServletRequest request, HttpServletResponse response) {
        return requestCache.getRequest(request, response);
    }

    @Override 
    public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response,
            Authentication authentication) throws IOException, ServletException {
        
        // The cast succeeds only when the principal was built as CustomUserDetails, as
        // CustomAuthenticationProvider does; any other principal type throws ClassCastException
        // here.
        CustomUserDetails details = (CustomUserDetails)authentication.getPrincipal();
        log.debug("# auth success : {}", details);
       
        // Login state is recorded before redirecting, because the redirect commits the response.
        authService.setLogin(request, authentication);  
        // TODO Flash Message 추가하기
        redirect(request, response);
    }

    private void redirect(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Once the response is committed its headers can no longer change, so the method sends no
        // redirect.
        if(response.isCommitted()) return;
        
        SavedRequest savedReq = getSavedRequest(request, response);
        
        // A POST with no saved request, such as a direct submit of the login form, goes to "/",
        // unless an earlier step set the noRedirect request attribute; then the response is left
        // for the caller to write.
        if(savedReq == null && request.getMethod().equalsIgnoreCase("post")) {
            // noRedirect 속성이 있으면 리다이렉트하지 않음
            if(request.getAttribute("noRedirect") != null) return;
            redirectStrategy.sendRedirect(request, response, "/");
            return;
        }
        
        redirectStrategy.sendRedirect(request, response, savedReq.getRedirectUrl());         
    }

    @Override 
    public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response,
            AuthenticationException exception) throws IOException, ServletException {
        
        String userId = request.getParameter("userId");
        String passWd = request.getParameter("passWd");
        
        // Replaces the password with one asterisk per character, so "abc1" is logged as "****" and
        // only its length reaches the log.
        if(passWd != null) {
            int len = passWd.length();
            passWd = "";
            while(len-- > 0) passWd += "*";
        }
        // The known failure types log a one-line reason. The last branch passes the exception
        // itself, so the logger also prints its stack trace.
        if(exception instanceof BadCredentialsException) {
            log.warn("# auth fail : {}, {}, {}", userId, passWd, "bad credentials");
        } else if(exception instanceof SessionAuthenticationException) {
            log.warn("# auth fail : {}, {}", userId, exception.getMessage());
        } else if(exception instanceof LockedException) {
            log.warn("# auth fail : {}, {}", userId, exception.getMessage());
        } else if(exception instanceof UsernameNotFoundException) {                
            log.warn("# auth fail : {}, {}", userId, exception.getMessage());
        } else {
            log.warn("# auth fail : " + userId, exception);
        }

        // Every failure type ends at the same login URL, so the page cannot tell which check
        // failed.
        redirectStrategy.sendRedirect(request, response, "/auth/login?error=invalid");   
        
    }
    
    @Override 
    public void onLogoutSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication)
            throws IOException, ServletException {
        log.debug("# logout success : {}", authentication);
        
        // Logout is recorded only for an authentication that is present and authenticated;
        // otherwise the request just redirects.
        if(authentication != null && authentication.isAuthenticated()) authService.setLogout(request, authentication);
        
        redirectStrategy.sendRedirect(request, response, "/");  
    }
}
