// Stand-in for the application platform's page-file refactoring change at one offset.
package com.elnovio.pl.web.config.generator;

public abstract class PCFRefactorChangeDefinition {
  private final int _offset;

  protected PCFRefactorChangeDefinition(int offset) {
    _offset = offset;
  }

  public int getOffset() { return _offset; }

  public abstract int getLengthOfOriginalSubstringToReplace();

  public abstract String getReplacement(String oldTextSubstringAtReplacementLocation);
}
