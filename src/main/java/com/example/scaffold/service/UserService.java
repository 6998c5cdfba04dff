/*
 * Declares the user operations a service must offer: listing, lookup by id, saving, deleting,
 * username search and counting.
 */
package com.example.scaffold.service;

import com.example.scaffold.entity.User;

import java.util.List;
import java.util.Optional;

public interface UserService {
    
    List<User> findAll();
    
    Optional<User> findById(Long id);
    
    User save(User user);
    
    void deleteById(Long id);
    
    List<User> searchByUsername(String username);
    
    long count();
}
