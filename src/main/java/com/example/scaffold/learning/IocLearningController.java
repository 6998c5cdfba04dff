/*
 * Exposes read-only views of the Spring application context and of the statistics gathered by
 * PerformanceAspect, plus a reset endpoint. Both dependencies arrive through the Lombok-generated
 * constructor for the final fields. The bean endpoints query the context by name. The performance
 * endpoint turns the aspect's nanosecond totals and millisecond maximums into per-method counts
 * and averages. A nested session-scoped bean logs its creation and destruction and counts its own
 * accesses.
 */
package com.example.scaffold.learning;

import com.example.scaffold.aop.PerformanceAspect;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * IoC 学习控制器
 * <p>
 * 通过 API 查看 Bean 的注册、生命周期和依赖注入。
 */
@RestController
@RequestMapping("/api/learning/ioc")
@RequiredArgsConstructor
public class IocLearningController {

    /**
     * Also used to read scope metadata, which requires casting to ConfigurableApplicationContext.
     */
    private final ApplicationContext applicationContext;
    private final PerformanceAspect performanceAspect;

    /**
     * 获取所有已注册的 Bean
     */
    @GetMapping("/beans")
    public Map<String, Object> listBeans() {
        // Returns every bean definition name in the context, so total counts framework-registered
        // beans as well as this application's.
        String[] beanNames = applicationContext.getBeanDefinitionNames();

        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total", beanNames.length);
        // The name filter is case-sensitive. helloController and learningBean match, but
        // performanceAspect does not.
        result.put("userBeans", Arrays.stream(beanNames)
                .filter(name -> name.startsWith("user")
                        || name.startsWith("learning")
                        || name.contains("Service")
                        || name.contains("Controller")
                        || name.contains("Mapper"))
                .sorted()
                .toList());
        // Sorting happens on the stream, so the context's own array keeps its order.
        result.put("allBeans", Arrays.stream(beanNames).sorted().toList());

        return result;
    }

    /**
     * 获取 Bean 详情
     */
    @GetMapping("/beans/{name}")
    public Map<String, Object> getBeanDetail(@PathVariable String name) {
        try {
            // getBean throws a BeansException subtype for an unknown name, and the catch turns
            // that into an error map. For learningBean this resolves the instance belonging to the
            // current HTTP session.
            Object bean = applicationContext.getBean(name);
            // For a bean wrapped by the aspects this can be the generated proxy class, so type,
            // interfaces and annotations then describe the proxy.
            Class<?> clazz = bean.getClass();

            // Singletons are reported directly. Otherwise the merged definition's scope is read,
            // so learningBean reports session.
            return Map.of(
                    "name", name,
                    "type", clazz.getName(),
                    "simpleName", clazz.getSimpleName(),
                    "interfaces", Arrays.toString(clazz.getInterfaces()),
                    "annotations", Arrays.toString(clazz.getAnnotations()),
                    "scope", applicationContext.isSingleton(name) ? "singleton"
                            : ((ConfigurableApplicationContext) applicationContext).getBeanFactory()
                                    .getMergedBeanDefinition(name).getScope()
            );
        } catch (BeansException e) {
            return Map.of("error", "Bean not found: " + name);
        }
    }

    /**
     * 查看依赖注入方式说明
     */
    @GetMapping("/injection-types")
    public Map<String, String> injectionTypes() {
        return Map.of(
                "构造器注入", "推荐！明确依赖，不可变，易于测试",
                "Setter注入", "可选依赖，灵活性高",
                "字段注入", "不推荐！隐藏依赖，难以测试",
                "本控制器使用", "构造器注入 (RequiredArgsConstructor) + 字段注入演示"
        );
    }

    /**
     * 查看 Bean 的作用域
     */
    @GetMapping("/scopes")
    public Map<String, Object> scopes() {
        return Map.of(
                "singleton", "单例 - 整个应用只有一个实例（默认）",
                "prototype", "原型 - 每次请求都创建新实例",
                "request", "请求 - 每个 HTTP 请求一个实例",
                "session", "会话 - 每个 HTTP 会话一个实例",
                "tip", "session scope 需要在 web 请求上下文中使用"
        );
    }

    // ========== 性能监控 ==========

    /**
     * 查看方法性能统计
     */
    @GetMapping("/performance")
    public Map<String, Object> getPerformance() {
        // A shallow copy: the entries are fixed for this call, but the counters inside them can
        // still move while they are being read.
        var stats = performanceAspect.getStats();

        Map<String, Object> result = new LinkedHashMap<>();
        stats.forEach((key, value) -> {
            // Nanoseconds are converted to whole milliseconds by truncation, so 7,900,000 ns gives
            // 7.
            long totalMs = value.totalTime.get() / 1_000_000;
            // Averages the truncated total with integer division and guards against a zero count.
            // For example, 7 ms over 3 calls gives 2.
            long avgMs = value.totalCount.get() > 0 ? totalMs / value.totalCount.get() : 0;

            // maxMs is already in milliseconds. errors counts only failed calls, while count
            // includes them.
            result.put(key, Map.of(
                    "count", value.totalCount.get(),
                    "errors", value.errorCount.get(),
                    "totalMs", totalMs,
                    "avgMs", avgMs,
                    "maxMs", value.maxTime.get()
            ));
        });

        return result;
    }

    /**
     * 重置性能统计
     */
    @PostMapping("/performance/reset")
    public Map<String, String> resetPerformance() {
        // The reset call is itself timed by PerformanceAspect and recorded after the clear, so the
        // next read shows one entry, IocLearningController.resetPerformance.
        performanceAspect.resetStats();
        return Map.of("status", "ok", "message", "性能统计已重置");
    }

    /**
     * 示例：使用生命周期回调的 Bean
     */
    @Component("learningBean")
    @Scope("session")
    public static class LearningBean {

        private final String instanceId;
        private int accessCount;

        /**
         * Runs once per instance. With session scope, each HTTP session gets its own instance and
         * id.
         */
        public LearningBean() {
            // Takes the first eight characters of a random UUID string, a short id that tells
            // instances apart in the log lines.
            this.instanceId = UUID.randomUUID().toString().substring(0, 8);
            this.accessCount = 0;
        }

        /**
         * Called once after construction and injection, so one line is printed for each new
         * session instance.
         */
        @PostConstruct
        public void init() {
            System.out.println("🟢 [LearningBean @PostConstruct] Bean 初始化: " + instanceId);
        }

        /**
         * Called when the instance is destroyed, which for session scope happens when the session
         * ends.
         */
        @PreDestroy
        public void destroy() {
            System.out.println("🔴 [LearningBean @PreDestroy] Bean 销毁: " + instanceId);
        }

        public String getInstanceInfo() {
            // The count belongs to this instance only, so it tracks accesses within one HTTP
            // session.
            accessCount++;
            return String.format("实例ID: %s, 访问次数: %d, 作用域: session", instanceId, accessCount);
        }
    }
}
