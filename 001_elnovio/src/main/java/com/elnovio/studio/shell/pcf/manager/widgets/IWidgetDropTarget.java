package com.elnovio.studio.shell.pcf.manager.widgets;

/**
 * An interface that represents panels that are not top-level drop targets, but nested deeper within
 * the widget tree.
 */
public interface IWidgetDropTarget {
}
