package com.elnovio.studio.api.shell;

/**
 *
 * Extensions that are meant to provide presentation layer instrumentation/extensions will implement this interface.
 *
 */
public interface IPresentationExtension extends IService {
  /**
   * Adds this extension to the presentation layer.
   */
  void addExtension();
}
