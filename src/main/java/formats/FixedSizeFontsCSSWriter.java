package formats;

import common.Utilities;

/**
 * Writes a plain CSS file that uses a fixed point size instead of the em sizes of CSSWriter.
 */
public class FixedSizeFontsCSSWriter
{
   private StringBuffer fStringBuffer;
   private String       fLS;

   public FixedSizeFontsCSSWriter()
   {
      fStringBuffer = new StringBuffer();
      fLS           = System.getProperty("line.separator");
   }

   public void startSelector(String selector)
   {
      // start a long form selector
      fStringBuffer.append(selector + fLS + "{" + fLS);
   }

   public void endSelector()
   {
      // end a long form section
      fStringBuffer.append("}" + fLS);
   }

   public void comment(String caption)
   {
      // Add a CSS comment
      fStringBuffer.append("/* " + caption + " */" + fLS);
   }

   public void newLine()
   {
      // add a new line
      fStringBuffer.append(fLS);
   }

   public void save(String targetPath) throws Exception
   {
      // create and save the file
      Utilities.stringToFile(targetPath, fStringBuffer.toString());
   }

   public void defaultColour()
   {
      // assigned colours
      fStringBuffer.append("color: #000000;" + fLS);
      fStringBuffer.append("background-color: #FFFFFF;" + fLS);
   }

   public void defaultDimensions()
   {
      // assigned document margins appropriate for A4
      fStringBuffer.append("width: 15.5cm;" + fLS);
      fStringBuffer.append("margin-left: 3cm;" + fLS);
      fStringBuffer.append("margin-right: 2.5cm;" + fLS);
      fStringBuffer.append("margin-top: 3cm;" + fLS);
   }

   public void defaultText()
   {
      // assigned text styles
      fStringBuffer.append("text-align: left;" + fLS);
      fStringBuffer.append("text-decoration: none;" + fLS);
   }

   public void defaultFont()
   {
      // assigned font size and style
      fStringBuffer.append("font-family: Arial;" + fLS);
      // 11pt is absolute, so the body text does not follow the reader's default font size.
      fStringBuffer.append("font-size: 11pt;" + fLS);
      fStringBuffer.append("font-weight: normal;" + fLS);
      fStringBuffer.append("font-style: normal;" + fLS);
   }

   public void defaultFontName()
   {
      // assigned font name
      fStringBuffer.append("font-family: Arial;" + fLS);
   }

   public void makeDefault(String targetPath, String caption) throws Exception
   {
      // creates a css file that consists of simple reasonable defaults
      comment(caption + " Style Sheet");

      // The default body section
      startSelector("body");
      defaultColour();
      defaultDimensions();
      defaultText();
      defaultFont();
      endSelector();
      newLine();

      // The default fonts for markdown generated elements
      startSelector("p,h1,h2,h3,h4,h5,h6");
      defaultFontName();
      endSelector();

      // The file is saved
      save(targetPath);
   }
}
