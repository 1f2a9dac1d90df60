package processing;

import common.Report;

import pandoc.PandocParameters;

public class SingleFileProc 
{
    
    public SingleFileProc () { }
    
    /**
     * Convert a single source text file to a target format specified in the
     * argument.
     * @param command the conversion in the short form "from2to", e.g.
     *    md2html    convert Markdown to HTML
     *    html2md    convert HTML to Markdown
     *  A missing source format ("2html") defaults to Markdown, a missing
     *  target format ("html2") defaults to Markdown.
     *  If the target format is "mdp", the file is converted to Markdown and
     *  additional post processing of the Markdown file is applied.
     *    
     * @param sourcePath full path to a single text file to convert.
     */
    public void convertFile
    (
        String command,
        String sourcePath
    )
        throws Exception
    {
        // A bare "2html" becomes "md2html", and a bare "html2" becomes "html2md" below, so the
        // split always yields two parts.
        if (command.startsWith("2")) {
            command = "md" + command;
        }
        if (command.endsWith("2")) {
            command = command + "md";
        }
        
        boolean markdownPostProcessing = false;
        // "mdp" is not a format abbreviation, so it is turned back into "md" before the lookups.
        // Post processing is remembered for after the conversion.
        if (command.endsWith("mdp")) {
            command = command.replaceAll ("mdp$", "md");
            markdownPostProcessing = true;
        }
        
        // The source abbreviation comes first and the target second, e.g. "tex2html" gives {"tex",
        // "html"}.
        String[] parts = command.split("2");
        String fromFormat = PandocParameters.getFromFormatIdentifier(parts[0]);
        String toFormat = PandocParameters.getToFormatIdentifier (parts[1]);
        String targetFileSuffix = "." + PandocParameters.getFileExtention (
            parts[1]);

        // Markdown to Markdown adds "-f" to the target file name so the
        // source file is not overwritten
        if (fromFormat.equals("markdown") && toFormat.equals("markdown") ) {
            // With "-md2mdp" on "d.md" the command becomes "md2md" and the target "d-f.md".
            targetFileSuffix = "-f" + targetFileSuffix;
        }

        // any extension, of any length, or none gives way to the target's
        String targetPath = sourcePath.replaceAll(
            "\\.[a-zA-Z0-9]+$", "") + targetFileSuffix;
        System.setProperty("debug.mode", "true");
        Report.debug ("Converting from: " + sourcePath);
        Report.debug ("Converting to: " + targetPath);
        
        ContentProc contentProc = new ContentProc();
        contentProc.setToFormat (toFormat);
        contentProc.setFromFormat (fromFormat); 
        
        // Conversions to formats other than Markdown need a "-s" option to
        // create a standalone document.
        // --quiet: pandoc 2 warns of a missing title, its errors still show
        if (parts[1].equals("md") == false) {
            contentProc.setAdditionalArgs("-sqQq--quiet");
        }
        String[] sourcePathArray = {sourcePath};
        contentProc.convertFileFormat (sourcePathArray, targetPath);
        if (markdownPostProcessing) {
            // This runs on the file pandoc has just written, so it must follow the conversion.
            new MarkdownPandocPostProc().processFile(targetPath);
        }
    }
}
