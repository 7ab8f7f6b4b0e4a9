/*
 * A node's output is the range from the start index up to the end index within the buffer that
 * getOutput returns.
 */
package com.elnovio.studio.junit;

public interface ITestOutputNode {
  int getOutputStartIndex();

  int getOutputEndIndex();

  StringBuffer getOutput();
}
