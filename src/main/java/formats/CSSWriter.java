package formats;

import common.Utilities;

/**
 * Builds a style sheet in memory, one line per call ending in the platform line separator. Nothing
 * reaches disk until save, which overwrites the target.
 */
public class CSSWriter
{
   private StringBuffer fStringBuffer;
   private String       fLS;

   public CSSWriter()
   {
      fStringBuffer = new StringBuffer();
      fLS           = System.getProperty("line.separator");
   }

   public void write(String string)
   {
      // Add a line to the css file
      fStringBuffer.append(string + fLS);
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

   /**
    * Declarations go in unchanged, so with more than one the caller supplies the ';' between them.
    */
   public void lineSelector(String select, String declarations)
   {
      // add a line form of a selector
      fStringBuffer.append(select + "{" + declarations + "}" + fLS);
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

   /**
    * The widths add up to the A4 page width: 3cm + 15.5cm + 2.5cm = 21cm.
    */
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
      fStringBuffer.append("font-size: 100%;" + fLS);
      fStringBuffer.append("font-weight: normal;" + fLS);
      fStringBuffer.append("font-style: normal;" + fLS);
   }

   public void defaultFontName()
   {
      // assigned font name
      fStringBuffer.append("font-family: Arial,Sans-serif;" + fLS);
   }

   /**
    * Writes body defaults, one font family for the text elements, heading sizes relative to the
    * body font, then resets for nested elements.
    */
   public void makeDefaultExternal(String targetPath, String caption) throws Exception
   {
      // creates an external css file that consists of simple reasonable defaults
      comment(caption + " Style Sheet");

      // The default body section
      startSelector("body");
      defaultColour();
      defaultDimensions();
      defaultText();
      defaultFontName();
      defaultFont();
      endSelector();
      newLine();

      // The default fonts for markdown generated elements
      startSelector("p,h1,h2,h3,h4,h5,h6,ul,ol,blockquote");
      defaultFontName();
      endSelector();
      newLine();

      // Relative sizes of elements
      comment("Elements font relative size");
      // Sizes are in em, relative to the body font: at a 16px body, h1 is 2.5 × 16 = 40px.
      lineSelector("h1", "font-size: 2.5em");
      lineSelector("h2", "font-size: 2.2em");
      lineSelector("h3", "font-size: 1.9em");
      lineSelector("h4", "font-size: 1.6em");
      lineSelector("h5", "font-size: 1.4em");
      lineSelector("h6", "font-size: 1.2em");
      lineSelector("p,ul,ol,code,blockquote", "font-size: 1.2em");
      comment("'pre' size to ensure acceptable appearance " 
             + " in both Firefox and IE");
      lineSelector("pre" , "font-size: 1.35em");
      newLine();

      // Defaults of descendents to ensure the same font size as parents
      comment("Elements descendents to ensure the same font size as parents with Markdown conversion");
      // Nested elements are reset to 1.0em because em sizes compound. A p inside a ul would
      // otherwise get 1.2 × 1.2 = 1.44 times the body size.
      lineSelector("ul ul", "font-size: 1.0em");
      lineSelector("ul p", "font-size: 1.0em");
      lineSelector("ol ol", "font-size: 1.0em");
      lineSelector("ol p", "font-size: 1.0em");
      lineSelector("blockquote p", "font-size: 1.0em");
      lineSelector("pre code", "font-size: 1.0em");

      // The file is saved
      save(targetPath);
   }

   /**
    * Same rules as makeDefaultExternal, wrapped in a style element so the output is an HTML
    * fragment rather than a plain CSS file.
    */
   public void makeDefaultInternal(String targetPath, String caption) throws Exception
   {
      // creates an internal css file that consists of simple reasonable defaults
      write("<style type=\"text/css\">");
      // The HTML comment markers hide the rules from a browser that does not understand the style
      // element.
      write("<!--");
      comment(caption + " Style Sheet");

      // The default body section
      startSelector("body");
      defaultColour();
      defaultDimensions();
      defaultText();
      defaultFontName();
      defaultFont();
      endSelector();
      newLine();

      // The default fonts for markdown generated elements
      startSelector("p,h1,h2,h3,h4,h5,h6,ul,ol,blockquote");
      defaultFontName();
      endSelector();
      newLine();

      // Relative sizes of elements
      comment("Elements font relative size");
      lineSelector("h1", "font-size: 2.5em");
      lineSelector("h2", "font-size: 2.2em");
      lineSelector("h3", "font-size: 1.9em");
      lineSelector("h4", "font-size: 1.6em");
      lineSelector("h5", "font-size: 1.4em");
      lineSelector("h6", "font-size: 1.2em");
      lineSelector("p,ul,ol,code,blockquote", "font-size: 1.2em");
      comment("'pre' size to ensure acceptable appearance " 
             + " in both Firefox and IE");
      lineSelector("pre" , "font-size: 1.35em");
      newLine();

      // Defaults of descendents to ensure the same font size as parents
      comment("Elements descendents to ensure the same font size as parents with Markdown conversion");
      lineSelector("ul ul", "font-size: 1.0em");
      lineSelector("ul p", "font-size: 1.0em");
      lineSelector("ol ol", "font-size: 1.0em");
      lineSelector("ol p", "font-size: 1.0em");
      lineSelector("blockquote p", "font-size: 1.0em");
      lineSelector("pre code", "font-size: 1.0em");

      // The closing markers must come after every rule, so that the whole sheet sits inside the
      // comment and the element.
      write("-->");
      write("</style>");

      // The file is saved
      save(targetPath);
   }
}
