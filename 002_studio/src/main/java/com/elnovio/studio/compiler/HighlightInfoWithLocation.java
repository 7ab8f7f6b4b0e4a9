/*
 * Pairs a HighlightInfo with either a character offset or a line and column. Whichever form the
 * chosen constructor does not set stays at -1, so callers can tell which location is present.
 */
package com.elnovio.studio.compiler;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;

public class HighlightInfoWithLocation
{
  private int offset = -1;
  private int line = -1;
  private int column = -1;
  private HighlightInfo info;

  public HighlightInfoWithLocation( HighlightInfo info, int offset )
  {
    this.info = info;
    this.offset = offset;
  }

  public HighlightInfoWithLocation( HighlightInfo info, int line, int col )
  {
    this.info = info;
    this.line = line;
    this.column = col;
  }

  public HighlightInfo getInfo()
  {
    return info;
  }

  public int getLine()
  {
    return line;
  }

  public int getColumn()
  {
    return column;
  }

  public int getOffset()
  {
    return offset;
  }
}
