/*
 * Checks that the root URL forwards to the index page and that every page listed by the status
 * endpoint is served with 200.
 */
package com.example.scaffold;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/**
 * 静态页面测试
 */
@SpringBootTest
@AutoConfigureMockMvc
class StaticPagesTest {

    @Autowired
    private MockMvc mockMvc;

    @Test
    void rootForwardsToIndex() throws Exception {
        // MockMvc records a forward without performing it, so the test asserts the forward target
        // rather than the page content.
        mockMvc.perform(get("/")).andExpect(forwardedUrl("/index.html"));
    }

    @Test
    void everyListedPageIsServed() throws Exception {
        String status = mockMvc.perform(get("/api/status")).andReturn().getResponse().getContentAsString();
        // The pages object maps labels to paths, and only the paths are requested, so a page added
        // to the status listing is covered here without changing the test.
        Map<String, String> pages = JsonPath.read(status, "$.pages");
        for (String page : pages.values()) {
            mockMvc.perform(get(page)).andExpect(status().isOk());
        }
    }
}
