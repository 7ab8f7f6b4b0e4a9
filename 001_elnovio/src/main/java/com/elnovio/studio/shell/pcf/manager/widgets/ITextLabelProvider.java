package com.elnovio.studio.shell.pcf.manager.widgets;

public interface ITextLabelProvider {
  //Returns a text label that may need to be included in another parent's label due to layout
  public String getTextLabel();
}
