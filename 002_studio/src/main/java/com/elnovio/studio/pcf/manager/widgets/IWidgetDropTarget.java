/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.elnovio.studio.pcf.manager.widgets;

public interface IWidgetDropTarget {

}
