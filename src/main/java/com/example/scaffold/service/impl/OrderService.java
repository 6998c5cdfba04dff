/*
 * Handles orders for users and products. Creating an order checks that the user and product exist,
 * lowers the stock and inserts a PENDING order priced from the product, all in one transaction, so
 * any exception undoes the stock change. A wrapper reuses that path and can throw afterwards to
 * roll the whole unit back. The other methods read, update or delete orders through the order
 * mapper, each with its own transaction setting.
 */
package com.example.scaffold.service.impl;

import com.example.scaffold.entity.Order;
import com.example.scaffold.entity.Product;
import com.example.scaffold.mapper.OrderMapper;
import com.example.scaffold.mapper.ProductMapper;
import com.example.scaffold.mapper.UserMapper;

import java.math.BigDecimal;
import java.util.List;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class OrderService {

    private static final Logger log = LoggerFactory.getLogger(OrderService.class);

    private final OrderMapper orderMapper;
    private final ProductMapper productMapper;
    private final UserMapper userMapper;

    // ========== REQUIRED: 支持当前事务，不存在则新建 ==========
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public Order createOrder(Long userId, Long productId, Integer quantity) {
        log.info("📦 [OrderService] 创建订单: userId={}, productId={}, quantity={}", userId, productId, quantity);
        
        // 1. 验证用户
        if (userMapper.findById(userId) == null) {
            throw new RuntimeException("用户不存在: " + userId);
        }
        
        // 2. 验证并减库存
        Product product = productMapper.findById(productId);
        if (product == null) {
            throw new RuntimeException("产品不存在: " + productId);
        }
        
        // A return of zero rows is treated as insufficient stock, and the exception is thrown
        // before any order is inserted.
        int rows = productMapper.decreaseStock(productId, quantity);
        if (rows == 0) {
            throw new RuntimeException("库存不足");
        }
        
        // 3. 创建订单
        Order order = new Order();
        order.setUserId(userId);
        order.setProductId(productId);
        order.setQuantity(quantity);
        // Price times quantity, e.g. a price of 2.50 and a quantity of 3 give 7.50.
        order.setTotalPrice(product.getPrice().multiply(BigDecimal.valueOf(quantity)));
        order.setStatus("PENDING");
        // The insert follows the stock decrease, so if it throws, rollbackFor = Exception.class
        // rolls the stock change back with it.
        orderMapper.insert(order);
        
        log.info("✅ [OrderService] 订单创建成功: orderId={}", order.getId());
        return order;
    }

    // ========== 回滚触发方法 ==========
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public Order createOrderWithRollback(Long userId, Long productId, Integer quantity, boolean shouldRollback) {
        log.info("📦 [OrderService] 创建订单(可能回滚): userId={}, shouldRollback={}", userId, shouldRollback);
        
        // Runs inside this method's transaction, so the exception below undoes both the stock
        // decrease and the new order.
        Order order = createOrder(userId, productId, quantity);
        
        if (shouldRollback) {
            log.warn("⚠️ [OrderService] 触发回滚!");
            throw new RuntimeException("模拟事务回滚");
        }
        
        return order;
    }

    // ========== REQUIRES_NEW: 总是新建事务，独立提交 ==========
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void logOrderOperation(Long orderId, String operation) {
        // When called through the Spring proxy, REQUIRES_NEW suspends any caller transaction.
        log.info("📝 [OrderService] 记录订单操作: orderId={}, operation={}", orderId, operation);
        // 独立事务，失败不影响外部
    }

    // ========== READ_COMMITTED: 只读取已提交的数据 ==========
    @Transactional(isolation = Isolation.READ_COMMITTED)
    public Order getOrder(Long id) {
        // READ_COMMITTED keeps this read from seeing uncommitted changes from other transactions.
        return orderMapper.findById(id);
    }

    public List<Order> findAll() {
        return orderMapper.findAll();
    }

    public List<Order> findByUserId(Long userId) {
        return orderMapper.findByUserId(userId);
    }

    @Transactional
    public void updateStatus(Long id, String status) {
        orderMapper.updateStatus(id, status);
    }

    @Transactional
    public void deleteById(Long id) {
        orderMapper.deleteById(id);
    }
}
