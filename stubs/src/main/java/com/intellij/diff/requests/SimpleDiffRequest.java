// Stand-in for the IDE platform's diff viewer (not the real platform).
package com.intellij.diff.requests;

import com.intellij.diff.contents.DiffContent;
import java.util.Arrays;
import java.util.List;

public class SimpleDiffRequest {
  private final String myTitle;
  private final List<DiffContent> myContents;
  private final List<String> myContentTitles;

  public SimpleDiffRequest(String title, DiffContent content1, DiffContent content2, String title1, String title2) {
    myTitle = title;
    myContents = Arrays.asList(content1, content2);
    myContentTitles = Arrays.asList(title1, title2);
  }

  public String getTitle() {
    return myTitle;
  }

  public List<DiffContent> getContents() {
    return myContents;
  }

  public List<String> getContentTitles() {
    return myContentTitles;
  }
}
