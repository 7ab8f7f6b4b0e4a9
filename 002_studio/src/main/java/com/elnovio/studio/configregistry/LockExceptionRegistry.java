/*
 * Answers whether a relative path is exempt from locking; EMPTY exempts nothing.
 */
package com.elnovio.studio.configregistry;

public interface LockExceptionRegistry {
    boolean isInLockExceptionFile(String path);

    LockExceptionRegistry EMPTY = path -> false;
}
