/*
 * Stand-in for the AWS DynamoDB object mapper (aws-android-sdk-ddb-mapper). That module is not
 * served by Maven Central here, so this file gives only what the app uses, written from its
 * uses; the work is done by the served low-level client (aws-android-sdk-ddb).
 */
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import android.util.Log;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.model.AttributeAction;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.AttributeValueUpdate;
import com.amazonaws.services.dynamodbv2.model.BatchWriteItemRequest;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.amazonaws.services.dynamodbv2.model.PutRequest;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;
import com.amazonaws.services.dynamodbv2.model.WriteRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Saves and queries objects of classes marked with @DynamoDBTable (see {@link ItemModel} for
 * how properties are stored). Service errors come through as the client's exceptions.
 */
public class DynamoDBMapper {

    private static final String TAG = "DynamoDBMapper";
    /** Most writes one BatchWriteItem request may carry. */
    private static final int BATCH_SIZE = 25;
    private static final int BATCH_ATTEMPTS = 5;

    private final AmazonDynamoDB db;
    private final DynamoDBMapperConfig config;

    public DynamoDBMapper(AmazonDynamoDB db) {
        this(db, new DynamoDBMapperConfig(DynamoDBMapperConfig.SaveBehavior.UPDATE));
    }

    public DynamoDBMapper(AmazonDynamoDB db, DynamoDBMapperConfig config) {
        this.db = db;
        this.config = config == null ? new DynamoDBMapperConfig(DynamoDBMapperConfig.SaveBehavior.UPDATE) : config;
    }

    /** Writes one object according to the config's save behaviour. */
    public void save(Object object) {
        ItemModel model = ItemModel.of(object.getClass());
        DynamoDBMapperConfig.SaveBehavior behavior = config.saveBehavior;
        if (behavior == DynamoDBMapperConfig.SaveBehavior.CLOBBER) {
            db.putItem(new PutItemRequest().withTableName(model.tableName).withItem(model.item(object)));
            return;
        }
        Map<String, AttributeValueUpdate> updates = new HashMap<String, AttributeValueUpdate>();
        for (ItemModel.Property p : model.properties) {
            if (model.isKey(p)) {
                continue;
            }
            AttributeValue value = p.read(object);
            if (value != null) {
                boolean addToSet = behavior == DynamoDBMapperConfig.SaveBehavior.APPEND_SET
                        && (value.getNS() != null || value.getSS() != null);
                updates.put(p.name, new AttributeValueUpdate(value, addToSet ? AttributeAction.ADD : AttributeAction.PUT));
            } else if (behavior == DynamoDBMapperConfig.SaveBehavior.UPDATE) {
                updates.put(p.name, new AttributeValueUpdate().withAction(AttributeAction.DELETE));
            }
        }
        db.updateItem(new UpdateItemRequest()
                .withTableName(model.tableName)
                .withKey(model.key(object))
                .withAttributeUpdates(updates));
    }

    /**
     * Writes (replaces) every object with BatchWriteItem, 25 at a time, sending again what the
     * service leaves unprocessed a few times. Whatever is still unwritten then is logged.
     */
    public void batchSave(Iterable<?> objects) {
        List<String> tables = new ArrayList<String>();
        List<WriteRequest> writes = new ArrayList<WriteRequest>();
        for (Object object : objects) {
            ItemModel model = ItemModel.of(object.getClass());
            tables.add(model.tableName);
            writes.add(new WriteRequest(new PutRequest(model.item(object))));
        }
        for (int start = 0; start < writes.size(); start += BATCH_SIZE) {
            Map<String, List<WriteRequest>> batch = new LinkedHashMap<String, List<WriteRequest>>();
            for (int i = start; i < Math.min(start + BATCH_SIZE, writes.size()); i++) {
                List<WriteRequest> forTable = batch.get(tables.get(i));
                if (forTable == null) {
                    forTable = new ArrayList<WriteRequest>();
                    batch.put(tables.get(i), forTable);
                }
                forTable.add(writes.get(i));
            }
            writeBatch(batch);
        }
    }

    /** {@link #batchSave(Iterable)} for the given objects. */
    public void batchSave(Object... objects) {
        batchSave(Arrays.asList(objects));
    }

    private void writeBatch(Map<String, List<WriteRequest>> batch) {
        for (int attempt = 0; batch != null && !batch.isEmpty(); attempt++) {
            if (attempt == BATCH_ATTEMPTS) {
                Log.w(TAG, "batchSave: items left unwritten after " + attempt + " attempts: " + batch.keySet());
                return;
            }
            if (attempt > 0) {
                try {
                    Thread.sleep(100L << attempt);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    Log.w(TAG, "batchSave: interrupted; items left unwritten: " + batch.keySet());
                    return;
                }
            }
            batch = db.batchWriteItem(new BatchWriteItemRequest().withRequestItems(batch)).getUnprocessedItems();
        }
    }

    /**
     * Queries the items whose hash key equals that of the expression's hash key object, with its
     * sort key conditions, order and page size. The first page is read now, later ones as the
     * list is read past it.
     */
    public <T> PaginatedQueryList<T> query(Class<T> type, DynamoDBQueryExpression<T> expression) {
        ItemModel model = ItemModel.of(type);
        AttributeValue hash = expression.hashKeyValues == null ? null : model.hashKey.read(expression.hashKeyValues);
        if (hash == null) {
            throw new IllegalArgumentException("The query expression has no hash key value");
        }
        Map<String, Condition> conditions = new HashMap<String, Condition>();
        conditions.put(model.hashKey.name, new Condition()
                .withComparisonOperator(ComparisonOperator.EQ)
                .withAttributeValueList(hash));
        conditions.putAll(expression.rangeKeyConditions);
        QueryRequest request = new QueryRequest()
                .withTableName(model.tableName)
                .withKeyConditions(conditions)
                .withScanIndexForward(expression.scanIndexForward)
                .withLimit(expression.limit);
        return new PaginatedQueryList<T>(db, request, model, type);
    }
}
