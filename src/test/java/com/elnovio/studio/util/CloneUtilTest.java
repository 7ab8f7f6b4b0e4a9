package com.elnovio.studio.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class CloneUtilTest {

  @Test
  public void restoresAnEqualObjectAndDeepClonesShareNoState() {
    HashMap<String, List<String>> rules = new HashMap<>();
    rules.put( "Preupdate", new ArrayList<>( Arrays.asList( "AssignClaim", "CheckReserve" ) ) );

    // the text form the rule editor puts on the clipboard
    assertEquals( rules, CloneUtil.deserializeFromBase64String( CloneUtil.serializeAsBase64String( rules ) ) );

    HashMap<String, List<String>> copy = CloneUtil.clone( rules );
    copy.get( "Preupdate" ).add( "Escalate" );
    assertEquals( Arrays.asList( "AssignClaim", "CheckReserve" ), rules.get( "Preupdate" ) );
  }
}
