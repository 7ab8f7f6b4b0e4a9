/*
 * Assert element whose text accessors come from the shared tag-value base.
 */
package com.elnovio.studio.workflow.model.impl;

import com.elnovio.studio.workflow.model.xml.Assert;

public abstract class AssertNodeImpl extends DomTagValueBase implements Assert {
}
