// Stand-in for the application platform's page-file schema element DateCriterionChoiceInput.
package com.elnovio.pcf.schema.pl.elements;

public class DateCriterionChoiceInputNode extends ValueInputTypeNode {
}
