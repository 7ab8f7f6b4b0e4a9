/*
 * An ActivityBase kind kept apart from Activity; it declares nothing further.
 */
package com.elnovio.studio.workflow.model.xml;

import com.elnovio.studio.workflow.model.ActivityBase;

public interface Notification extends ActivityBase {
}
