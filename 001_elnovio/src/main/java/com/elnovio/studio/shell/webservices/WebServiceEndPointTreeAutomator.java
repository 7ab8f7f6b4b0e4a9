/*
 * Automation facade that maps scripted commands onto a WebServiceEndPointTree. delete skips every
 * confirmation, copy and paste go through the studio frame's clipboard, duplicate runs the node's
 * own duplicate, and moveTo is not supported.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.studio.api.shell.BaseResourceTreeAutomator;
import com.elnovio.studio.shell.StudioFrame;

public class WebServiceEndPointTreeAutomator
  extends BaseResourceTreeAutomator implements IWebServiceEndPointTreeAutomator {

  private WebServiceEndPointTree _webServiceResourceTree;

  public WebServiceEndPointTreeAutomator(WebServiceEndPointTree webServiceResourceTree) {
    super(webServiceResourceTree);
    _webServiceResourceTree = webServiceResourceTree;
  }

  public void delete() {
    // Passes warn false, so no confirmation dialogs appear.
    _webServiceResourceTree.delete(false);
  }

  public void copy() {
    _webServiceResourceTree.clipCopy(StudioFrame.instance().getClipboard());
  }

  public void paste() {
    _webServiceResourceTree.clipPaste(StudioFrame.instance().getClipboard());
  }

  public void duplicate() {
    _webServiceResourceTree.duplicate();
  }

  public void moveTo(String module, String newQualifiedName, String newMode, String newRelativePath) {
    throw new UnsupportedOperationException();
  }
}
