/*
 * Gathers per-method call statistics for every method matched in com.example.scaffold and its
 * subpackages. The around advice times each call with nanoTime, then records it as a success or an
 * error in a concurrent map keyed by simple class name and method name. The counters are atomics
 * so that concurrent requests can update the same entry. getStats and resetStats read and clear
 * this shared map.
 */
package com.example.scaffold.aop;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 性能监控切面
 * <p>
 * 统计方法执行时间，帮助理解 AOP 的实际应用场景。
 */
@Aspect
@Component
public class PerformanceAspect {

    private static final Logger log = LoggerFactory.getLogger(PerformanceAspect.class);

    /**
     * 性能统计数据
     */
    public static class MethodStats {
        /**
         * totalTime is kept in nanoseconds, while maxTime is kept in whole milliseconds.
         */
        public final AtomicLong totalCount = new AtomicLong();
        public final AtomicLong totalTime = new AtomicLong();
        public final AtomicLong maxTime = new AtomicLong();
        public final AtomicLong errorCount = new AtomicLong();
    }

    private final Map<String, MethodStats> statsMap = new ConcurrentHashMap<>();

    /**
     * 切点：com.example.scaffold 包及子包下的所有方法
     */
    @Around("execution(* com.example.scaffold..*.*(..))")
    public Object monitorPerformance(ProceedingJoinPoint joinPoint) throws Throwable {
        // Overloaded methods of one class share a key, because only the simple class name and the
        // method name are used.
        String key = joinPoint.getTarget().getClass().getSimpleName()
                + "." + joinPoint.getSignature().getName();

        long startTime = System.nanoTime();

        try {
            // Stats are recorded after proceed() returns, so a call is counted only once it has
            // finished.
            Object result = joinPoint.proceed();
            recordSuccess(key, System.nanoTime() - startTime);
            return result;
        } catch (Throwable ex) {
            recordError(key, System.nanoTime() - startTime);
            throw ex;
        }
    }

    private void recordSuccess(String key, long durationNanos) {
        // computeIfAbsent creates the entry atomically, so two concurrent first calls to one
        // method share a single MethodStats.
        MethodStats stats = statsMap.computeIfAbsent(key, k -> new MethodStats());
        stats.totalCount.incrementAndGet();
        stats.totalTime.addAndGet(durationNanos);

        // Integer division truncates: 2,500,000 ns becomes 2 ms, and any call under 1 ms records
        // 0.
        long durationMs = durationNanos / 1_000_000;
        // updateAndGet retries its compare-and-set under contention, so a larger concurrent
        // maximum is never replaced by a smaller one.
        stats.maxTime.updateAndGet(current -> Math.max(current, durationMs));
    }

    /**
     * A failed call adds to count, errors and total time but leaves maxTime unchanged.
     */
    private void recordError(String key, long durationNanos) {
        MethodStats stats = statsMap.computeIfAbsent(key, k -> new MethodStats());
        stats.totalCount.incrementAndGet();
        stats.errorCount.incrementAndGet();
        stats.totalTime.addAndGet(durationNanos);
    }

    /**
     * 获取统计数据
     */
    public Map<String, MethodStats> getStats() {
        // The copy stops callers from adding or removing entries, but the MethodStats values are
        // the same live objects and keep changing.
        return new ConcurrentHashMap<>(statsMap);
    }

    /**
     * 重置统计数据
     */
    public void resetStats() {
        statsMap.clear();
    }
}
