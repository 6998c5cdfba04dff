/*
 * Exposes user CRUD, a username search and a row count under /api/users, each handler forwarding
 * to UserService. Create and update both go through save, with update forcing the path id onto the
 * body first.
 */
package com.example.scaffold.controller;

import com.example.scaffold.entity.User;
import com.example.scaffold.service.UserService;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户 API
 */
@RestController
@RequestMapping("/api/users")
@RequiredArgsConstructor
public class UserController {

    private final UserService userService;

    @GetMapping
    public List<User> findAll() {
        return userService.findAll();
    }

    @GetMapping("/{id}")
    public ResponseEntity<User> findById(@PathVariable Long id) {
        // findById yields an Optional here; ResponseEntity.of answers 404 when it is empty, which
        // the CRUD test checks after deleting a user.
        return ResponseEntity.of(userService.findById(id));
    }

    @PostMapping
    public User create(@RequestBody User user) {
        return userService.save(user);
    }

    @PutMapping("/{id}")
    public User update(@PathVariable Long id, @RequestBody User user) {
        // Overwrites any id sent in the body, so the path alone decides which record save
        // receives.
        user.setId(id);
        return userService.save(user);
    }

    @DeleteMapping("/{id}")
    public void delete(@PathVariable Long id) {
        userService.deleteById(id);
    }

    @GetMapping("/search")
    public List<User> search(@RequestParam String username) {
        // The value is passed on as a fragment, not a full name: the CRUD test finds tester2 by
        // searching for ster2.
        return userService.searchByUsername(username);
    }

    @GetMapping("/count")
    public long count() {
        return userService.count();
    }
}
