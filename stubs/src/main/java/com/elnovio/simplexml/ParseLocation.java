// Stand-in for the application platform's page-file schema XML parse location.
package com.elnovio.simplexml;

import java.nio.file.Path;

public class ParseLocation implements Comparable<ParseLocation> {
  private final Path _file;
  private final int _line;
  private final int _column;

  public ParseLocation(Path file, int line, int column) {
    _file = file;
    _line = line;
    _column = column;
  }

  public Path getFile() { return _file; }
  public int getLineNumber() { return _line; }
  public int getColumnNumber() { return _column; }

  @Override
  public int compareTo(ParseLocation o) {
    return _line != o._line ? Integer.compare(_line, o._line) : Integer.compare(_column, o._column);
  }

  @Override
  public String toString() { return _file + ":" + _line + ":" + _column; }
}
