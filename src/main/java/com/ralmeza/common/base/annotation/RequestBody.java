/*
 * Element-free marker annotation; without Retention it defaults to class retention.
 */
package com.ralmeza.common.base.annotation;

public @interface RequestBody {
}
