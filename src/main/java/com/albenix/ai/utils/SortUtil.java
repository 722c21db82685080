/*
 * Sorts a list of objects by a property chosen at runtime by name. The comparator reads the
 * property of each compared element through reflection. It orders numbers by value, other values
 * by their toString text, and puts nulls after everything else.
 */
package com.albenix.ai.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 功能：按任意属性排序
 */
public class SortUtil<T> {

    /**
     * Sorts list in place by the named property, read through its getter (getX or isX) or, failing
     * that, its field. Numbers and numeric strings compare by value, other values by their text;
     * nulls go last. Unreadable properties leave the order unchanged.
     */
    public void anyProperSort(List<T> list, final String property, final boolean ascending) {
        // A null list, a list of fewer than two elements or an empty property name returns at
        // once, before any reflection.
        if (list == null || list.size() < 2 || property == null || property.length() == 0) {
            return;
        }
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                Object v1 = readProperty(o1, property);
                Object v2 = readProperty(o2, property);
                // Nulls are settled before the ascending flag is applied, so they stay at the end
                // in both directions. An element whose property cannot be read counts as null.
                if (v1 == null || v2 == null) {
                    return v1 == v2 ? 0 : (v1 == null ? 1 : -1);
                }
                Double d1 = toDouble(v1);
                Double d2 = toDouble(v2);
                int result;
                // Both sides must parse for a numeric compare. "10" and "9" compare as 10 > 9,
                // while "10" and "abc" fall back to text, where "10" < "abc".
                if (d1 != null && d2 != null) {
                    result = Double.compare(d1, d2);
                } else {
                    result = v1.toString().compareTo(v2.toString());
                }
                // Collections.sort is stable, so equal values keep their input order in either
                // direction.
                return ascending ? result : -result;
            }
        });
    }

    /**
     * Returns the property value or null. For the property "name" it tries the public methods
     * getName() and then isName(), inherited ones included. It then tries a field called name
     * declared in the class or any superclass, private ones included.
     */
    private static Object readProperty(Object target, String property) {
        if (target == null) {
            return null;
        }
        String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        Class<?> clazz = target.getClass();
        for (String name : new String[]{"get" + suffix, "is" + suffix}) {
            try {
                Method method = clazz.getMethod(name);
                // A getter that throws makes invoke throw; the exception is swallowed and the next
                // candidate is tried.
                return method.invoke(target);
            } catch (Exception ignored) {
            }
        }
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(property);
                // setAccessible lets private fields be read.
                field.setAccessible(true);
                return field.get(target);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Numbers convert directly. Anything else is parsed from its trimmed text, so " 3.5 " gives
     * 3.5 and "abc" gives null.
     */
    private static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
