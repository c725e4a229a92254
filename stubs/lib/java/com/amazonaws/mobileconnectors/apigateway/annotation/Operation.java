/*
 * Stand-in for the AWS API Gateway client annotations (aws-android-sdk-apigateway-core). That
 * module is not served by Maven Central here, so this file gives only what the app uses,
 * written from its uses.
 */
package com.amazonaws.mobileconnectors.apigateway.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The HTTP method and resource path of a client method. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Operation {
    String method();

    String path();
}
