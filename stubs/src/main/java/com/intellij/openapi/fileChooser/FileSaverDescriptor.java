// Stand-in for the IDE platform's save dialog settings (not the real platform).
package com.intellij.openapi.fileChooser;

public class FileSaverDescriptor {
  private final String myTitle;
  private final String myDescription;
  private final String[] myExtensions;

  public FileSaverDescriptor(String title, String description, String... extensions) {
    myTitle = title;
    myDescription = description;
    myExtensions = extensions;
  }

  public String getTitle() {
    return myTitle;
  }

  public String getDescription() {
    return myDescription;
  }

  public String[] getFileExtensions() {
    return myExtensions;
  }
}
