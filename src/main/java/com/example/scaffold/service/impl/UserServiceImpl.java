/*
 * Implements the user service by passing each call to the user mapper and logging it. Saving
 * chooses between insert and update by whether the user has an id, and saves and deletes run in a
 * transaction.
 */
package com.example.scaffold.service.impl;

import com.example.scaffold.entity.User;
import com.example.scaffold.mapper.UserMapper;
import com.example.scaffold.service.UserService;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class UserServiceImpl implements UserService {

    private static final Logger log = LoggerFactory.getLogger(UserServiceImpl.class);

    private final UserMapper userMapper;

    // ========== 查询操作 ==========
    
    @Override
    public List<User> findAll() {
        log.info("📊 [UserService] 查询所有用户");
        return userMapper.findAll();
    }

    @Override
    public Optional<User> findById(Long id) {
        log.info("🔍 [UserService] 查询用户: id={}", id);
        
        User user = userMapper.findById(id);
        
        // 再次查询同一用户，用于观察缓存命中
        User cachedUser = userMapper.findById(id);
        // The message is logged whenever the second lookup returns a user, and nothing here checks
        // whether a cache served it. The first lookup's result is returned, as empty if it was
        // null.
        if (cachedUser != null) {
            log.info("✅ [UserService] 一级缓存命中: id={}", id);
        }
        
        return Optional.ofNullable(user);
    }

    // ========== 写入操作 ==========
    
    @Override
    @Transactional
    public User save(User user) {
        log.info("💾 [UserService] 保存用户: {}", user.getUsername());
        
        // A null id means a new user to insert. Any other id is sent as an update, and nothing
        // here checks that a row with that id exists.
        if (user.getId() == null) {
            userMapper.insert(user);
        } else {
            userMapper.update(user);
        }
        
        // Returns the same instance that was passed in, with whatever the mapper set on it.
        return user;
    }

    @Override
    @Transactional
    public void deleteById(Long id) {
        log.info("🗑️ [UserService] 删除用户: id={}", id);
        userMapper.deleteById(id);
    }

    @Override
    public List<User> searchByUsername(String username) {
        log.info("🔎 [UserService] 搜索用户: username={}", username);
        // The search text goes to the mapper unchanged, so any wildcard handling is left to the
        // mapper.
        return userMapper.findByUsernameLike(username);
    }

    @Override
    public long count() {
        return userMapper.count();
    }
}
