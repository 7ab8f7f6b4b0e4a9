/*
 * Base class for actions that work against a bundled "base" copy of a project file stored in
 * base.zip. findBaseFile finds the file's source root and opens base.zip as a jar from two levels
 * above it. It reads the matching entry under "base/" and returns its text, or null on any
 * failure. Problems are reported through warn or showErrorDialog unless the caller asks for
 * silence. update lets subclasses appear only in customer builds.
 */
package com.elnovio.studio.actions;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.util.FileUtil;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import gw.gosu.ij.util.BaloonlessNotification;
import gw.gosu.ij.util.GosuModuleUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nullable;

/**
 * Subclasses call findBaseFile from their actionPerformed and inherit the customer-build
 * visibility rule.
 */
public abstract class AbstractBaseAction extends AnAction {
  public static final String BASE_ZIP = "base.zip";

  public AbstractBaseAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
    super(text, description, icon);
  }

  /**
   * With silent set, every failure returns null without any dialog or notification. Missing source
   * root, zip or jar root open an error dialog. A missing entry or read error posts a notification
   * instead.
   */
  protected String findBaseFile(VirtualFile file, Project project, boolean silent) {
    final VirtualFile sourceRoot = GosuModuleUtil.findSourceRoot(file, project);

    if (sourceRoot == null) {
      if (!silent) {
        showErrorDialog(StudioBundle.message("BaseConfiguration.Error.CannotFindSourceRoot"));
      }

      return null;
    }

    final JarFileSystem jarFS = JarFileSystem.getInstance();
    // base.zip is looked up in the grandparent of the source root. For a source root
    // /p/m/config/src, that folder is /p/m.
    final VirtualFile baseZipPath = sourceRoot.getParent().getParent().findChild(BASE_ZIP);

    if (baseZipPath != null && baseZipPath.exists()) {
      final VirtualFile jarFile = jarFS.getJarRootForLocalFile(baseZipPath);

      if (jarFile != null) {
        // The path is relative to the source root's parent, so it keeps the source folder name.
        // For example, /p/m/config/src/a/B.gs gives "src/a/B.gs", and the jar entry read is
        // "base/src/a/B.gs".
        final String relativePath = VfsUtil.getRelativePath(file, sourceRoot.getParent(), '/');
        final VirtualFile entry = jarFile.findFileByRelativePath("base/" + relativePath);

        if (entry != null) {
          try (final InputStream inputStream = entry.getInputStream()) {
            // The entry is decoded with the project file's own charset.
            return FileUtil.readStreamAsString(inputStream, file.getCharset().name());
          } catch (IOException e) {
            if (!silent) {
              warn(StudioBundle.message("BaseConfiguration.Error.CannotRead", file.getName()));
            }

            return null;
          }
        } else {
          if (!silent) {
            warn(StudioBundle.message("BaseConfiguration.Error.CannotFind", file.getName()));
          }

          return null;
        }
      } else {
        if (!silent) {
          showErrorDialog(StudioBundle.message("BaseConfiguration.Error.CannotFindBase", BASE_ZIP));
        }
      }
    } else {
      if (!silent) {
        showErrorDialog(StudioBundle.message("BaseConfiguration.Error.CannotFindBase", BASE_ZIP));
      }
    }

    // Reached only after the no-zip and no-jar-root branches. Both have already reported and
    // return null here.
    return null;
  }

  protected void warn(String warning) {
    // Newlines are turned into <br> because the notification text is rendered as HTML.
    Notifications.Bus.notify(new BaloonlessNotification(
        "GosuGroup",
        StudioBundle.message("RevertToBase.Error.Title"),
        warning.replaceAll("\\n", "<br>"),
        NotificationType.ERROR
    ));
  }

  protected void showErrorDialog(final String message) {
    // The dialog is deferred to the Swing event thread, so this may be called from any thread.
    SwingUtilities.invokeLater(() -> Messages.showErrorDialog(message, StudioBundle.message("RevertToBase.Error.Title")));
  }

  @Override
  public void update(AnActionEvent e) {
    Presentation presentation = e.getPresentation();
    presentation.setEnabledAndVisible(StudioApplication.getInstance(e.getProject()).isCustomerBuild());
  }
}
