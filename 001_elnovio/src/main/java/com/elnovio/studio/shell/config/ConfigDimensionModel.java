/*
 * Keeps a set of distinct string values for a configuration dimension and tells registered
 * listeners each time a value first enters the set. Two shared static instances are provided.
 */
package com.elnovio.studio.shell.config;

import com.elnovio.util.ArgCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

public class ConfigDimensionModel implements Iterable<String> {
    public static final ConfigDimensionModel GLOBAL_SERVER_MODEL = new ConfigDimensionModel();
    public static final ConfigDimensionModel GLOBAL_ENV_MODEL = new ConfigDimensionModel();

    private final HashSet<String> _values = new HashSet<>();
    private final ArrayList<ConfigDimensionModelListener> _listeners = new ArrayList<>();

    public Iterator<String> iterator() {
        // Callers get a read-only view, so values can only enter through addValue. The order
        // follows the HashSet, not the order in which values were added.
        return Collections.unmodifiableSet(_values).iterator();
    }

    public void addValue(String value) {
        ArgCheck.nonNull(value, "value");

        // Listeners hear only about values that were not already present, so adding a duplicate
        // stays silent.
        if (_values.add(value)) {
            for (ConfigDimensionModelListener listener : _listeners) {
                listener.valueAdded(value);
            }
        }
    }

    public void addListener(ConfigDimensionModelListener listener) {
        _listeners.add(listener);
    }

    public void removeListener(ConfigDimensionModelListener listener) {
        _listeners.remove(listener);
    }

}
