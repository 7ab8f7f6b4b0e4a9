// Stand-in for the application platform's metadata validator (not the real platform).
package com.elnovio.commons.metadata.internal.validator;

public interface IMetadataValidator {
  enum ValidationLevel {
    NONE, DEFAULT, STRICT
  }
}
