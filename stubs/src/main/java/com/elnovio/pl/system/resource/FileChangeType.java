// Stand-in for the application platform's resource change kinds (not the real platform).
package com.elnovio.pl.system.resource;

public enum FileChangeType {
  ADDED, CHANGED, DELETED
}
