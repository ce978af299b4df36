package com.akamai.amp.config.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of named values; initMetadata names every known key and flags the mandatory ones with
 * TRUE.
 */
public abstract class GenericData {
    private final Map<String, Boolean> metadata;
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public GenericData() {
        metadata = initMetadata();
    }

    public abstract Map<String, Boolean> initMetadata();

    public void addValue(String key, String value) {
        values.put(key, value);
    }

    public void addValues(Map<String, String> newValues) {
        values.putAll(newValues);
    }

    public String getValue(String key) {
        return values.get(key);
    }

    public Map<String, String> getValues() {
        return values;
    }

    public Iterable<String> getAllMetadata() {
        return metadata.keySet();
    }

    public Collection<String> getMandatoryMetadata() {
        Collection<String> mandatory = new ArrayList<String>();
        for (Map.Entry<String, Boolean> entry : metadata.entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                mandatory.add(entry.getKey());
            }
        }
        return mandatory;
    }
}
