/*
 * Exposes order operations over HTTP under /api/orders, passing each request to OrderService and
 * returning what it gives back as the response body. Creation picks the normal or the rollback
 * service call from a query flag, then logs a CREATE operation for the new order's id.
 */
package com.example.scaffold.controller;

import com.example.scaffold.entity.Order;
import com.example.scaffold.service.impl.OrderService;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 订单 API（事务演示：?rollback=true 触发回滚）
 */
@RestController
@RequestMapping("/api/orders")
@RequiredArgsConstructor
public class OrderController {

    private final OrderService orderService;

    @PostMapping
    public Order create(@RequestBody Order request, @RequestParam(defaultValue = "false") boolean rollback) {
        // With ?rollback=true the request goes to createOrderWithRollback with its last argument
        // true, otherwise to createOrder; only userId, productId and quantity are read from the
        // body, so any totalPrice or status sent by the client is ignored.
        Order order = rollback
                ? orderService.createOrderWithRollback(request.getUserId(), request.getProductId(), request.getQuantity(), true)
                : orderService.createOrder(request.getUserId(), request.getProductId(), request.getQuantity());
        // Runs only if the creation call returned; when it throws, nothing is logged and the
        // exception leaves the handler.
        orderService.logOrderOperation(order.getId(), "CREATE");
        return order;
    }

    @GetMapping
    public List<Order> findAll() {
        return orderService.findAll();
    }

    @GetMapping("/{id}")
    public ResponseEntity<Order> findById(@PathVariable Long id) {
        // ofNullable answers 404 Not Found when the service returns null, otherwise 200 with the
        // order.
        return ResponseEntity.ofNullable(orderService.getOrder(id));
    }

    @GetMapping("/user/{userId}")
    public List<Order> findByUserId(@PathVariable Long userId) {
        return orderService.findByUserId(userId);
    }

    @PutMapping("/{id}/status")
    public void updateStatus(@PathVariable Long id, @RequestParam String status) {
        orderService.updateStatus(id, status);
    }

    @DeleteMapping("/{id}")
    public void delete(@PathVariable Long id) {
        orderService.deleteById(id);
    }
}
