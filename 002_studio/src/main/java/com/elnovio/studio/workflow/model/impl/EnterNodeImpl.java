/*
 * Enter element whose text accessors come from the shared tag-value base.
 */
package com.elnovio.studio.workflow.model.impl;

import com.elnovio.studio.workflow.model.xml.Enter;

public abstract class EnterNodeImpl extends DomTagValueBase implements Enter {
}
