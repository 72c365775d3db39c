/*
 * Wraps each execution of an annotated method or constructor in the com.norvatro packages in a
 * transaction through AspectWerkz around advice. The advice hands a Callable that proceeds with
 * the join point, plus the annotation's propagation, to a TransactionTemplateFactory from
 * ServiceLocator or a static fallback. Non-Exception Throwables travel inside a private wrapper,
 * which is stripped together with any concurrent ExecutionException before rethrowing, so callers
 * see the original failure.
 */
package com.norvatro.services.transaction;

import com.norvatro.Transactional;
import com.norvatro.services.ServiceLocator;

import java.lang.reflect.AccessibleObject;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadFactory;

import org.apache.log4j.Logger;
import org.codehaus.aspectwerkz.annotation.Around;
import org.codehaus.aspectwerkz.annotation.Aspect;
import org.codehaus.aspectwerkz.annotation.Expression;
import org.codehaus.aspectwerkz.definition.Pointcut;
import org.codehaus.aspectwerkz.joinpoint.ConstructorRtti;
import org.codehaus.aspectwerkz.joinpoint.JoinPoint;
import org.codehaus.aspectwerkz.joinpoint.MethodRtti;
import org.codehaus.aspectwerkz.joinpoint.Rtti;
import org.codehaus.aspectwerkz.joinpoint.Signature;
import org.codehaus.aspectwerkz.joinpoint.StaticJoinPoint;

@Aspect(name = "TransactionAspect")
public class TransactionAspect {
    private static final Logger logger = Logger.getLogger(TransactionAspect.class);
    /**
     * Used when ServiceLocator yields no factory; each REQUIRES_NEW hand-off through it runs on a
     * plain new thread.
     */
    private static final TransactionTemplateFactory fallbackFactory
            = new TransactionTemplateFactory(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r);
        }
    });

    /**
     * Only code inside com.norvatro packages is woven. The annotation has no effect elsewhere.
     */
    @Expression("execution(@com.norvatro.Transactional com.norvatro..*.new(..))")
    private Pointcut transactionedCtors;
    @Expression("execution(@com.norvatro.Transactional * com.norvatro..*.*(..))")
    private Pointcut transactionedMethods;

    public TransactionAspect() {
        logger.info("TransactionAspect started");
    }

    @Around("transactionedMethods || transactionedCtors")
    public Object doTransactional(final JoinPoint jp) throws Throwable {
        // A null logLocation doubles as the flag that debug logging is off, so the signature
        // string is built only when it will be logged.
        final String logLocation = logger.isDebugEnabled() ? getLogLocation(jp) : null;
        if (logLocation != null) {
            logger.debug(logLocation + ": TxBegin");
        }

        try {
            return getTemplateFactory().execute(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // Without debug logging the join point runs bare; Errors and other
                    // non-Exception Throwables are wrapped because call() may only throw
                    // Exception, and wrapping lets TransactionTemplate's catch roll back on them
                    // too.
                    if (logLocation == null) {
                        try {
                            return jp.proceed();
                        } catch (Exception e) {
                            throw e;
                        } catch (Throwable e) {
                            throw new ExecutionException(e);
                        }
                    }

                    try {
                        Object result = jp.proceed();
                        // Logged once proceed returns; the real commit follows in
                        // TransactionTemplate, so TxCommit marks a successful body rather than a
                        // finished commit.
                        logger.debug(logLocation + ": TxCommit");
                        return result;
                    } catch (Exception e) {
                        logger.debug(logLocation + ": TxRollback", e);
                        throw e;
                    } catch (Throwable t) {
                        logger.debug(logLocation + ": TxRollback", t);
                        throw new ExecutionException(t);
                    }
                }
            }, extractPropagation(jp));
        } catch (ExecutionException e) {
            // Unwraps the private wrapper so callers see the original Throwable. A
            // java.util.concurrent.ExecutionException from a REQUIRES_NEW thread is not this type
            // and is unwrapped below.
            throw e.getCause();
        } catch (java.util.concurrent.ExecutionException e) {
            // With no cause there is nothing to unwrap, so the concurrent exception itself is
            // rethrown.
            if (e.getCause() == null) {
                throw e;
            }
            Throwable cause = e.getCause();
            // A non-Exception failure on the REQUIRES_NEW thread arrives doubly wrapped,
            // FutureTask's exception around the private wrapper, so both layers are peeled.
            throw cause instanceof ExecutionException ? cause.getCause() : cause;
        }
    }

    private TransactionTemplateFactory getTemplateFactory() {
        TransactionTemplateFactory factory = ServiceLocator.getService(TransactionTemplateFactory.class);
        // The locator is consulted on every advised call, so a factory registered later takes over
        // from the fallback.
        return factory == null ? fallbackFactory : factory;
    }

    private Propagation extractPropagation(JoinPoint jp) {
        AccessibleObject object = null;
        Rtti rtti = jp.getRtti();
        if (rtti instanceof MethodRtti) {
            object = ((MethodRtti) rtti).getMethod();
        } else if (rtti instanceof ConstructorRtti) {
            object = ((ConstructorRtti) rtti).getConstructor();
        } else {
            throw new IllegalStateException("Rtti " + rtti + " is unsupported");
        }
        // getAnnotation is expected to be non-null because both pointcuts only match members
        // carrying @Transactional.
        return object.getAnnotation(Transactional.class).propagation();
    }

    private static String getLogLocation(StaticJoinPoint jp) {
        Signature signature = jp.getSignature();
        return signature.getDeclaringType().getName() + '.' + signature.getName();
    }

    /**
     * Private so the catch blocks above can tell the aspect's own wrapper apart from exceptions
     * thrown by woven code.
     */
    private static class ExecutionException extends Exception {
        private ExecutionException(Throwable cause) {
            super(cause);
        }
    }
}
