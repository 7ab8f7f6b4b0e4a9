/*
 * Exposes two checks on a GXModellerView for automated use, forwarding each call unchanged to the
 * view given at construction.
 */
package com.elnovio.studio.shell.gx;

/**
 * Gives automated access to a {@link GXModellerView}.
 */
public class GXModellerViewAutomator implements IGXModellerViewAutomator {
  private GXModellerView _gxModellerView;

  public GXModellerViewAutomator(GXModellerView gxModellerView) {
    _gxModellerView = gxModellerView;
  }

  @Override
  public boolean hasSourceNode(String nodePath) {
    return _gxModellerView.hasSourceNode(nodePath);
  }

  @Override
  public boolean hasErrorSourceRootNode() {
    return _gxModellerView.hasErrorSourceRootNode();
  }
  
}
