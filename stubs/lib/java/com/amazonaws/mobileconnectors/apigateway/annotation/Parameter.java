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

/** Where a method argument goes in the request (e.g. location "query") and under which name. */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Parameter {
    String location();

    String name();
}
