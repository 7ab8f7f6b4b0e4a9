// Stand-in for the application platform's page-file schema node DateCriterionChoiceInput.
package com.elnovio.pl.web.schema.current;

public class DateCriterionChoiceInputNode extends InputNode {
}
