/*
 * Callbacks a test model sends: node changes, completion, harness errors and remote server start.
 */
package com.elnovio.studio.junit.ui;

public interface ITestModelListener
{
  void modelChanged( TestMethodResult treeNode );
  void testsFinished();
  void harnessException(Throwable t);
  void remoteHttpServerStarted();
}
