/*
 * Method-only marker annotation with no elements, kept at runtime so reflection can detect it, and
 * included in generated docs.
 */
package org.zendanex.droid.lib;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@SuppressWarnings("unused")
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Documented
public @interface Async {}
