/*
 * Tag-value element that declares nothing beyond DomTagValue.
 */
package com.elnovio.studio.workflow.model.xml;

import com.elnovio.studio.workflow.model.DomTagValue;

public interface Enter extends DomTagValue {
}
