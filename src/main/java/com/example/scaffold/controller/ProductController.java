/*
 * Serves read-only product data under /api/products, calling ProductMapper directly with no
 * service layer in between.
 */
package com.example.scaffold.controller;

import com.example.scaffold.entity.Product;
import com.example.scaffold.mapper.ProductMapper;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 产品 API（只读，数据来自 data.sql）
 */
@RestController
@RequestMapping("/api/products")
@RequiredArgsConstructor
public class ProductController {

    private final ProductMapper productMapper;

    @GetMapping
    public List<Product> findAll() {
        return productMapper.findAll();
    }

    @GetMapping("/{id}")
    public ResponseEntity<Product> findById(@PathVariable Long id) {
        // An unknown id makes the mapper return null, which ofNullable maps to 404; the API test
        // expects this for product 999.
        return ResponseEntity.ofNullable(productMapper.findById(id));
    }
}
