/*
 * Links a message class to the name of its JSON entry and to the class that rebuilds it. Each
 * model class names its own nested Parser here, and MessageJson.wrap reads the name back through
 * BundleUtils when building entries.
 */
package com.prilevik.tobservice.annotation;

import com.prilevik.tobservice.interfaces.IParser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a JSON message type. name is the "name" of its {"name", "content"} entry; parser turns
 * the "content" back into the type and needs a public no-arg constructor. BundleUtils reads both
 * at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageEntity {
    String name();

    Class<? extends IParser> parser();
}
