/*
 * Stand-in for the AWS DynamoDB object mapper (aws-android-sdk-ddb-mapper). That module is not
 * served by Maven Central here, so this file gives only what the app uses, written from its
 * uses; the work is done by the served low-level client (aws-android-sdk-ddb).
 */
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * The results of a query, read-only, fetched page by page as they are read: iterating reads the
 * next page only when the loaded ones run out; size() reads them all.
 */
public class PaginatedQueryList<T> extends AbstractList<T> {

    private final AmazonDynamoDB db;
    private final QueryRequest request;
    private final ItemModel model;
    private final Class<T> type;
    private final List<T> loaded = new ArrayList<T>();
    private boolean allLoaded;

    PaginatedQueryList(AmazonDynamoDB db, QueryRequest request, ItemModel model, Class<T> type) {
        this.db = db;
        this.request = request;
        this.model = model;
        this.type = type;
        loadNextPage();
    }

    /** Reads one more page; false when there was none left. */
    private synchronized boolean loadNextPage() {
        if (allLoaded) {
            return false;
        }
        QueryResult result = db.query(request);
        if (result.getItems() != null) {
            for (Map<String, AttributeValue> item : result.getItems()) {
                loaded.add(model.fromItem(item, type));
            }
        }
        Map<String, AttributeValue> next = result.getLastEvaluatedKey();
        if (next == null || next.isEmpty()) {
            allLoaded = true;
        } else {
            request.setExclusiveStartKey(next);
        }
        return true;
    }

    private boolean ensureLoaded(int index) {
        while (index >= loaded.size()) {
            if (!loadNextPage()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public T get(int index) {
        if (index < 0 || !ensureLoaded(index)) {
            throw new IndexOutOfBoundsException("Index " + index + ", size " + loaded.size());
        }
        return loaded.get(index);
    }

    @Override
    public int size() {
        while (loadNextPage()) {
            // read every page
        }
        return loaded.size();
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            private int next;

            @Override
            public boolean hasNext() {
                return ensureLoaded(next);
            }

            @Override
            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return loaded.get(next++);
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Query results are read-only");
            }
        };
    }
}
