// Stand-in for the application platform's text search match (not the real platform).
package com.elnovio.util;

public class SearchLocation {
  public int _iOffset;
  public int _iLength;
  public int _iLine;
  public int _iColumn;
  public int _iLineOffset;
}
