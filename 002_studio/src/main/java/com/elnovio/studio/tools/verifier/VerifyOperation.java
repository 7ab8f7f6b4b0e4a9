package com.elnovio.studio.tools.verifier;

import com.elnovio.studio.StudioBundle;

import java.util.Arrays;
import java.util.stream.Stream;

/**
 * Each constant holds a bundle key. The description key adds ".Description", e.g.
 * "VerifyOperation.All.Description".
 */
enum VerifyOperation {
  ALL("VerifyOperation.All"),
  WITH_PREVIOUS_ERRORS("VerifyOperation.WithPrior"),
  RECENT("VerifyOperation.Recent"),
  SINCE("VerifyOperation.Since");

  private final String _key;

  VerifyOperation(String key) {
    _key = key;
  }

  /**
   * data fills the placeholders of the message.
   */
  public String getLabel(Object...data) {
    return StudioBundle.message(_key, data);
  }

  public String getDescription(Object...data) {
    String key = _key + ".Description";
    return StudioBundle.message(key, data);
  }

  public static Stream<VerifyOperation> stream() {
    return Arrays.stream(values());
  }
}
