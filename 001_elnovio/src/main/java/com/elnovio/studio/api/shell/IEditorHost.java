/*
 * Exposes the Swing text component that serves as the host's editor.
 */
package com.elnovio.studio.api.shell;

import javax.swing.text.JTextComponent;

public interface IEditorHost
{

  JTextComponent getEditor();

}
