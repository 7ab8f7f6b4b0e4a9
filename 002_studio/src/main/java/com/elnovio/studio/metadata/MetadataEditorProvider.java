/*
 * Decides which files a metadata editor opens. A subclass decides first in acceptImpl, and this
 * class then rejects files larger than a size limit. The limit in kilobytes is the smaller of the
 * platform's IntelliSense file size limit and the project's metadata size setting. A rejected file
 * is logged and reported twice: once to the event log with the editor name, and once as a sticky
 * information balloon through a manager that is static and shared by every provider.
 */
package com.elnovio.studio.metadata;

import com.elnovio.studio.editor.StudioEditorProvider;
import com.elnovio.studio.metadata.entity.EntityBundle;
import com.elnovio.studio.settings.StudioProjectSettings;
import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.notification.SingletonNotificationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.PersistentFSConstants;
import com.intellij.openapi.vfs.VirtualFile;

import gw.gosu.ij.util.BaloonlessNotification;

import org.jetbrains.annotations.NotNull;

public abstract class MetadataEditorProvider extends StudioEditorProvider {
  private static final Logger logger = Logger.getInstance(MetadataEditorProvider.class);
  private static final SingletonNotificationManager notificationManager = new SingletonNotificationManager(
    new NotificationGroup("metadata.editor", NotificationDisplayType.STICKY_BALLOON, false),
    NotificationType.INFORMATION, null);

  public MetadataEditorProvider(String typeId) {
    super(typeId);
  }

  public MetadataEditorProvider(String typeId, String editorName) {
    super(typeId, editorName);
  }

  /**
   * Final, so every subclass keeps the size check; acceptImpl runs first, so a file it rejects is
   * never measured and raises no notification.
   */
  @Override
  public final boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
    if (!acceptImpl(project, file)) {
      return false;
    }
    if (isTooLarge(file, project)) {
      long kBytes = getFileSizeLimit(project);
      String logMessageFine = EntityBundle.message("FileTooLarge.Message.Fine", file.getName(), kBytes, getEditorName());
      String logMessageGeneric = EntityBundle.message("FileTooLarge.Message.Generic", file.getName(), kBytes);
      String title = EntityBundle.message("FileTooLarge.Title", file.getName());
      logger.info("File " + file.getPath() + " is too large for " + getEditorName() + " editor. The editor is disabled");
      new BaloonlessNotification("metadata.editor.EventLog", title, logMessageFine, NotificationType.INFORMATION).notify(project);
      notificationManager.notify(title, logMessageGeneric);
      return false;
    }
    return true;
  }

  /**
   * Integer division truncates: a platform limit of 2,500,000 bytes gives 2441 KB, and with a
   * setting of 1000 the result is 1000.
   */
  private Integer getFileSizeLimit(@NotNull Project project) {
    int intellisenseLimit = (PersistentFSConstants.getMaxIntellisenseFileSize() / 1024);
    int studioLimit = StudioProjectSettings.getInstance(project).get(StudioProjectSettings.METADATA_FILE_SIZE_LIMIT);
    return Math.min(intellisenseLimit, studioLimit);
  }

  /**
   * Compares bytes against the kilobyte limit times 1024; with a 1000 KB limit a 1,024,000-byte
   * file passes and a 1,024,001-byte file is too large.
   */
  protected boolean isTooLarge(VirtualFile file, Project project) {
    long fileLength = LocalFileSystem.getInstance().getLength(file);
    return fileLength > 1024 * getFileSizeLimit(project);
  }

  protected abstract boolean acceptImpl(@NotNull Project project, @NotNull VirtualFile file);

}
