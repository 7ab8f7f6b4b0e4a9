// Stand-in for the IDE platform's platform icons (not the real platform).
package com.intellij.icons;

import com.intellij.util.ui.EmptyIcon;
import java.util.*;
import javax.swing.Icon;

/** The platform's icons, as blank icons of the usual size. */
public class AllIcons {
  private static Icon icon() { return new EmptyIcon(16, 16); }
  public static class Actions {
    public static final Icon Checked = icon(), Close = icon(), Collapseall = icon(), Compile = icon(), Copy = icon(), Delete = icon(),
      Edit = icon(), Execute = icon(), Expandall = icon(), Find = icon(), ForceRefresh = icon(), Help = icon(), Refresh = icon(), Back = icon(), Forward = icon();
  }
  public static class FileTypes {
    public static final Icon Xml = icon(), Properties = icon(), Text = icon(), Any_type = icon(), Unknown = icon(), Java = icon();
  }
  public static class General {
    public static final Icon Add = icon(), Remove = icon(), Error = icon(), Warning = icon(), Information = icon(), Settings = icon();
  }
  public static class Ide {
    public static final Icon HectorOn = icon(), HectorOff = icon();
  }
  public static class Modules {
    public static final Icon EditFolder = icon(), SourceRoot = icon();
  }
  public static class Nodes {
    public static final Icon KeymapMainMenu = icon(), Package = icon(), Folder = icon(), Property = icon(), Class = icon(), Module = icon(), Field = icon(), Method = icon(), Locked = icon(), Symlink = icon();
  }
}
