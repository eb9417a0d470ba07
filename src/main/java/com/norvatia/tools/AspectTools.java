/*
 * Wraps public methods of classes in any controller package under com.norvatia with Spring AOP
 * advice. The advice logs each call, times it and publishes a timing record over AMQP. point()
 * refers only to point1, so the before, after and around advice all fire on those calls. The
 * after-returning advice fires only when the returned value is a String. The around advice
 * measures wall-clock time across proceed(), copies a logId header from any HttpServletRequest
 * argument, and sends the record as a JSON string.
 */
package com.norvatia.tools;

import com.alibaba.fastjson.JSON;
import com.norvatia.tools.model.common.LogFunction;

import java.lang.reflect.Modifier;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.amqp.core.AmqpTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class AspectTools {
    private static final Logger log = LogManager.getLogger(AspectTools.class);
    /**
     * Used by doAround to publish one timing record per intercepted call.
     */
    @Autowired
    private AmqpTemplate amqpTemplate;

    /**
     * 定义拦截规则：拦截com.norvatia..controller包下面的所有类中，
     */
    @Pointcut("execution(public * com.norvatia..controller..*.*(..))")
    public void point1(){
    }

    /**
     * 定义拦截规则：拦截com.shinsoft下所有Log*Mapper中的公共方法
     */
    @Pointcut("execution(public * com.norvatia..Log*Mapper.*(..))")
    public void point2(){
    }

    /**
     * 定义拦截规则：拦截com.shinsoft下LogReceiver中的公共方法
     */
    @Pointcut("execution(public * com.norvatia..LogReceiver.*(..))")
    public void point3(){
    }

    @Pointcut("point1()")
    public void point() {
    }

    //定义前置通知
    @Before("point()")
    public void doBefore(JoinPoint joinPoint){
        log.info("do before!");
    }

    //定义后置通知
    @After("point()")
    public void doAfter(JoinPoint joinPoint){
        log.info("do after!");
    }

    @AfterReturning(value = "point()", returning = "ans")
    public void doAfterReturning(JoinPoint joinPoint, String ans){
        log.info("do after return: "+ans);
    }
    //定义环绕通知
    @Around("point()") //表示拦截哪些规则下的方法，改写目标对象的方法
    public Object doAround(ProceedingJoinPoint joinPoint) throws Throwable {
        Date startTime = new Date();

        long start = startTime.getTime();
        // If the target method throws, the exception propagates from here, and nothing after this
        // line runs, so no timing record is logged or sent.
        Object object = joinPoint.proceed();
        Date endTime = new Date();

        long end = endTime.getTime();
        // Milliseconds between the two timestamps; e.g. a start of 1000 and an end of 1250 give
        // 250.
        long costTime=end - start;
        String methodName = joinPoint.getSignature().getName();
        LogFunction logFunction = new LogFunction();
        Object[] args = joinPoint.getArgs();
        //获取被代理对象参数
        for (int i = 0; i < args.length; i++) {
            log.info("第"+ (i+1) + "个参数为:" + args[i]);
            // Only a request argument supplies the request ID; with none, or with no logId header,
            // requestId is left unset or null.
            if(args[i] instanceof HttpServletRequest){
                HttpServletRequest request = (HttpServletRequest)args[i];
                //获取接口调用的请求ID，用于日志关联
                logFunction.setRequestId(request.getHeader("logId"));
            }
        }
        log.info("目标方法名为:" + joinPoint.getSignature().getName());
        log.info("目标方法所属类的简单类名:" + joinPoint.getSignature().getDeclaringType().getSimpleName());
        log.info("目标方法所属类的类名:" + joinPoint.getSignature().getDeclaringTypeName());
        log.info("目标方法声明类型:" + Modifier.toString(joinPoint.getSignature().getModifiers()));
        log.info("被代理的对象:" + joinPoint.getTarget());
        log.info("代理对象自己:" + joinPoint.getThis());
        log.info("*************** Run the  method --> {} total  cost  time  is {}  ms********************", methodName, costTime);

        logFunction.setClassName(joinPoint.getSignature().getDeclaringTypeName()+"."+methodName);
        logFunction.setDuration(costTime);
        logFunction.setStartTime(startTime);
        logFunction.setEndTime(endTime);
        // Arguments are only written to the log above; the record always carries an empty params
        // string.
        logFunction.setParams("");
        // Sent to exchange "log" with routing key "function" after the target has already run, so
        // a send failure surfaces as an exception from the advice.
        amqpTemplate.convertAndSend("log", "function", JSON.toJSONString(logFunction));
        return object;
    }
}
