// Stand-in for the application platform's bundle metadata generator (not the real platform).
package com.elnovio.pl.m12n.osgi;

import java.util.ArrayList;

/**
 * Generates bundle metadata; this stand-in generates none and reports no errors.
 */
public class MetadataGenerator {
  public static Builder builder() {
    return new Builder();
  }

  public GenerationResult generateMetadata() {
    return new GenerationResult(new ArrayList<String>());
  }

  public static class Builder {
    public Builder withBase(Object base) {
      return this;
    }

    public Builder withInstructions(Object instructions) {
      return this;
    }

    public Builder withClassPath(Object classPath) {
      return this;
    }

    public Builder withMetadataPattern(String pattern) {
      return this;
    }

    public Builder withBundleClasses(Object classes) {
      return this;
    }

    public Builder withOutput(Object output) {
      return this;
    }

    public MetadataGenerator build() {
      return new MetadataGenerator();
    }
  }
}
