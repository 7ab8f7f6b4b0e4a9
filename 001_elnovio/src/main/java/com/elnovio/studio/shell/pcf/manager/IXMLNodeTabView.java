package com.elnovio.studio.shell.pcf.manager;

/**
 * Empty interface used as the view type returned by IXMLNodeTab.getView.
 */
public interface IXMLNodeTabView
{



}
