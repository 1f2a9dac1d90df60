package formats;

import common.Utilities;

import config.Settings;

import java.io.File;

public class EmptyFileWriter
{
   /**
    * An existing file is left unchanged, so repeat calls are harmless.
    */
   public static void createEmptyMarkdownFile(String resourceDirectoryPath) throws Exception
  {
    // create an empty markdown file (with a space) in the resource directory
    // some (blank) markdown text
     final String emptyFilePath = resourceDirectoryPath + "/empty-file." + Settings.CONTENT_FILE_EXTENSION;
     // A single space gives the file content, e.g. "res" gives "res/empty-file.md".
     final String message = " ";

    File emptyFile = new File(emptyFilePath);

    if (!emptyFile.exists())
    {
        Utilities.stringToFileUTF8(emptyFilePath, message, true);
    }
  }
}
