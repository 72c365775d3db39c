/*
 * Measures wall-clock time of methods annotated @Timed in the com.norvatro packages and keeps
 * statistics per signature. The around advice times each call, then looks up or creates the
 * InvocationTimeRunTime for that signature in a static map shared by all aspect instances. A newly
 * created one is also registered as an MBean on the server found at construction. getRunTimes
 * hands out a snapshot of all runtimes collected so far.
 */
package com.norvatro.services;

import com.norvatro.plugins.jmx.JMXTypes;
import com.norvatro.services.jmx.JMXHelper;
import com.norvatro.util.KeyValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;

import org.apache.log4j.Category;
import org.codehaus.aspectwerkz.annotation.Around;
import org.codehaus.aspectwerkz.annotation.Aspect;
import org.codehaus.aspectwerkz.annotation.Expression;
import org.codehaus.aspectwerkz.definition.Pointcut;
import org.codehaus.aspectwerkz.joinpoint.JoinPoint;
import org.codehaus.aspectwerkz.joinpoint.Signature;

/**
 * Performance timing aspect for methods annotated with @Timed
 */
@Aspect(name="TimerAspect")
public class TimerAspect {
  private static Category logger = Category.getInstance(TimerAspect.class);
  private MBeanServer mbeanServer;

  @Expression("execution(@com.norvatro.annotations.Timed * com.norvatro..*.*(..))")
  private Pointcut timedMethods;
  
  private static Map<Signature, InvocationTimeRunTime> timingMap = new HashMap<Signature, InvocationTimeRunTime>(); 

  public TimerAspect(){
    super();
    try {
      mbeanServer = JMXHelper.findMBeanServer(null);
      logger.info("TimerAspect succesfully started");
    }
    catch (Throwable t) {
      // A failed lookup leaves mbeanServer null; the aspect still times calls, and each later
      // registration attempt fails and is logged.
      logger.error("Could not find JMX Server while starting TimerAspect", t);
    }
  }
  
  @Around("timedMethods")
  public Object time(final JoinPoint joinPoint) throws Throwable {
    Signature signature = joinPoint.getSignature();
    Object result = null;
    long tsStart = System.currentTimeMillis();
    try {
      result = joinPoint.proceed();
    } finally {
      // Recorded in finally, so calls that throw are timed too, at millisecond resolution.
      long tsElapsed = (System.currentTimeMillis() - tsStart);
      InvocationTimeRunTime timer = getInvocationTimeRuntime(signature);
      timer.addTiming(tsElapsed);
    }
    return result;
  }
  
  
  private InvocationTimeRunTime getInvocationTimeRuntime(Signature signature){
    // Check and insert run under one lock, so each signature gets exactly one runtime object and
    // one registration attempt.
    synchronized (timingMap) {
    if(!timingMap.containsKey(signature)){
      InvocationTimeRunTime newTime = new InvocationTimeRunTime(signature);
      timingMap.put(signature, newTime);
      
      //registration in jmx server
      try{
        KeyValuePair classKey = new KeyValuePair("class", signature.getDeclaringType().getName());
        KeyValuePair signatureKey = new KeyValuePair("signature", signature.toString());
        mbeanServer.registerMBean(newTime, JMXHelper.createObjectName(
              JMXTypes.TIMER, new KeyValuePair[] { classKey, signatureKey}));
      }catch(Throwable e){
        logger.error("Error registering InvocationTimeRunTime",e);
      }
    }
    return timingMap.get(signature);
    }
  }
  
  public static List<InvocationTimeRunTime> getRunTimes(){
    synchronized (timingMap) {
      // Copied under the lock, so callers can iterate while new signatures are still being added.
      return new ArrayList(timingMap.values());
    }
  }
}
