/*
 * Declares no members, so implementing types are only tagged with it.
 */
package com.elnovio.studio.metadata.ui;

public interface ReadOnlyNode {
}
