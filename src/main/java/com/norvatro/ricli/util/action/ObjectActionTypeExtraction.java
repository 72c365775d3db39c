package com.norvatro.ricli.util.action;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
class ObjectActionTypeExtraction {

    /**
     * Resolves the bound ObjectType of the action's class. It throws rather than returning null.
     */
    public static Class<Object> extractObjectType(SelectionModelAction action) {
        Class type = extractObjectType(action.getClass(), SelectionModelAction.class);
        if (type == null) {
            throw new IllegalArgumentException("Failed to determine object type of action " + action);
        } else {
            return type;
        }
    }
    
    /**
     * Extracts an object type from either a superclass or interface on the
     * source object.
     * 
     * @param sourceType
     *            the source type to be checked
     * @param targetType
     *            the type to check for
     * @return the extracted object type represented by sourceType, superclass
     *         or interface
     */
    private static Class<Object> extractObjectType(
            Class sourceType, Class<? extends Object> targetType) {
        if (!targetType.getClass().isAssignableFrom(sourceType.getClass())) {
            throw new IllegalArgumentException(
                    "Argument targetType is not assignable from sourceType");
        }

        // Directly declared parameterized interfaces are tried first, then the parameterized
        // superclass. The first one whose raw type is a SelectionModelAction wins.
        List<ParameterizedType> generics = new ArrayList<ParameterizedType>();
        for (Type generic : sourceType.getGenericInterfaces()) {
            if (generic instanceof ParameterizedType) {
                generics.add((ParameterizedType) generic);
            }
        }

        if (sourceType.getGenericSuperclass() instanceof ParameterizedType) {
            generics.add((ParameterizedType) sourceType.getGenericSuperclass());
        }

        // see if one of the identified generics can be found
        for (ParameterizedType generic : generics) {
            // For example, extends AbstractSelectionModelAction<String> yields String.class.
            if (targetType.isAssignableFrom((Class<?>) generic.getRawType())) {
                // this is the adequate generic of the class we were looking for
                Type[] actualTypes = generic.getActualTypeArguments();
                if (actualTypes.length > 0) {
                    // we are interested in the actual type
                    if (actualTypes[0] instanceof TypeVariable) {
                        TypeVariable typeVar = (TypeVariable) actualTypes[0];
                        return (Class) typeVar.getBounds()[0];
                    } else {
                        // type already known
                        return (Class) actualTypes[0];
                    }
                }
            }
        }

        // if none of the previous were applicable we have to fall back to
        // inspecting superclasses and interfaces
        // checking interfaces
        for (Class superIf : sourceType.getInterfaces()) {
            Class objectType = extractObjectType(superIf, targetType);
            if (objectType != null) {
                return objectType;
            }
        }

        // checking the super class, if we reached java.lang.Object we can abort
        if (sourceType.getSuperclass() != null && sourceType.getSuperclass() != Object.class) {
            return extractObjectType(
                    sourceType.getSuperclass(), targetType);
        } else {
            return null;
        }
    }
}
