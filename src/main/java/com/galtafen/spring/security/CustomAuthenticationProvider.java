/*
 * Authenticates logins made with a user id and password against stored users. It loads the user,
 * checks the submitted password against the stored encoded value with the injected
 * PasswordEncoder, and wraps the result in a CustomUserDetails. That object carries a new
 * UserSession and one authority taken from the user's role. A token whose principal is already a
 * CustomUserDetails skips all of these checks and keeps its existing details.
 */
package com.galtafen.spring.security;

import com.galtafen.sctele.model.User;
import com.galtafen.sctele.model.UserPasswd;
import com.galtafen.sctele.model.UserSession;
import com.galtafen.sctele.service.UserService;

import java.util.ArrayList;

import javax.inject.Inject;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;

/** 사용자 인증 처리 (UserDetail 제공 > 비밀번호 확인 > 사용자 Role 설정) */
public class CustomAuthenticationProvider implements AuthenticationProvider {
    
    @Inject
    private PasswordEncoder passwordEncoder;
    
    @Inject
    private UserService userService;

    @Override 
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        // 사용자 UserDetail 정보 제공, username에 해당하는 사용자 조회,  Role Authority 제공
        CustomUserDetails customUserDetails = null;
        Object principal = authentication.getPrincipal();
        // In this branch there is no lookup and no password check; the existing principal and its
        // authorities are reused.
        if(principal instanceof CustomUserDetails) { // 이미 UserDetails가 있는 경우
            customUserDetails = (CustomUserDetails)principal;
        } else { // 로그인 
            String userId = authentication.getPrincipal().toString();        
            String password = authentication.getCredentials().toString();
            
            // 사용자 조회
            User user = userService.findUserById(userId);
            // An unknown id fails before any password check, with a different exception type from
            // a wrong password, so AuthResultHandler logs the two cases differently.
            if(user == null) throw new UsernameNotFoundException("user not found : " + userId);
            
            // 비밀번호 확인
            UserPasswd userPassword = userService.findUserPasswdByUserId(user.getUserId());
            String encodedPassword = userPassword.getPasswd();
            // matches takes the raw password first and the stored encoded value second; swapping
            // them would make every login fail.
            boolean valid = passwordEncoder.matches(password, encodedPassword);
            if (!valid) throw new BadCredentialsException("invalid password!! : " + userId);
            
            UserSession userSession = new UserSession();
            userSession.setUser(user);
            
            // 사용자 권한 설정
            ArrayList<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();
            // Exactly one authority is granted, and its name is the role's string form, unchanged.
            authorities.add(new SimpleGrantedAuthority(user.getRole().toString()));
            
            customUserDetails = new CustomUserDetails(userId, password, authorities);
            customUserDetails.setUserSession(userSession);
        }
        
        // Passing authorities to this constructor marks the token as authenticated. The input's
        // details are copied so that they stay with the new token.
        UsernamePasswordAuthenticationToken result = new UsernamePasswordAuthenticationToken(customUserDetails, authentication.getCredentials(), customUserDetails.getAuthorities());
        result.setDetails(authentication.getDetails());
        
        return result;        
    }



    @Override 
    public boolean supports(Class<?> authentication) {
        // Uses equals, so only this exact token class is handled and subclasses are not.
        return authentication.equals(UsernamePasswordAuthenticationToken.class);
    }
}
