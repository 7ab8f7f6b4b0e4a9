/*
 * Gives callers an HtmlViewer through a single method.
 */
package com.elnovio.studio.help;

import com.elnovio.studio.util.HtmlViewer;

interface IHtmlViewerProvider {
  HtmlViewer getViewer();
}
