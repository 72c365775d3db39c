package com.norvatro.services.notification;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper methods for extracting notification types from generics methods and
 * classes.
 */
class NotificationTypeExtraction
{
    /**
     * Determines the notification type that a particular method operates on.
     * 
     * @param method
     *            the method whose notification type to extract
     * @return the notification type that <code>method</code> operates on
     */
    @SuppressWarnings("unchecked")
    public static Class<Notification> extractNotificationType(NotificationDistributionMethod method)
    {
        // Null means no NotificationDistributionMethod parameterization with a Notification type
        // argument was found anywhere in the class hierarchy.
        Class c = extractNotificationType(method.getClass(), NotificationDistributionMethod.class);
        
        if (c == null)
        {
            throw new IllegalArgumentException("Failed to determine notification type of method " + method);
        }
        
        return c;
    }

    /**
     * Determines the notification type that a particular generator operates on.
     * 
     * @param generator
     *            the generator whose notification type to extract
     * @return the notification type that <code>generator</code> operates on
     */
    @SuppressWarnings("unchecked")
    public static Class<Notification> extractNotificationType(NotificationGenerator generator)
    {
        // Same search as for methods, but against NotificationGenerator.
        Class c = extractNotificationType(generator.getClass(), NotificationGenerator.class);
        
        if (c == null)
        {
            throw new IllegalArgumentException("Failed to determine notification type of generator " + generator);
        }
        
        return c;
    }

    /**
     * recursively compares a specified class with a desired interface and refers
     * to the generic parameterization to determine the actual notification
     * class operated on.
     * 
     * @param sourceType
     *            the class to drill into looking for generic parameterization
     *            context
     * @param targetType
     *            the superclass/interface to drill down until matched
     * @return the class's parameterized type
     */
    @SuppressWarnings("unchecked")
    private static Class<Notification> extractNotificationType(Class sourceType,
        Class<? extends Object> targetType)
    {
        if (!targetType.getClass().isAssignableFrom(sourceType.getClass()))
        {
            throw new IllegalArgumentException(
                "Argument targetType is not assignable from sourceType");
        }

        // Interfaces are added before the superclass, so a matching interface parameterization
        // wins over the superclass one.
        List<ParameterizedType> generics = new ArrayList<ParameterizedType>();

        // try interfaces first
        for (Type type : sourceType.getGenericInterfaces())
        {
            if (type instanceof ParameterizedType)
            {
                generics.add((ParameterizedType) type);
            }
        }

        // find genericities in the superclass
        if (sourceType.getGenericSuperclass() instanceof ParameterizedType)
        {
            generics.add((ParameterizedType) sourceType.getGenericSuperclass());
        }

        // weed out non-matching classes
        for (ParameterizedType type : generics)
        {
            // A subtype of the target also matches. For class M implementing
            // DigestingNotificationDistributionMethod<N>, the raw type is assignable to
            // NotificationDistributionMethod, so N is returned here.
            if (targetType.isAssignableFrom((Class<?>) type.getRawType()))
            {
                Type[] types = type.getActualTypeArguments();
                // Only the first type argument is examined, and it is accepted only if it is a
                // Notification subtype.
                if (types.length > 0 && types[0] instanceof Class
                    && Notification.class.isAssignableFrom((Class<?>) types[0]))
                {
                    return (Class) types[0];
                }
            }
        }

        // search the implemented interfaces recursively
        for (Class c : sourceType.getInterfaces())
        {
            Class c2 = extractNotificationType(c, targetType);
            if (c2 != null)
            {
                return c2;
            }
        }

        // now, depth first search the superclass chain; interfaces have no superclass
        if (sourceType.getSuperclass() != null && sourceType.getSuperclass() != Object.class)
        {
            return extractNotificationType(sourceType.getSuperclass(), targetType);
        }
        else
        {
            return null;
        }
    }
}
