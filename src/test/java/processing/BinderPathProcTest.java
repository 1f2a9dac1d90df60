/*
 * Checks how BinderPathProc names each folder on a path below a base folder.
 */
package processing;

import static org.junit.Assert.assertEquals;

import common.Utilities;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BinderPathProcTest {

  @Rule
  public TemporaryFolder fTemporaryFolder = new TemporaryFolder();

  @Test
  public void namesDropTheBinderMarksOrTakeTheAlias() throws Exception {
    String base = fTemporaryFolder.getRoot().getPath();
    File section = new File(base, "Notes_/Part Two/_resource/_properties");
    section.mkdirs();
    Utilities.stringToFile(section + "/folder-properties.txt", "alias=The Second Part\n");
    // The alias goes into the shared FileDirPropertiesProc instance, so it must be loaded before
    // any name is read.
    FileDirPropertiesProc.getInstance().loadFileDirProperties(base + "/Notes_/Part Two");

    BinderPathProc binderPathProc =
        new BinderPathProc(base, "/Notes_/Part Two/Old-Web");
    // Three names: Notes_, Part Two and Old-Web.
    assertEquals(3, binderPathProc.getPathLength());
    assertEquals("Notes", binderPathProc.getName());
    binderPathProc.setPathIndex(1);
    assertEquals("The Second Part", binderPathProc.getName());
    // An index past the end still yields the last name, and getName drops its -Web ending.
    binderPathProc.setPathIndex(7);
    assertEquals("Old", binderPathProc.getName());
    assertEquals("Old-Web", binderPathProc.getUnmodifiedName());
  }
}
