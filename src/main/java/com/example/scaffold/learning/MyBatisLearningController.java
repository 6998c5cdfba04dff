/*
 * Serves read-only JSON notes on MyBatis under /api/learning/mybatis. Four handlers return fixed
 * nested immutable maps built with Map.of and List.of. The config handler instead reads the live
 * Configuration from the injected SqlSessionFactory. No handler writes state or runs SQL, so calls
 * may come in any order, and the factory is only read.
 */
package com.example.scaffold.learning;

import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * MyBatis学习笔记
 * <p>
 * 涵盖核心概念、与JPA对比、动态SQL、缓存机制、配置信息等
 * </p>
 */
@Slf4j
@RestController
@RequestMapping("/api/learning/mybatis")
@RequiredArgsConstructor
public class MyBatisLearningController {

    /**
     * Set through the constructor Lombok generates for final fields, so the controller can't be
     * built without a SqlSessionFactory bean; only getConfig uses it.
     */
    private final SqlSessionFactory sqlSessionFactory;

    /**
     * MyBatis核心概念
     */
    @GetMapping("/concepts")
    public Map<String, Object> concepts() {
        // Map.of gives an immutable map with no fixed key order in the JSON. It rejects null
        // values, throws IllegalArgumentException on a duplicate key and has overloads up to ten
        // pairs, so an eleventh entry would need Map.ofEntries.
        return Map.of(
                "MyBatis", "半自动 ORM 框架，SQL 与 Java 对象映射",
                "核心组件", Map.of(
                        "SqlSessionFactory", "创建 SqlSession 的工厂",
                        "SqlSession", "执行 SQL 的会话",
                        "Mapper", "接口绑定的 SQL 语句",
                        "Configuration", "MyBatis 配置信息"
                ),
                "缓存", Map.of(
                        "一级缓存", "SqlSession 级别，默认开启",
                        "二级缓存", "Mapper 级别，需配置 @CacheNamespace"
                )
        );
    }

    /**
     * 与JPA的区别
     */
    @GetMapping("/vs-jpa")
    public Map<String, Object> vsJpa() {
        // The List.of values keep their given order as JSON arrays, unlike the keys of the maps
        // around them.
        return Map.of(
                "MyBatis", Map.of(
                        "优点", List.of("SQL 灵活可控", "性能优化方便", "复杂查询友好"),
                        "缺点", List.of("SQL 与代码耦合", "数据库迁移成本高", "需要手写 SQL"),
                        "适用场景", "复杂查询、性能要求高、DBA 参与项目"
                ),
                "JPA/Hibernate", Map.of(
                        "优点", List.of("面向对象", "数据库无关", "开发效率高"),
                        "缺点", List.of("复杂查询困难", "性能调优复杂", "学习曲线陡"),
                        "适用场景", "标准 CRUD、快速开发、领域驱动设计"
                ),
                "建议", "小型项目用 JPA，大型/复杂查询项目用 MyBatis"
        );
    }

    /**
     * 动态SQL
     */
    @GetMapping("/dynamic-sql")
    public Map<String, Object> dynamicSql() {
        // The text block drops the sixteen spaces shared by its lines and closing delimiter. The
        // value starts with "<select id='findUser'>" at column zero, keeps four and eight spaces
        // of inner indent and ends with a newline after </select>.
        return Map.of(
                "if", "条件判断 <if test='name != null'> AND name = #{name} </if>",
                "choose/when/otherwise", "类似 switch-case",
                "trim/where/set", "处理 SQL 拼接",
                "foreach", "循环遍历 <foreach item='item' collection='list' separator=','>#{item}</foreach>",
                "bind", "定义变量 <bind name='pattern' value=\"'%' + name + '%'\" />",
                "示例", """
                <select id='findUser'>
                    SELECT * FROM users
                    <where>
                        <if test='name != null'>AND name LIKE #{name}</if>
                        <if test='email != null'>AND email = #{email}</if>
                    </where>
                </select>
                """
        );
    }

    /**
     * 缓存机制
     */
    @GetMapping("/cache")
    public Map<String, Object> cacheDemo() {
        return Map.of(
                "一级缓存", Map.of(
                        "范围", "SqlSession 级别",
                        "默认", "开启",
                        "失效条件", List.of(
                                "执行 insert/update/delete",
                                "调用 sqlSession.clearCache()",
                                "事务提交/回滚"
                        ),
                        "演示", "同一 SqlSession 内连续两次相同查询，第二次不执行 SQL"
                ),
                "二级缓存", Map.of(
                        "范围", "Mapper 级别",
                        "配置", "@CacheNamespace 或 XML 配置",
                        "注意", "实体类需要实现 Serializable",
                        "本项目", "UserMapper 已启用二级缓存"
                ),
                "验证方式", "查看控制台 SQL 日志，缓存命中时不打印 SQL"
        );
    }

    /**
     * 配置信息
     */
    @GetMapping("/config")
    public Map<String, Object> getConfig() {
        // Fetched on each request, so the values show the settings MyBatis actually loaded rather
        // than fixed text.
        Configuration config = sqlSessionFactory.getConfiguration();
        // Enum settings are sent as name() strings, such as SESSION or STATEMENT for the local
        // cache scope. mappedStatements is the size of the statement map, which may hold a
        // statement under both its full and short id, so it can exceed the number of mapper
        // methods.
        return Map.of(
                "cacheEnabled", config.isCacheEnabled(),
                "localCacheScope", config.getLocalCacheScope().name(),
                "defaultExecutorType", config.getDefaultExecutorType().name(),
                "mapUnderscoreToCamelCase", config.isMapUnderscoreToCamelCase(),
                "mappedStatements", config.getMappedStatements().size()
        );
    }
}
