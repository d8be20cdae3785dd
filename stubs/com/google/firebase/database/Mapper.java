// Stand-in for Firebase Realtime Database (no registry serves it): objects to and from the tree.
// Beans go through their public getters (getX, isX), setters (setX) and public fields, named by
// @PropertyName or else by the member's name (leading capitals of a getter or setter lowered);
// @Exclude leaves a member out. Tree values are Map, String, Boolean, Long and Double.
package com.google.firebase.database;

import android.util.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Characters become one-letter strings here, and arrays become maps with keys 0 to n-1 like lists;
 * Firebase refuses to serialize either.
 */
final class Mapper {

    private static final int MAX_DEPTH = 500;

    private Mapper() {
    }

    static Object toTree(Object object, int depth) {
        if (depth > MAX_DEPTH) {
            throw new DatabaseException("Exceeded maximum depth of " + MAX_DEPTH + ", which likely indicates there's an object cycle");
        }
        if (object == null || object instanceof String || object instanceof Boolean) {
            return object;
        }
        if (object instanceof Double || object instanceof Float) {
            return ((Number) object).doubleValue();
        }
        // Every other Number, Short, Byte and BigDecimal included, is cut to a long here; Firebase
        // throws for any number type but int, long, float and double.
        if (object instanceof Number) {
            return ((Number) object).longValue();
        }
        if (object instanceof Character || object instanceof Enum) {
            return object instanceof Enum ? ((Enum<?>) object).name() : object.toString();
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (object instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                putValue(map, (String) entry.getKey(), toTree(entry.getValue(), depth + 1));
            }
        } else if (object instanceof Collection || object.getClass().isArray()) {
            Object[] items = object instanceof Collection ? ((Collection<?>) object).toArray() : boxed(object);
            for (int i = 0; i < items.length; i++) {
                putValue(map, String.valueOf(i), toTree(items[i], depth + 1));
            }
        } else {
            try {
                for (Method method : object.getClass().getMethods()) {
                    if (isGetter(method)) {
                        putValue(map, name(method), toTree(method.invoke(object), depth + 1));
                    }
                }
                for (Field field : object.getClass().getFields()) {
                    if (isProperty(field)) {
                        putValue(map, name(field), toTree(field.get(object), depth + 1));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Can't read " + object.getClass().getName(), e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    static Object fromTree(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            Class<?> raw = (Class<?>) ((ParameterizedType) type).getRawType();
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (Map.class.isAssignableFrom(raw)) {
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<?, ?> entry : asMap(value, type).entrySet()) {
                    map.put((String) entry.getKey(), fromTree(entry.getValue(), arguments[1]));
                }
                return map;
            }
            // Any map fills the list here, its children in key order with non-number keys kept;
            // Firebase needs list data for a List and throws on a map.
            if (Collection.class.isAssignableFrom(raw)) {
                List<Object> list = new ArrayList<>();
                Map<?, ?> map = asMap(value, type);
                for (String key : Tree.order(map, null, 0)) {
                    list.add(fromTree(map.get(key), arguments[0]));
                }
                return list;
            }
            type = raw;
        }
        Class<?> c = (Class<?>) type;
        if (c == Object.class || Map.class.isAssignableFrom(c) || Collection.class.isAssignableFrom(c)) {
            return plain(value);
        }
        if (c == String.class || c == Boolean.class || c == boolean.class) {
            if (value.getClass() != (c == String.class ? String.class : Boolean.class)) {
                throw cantConvert(value, c);
            }
            return value;
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            if (!(value instanceof Number)) {
                throw cantConvert(value, c);
            }
            Number number = (Number) value;
            // Out-of-range values wrap here, so 3000000000 read as an int gives -1294967296;
            // Firebase throws for an int or long out of range.
            if (c == int.class || c == Integer.class) {
                return number.intValue();
            } else if (c == long.class || c == Long.class) {
                return number.longValue();
            } else if (c == double.class || c == Double.class) {
                return number.doubleValue();
            } else if (c == float.class || c == Float.class) {
                return number.floatValue();
            } else if (c == short.class || c == Short.class) {
                return number.shortValue();
            } else if (c == byte.class || c == Byte.class) {
                return number.byteValue();
            }
            throw cantConvert(value, c);
        }
        if (c.isEnum()) {
            if (!(value instanceof String)) {
                throw cantConvert(value, c);
            }
            for (Object constant : c.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(value)) {
                    return constant;
                }
            }
            throw new DatabaseException("Could not find enum value of " + c.getName() + " for value \"" + value + "\"");
        }
        return toBean(asMap(value, c), c);
    }

    /** The tree value as the plain Java one getValue() gives: arrays (keys 0..n-1) become lists. */
    static Object plain(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<?, ?> map = (Map<?, ?>) value;
        // Only keys exactly 0 to n-1 make a list here. Firebase also makes a list, with nulls in
        // the gaps, when all keys are integers and more than half the slots up to the largest are
        // filled. So {"0": a, "2": b} is [a, null, b] there and stays a map here.
        boolean isArray = true;
        for (int i = 0; i < map.size() && isArray; i++) {
            isArray = map.containsKey(String.valueOf(i));
        }
        if (isArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < map.size(); i++) {
                list.add(plain(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            result.put((String) entry.getKey(), plain(entry.getValue()));
        }
        return result;
    }

    private static Object toBean(Map<?, ?> values, Class<?> c) {
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                if (!set(bean, (String) entry.getKey(), entry.getValue())) {
                    Log.w("Firebase", "No setter/field for " + entry.getKey() + " found on class " + c.getName());
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't make a " + c.getName(), e);
        }
    }

    private static boolean set(Object bean, String key, Object value) throws ReflectiveOperationException {
        for (Method method : bean.getClass().getMethods()) {
            if (method.getName().startsWith("set") && method.getParameterTypes().length == 1
                    && isProperty(method) && key.equals(name(method))) {
                method.invoke(bean, fromTree(value, method.getGenericParameterTypes()[0]));
                return true;
            }
        }
        for (Field field : bean.getClass().getFields()) {
            if (isProperty(field) && !Modifier.isFinal(field.getModifiers()) && key.equals(name(field))) {
                field.set(bean, fromTree(value, field.getGenericType()));
                return true;
            }
        }
        return false;
    }

    private static boolean isGetter(Method method) {
        String name = method.getName();
        boolean isBoolean = method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class;
        return isProperty(method) && method.getParameterTypes().length == 0 && method.getReturnType() != void.class
                && (name.startsWith("get") && name.length() > 3 || name.startsWith("is") && name.length() > 2 && isBoolean);
    }

    private static boolean isProperty(Member member) {
        int modifiers = member.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !member.isSynthetic()
                && member.getDeclaringClass() != Object.class && annotation(member, Exclude.class) == null;
    }

    private static String name(Member member) {
        PropertyName propertyName = annotation(member, PropertyName.class);
        if (propertyName != null) {
            return propertyName.value();
        }
        if (member instanceof Field) {
            return member.getName();
        }
        String name = member.getName().substring(member.getName().startsWith("is") ? 2 : 3);
        int capitals = 0;
        while (capitals < name.length() && Character.isUpperCase(name.charAt(capitals))) {
            capitals++;
        }
        return name.substring(0, capitals).toLowerCase() + name.substring(capitals);
    }

    /** The annotation on the member, or on a method it overrides. */
    private static <A extends Annotation> A annotation(Member member, Class<A> type) {
        if (member instanceof Field) {
            return ((Field) member).getAnnotation(type);
        }
        Method method = (Method) member;
        for (Class<?> c = method.getDeclaringClass(); c != null; c = c.getSuperclass()) {
            try {
                A annotation = c.getDeclaredMethod(method.getName(), method.getParameterTypes()).getAnnotation(type);
                if (annotation != null) {
                    return annotation;
                }
            } catch (NoSuchMethodException ignored) {
                // not declared at this level
            }
        }
        return null;
    }

    private static Map<?, ?> asMap(Object value, Type type) {
        if (!(value instanceof Map)) {
            throw new DatabaseException("Can't convert object of type " + value.getClass().getName() + " to type " + type);
        }
        return (Map<?, ?>) value;
    }

    private static DatabaseException cantConvert(Object value, Class<?> c) {
        return new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + c.getSimpleName());
    }

    private static void putValue(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    private static Object[] boxed(Object array) {
        Object[] items = new Object[Array.getLength(array)];
        for (int i = 0; i < items.length; i++) {
            items[i] = Array.get(array, i);
        }
        return items;
    }
}
