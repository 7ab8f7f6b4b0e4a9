// Stand-in for the application platform's page-file schema element DateInput.
package com.elnovio.pcf.schema.pl.elements;

public class DateInputNode extends ValueInputTypeNode {
}
