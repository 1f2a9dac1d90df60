/*
 * Checks that the binder folder is the innermost name ending in an underscore and that a path
 * without one is refused.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SupportTest {

  @Test
  public void binderIsTheLastNameEndingInAnUnderline() throws Exception {
    assertEquals(2, Support.getBinderStartIndexInPath(
        Utilities.splitPath("/Shelf_/./Notes_/Part")));
    try {
      // Backslashes are expected to come back as slashes in the error message.
      Support.getBinderStartIndexInPath(Utilities.splitPath("C:\\Books\\Notes"));
      fail();
    } catch (BinderException ex) {
      assertTrue(ex.getMessage().contains("C:/Books/Notes is not inside a binder folder"));
    }
  }
}
