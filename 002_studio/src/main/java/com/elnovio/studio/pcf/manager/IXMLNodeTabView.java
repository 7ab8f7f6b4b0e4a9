/*
 * Marker interface with no methods, used as the return type of IXMLNodeTab.getView.
 */
package com.elnovio.studio.pcf.manager;

public interface IXMLNodeTabView {
}
