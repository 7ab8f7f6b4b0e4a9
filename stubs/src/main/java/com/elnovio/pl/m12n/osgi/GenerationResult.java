// Stand-in for the application platform's bundle metadata result (not the real platform).
package com.elnovio.pl.m12n.osgi;

import java.util.List;

public class GenerationResult {
  private final List<String> _errors;

  public GenerationResult(List<String> errors) {
    _errors = errors;
  }

  public List<String> getErrors() {
    return _errors;
  }
}
