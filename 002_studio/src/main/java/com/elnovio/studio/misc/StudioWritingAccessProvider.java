/*
 * Marks some configuration locations read-only in customer builds, namely paths at or under
 * config/metadata and its entity and typelist folders, or exactly at config/extensions or config.
 * Every other file stays writable. So does any file for which no project can be guessed, since
 * customerBuilder is then false.
 */
package com.elnovio.studio.misc;

import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.WritingAccessProvider;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Studio cannot write files to some locations for customer builds.
 */
public class StudioWritingAccessProvider extends WritingAccessProvider {
  public StudioWritingAccessProvider() {
    super();
  }

  public @NotNull Collection<VirtualFile> requestWriting(final VirtualFile... files) {
    // An empty result denies none of the requested files, so the restriction acts only through
    // isPotentiallyWritable.
    return Collections.emptyList();
  }

  public boolean isPotentiallyWritable(@NotNull VirtualFile file) {
    final Project project = ProjectUtil.guessProjectForFile(file);
    // The customer-build flag is read only when a project was found, which avoids a lookup with a
    // null project.
    final boolean customerBuilder = project != null && StudioApplication.getInstance(project).isCustomerBuild();
    if (customerBuilder && (StudioUtilities.isUnderPath(file, "config/metadata/entity") ||
                            StudioUtilities.isUnderPath(file, "config/metadata/typelist") ||
                            StudioUtilities.isUnderPath(file, "config/metadata") ||
                            StudioUtilities.isAtPath(file, "config/metadata") ||

                            StudioUtilities.isAtPath(file, "config/extensions") ||
                            StudioUtilities.isAtPath(file, "config"))) {
      return false;
    }
    else {
      return true;
    }
  }
}
