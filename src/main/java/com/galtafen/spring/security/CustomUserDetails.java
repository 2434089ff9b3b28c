/*
 * Extends Spring Security's User with a UserSession that is attached after construction. Lombok
 * generates the getter and a toString that includes the parent's fields.
 */
package com.galtafen.spring.security;

import com.galtafen.sctele.model.UserSession;

import java.util.Collection;

import lombok.Getter;
import lombok.ToString;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;

@Getter
@ToString(callSuper = true)
public class CustomUserDetails extends User {
    private static final long serialVersionUID = -7700028264185917358L;
    
    private UserSession userSession;
    
    public CustomUserDetails(String username, String password, Collection<? extends GrantedAuthority> authorities) {
        super(username, password, authorities);
    }
    
    public CustomUserDetails(String username, String password, boolean enabled, boolean accountNonExpired, boolean credentialsNonExpired, boolean accountNonLocked,
        Collection<? extends GrantedAuthority> authorities) {
        super(username, password, enabled, accountNonExpired, credentialsNonExpired, accountNonLocked, authorities);
    }

    public void setUserSession(UserSession userSession) {
        // The session is write-once. After a non-null session is set, any further call throws,
        // even with the same object, so a principal's session cannot be swapped after login.
        if(this.userSession != null) {
            throw new RuntimeException("User already exists : " + this.userSession);
        }
        this.userSession = userSession;
    }

}
