/*
 * Shared base for the site controllers: helpers that read the current servlet request through
 * RequestContextHolder, a redirect helper that works by throwing, and exception handlers. Spring
 * applies those handlers to errors thrown by handler methods of each subclass, mapping them to
 * HTTP 404 and 403.
 */
package com.galtafen.sctele.controller;

import com.galtafen.spring.exception.ForbiddenException;
import com.galtafen.spring.exception.PageNotFoundException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.ModelAndViewDefiningException;

public class BaseController {

    /**
     * Never returns normally: DispatcherServlet catches ModelAndViewDefiningException and renders
     * the carried view, which the redirect: prefix turns into a redirect to path.
     */
    void redirectPath(String path) throws ModelAndViewDefiningException {
        throw new ModelAndViewDefiningException(new ModelAndView("redirect:" + path));
    }

    /**
     * 상속한 컨트롤러에서만 사용할 수 있도록 protected
     */
    protected String getIpAddr() {//접속자 IP 가져오기

        // currentRequestAttributes throws IllegalStateException when no request is bound to the
        // thread, so this works only while a request is being handled.
        ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        HttpServletRequest req = sra.getRequest();

        // x-forwarded-for 헤더가 있으면 그 값을, 없으면 원격 주소를 사용
        String ipAddr = req.getHeader("x-forwarded-for");
        // The header value is returned as sent, so a proxied request may yield a comma-separated
        // list such as "a, b" rather than one address.
        if (ipAddr == null || ipAddr.trim().isEmpty()) {
            ipAddr = req.getRemoteAddr();
        }
        return ipAddr;
    }

    protected String getRequestContextFullPath() {
        ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        HttpServletRequest req = sra.getRequest();

        return req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath();

    }

    /**
     * 페이지를 찾을 수 없을 때 404 오류로 응답
     */
    @ExceptionHandler(PageNotFoundException.class)
    public void pageNotFoundException(HttpServletResponse res, HandlerMethod handlerMethod) throws Exception {
        // Only exceptions thrown from handlers of controllers that extend this class reach this
        // method.
        res.sendError(HttpServletResponse.SC_NOT_FOUND);
    }

    /**
     * 403 오류 발생시 사용자가 접근을 할 수 없는 페이지에 접근했을 때 처리하는 예외처리기
     */
    @ExceptionHandler(ForbiddenException.class)
    public void forbiddenException(HttpServletResponse res, HandlerMethod handlerMethod) throws Exception {
        res.sendError(HttpServletResponse.SC_FORBIDDEN);
    }


}
