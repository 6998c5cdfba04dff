/*
 * Holds the user SQL for MyBatis, with @CacheNamespace turning on a second-level cache shared by
 * this mapper's statements. By MyBatis defaults the selects read from that cache and the insert,
 * update and delete statements flush it. Cached values are serialized, which is why User
 * implements Serializable.
 */
package com.example.scaffold.mapper;

import com.example.scaffold.entity.User;

import java.util.List;

import org.apache.ibatis.annotations.CacheNamespace;
import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 用户 Mapper（已启用二级缓存）
 */
@Mapper
@CacheNamespace
public interface UserMapper {

    @Select("SELECT id, username, email FROM users ORDER BY id")
    List<User> findAll();

    @Select("SELECT id, username, email FROM users WHERE id = #{id}")
    User findById(Long id);

    @Insert("INSERT INTO users (username, email) VALUES (#{username}, #{email})")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    int insert(User user);

    @Update("UPDATE users SET username = #{username}, email = #{email} WHERE id = #{id}")
    int update(User user);

    @Delete("DELETE FROM users WHERE id = #{id}")
    int deleteById(Long id);

    /**
     * CONCAT wraps the bound value in % on both sides, giving a substring match, while the value
     * itself stays a bind parameter.
     */
    @Select("SELECT id, username, email FROM users WHERE username LIKE CONCAT('%', #{username}, '%') ORDER BY id")
    List<User> findByUsernameLike(String username);

    /**
     * Returns the number of rows as a plain long, which the count endpoint sends back as the bare
     * response body.
     */
    @Select("SELECT COUNT(*) FROM users")
    long count();
}
