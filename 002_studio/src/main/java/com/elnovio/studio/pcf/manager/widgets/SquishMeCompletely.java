/*
 * Marker interface with no members; implementing it adds only the type.
 */
package com.elnovio.studio.pcf.manager.widgets;

public interface SquishMeCompletely {
}
