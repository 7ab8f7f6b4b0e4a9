package com.elnovio.studio.shell.pcf.manager.widgets;

/**
 * Marker interface for views that the layout should not stretch.
 */
public interface  DontStretchMe {
}
