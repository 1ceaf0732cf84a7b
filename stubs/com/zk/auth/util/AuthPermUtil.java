/*
 * Stands in for the sign-in module. A request is signed in as the user named in its HTTP Basic
 * credentials, with no password check, and as admin, a superuser, when it gives none. Users are
 * rows of AuthUser.
 */
package com.zk.auth.util;

import com.zk.auth.entity.AuthUser;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.ApplicationContextUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.hibernate.SessionFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class AuthPermUtil {

    public static String getUsername() {
        ServletRequestAttributes attrs = (ServletRequestAttributes) RequestContextHolder
            .getRequestAttributes();
        String header = attrs == null ? null : attrs.getRequest().getHeader("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return "admin";
        }
        return new String(Base64.getDecoder().decode(header.substring(6).trim()),
            StandardCharsets.UTF_8).split(":")[0];
    }

    public static AuthUser getCurrentUser() {
        String username = getUsername();
        AuthUser user = ApplicationContextUtil.getContext().getBean(SessionFactory.class)
            .getCurrentSession().createQuery("from AuthUser e where e.username = :u", AuthUser.class)
            .setParameter("u", username).uniqueResult();
        if (user == null && "admin".equals(username)) {
            return new AuthUser(username, true);
        }
        if (user == null) {
            throw new ZKBusinessException("401", "unknown user " + username);
        }
        return user;
    }
}
