// Stand-in for the IDE platform's platform icons (not the real platform).
package com.intellij.util;

import com.intellij.icons.AllIcons;
import javax.swing.Icon;

public interface PlatformIcons {
  Icon PACKAGE_ICON = AllIcons.Nodes.Package;
  Icon FOLDER_ICON = AllIcons.Nodes.Folder;
  Icon DIRECTORY_CLOSED_ICON = AllIcons.Nodes.Folder;
  Icon DELETE_ICON = AllIcons.Actions.Delete;
  Icon ADD_ICON = AllIcons.General.Add;
  Icon EDIT = AllIcons.Actions.Edit;
  Icon PROPERTIES_ICON = AllIcons.Nodes.Property;
  Icon CHECK_ICON = AllIcons.Actions.Checked;
  Icon CLASS_ICON = AllIcons.Nodes.Class;
  Icon FILE_ICON = AllIcons.FileTypes.Text;
  Icon PROPERTY_ICON = AllIcons.Nodes.Property;
  Icon SYNCHRONIZE_ICON = AllIcons.Actions.Refresh;
  Icon COPY_ICON = AllIcons.Actions.Copy;
  Icon LOCKED_ICON = AllIcons.Nodes.Locked;
  Icon SYMLINK_ICON = AllIcons.Nodes.Symlink;
}
