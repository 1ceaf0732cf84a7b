/*
 * Stands in for the platform's action dispatcher. /<beanName>!<method>.action takes a fresh
 * prototype action, binds the request parameters onto it (nested paths, dates as yyyy-MM-dd) and
 * calls the method in one transaction; a non-null result renders the FreeMarker view of that name
 * with the request attributes as its model, and a ZKBusinessException answers
 * {"ret":code,"msg":...}.
 */
package com.zk.common.web;

import com.zk.common.exception.ZKBusinessException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import freemarker.template.Configuration;

public class ActionDispatcher extends HttpServlet {

    private final ApplicationContext context;

    private final Configuration views = new Configuration(Configuration.VERSION_2_3_33);

    public ActionDispatcher(ApplicationContext context) {
        this.context = context;
        views.setClassForTemplateLoading(ActionDispatcher.class, "/views");
        views.setDefaultEncoding("UTF-8");
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        request.setCharacterEncoding("UTF-8");
        String[] action = request.getRequestURI().replaceAll("^.*/|\\.action$", "").split("!");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            new TransactionTemplate(context.getBean(PlatformTransactionManager.class))
                .executeWithoutResult(status -> dispatch(action[0], action[1], request, response));
        } catch (ZKBusinessException e) {
            response.setContentType("application/json;charset=UTF-8");
            response.getWriter().print("{\"ret\":" + JSONObject.quote(e.getCode()) + ",\"msg\":"
                + JSONObject.quote(e.getMessage()) + "}");
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }

    private void dispatch(String beanName, String method, HttpServletRequest request,
            HttpServletResponse response) {
        CrudAction<?, ?> bean = (CrudAction<?, ?>) context.getBean(beanName);
        bean.setServlet(request, response);
        ServletRequestDataBinder binder = new ServletRequestDataBinder(bean);
        binder.initDirectFieldAccess();
        binder.setIgnoreInvalidFields(true);
        binder.registerCustomEditor(Date.class,
            new CustomDateEditor(new SimpleDateFormat("yyyy-MM-dd"), true));
        binder.bind(request);
        try {
            Object view = bean.getClass().getMethod(method).invoke(bean);
            if (view != null) {
                Map<String, Object> model = new HashMap<String, Object>();
                for (String name : Collections.list(request.getAttributeNames())) {
                    model.put(name, request.getAttribute(name));
                }
                response.setContentType("text/html;charset=UTF-8");
                views.getTemplate(view + ".ftl").process(model, response.getWriter());
            }
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                : new ZKBusinessException(e.getCause());
        } catch (Exception e) {
            throw new ZKBusinessException(e);
        }
    }
}
