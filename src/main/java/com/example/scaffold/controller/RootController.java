/*
 * Serves the root path and a status endpoint. As a plain @Controller, returned strings are treated
 * as view names unless the method has @ResponseBody, which status uses to send its nested map as
 * JSON.
 */
package com.example.scaffold.controller;

import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 根路径控制器
 * <p>
 * 提供首页和 API 状态检查
 */
@Controller
public class RootController {

    /**
     * 首页转发到静态页面
     */
    @GetMapping("/")
    public String index() {
        // The forward: prefix makes Spring MVC forward the request internally to /index.html, so
        // the browser keeps the / address.
        return "forward:/index.html";
    }

    /**
     * API 状态检查端点
     */
    @GetMapping("/api/status")
    @ResponseBody
    public Map<String, Object> status() {
        // Map.of has no fixed key order, so the JSON order may vary. It also throws at call time
        // on duplicate keys, so a repeated entry would fail the request.
        return Map.of(
                "message", "Spring Boot 学习脚手架运行中",
                "pages", Map.of(
                        "首页", "/index.html",
                        "IoC学习", "/ioc.html",
                        "AOP学习", "/aop.html",
                        "MyBatis学习", "/mybatis.html",
                        "事务学习", "/transaction.html",
                        "用户管理", "/users.html",
                        "API测试", "/api.html"
                ),
                "apis", Map.of(
                        "用户API", "/api/users",
                        "产品API", "/api/products",
                        "订单API", "/api/orders",
                        "学习API", "/api/learning"
                )
        );
    }
}
