/*
 * Starts the Spring application. @SpringBootApplication turns on auto-configuration and scans
 * com.example.scaffold and its subpackages for components.
 */
package com.example.scaffold;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class SpringbootScaffoldApplication {

    public static void main(String[] args) {
        SpringApplication.run(SpringbootScaffoldApplication.class, args);
    }

}
