package com.elnovio.studio.wsc;

import com.elnovio.studio.wsc.dom.WSCollection;
import com.intellij.util.xml.DomFileDescription;

/**
 * Root DOM element description for webservice collection files.
 */
public class WSCDomFileDescription extends DomFileDescription {

  public WSCDomFileDescription() {
    // Binds files whose root tag is webservice-collection in this namespace to WSCollection.
    super(WSCollection.class, "webservice-collection",
        "http://elnovio.com/config/webservicecollection");
  }
}
