// Stand-in for the application platform's page-file loader of an edited, unsaved page file.
package com.elnovio.pl.web.config.metadata;

import com.elnovio.pl.web.config.PCFElementConfig;

public interface LocalResourceLoader {
  PCFElementConfig getConfigForType(String typeName);
}
