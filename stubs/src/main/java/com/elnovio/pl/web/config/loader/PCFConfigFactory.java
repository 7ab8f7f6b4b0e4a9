// Stand-in for the application platform's page-file factory of element configurations.
package com.elnovio.pl.web.config.loader;

import com.elnovio.pl.web.config.PCFElementConfig;
import gw.xml.parser2.PLXMLNode;

public class PCFConfigFactory {
  public PCFElementConfig createConfig(PLXMLNode node) {
    PCFElementConfig config = new PCFElementConfig();
    config.setXMLNode(node);
    return config;
  }
}
