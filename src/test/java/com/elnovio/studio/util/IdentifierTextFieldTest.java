package com.elnovio.studio.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class IdentifierTextFieldTest {

  @Test
  public void keepsIdentifierCharactersAndDotsOrDashesOnlyWhereAllowed() {
    String typed = "claim.Summary-DV 2_x!";
    IdentifierTextField name = new IdentifierTextField();
    name.setText( typed );
    assertEquals( "claimSummaryDV2_x", name.getText() );

    IdentifierTextField packageName = new IdentifierTextField( true );
    packageName.setText( typed );
    assertEquals( "claim.SummaryDV2_x", packageName.getText() );

    IdentifierTextField pageName = new IdentifierTextField( false, true );
    pageName.setText( typed );
    assertEquals( "claimSummary-DV2_x", pageName.getText() );
  }
}
