/*
 * Stand-in for the AWS DynamoDB object mapper (aws-android-sdk-ddb-mapper). That module is not
 * served by Maven Central here, so this file gives only what the app uses, written from its
 * uses; the work is done by the served low-level client (aws-android-sdk-ddb).
 */
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import com.amazonaws.services.dynamodbv2.model.Condition;

import java.util.LinkedHashMap;
import java.util.Map;

/** What {@link DynamoDBMapper#query} asks for. */
public class DynamoDBQueryExpression<T> {

    T hashKeyValues;
    final Map<String, Condition> rangeKeyConditions = new LinkedHashMap<String, Condition>();
    boolean scanIndexForward = true;
    Integer limit;

    /** An object whose hash key property holds the partition key to query. */
    public DynamoDBQueryExpression<T> withHashKeyValues(T hashKeyValues) {
        this.hashKeyValues = hashKeyValues;
        return this;
    }

    /** A condition on the sort key (attribute name as stored). */
    public DynamoDBQueryExpression<T> withRangeKeyCondition(String rangeKeyAttributeName, Condition condition) {
        rangeKeyConditions.put(rangeKeyAttributeName, condition);
        return this;
    }

    /** True (the default) for ascending sort key order, false for descending. */
    public DynamoDBQueryExpression<T> withScanIndexForward(boolean scanIndexForward) {
        this.scanIndexForward = scanIndexForward;
        return this;
    }

    /** Most items fetched per request (a page); the result list still reads every page. */
    public DynamoDBQueryExpression<T> withLimit(Integer limit) {
        this.limit = limit;
        return this;
    }
}
