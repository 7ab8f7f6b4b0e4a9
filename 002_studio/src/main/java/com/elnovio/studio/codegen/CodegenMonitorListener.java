/*
 * Callback that receives each issue message a CodegenMonitor builds.
 */
package com.elnovio.studio.codegen;

import com.intellij.compiler.CompilerMessageImpl;

public interface CodegenMonitorListener
{
  void issue(CompilerMessageImpl issue);
}
