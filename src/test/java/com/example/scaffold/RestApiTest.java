/*
 * Exercises the user, order and product endpoints end to end against the sample data. Three
 * helpers support it: body performs a request, asserts 200 and returns the raw text; json attaches
 * a JSON body; stock reads a product's current stock through the API. The order tests compare
 * stock before and after each action instead of assuming fixed values.
 */
package com.example.scaffold;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * 用户、订单、产品 API 测试（使用 data.sql 的示例数据）
 */
@SpringBootTest
@AutoConfigureMockMvc
class RestApiTest {

    @Autowired
    private MockMvc mockMvc;

    private String body(MockHttpServletRequestBuilder request) throws Exception {
        return mockMvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    }

    private MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, String json) {
        return request.contentType(MediaType.APPLICATION_JSON).content(json);
    }

    private int stock(long productId) throws Exception {
        return JsonPath.read(body(get("/api/products/" + productId)), "$.stock");
    }

    @Test
    void userCrud() throws Exception {
        // The id in the create response comes from the generated key the mapper writes back into
        // the user.
        int id = JsonPath.read(body(json(post("/api/users"), "{\"username\":\"tester\",\"email\":\"t@example.com\"}")), "$.id");
        mockMvc.perform(get("/api/users/" + id)).andExpect(jsonPath("$.username").value("tester"));

        mockMvc.perform(json(put("/api/users/" + id), "{\"username\":\"tester2\",\"email\":\"t2@example.com\"}"));
        mockMvc.perform(get("/api/users/search").param("username", "ster2"))
                .andExpect(jsonPath("$[*].email", hasItem("t2@example.com")));
        // The count is taken while the new user still exists, so after deletion the expected value
        // is count - 1.
        long count = Long.parseLong(body(get("/api/users/count")));

        mockMvc.perform(delete("/api/users/" + id)).andExpect(status().isOk());
        // A deleted user gives an empty Optional and therefore a 404.
        mockMvc.perform(get("/api/users/" + id)).andExpect(status().isNotFound());
        mockMvc.perform(get("/api/users/count")).andExpect(content().string(String.valueOf(count - 1)));
    }

    @Test
    void orderLifecycle() throws Exception {
        int before = stock(2);
        String order = body(json(post("/api/orders"), "{\"userId\":2,\"productId\":2,\"quantity\":3}"));
        int id = JsonPath.read(order, "$.id");
        // The expected 59.97 is 3 × 19.99, so the test assumes product 2 costs 19.99 and the total
        // is unit price times quantity; JsonPath returns the decimal as a Double.
        assertThat(JsonPath.<Double>read(order, "$.totalPrice")).isEqualTo(59.97);
        assertThat(stock(2)).isEqualTo(before - 3);
        mockMvc.perform(get("/api/orders/user/2")).andExpect(jsonPath("$[*].id", hasItem(id)));

        // The update's own response is not checked; the following GET verifies the new status.
        mockMvc.perform(put("/api/orders/" + id + "/status").param("status", "PAID"));
        mockMvc.perform(get("/api/orders/" + id)).andExpect(jsonPath("$.status").value("PAID"));
        mockMvc.perform(delete("/api/orders/" + id));
        mockMvc.perform(get("/api/orders/" + id)).andExpect(status().isNotFound());
    }

    @Test
    void failedOrdersChangeNothing() throws Exception {
        int before = stock(1);
        String orders = body(get("/api/orders"));

        // Each failing creation surfaces as an exception from perform, and hasRootCauseMessage
        // matches the innermost cause, here the simulated rollback.
        assertThatThrownBy(() -> mockMvc.perform(
                json(post("/api/orders").param("rollback", "true"), "{\"userId\":1,\"productId\":1,\"quantity\":2}")))
                .hasRootCauseMessage("模拟事务回滚");
        // A quantity far above the stock must fail with the insufficient-stock message.
        assertThatThrownBy(() -> mockMvc.perform(
                json(post("/api/orders"), "{\"userId\":1,\"productId\":1,\"quantity\":100000}")))
                .hasRootCauseMessage("库存不足");
        assertThatThrownBy(() -> mockMvc.perform(
                json(post("/api/orders"), "{\"userId\":999,\"productId\":1,\"quantity\":1}")))
                .hasRootCauseMessage("用户不存在: 999");

        // After all three failures the stock must be unchanged, and content().json with
        // strict=true compares the whole order list exactly, so a single leftover order row fails
        // the test.
        assertThat(stock(1)).isEqualTo(before);
        mockMvc.perform(get("/api/orders")).andExpect(content().json(orders, true));
    }

    @Test
    void productsListAndGet() throws Exception {
        mockMvc.perform(get("/api/products")).andExpect(jsonPath("$[2].name").value("机械键盘"));
        mockMvc.perform(get("/api/products/3")).andExpect(jsonPath("$.price").value(299.00));
        // A missing product answers 404 through ofNullable.
        mockMvc.perform(get("/api/products/999")).andExpect(status().isNotFound());
    }
}
