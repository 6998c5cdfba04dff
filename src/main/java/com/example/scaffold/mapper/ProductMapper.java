/*
 * Reads products and performs a conditional stock decrement, all as annotated MyBatis SQL on the
 * products table.
 */
package com.example.scaffold.mapper;

import com.example.scaffold.entity.Product;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 产品 Mapper
 */
@Mapper
public interface ProductMapper {

    /**
     * Rows come back in ascending id, so the API test can expect the third product at index 2.
     */
    @Select("SELECT id, name, price, stock FROM products ORDER BY id")
    List<Product> findAll();

    /**
     * Returns null when no row matches, which ProductController turns into a 404.
     */
    @Select("SELECT id, name, price, stock FROM products WHERE id = #{id}")
    Product findById(Long id);

    /**
     * 库存足够时才扣减，返回 0 表示库存不足
     */
    @Update("UPDATE products SET stock = stock - #{quantity} WHERE id = #{productId} AND stock >= #{quantity}")
    int decreaseStock(@Param("productId") Long productId, @Param("quantity") Integer quantity);
}
