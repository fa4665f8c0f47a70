/*
 * Stand-in for the Batch SDK's user data editor (see Batch): changes are kept in order and
 * applied to Batch.User's data by save().
 */
package com.batch.android;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class BatchUserDataEditor {

    private final List<Runnable> changes = new ArrayList<>();

    BatchUserDataEditor() {
    }

    private BatchUserDataEditor change(Runnable change) {
        changes.add(change);
        return this;
    }

    private BatchUserDataEditor attribute(String key, Object value) {
        // Keys and values are stored with no format or length checks, so a key the Batch SDK would
        // turn down still lands in Batch.User.attributes here.
        return change(() -> Batch.User.attributes.put(key, value));
    }

    public BatchUserDataEditor setAttribute(String key, String value) {
        return attribute(key, value);
    }

    public BatchUserDataEditor setAttribute(String key, Date value) {
        return attribute(key, value);
    }

    public BatchUserDataEditor setAttribute(String key, boolean value) {
        return attribute(key, value);
    }

    public BatchUserDataEditor setAttribute(String key, long value) {
        return attribute(key, value);
    }

    public BatchUserDataEditor setAttribute(String key, double value) {
        return attribute(key, value);
    }

    public BatchUserDataEditor removeAttribute(String key) {
        return change(() -> Batch.User.attributes.remove(key));
    }

    public BatchUserDataEditor clearAttributes() {
        return change(Batch.User.attributes::clear);
    }

    public BatchUserDataEditor addTag(String collection, String tag) {
        return change(() -> Batch.User.tags.computeIfAbsent(collection, c -> new HashSet<>()).add(tag));
    }

    public BatchUserDataEditor removeTag(String collection, String tag) {
        return change(() -> {
            if (Batch.User.tags.containsKey(collection)) Batch.User.tags.get(collection).remove(tag);
        });
    }

    public BatchUserDataEditor clearTagCollection(String collection) {
        return change(() -> Batch.User.tags.remove(collection));
    }

    public BatchUserDataEditor setIdentifier(String identifier) {
        return change(() -> Batch.User.identifier = identifier);
    }

    public BatchUserDataEditor setLanguage(String language) {
        return change(() -> Batch.User.language = language);
    }

    public BatchUserDataEditor setRegion(String region) {
        return change(() -> Batch.User.region = region);
    }

    public void save() {
        for (Runnable change : changes) {
            change.run();
        }
        changes.clear();
    }
}
