// Stand-in for the application platform's page-file schema element WidgetBase.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.pcf.schema.PCFXmlElementSchema;

public abstract class WidgetBaseNode extends PCFXmlElementSchema {
}
