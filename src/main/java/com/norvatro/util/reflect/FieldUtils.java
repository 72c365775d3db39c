package com.norvatro.util.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Reads and writes object fields by reflection, private and inherited ones included.
 */
public class FieldUtils {

    private FieldUtils() {
    }

    /**
     * Copies the value of every instance field of the source into the target. The fields are
     * those declared by the source's class and its superclasses; fields of classes the target is
     * no instance of are skipped, so the target should be of the source's class or a subclass
     * (such as a proxy generated for it). Static fields are left alone.
     *
     * @throws IllegalStateException if a field cannot be accessed
     */
    public static void copyFields(Object source, Object target) {
        for (Class<?> type = source.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            if (!type.isInstance(target)) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, field.get(source));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot copy field " + field, e);
                }
            }
        }
    }

    /**
     * Sets fields of the target by name: each key of the map names an instance field declared by
     * the target's class or one of its superclasses (the nearest declaration wins), and is set to
     * the mapped value.
     *
     * @throws IllegalArgumentException if no such field exists or the value does not fit its type
     */
    public static void setValues(Object target, Map<String, ?> values) {
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            Field field = findField(target.getClass(), entry.getKey());
            if (field == null) {
                throw new IllegalArgumentException("No field '" + entry.getKey() + "' in " + target.getClass().getName());
            }
            try {
                field.setAccessible(true);
                field.set(target, entry.getValue());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot set field " + field, e);
            }
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                    return field;
                }
            }
        }
        return null;
    }

}
