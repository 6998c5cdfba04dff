/*
 * Data holder for a product row, with accessors generated by Lombok.
 */
package com.example.scaffold.entity;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 产品实体
 */
@Data
public class Product {

    private Long id;
    private String name;
    private BigDecimal price;
    private Integer stock;
}
