package com.norvatro.util.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls a method whose signature differs between versions of a library: of the given candidate
 * signatures, the first one the target's class has as a public method is invoked. Parameter
 * types are compared by name, so the types need not be loadable here.
 */
public class LegacyMethodExecutor {

    private final Object target;

    private final List<LegacyMethod> candidates;

    public LegacyMethodExecutor(Object target, List<LegacyMethod> candidates) {
        this.target = target;
        this.candidates = new ArrayList<LegacyMethod>(candidates);
    }

    /**
     * @return what the invoked method returns (null for void)
     * @throws NoSuchMethodException if the target has none of the signatures
     * @throws Exception what the invoked method throws, as it is
     */
    public Object execute() throws Exception {
        for (LegacyMethod candidate : candidates) {
            Method method = findMethod(candidate);
            if (method != null) {
                try {
                    return method.invoke(target, candidate.getArguments().toArray());
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof Exception) {
                        throw (Exception) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw e;
                }
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + " has none of the methods " + describe());
    }

    private Method findMethod(LegacyMethod candidate) {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(candidate.getName()) && parameterTypeNames(method).equals(candidate.getParameterTypeNames())) {
                return method;
            }
        }
        return null;
    }

    private static List<String> parameterTypeNames(Method method) {
        List<String> names = new ArrayList<String>();
        for (Class<?> type : method.getParameterTypes()) {
            names.add(type.getName());
        }
        return names;
    }

    private String describe() {
        List<String> signatures = new ArrayList<String>();
        for (LegacyMethod candidate : candidates) {
            signatures.add(candidate.getName() + candidate.getParameterTypeNames());
        }
        return signatures.toString();
    }

}
