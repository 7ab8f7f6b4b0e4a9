// Stand-in for the application platform's source control console (not the real platform).
package com.elnovio.commons.scm;

public interface IScmConsoleMonitor {
  void appendText(String text);
}
