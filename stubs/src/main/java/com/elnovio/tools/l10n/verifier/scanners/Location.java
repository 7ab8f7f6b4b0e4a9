// Stand-in for the application platform's source location (not the real platform).
package com.elnovio.tools.l10n.verifier.scanners;

/**
 * A span of a file: offsets, and the line and column it starts at (from 0).
 */
public class Location {
  public final int start;
  public final int end;
  public final int line;
  public final int column;

  public Location(int start, int end, int line, int column) {
    this.start = start;
    this.end = end;
    this.line = line;
    this.column = column;
  }
}
