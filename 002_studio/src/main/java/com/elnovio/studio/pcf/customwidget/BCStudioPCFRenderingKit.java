/*
 * Overrides nothing, so all three getters return the adapter's empty lists.
 */
package com.elnovio.studio.pcf.customwidget;

public class BCStudioPCFRenderingKit extends CustomWidgetProviderAdapter {
}
