/*
 * Element-free marker annotation for types, kept in class files but not visible through
 * reflection.
 */
package com.ralmeza.common.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface AppJson {
    
}
