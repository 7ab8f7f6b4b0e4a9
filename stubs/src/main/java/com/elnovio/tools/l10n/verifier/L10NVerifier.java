// Stand-in for the application platform's display key verifier (not the real platform).
package com.elnovio.tools.l10n.verifier;

import com.elnovio.tools.l10n.verifier.scanners.Location;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks display key definitions: the same key defined twice in one file is reported.
 */
public class L10NVerifier {
  private Iterable<File> _mixedResources;

  public void setMixedResourcesToVerify(Iterable<File> files) {
    _mixedResources = files;
  }

  public void verify(Iterable<File> displayKeyFiles, List<?> usages, VerificationHandlerAdapter handler) {
    for (File file : displayKeyFiles) {
      Set<String> seen = new HashSet<String>();
      try {
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        int offset = 0;
        for (int i = 0; i < lines.size(); i++) {
          String line = lines.get(i);
          String trimmed = line.trim();
          int eq = trimmed.indexOf('=');
          if (eq > 0 && !trimmed.startsWith("#") && !trimmed.startsWith("!")) {
            String key = trimmed.substring(0, eq).trim();
            if (!seen.add(key)) {
              handler.duplicateKey(new DisplayKey(key, 0, file, new Location(offset, offset + line.length(), i, 0)), file);
            }
          }
          offset += line.length() + 1;
        }
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
  }
}
