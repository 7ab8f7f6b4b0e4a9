/*
 * Marker type for Activity tags; it adds nothing to ActivityBase.
 */
package com.elnovio.studio.workflow.model.xml;

import com.elnovio.studio.workflow.model.ActivityBase;

public interface Activity extends ActivityBase {
}
