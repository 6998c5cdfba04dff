/*
 * Plain data holder for an order row; Lombok @Data generates accessors, equals, hashCode and
 * toString.
 */
package com.example.scaffold.entity;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 订单实体
 */
@Data
public class Order {

    private Long id;
    private Long userId;
    private Long productId;
    private Integer quantity;
    private BigDecimal totalPrice;
    private String status;
}
