/*
 * Boots the full application and drives the greeting, status and learning endpoints through
 * MockMvc, checking response shapes and selected values. It covers the JSON notes endpoints, the
 * AOP echo, an error whose count shows up in the performance statistics and is cleared by reset,
 * bean listing and lookup, and a MyBatis setting.
 */
package com.example.scaffold;

import static org.hamcrest.Matchers.hasItems;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/**
 * 学习端点测试：通过启动的应用调用各控制器
 */
@SpringBootTest
@AutoConfigureMockMvc
class LearningEndpointsTest {

    @Autowired
    private MockMvc mockMvc;

    @Test
    void helloAndHealth() throws Exception {
        // Exact body strings are compared, so any change to the greeting text breaks this test.
        mockMvc.perform(get("/api/hello")).andExpect(content().string("Hello from Spring Boot Scaffold!"));
        mockMvc.perform(get("/api/health")).andExpect(content().string("OK"));
    }

    @Test
    void statusListsPagesAndApis() throws Exception {
        // The keys are the Chinese labels the status endpoint uses, addressed with dot notation in
        // the JSON path.
        mockMvc.perform(get("/api/status"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.pages.首页").value("/index.html"))
                .andExpect(jsonPath("$.apis.订单API").value("/api/orders"));
    }

    @Test
    void notesEndpointsAnswerJson() throws Exception {
        String[] paths = {
                "/api/learning/aop/concepts", "/api/learning/aop/pointcut-syntax",
                "/api/learning/ioc/injection-types", "/api/learning/ioc/scopes",
                "/api/learning/mybatis/concepts", "/api/learning/mybatis/vs-jpa",
                "/api/learning/mybatis/dynamic-sql", "/api/learning/mybatis/cache",
                "/api/learning/transaction/concepts", "/api/learning/transaction/propagation",
                "/api/learning/transaction/isolation", "/api/learning/transaction/rollback"
        };
        // Each path must answer 200 with a JSON-compatible content type; the loop stops at the
        // first path that fails.
        for (String path : paths) {
            mockMvc.perform(get(path))
                    .andExpect(status().isOk())
                    .andExpect(content().contentTypeCompatibleWith(MediaType.APPLICATION_JSON));
        }
    }

    @Test
    void aopTestEchoesMessage() throws Exception {
        mockMvc.perform(get("/api/learning/aop/test").param("message", "hi"))
                .andExpect(jsonPath("$.input").value("hi"));
    }

    @Test
    void errorIsCountedByPerformanceAndResetClearsIt() throws Exception {
        // With error=true the handler's exception is not turned into a response, so perform
        // rethrows it and assertThrows catches it.
        assertThrows(Exception.class,
                () -> mockMvc.perform(get("/api/learning/aop/test-error").param("error", "true")));
        // The failed call is recorded under the key AopLearningController.testError with an error
        // count of 1; bracket notation is needed because the key contains a dot.
        mockMvc.perform(get("/api/learning/ioc/performance"))
                .andExpect(jsonPath("$['AopLearningController.testError'].errors").value(1));

        mockMvc.perform(post("/api/learning/ioc/performance/reset")).andExpect(jsonPath("$.status").value("ok"));
        // After reset the key is gone entirely, not merely set to zero.
        mockMvc.perform(get("/api/learning/ioc/performance"))
                .andExpect(jsonPath("$['AopLearningController.testError']").doesNotExist());
    }

    @Test
    void beansListAndUnknownBean() throws Exception {
        // hasItems passes as long as these three names appear among userBeans, whatever else the
        // list holds.
        mockMvc.perform(get("/api/learning/ioc/beans"))
                .andExpect(jsonPath("$.userBeans", hasItems("learningBean", "orderService", "userMapper")));
        mockMvc.perform(get("/api/learning/ioc/beans/learningBean"))
                .andExpect(jsonPath("$.scope").value("session"));
        // An unknown bean name yields a JSON error field naming the bean.
        mockMvc.perform(get("/api/learning/ioc/beans/noSuchBean"))
                .andExpect(jsonPath("$.error").value("Bean not found: noSuchBean"));
    }

    @Test
    void mybatisConfigReportsCamelCaseMapping() throws Exception {
        // Confirms that MyBatis maps underscore columns to camelCase fields, such as user_id to
        // userId.
        mockMvc.perform(get("/api/learning/mybatis/config"))
                .andExpect(jsonPath("$.mapUnderscoreToCamelCase").value(true));
    }
}
