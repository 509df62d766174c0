/*
 * Bundles carry a "method" string, a "type" int marking request or response, a simple "value", and
 * a "data" string holding a JSON array of objects with "name" and "content". zipJson builds that
 * array, and findIn reads it back. findIn matches each element's name against a class's
 * MessageEntity annotation and turns its content into an instance through the annotation's parser.
 */
package com.prilevik.tobservice.message;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilevik.tobservice.annotation.MessageEntity;
import com.prilevik.tobservice.interfaces.IParser;
import com.prilevik.tobservice.interfaces.JsonMessage;

import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 服务间通信所用Bundle的工具类
 */
public final class BundleUtils {

    /**
     * 从Bundle提取method字符串
     *
     * @param message 提取的Bundle
     * @return 字符串
     */
    static String method(Bundle message) {
        // A null Bundle gives an empty string, but a Bundle without the key gives null from
        // getString.
        if (message == null) return "";
        return message.getString("method");
    }

    static JsonArray data(Bundle bundle) {
        String json = bundle.getString("data");
        // Any parse failure, including a top-level value that is not an array, is caught and
        // becomes null, so callers must check for null.
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Missing keys give Bundle defaults (0, null, false, 0f, 0.0, 0L).
     * Unsupported types return null.
     */
    public static <T> Object simpleValue(Bundle bundle, Class<T> clazz) {
        // Boxed and primitive classes share a branch, so Integer.class and int.class both read
        // getInt("value").
        if (clazz == Integer.class || clazz == int.class) {
            return bundle.getInt("value");
        } else if (clazz == String.class) {
            return bundle.getString("value");
        } else if (clazz == Boolean.class || clazz == boolean.class) {
            return bundle.getBoolean("value");
        } else if (clazz == Float.class || clazz == float.class) {
            return bundle.getFloat("value");
        } else if (clazz == Double.class || clazz == double.class) {
            return bundle.getDouble("value");
        } else if (clazz == Long.class || clazz == long.class) {
            return bundle.getLong("value");
        }
        return null;
    }


    /**
     * 将多个JsonObject挂在一个JsonArray上
     *
     * @param objects 挂载的JsonObject
     * @return 带有JsonArray的Bundle
     */
    public static Bundle zipJson(JsonObject... objects) {
        // A null varargs array gives a Bundle with no "data" key, so findIn on it returns null;
        // calling with zero arguments instead stores "[]".
        if (objects == null) return new Bundle();
        JsonArray array = new JsonArray();
        Arrays.stream(objects).forEach(array::add);
        Bundle bundle = new Bundle();
        bundle.putString("data", array.toString());
        return bundle;
    }

    public static Bundle asRequest(Bundle message) {
        message.putInt("type", MessageConstant.Type.TYPE_REQUEST);
        return message;
    }

    public static Bundle asResponse(Bundle message) {
        message.putInt("type", MessageConstant.Type.TYPE_RESPONSE);
        return message;
    }

    public static String entityName(Class<?> clazz) {
        // Takes the first MessageEntity annotation's name, or "" when there is none, which makes
        // findIn return null.
        return Arrays.stream(clazz.getAnnotations()).filter(annotation -> annotation instanceof MessageEntity).map(annotation -> (MessageEntity) annotation).map(MessageEntity::name).findFirst().orElse("");
    }

    public static <T> IParser<?> parser(Class<T> clazz) {
        // Creates the parser reflectively through its no-arg constructor; access or instantiation
        // failures are rethrown unchecked, and an unannotated class gives null.
        Optional<? extends Class> parser = Arrays.stream(clazz.getAnnotations()).filter(annotation -> annotation instanceof MessageEntity).map(annotation -> (MessageEntity) annotation).map(MessageEntity::parser).findFirst();
        try {
            if (parser.isPresent()) {
                return (IParser<?>) parser.get().newInstance();
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    /**
     * 在当前Bundle上寻找指定类型的数据
     *
     * @param bundle 消息Bundle
     * @param clazz  带有MessageEntity注解的类型
     * @param <T>    数据类型
     * @return 找到的数据，未找到时为null
     */
    public static <T> T findIn(Bundle bundle, Class<T> clazz) {
        JsonArray array = BundleUtils.data(bundle);
        if (array == null) return null;
        String nickName = BundleUtils.entityName(clazz);
        if (TextUtils.isEmpty(nickName)) return null;
        AtomicReference<T> data = new AtomicReference<>();
        // Scans every element without stopping early, so if several share the name, the last one
        // that parses to a non-null message wins. Non-objects and elements lacking a name or an
        // object content are skipped.
        array.forEach(e -> {
            if (e instanceof JsonObject) {
                JsonObject jsonObject = (JsonObject) e;
                if (!jsonObject.has("name")) return;
                String name = jsonObject.get("name").getAsString();
                if (nickName.equals(name)) {
                    JsonObject content = jsonObject.get("content") instanceof JsonObject ? jsonObject.getAsJsonObject("content") : null;
                    if (content != null) {
                        IParser<?> parser = BundleUtils.parser(clazz);
                        if (parser != null) {
                            JsonMessage c = parser.parseContent(content);
                            if (c != null) {
                                data.set(clazz.cast(c));
                            }
                        }
                    }
                }
            }
        });
        if (data.get() != null) return data.get();
        return null;
    }
}
