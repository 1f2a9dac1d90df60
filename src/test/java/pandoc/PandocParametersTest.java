/*
 * Checks the format table lookups: upper-case abbreviations are accepted, txt maps to plain, s5
 * output takes the html extension, and odt is refused as a source format.
 */
package pandoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import common.BinderException;

import org.junit.Test;

public class PandocParametersTest {

  @Test
  public void formatsAreLookedUpOrRefused() throws Exception {
    assertEquals("latex", PandocParameters.getFromFormatIdentifier("TEX"));
    assertEquals("plain", PandocParameters.getToFormatIdentifier("txt"));
    assertEquals("html", PandocParameters.getFileExtention("s5"));
    try {
      PandocParameters.getFromFormatIdentifier("odt");
      fail();
    } catch (BinderException ex) {
      assertTrue(ex.getMessage().contains("Format abbriviation odt not supported"));
    }
  }
}
