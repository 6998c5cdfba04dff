/*
 * Data holder for a user row; Lombok @Data supplies accessors, equals, hashCode and toString.
 */
package com.example.scaffold.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 用户实体（实现 Serializable，供 UserMapper 的二级缓存使用）
 */
@Data
public class User implements Serializable {

    private Long id;
    private String username;
    private String email;
}
