/*
 * Represents a choice in a configuration dimension: the shared Default marker, the shared New
 * marker, or a concrete string value. valueOf maps display text to one of these. It recognises the
 * two markers by their resolved display texts, so the text a marker shows through toString turns
 * back into the same marker. Concrete values compare by their string, which lets a combo box find
 * and select an equal item.
 */
package com.elnovio.studio.shell.config;

import com.google.common.base.Preconditions;
import com.elnovio.studio.StudioDisplayKeys;

public abstract class ConfigDimensionValue {
    /**
     * Both markers return null from getValue, which is how callers tell them apart from concrete
     * values.
     */
    private static final ConfigDimensionValue DEFAULT = new ConfigDimensionValue() {
        public String toString() {
            return StudioDisplayKeys.instance().resolve("ConfigDimensionValue._Default_");
        }

        @Override
        public boolean isDefault() {
            return true;
        }

        @Override
        public boolean isNew() {
            return false;
        }

        @Override
        public String getValue() {
            return null;
        }
    };

    private static final ConfigDimensionValue NEW = new ConfigDimensionValue() {
        public String toString() {
            return StudioDisplayKeys.instance().resolve("ConfigDimensionValue._New_");
        }

        @Override
        public boolean isDefault() {
            return false;
        }

        @Override
        public boolean isNew() {
            return true;
        }

        @Override
        public String getValue() {
            return null;
        }
    };

    /**
     * The private constructor limits subclasses to this class body, so the only kinds are the two
     * markers and Impl.
     */
    private ConfigDimensionValue() {
    }

    /**
     * Text equal to a marker's display text yields that marker rather than a concrete value, and
     * getValue then returns null. A null argument reaches Impl, where Guava's checkNotNull throws
     * NullPointerException.
     */
    public static ConfigDimensionValue valueOf(String value) {
        ConfigDimensionValue result;

        if (StudioDisplayKeys.instance().resolve("ConfigDimensionValue._Default_").equals(value)) {
            result = DEFAULT;
        } else if (StudioDisplayKeys.instance().resolve("ConfigDimensionValue._New_").equals(value)) {
            result = NEW;
        } else {
            result = new Impl(value);
        }

        return result;
    }

    public abstract boolean isDefault();

    public abstract boolean isNew();

    public abstract String getValue();

    private static class Impl extends ConfigDimensionValue {
        private final String _value;

        private Impl(String value) {
            super();

            Preconditions.checkNotNull(value);

            _value = value;
        }

        public String getValue() {
            return _value;
        }

        @Override
        public boolean isDefault() {
            return false;
        }

        @Override
        public boolean isNew() {
            return false;
        }

        /**
         * Equality needs the exact class and the same string, so two Impl objects with equal text
         * are equal, while each marker equals only itself.
         */
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Impl value = (Impl) o;

            if (!_value.equals(value._value)) return false;

            return true;
        }

        public int hashCode() {
            return _value.hashCode();
        }

        public String toString() {
            return _value;
        }
    }
}
