/*
 * Logs Spring AOP advice around application calls. Methods in the service package get before,
 * after, after-returning and after-throwing advice, and each one logs the target class and method
 * name. Methods in the controller package get around advice instead, which logs their arguments,
 * times the call in milliseconds and logs failures. The pointcuts are named empty methods so the
 * advice annotations can refer to them by name.
 */
package com.example.scaffold.aop;

import java.util.Arrays;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 学习用 AOP 切面
 * <p>
 * 展示 Spring AOP 的各种通知类型：
 * <ul>
 *   <li>@Before - 方法执行前</li>
 *   <li>@After - 方法执行后（无论是否异常）</li>
 *   <li>@AfterReturning - 方法成功返回后</li>
 *   <li>@AfterThrowing - 方法抛出异常后</li>
 *   <li>@Around - 环绕通知（完全控制方法执行）</li>
 * </ul>
 *
 * 查看控制台输出，观察 AOP 的执行顺序！
 */
@Aspect
@Component
public class LearningAspect {

    private static final Logger log = LoggerFactory.getLogger(LearningAspect.class);

    /**
     * 定义切点：所有 Service 层方法
     * <p>
     * 切点表达式语法：
     * execution(修饰符? 返回类型 包名.类名.方法名(参数) 异常?)
     * <p>
     * * 表示任意返回类型
     * .. 表示任意参数
     */
    @Pointcut("execution(* com.example.scaffold.service..*.*(..))")
    public void serviceLayer() {
    }

    /**
     * 定义切点：所有 Controller 层方法
     */
    @Pointcut("execution(* com.example.scaffold.controller..*.*(..))")
    public void controllerLayer() {
    }

    /**
     * 定义切点：所有 Mapper 层方法
     */
    @Pointcut("execution(* com.example.scaffold.mapper..*.*(..))")
    public void mapperLayer() {
    }

    /**
     * 方法执行前通知
     * <p>
     * 执行顺序：1（最先）
     */
    @Before("serviceLayer()")
    public void beforeService(JoinPoint joinPoint) {
        // getTarget() is the advised object itself, so the logged name is the real class's simple
        // name, not a proxy's.
        log.info("🔹 [AOP @Before] 即将执行: {}.{}()",
                joinPoint.getTarget().getClass().getSimpleName(),
                joinPoint.getSignature().getName());
    }

    /**
     * 方法执行后通知（无论是否异常都会执行）
     * <p>
     * 执行顺序：3
     * 类似于 finally 块
     */
    @After("serviceLayer()")
    public void afterService(JoinPoint joinPoint) {
        // Runs whether the service method returned or threw, like a finally block. On a failure it
        // logs alongside afterThrowingService.
        log.info("🔸 [AOP @After] 执行完成: {}.{}()",
                joinPoint.getTarget().getClass().getSimpleName(),
                joinPoint.getSignature().getName());
    }

    /**
     * 方法成功返回后通知
     * <p>
     * 执行顺序：2
     * 可以获取返回值
     */
    @AfterReturning(pointcut = "serviceLayer()", returning = "result")
    public void afterReturningService(JoinPoint joinPoint, Object result) {
        // Logs only the result's type name, never its contents. A null return, or a void method,
        // logs the text null.
        log.info("✅ [AOP @AfterReturning] 方法返回: {}.{}() => {}",
                joinPoint.getTarget().getClass().getSimpleName(),
                joinPoint.getSignature().getName(),
                result != null ? result.getClass().getSimpleName() : "null");
    }

    /**
     * 方法抛出异常后通知
     * <p>
     * 只有方法抛出异常时才会执行
     * 可以获取异常信息
     */
    @AfterThrowing(pointcut = "serviceLayer()", throwing = "ex")
    public void afterThrowingService(JoinPoint joinPoint, Throwable ex) {
        // Runs only when the service method throws. Logging here does not swallow the exception,
        // which still reaches the caller. getMessage() can be null and is then logged as null.
        log.error("❌ [AOP @AfterThrowing] 方法异常: {}.{}() => {}",
                joinPoint.getTarget().getClass().getSimpleName(),
                joinPoint.getSignature().getName(),
                ex.getMessage());
    }

    /**
     * 环绕通知
     * <p>
     * 最强大的通知类型，可以：
     * 1. 在方法执行前后添加逻辑
     * 2. 决定是否执行目标方法
     * 3. 修改方法参数
     * 4. 修改返回值
     * 5. 捕获和处理异常
     */
    @Around("controllerLayer()")
    public Object aroundController(ProceedingJoinPoint joinPoint) throws Throwable {
        // Wall-clock milliseconds, so a call shorter than the clock's resolution can report 0ms.
        long startTime = System.currentTimeMillis();

        String className = joinPoint.getTarget().getClass().getSimpleName();
        String methodName = joinPoint.getSignature().getName();
        Object[] args = joinPoint.getArgs();

        // Arrays.toString renders each argument with its toString(). For example, arguments "a"
        // and 5 log as [a, 5], and a method with no arguments logs [].
        log.info("🔄 [AOP @Around] 开始: {}.{}() 参数: {}",
                className, methodName, Arrays.toString(args));

        // proceed() runs the controller method or the next advice in the chain. Without it the
        // method would never execute, and this advice's own return value would replace its result.
        try {
            // 执行原方法
            Object result = joinPoint.proceed();

            long duration = System.currentTimeMillis() - startTime;
            log.info("🔄 [AOP @Around] 完成: {}.{}() 耗时: {}ms",
                    className, methodName, duration);

            // Returning the original result unchanged keeps the controller's response as if no
            // advice were present.
            return result;
        } catch (Throwable ex) {
            // The duration is measured again on the failure path, so failed calls are timed too.
            long duration = System.currentTimeMillis() - startTime;
            log.error("🔄 [AOP @Around] 异常: {}.{}() 耗时: {}ms 错误: {}",
                    className, methodName, duration, ex.getMessage());
            // Rethrowing the same Throwable keeps its type, so callers and error handling see
            // exactly what the controller threw.
            throw ex;
        }
    }
}
