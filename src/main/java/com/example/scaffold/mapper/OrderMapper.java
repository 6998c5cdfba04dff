/*
 * Maps order persistence to SQL on the orders table through MyBatis annotations. Both list queries
 * sort by ascending id.
 */
package com.example.scaffold.mapper;

import com.example.scaffold.entity.Order;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 订单 Mapper
 */
@Mapper
public interface OrderMapper {

    /**
     * useGeneratedKeys writes the database-generated key back into the passed order's id, so
     * callers read the new id from the same object they inserted.
     */
    @Insert("INSERT INTO orders (user_id, product_id, quantity, total_price, status) "
            + "VALUES (#{userId}, #{productId}, #{quantity}, #{totalPrice}, #{status})")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    int insert(Order order);

    @Select("SELECT * FROM orders WHERE id = #{id}")
    Order findById(Long id);

    @Select("SELECT * FROM orders ORDER BY id")
    List<Order> findAll();

    @Select("SELECT * FROM orders WHERE user_id = #{userId} ORDER BY id")
    List<Order> findByUserId(Long userId);

    @Update("UPDATE orders SET status = #{status} WHERE id = #{id}")
    int updateStatus(@Param("id") Long id, @Param("status") String status);

    @Delete("DELETE FROM orders WHERE id = #{id}")
    int deleteById(Long id);
}
