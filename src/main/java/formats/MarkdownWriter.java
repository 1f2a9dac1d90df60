package formats;

import common.Utilities;

public class MarkdownWriter
{
   private StringBuffer fStringBuffer;
   private String       fLS;

   public MarkdownWriter()
   {
      fStringBuffer = new StringBuffer();
      // Line breaks follow the running platform, so output differs between systems.
      fLS           = System.getProperty("line.separator");
   }

   public void newLine()
   {
      // add a new line
      fStringBuffer.append(fLS);
   }

   public void newLines(int number)
   {
      // add several new lines
      for (int i = 0; i < number; i++)
      {
         newLine();
      }
   }

   public void separator()
   {
      // add a separator line
      newLine();
      fStringBuffer.append("* * * * *");
      newLines(2);
   }

   public void heading(int level, String name)
   {
      // Add a heading at the current cursor position
      if (level <= 0) return;

      for (int i = 0; i < level; i++)
      {
         fStringBuffer.append("#");
      }

      fStringBuffer.append(" ");

      fStringBuffer.append(name);

      newLines(2);
   }

   public void link(String name, String urlPath)
   {
      // Add a link at the current cursor position
      String link = "[" + name + "]" + "(" + urlPath + ")";

      fStringBuffer.append(link);
   }

   public void addString(String string)
   {
      // insert a string into the StringBuffer
      fStringBuffer.append(string);
   }

   /**
    * The buffer is not cleared, so a later save writes everything added so far.
    */
   public void save(String targetPath) throws Exception
   {
      // create and save the file
      Utilities.stringToFile(targetPath, fStringBuffer.toString());
   }
}
