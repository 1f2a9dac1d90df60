package processing;

import common.Report;
import common.Utilities;

public class MarkdownPandocPostProc 
{
    private boolean fFileModified = false;

    public MarkdownPandocPostProc() {}
    
    /**
     * After code is converted from Markdown to Pandoc Markdown by Pandoc,
     * any left over code blocks described by extra space that have not been 
     * changed by Pandoc are converted to ~~~ to run as code by a Pandoc 
     * convert of the Markdown back to Markdown or possibly to other 
     * plain text formats.
     * This method handles tricky cases where Pandoc does not do the
     * expected thing.
     * The string of the converted file is processed in memory.
     * @param filePath full path to a file that was converted back to Markdown
     *  from Pandoc Markdown.
     */
    public void processFile 
    (
        String filePath 
    )
        throws Exception
    {
        String fileString = Utilities.fileToString (filePath);
        fileString = processString (fileString);
        if (fFileModified) {
            Report.debug ("Post processing Markdown Pandoc: " + filePath);
            Utilities.stringToFile (filePath, fileString);
        }
    }
    
    /**
     * Process the string of the converted file as described in the processFile()
     * method
     * @param fileString string of the converted file to be post processed in 
     * memory
     * @return post processed string.
     */
    private String processString (String fileString)
        throws Exception 
    {
        // split drops trailing empty lines. Lines are rejoined with the platform line separator.
        String[] lines = fileString.split("\n");
        boolean codeDetected = false;
        for (int n = 0; n < lines.length; n++) {
            // Inside a block, each non-blank line loses its indent, and the first blank line
            // closes the block with ~~~.
            if (codeDetected) {
                if (lines[n].trim().length() > 0) {
                    lines[n] = lines[n].replaceAll("^[\\s]+", "");
                    // Check for code block at end of file
                    if (n == (lines.length - 1) ) {
                        // A block that runs to the last line is closed there, because no blank
                        // line will follow.
                        lines[n] += System.getProperty("line.separator") +
                        "~~~" + System.getProperty("line.separator") +
                        System.getProperty("line.separator");
                        codeDetected = false;
                    }
                }
                else {
                    lines[n] = "~~~";
                    // A line break is added after the fence at the end of the file or before a
                    // non-blank line. The n check comes first so lines[n + 1] is never read past
                    // the end.
                    if (n == (lines.length - 1) ||
                        lines[n + 1].trim().length() > 0) {
                        lines[n] += System.getProperty("line.separator");
                    }
                    codeDetected = false;
                }
            }
            else {
                // Only an indented line of at least two characters starting with a letter or digit
                // can open a block. The first line never does.
                if (n > 0 && lines[n].matches ("^[\\s]+[a-zA-Z0-9].+?") ) {
                    int previousLeadingSpaces = countLeadingSpaces(lines[n - 1]);
                    // Only ' ' is counted, so a line indented with tabs has an indent of 0.
                    int leadingSpaces = countLeadingSpaces(lines[n]);
                    // A line indented at least four spaces more than the
                    // previous line is a potential code block
                    if (leadingSpaces - 4 >= previousLeadingSpaces) {
                        lines[n] = lines[n].replaceAll("^[\\s]+", "");
                        lines[n] = "~~~" + System.getProperty("line.separator") +
                                lines[n];
                        if (lines[n - 1].trim().length() > 0) {
                            // add a new line if there is no blank line
                            // between possible regular text and code block
                            // text.
                            lines[n] = System.getProperty("line.separator") + 
                                    lines[n];
                        }
                        codeDetected = true;
                        fFileModified = true;
                        continue;
                    }
                }
                // If the line ends in two spaces then convert spaces
                // to a backslash
                if (lines[n].endsWith("  ") ) {
                    // The replacement is one literal backslash after regex escaping: "end  "
                    // becomes "end\", Pandoc's escaped hard line break.
                    lines[n] = lines[n].replaceAll("  $", "\\\\");
                    fFileModified = true;
                }
            }
        }
        fileString = Utilities.joinArray (
            lines, 
            0, 
            lines.length - 1,
            System.getProperty("line.separator"));

        return fileString;
    }
    
    /**
     * Count the number of leading spaces in a string before the first nonspace
     * character
     * @param string
     * @return count of leading spaces, 0 if the string has only spaces
     */
    private int countLeadingSpaces (String string) {
        for (int n = 0; n < string.length(); n++) {
            if (string.charAt(n) != ' ') {
                return n;
            }
        }
        return 0;
    }
}
