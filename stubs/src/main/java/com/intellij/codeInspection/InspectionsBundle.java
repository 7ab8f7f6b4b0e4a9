// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.codeInspection;

import com.intellij.CommonBundle;
import java.util.ListResourceBundle;

public final class InspectionsBundle {
  private static final ListResourceBundle BUNDLE = new ListResourceBundle() {
    @Override
    protected Object[][] getContents() {
      // This holds just one key, unlike the platform's full bundle of inspection messages.
      return new Object[][]{
        {"inspection.application.project.was.succesfully.converted.old.project.files.were.saved.to.0",
          "Project was successfully converted. Old project files were saved to ''{0}''"}
      };
    }
  };

  private InspectionsBundle() {
  }

  public static String message(String key, Object... params) {
    return CommonBundle.message(BUNDLE, key, params);
  }
}
