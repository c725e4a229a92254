/*
 * Stand-in for the AWS DynamoDB object mapper (aws-android-sdk-ddb-mapper). That module is not
 * served by Maven Central here, so this file gives only what the app uses, written from its
 * uses; the work is done by the served low-level client (aws-android-sdk-ddb).
 */
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * How one mapped class is stored: its table, and one attribute per public getter/setter pair
 * (named by its @DynamoDBHashKey/@DynamoDBRangeKey/@DynamoDBAttribute, else by the property).
 * Strings are stored as S, numbers and booleans (1/0) as N, sets of numbers as NS and other
 * sets as SS; nulls and empty sets are not stored.
 */
final class ItemModel {

    static final class Property {
        final String name;
        final Method getter;
        final Method setter;

        Property(String name, Method getter, Method setter) {
            this.name = name;
            this.getter = getter;
            this.setter = setter;
        }

        AttributeValue read(Object object) {
            return toAttribute(invoke(getter, object));
        }

        void write(Object object, AttributeValue value) {
            Class<?> type = setter.getParameterTypes()[0];
            Object converted = fromAttribute(value, type, setter.getGenericParameterTypes()[0]);
            if (converted != null || !type.isPrimitive()) {
                invoke(setter, object, converted);
            }
        }
    }

    private static final Map<Class<?>, ItemModel> MODELS = new ConcurrentHashMap<Class<?>, ItemModel>();

    final String tableName;
    final Property hashKey;
    final Property rangeKey;
    final List<Property> properties;

    static ItemModel of(Class<?> type) {
        ItemModel model = MODELS.get(type);
        if (model == null) {
            model = new ItemModel(type);
            MODELS.put(type, model);
        }
        return model;
    }

    private ItemModel(Class<?> type) {
        DynamoDBTable table = type.getAnnotation(DynamoDBTable.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @DynamoDBTable");
        }
        tableName = table.tableName();
        Property hash = null;
        Property range = null;
        List<Property> all = new ArrayList<Property>();
        for (Method getter : type.getMethods()) {
            String property = propertyName(getter);
            if (property == null) {
                continue;
            }
            Method setter;
            try {
                setter = type.getMethod("set" + property, getter.getReturnType());
            } catch (NoSuchMethodException e) {
                continue;
            }
            String name = Character.toLowerCase(property.charAt(0)) + property.substring(1);
            DynamoDBHashKey hashKeyTag = getter.getAnnotation(DynamoDBHashKey.class);
            DynamoDBRangeKey rangeKeyTag = getter.getAnnotation(DynamoDBRangeKey.class);
            DynamoDBAttribute attributeTag = getter.getAnnotation(DynamoDBAttribute.class);
            String tagged = hashKeyTag != null ? hashKeyTag.attributeName()
                    : rangeKeyTag != null ? rangeKeyTag.attributeName()
                    : attributeTag != null ? attributeTag.attributeName() : "";
            Property p = new Property(tagged.isEmpty() ? name : tagged, getter, setter);
            all.add(p);
            if (hashKeyTag != null) {
                hash = p;
            } else if (rangeKeyTag != null) {
                range = p;
            }
        }
        if (hash == null) {
            throw new IllegalArgumentException(type.getName() + " has no @DynamoDBHashKey getter");
        }
        hashKey = hash;
        rangeKey = range;
        properties = Collections.unmodifiableList(all);
    }

    /** "X" for a getter getX() (or isX() returning boolean), else null. */
    private static String propertyName(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String n = m.getName();
        if (n.startsWith("get") && n.length() > 3) {
            return n.substring(3);
        }
        if (n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class) {
            return n.substring(2);
        }
        return null;
    }

    boolean isKey(Property p) {
        return p == hashKey || p == rangeKey;
    }

    /** The key attributes of an object; its hash key must be set. */
    Map<String, AttributeValue> key(Object object) {
        Map<String, AttributeValue> key = new HashMap<String, AttributeValue>();
        AttributeValue hash = hashKey.read(object);
        if (hash == null) {
            throw new IllegalArgumentException("Hash key " + hashKey.name + " is null");
        }
        key.put(hashKey.name, hash);
        if (rangeKey != null) {
            AttributeValue range = rangeKey.read(object);
            if (range == null) {
                throw new IllegalArgumentException("Range key " + rangeKey.name + " is null");
            }
            key.put(rangeKey.name, range);
        }
        return key;
    }

    /** Every stored attribute of an object. */
    Map<String, AttributeValue> item(Object object) {
        Map<String, AttributeValue> item = new HashMap<String, AttributeValue>();
        for (Property p : properties) {
            AttributeValue value = p.read(object);
            if (value != null) {
                item.put(p.name, value);
            }
        }
        key(object); // checks the keys are set
        return item;
    }

    /** A new object of the mapped class filled from a stored item. */
    <T> T fromItem(Map<String, AttributeValue> item, Class<T> type) {
        T object;
        try {
            object = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
        for (Property p : properties) {
            AttributeValue value = item.get(p.name);
            if (value != null) {
                p.write(object, value);
            }
        }
        return object;
    }

    static AttributeValue toAttribute(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return new AttributeValue().withS((String) value);
        }
        if (value instanceof Boolean) {
            return new AttributeValue().withN((Boolean) value ? "1" : "0");
        }
        if (value instanceof Number) {
            return new AttributeValue().withN(value.toString());
        }
        if (value instanceof Set) {
            List<String> texts = new ArrayList<String>();
            boolean numbers = true;
            for (Object element : (Set<?>) value) {
                if (element != null) {
                    numbers &= element instanceof Number;
                    texts.add(element.toString());
                }
            }
            if (texts.isEmpty()) {
                return null; // DynamoDB stores no empty sets
            }
            return numbers ? new AttributeValue().withNS(texts) : new AttributeValue().withSS(texts);
        }
        throw new IllegalArgumentException("Cannot store a " + value.getClass().getName());
    }

    private static Object fromAttribute(AttributeValue value, Class<?> type, Type genericType) {
        if (type == String.class) {
            return value.getS() != null ? value.getS() : value.getN();
        }
        if (Set.class.isAssignableFrom(type)) {
            List<String> texts = value.getNS() != null ? value.getNS() : value.getSS();
            if (texts == null) {
                return null;
            }
            Class<?> elementType = String.class;
            if (genericType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    elementType = (Class<?>) arg;
                }
            }
            Set<Object> set = new HashSet<Object>();
            for (String text : texts) {
                set.add(scalar(text, elementType));
            }
            return set;
        }
        if ((type == boolean.class || type == Boolean.class) && value.getBOOL() != null) {
            return value.getBOOL();
        }
        String text = value.getN() != null ? value.getN() : value.getS();
        return text == null ? null : scalar(text, type);
    }

    private static Object scalar(String text, Class<?> type) {
        if (type == String.class || type == Object.class) {
            return text;
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        }
        if (type == float.class || type == Float.class) {
            return Float.valueOf(text);
        }
        if (type == short.class || type == Short.class) {
            return Short.valueOf(text);
        }
        if (type == boolean.class || type == Boolean.class) {
            return "1".equals(text) || "true".equalsIgnoreCase(text);
        }
        throw new IllegalArgumentException("Cannot read a " + type.getName());
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot call " + method, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException("Call failed: " + method, cause);
        }
    }
}
