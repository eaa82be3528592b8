/*
 * Each annotated argument becomes one key of the JSON object the factory sends, and a null
 * argument becomes JSON null.
 */
package com.taobao.cli.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The wire name of an argument, packed into the MTop data parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {

	String value();
}
