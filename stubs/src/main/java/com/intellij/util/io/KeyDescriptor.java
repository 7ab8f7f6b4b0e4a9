// Stand-in for the IDE platform's index storage (not the real platform).
package com.intellij.util.io;

public interface KeyDescriptor<T> extends EqualityPolicy<T>, DataExternalizer<T> {
}
