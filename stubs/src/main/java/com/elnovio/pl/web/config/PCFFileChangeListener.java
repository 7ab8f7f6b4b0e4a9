// Stand-in for the application platform's page-file change listener.
package com.elnovio.pl.web.config;

import java.util.Collection;

public interface PCFFileChangeListener {
  void pcfFilesChanged(Collection<String> changedFiles);
}
