/*
 * Holds the program's fixed names and default values, and puts binder settings where later code
 * reads them as JVM system properties. The two mode setters write tree.target.base.directory.path
 * and tree.web.mode directly. setBinderProperties finds or first creates binder-properties.txt
 * under the binder's _resource/_properties folder, then loads it and copies its entries into
 * system properties. setFileDirProperties only makes sure an alias properties file exists for one
 * file or folder. A failure to create a folder or to save or load a file is rethrown as
 * BinderException.
 */
package config;

import common.BinderException;

import formats.BinderProperties;
import formats.FileDirProperties;

import java.io.File;

public class Settings
{
   public static final String VERSION                       = "MarkupBinder Version 0.6 beta - 28 October 2010";
   public static final String COPYRIGHT                     = "Copyright (c) Sample Writer 2010.  All rights reserved.";
   public static final String ARGS_SEP                      = "qQq";
   public static final String WEB_BINDER_INDICATOR          = "-Web";
   public static final String FILES_EXCLUDED_FROM_CLEANING  = "md";   
   public static final String CONTENT_FILE_EXTENSION        = "md";
   /**
    * Derived from the content extension, so it reads "-insert.md" and follows any change to
    * CONTENT_FILE_EXTENSION.
    */
   public static final String INSERT_FILE_SUFFIX            = "-insert." + CONTENT_FILE_EXTENSION;
   public static final String TREE_FRONT_CSS_NAME           = "zz-tree-front";
   public static final String TREE_SECTION_CSS_NAME         = "zz-tree-section";
   public static final String TREE_CONTENT_CSS_NAME         = "zz-tree-content";
   public static final String DOCUMENT_INTERNAL_CSS_NAME    = "zz-document";
   public static final String BINDER_PROPERTIES_FILE_NAME   = "binder-properties";
   public static final String DIRECTORY_PROPERTIES_FILE_NAME= "folder-properties";

   /**
    * These defaults are used only when a new binder properties file is written; an existing file
    * keeps whatever values it holds.
    */
   private static final String DEFAULT_TREE_SECTION_TITLE    = "Section";
   private static final String DEFAULT_TREE_CONTENT_TITLE    = "file";
   private static final String DEFAULT_DOCUMENT_TITLE        = "file";
   private static final String DEFAULT_DEBUG_MODE            = "false";
   private static final String DEFAULT_BINDER_AUTHOR         = "none";
   
   /**
    * Edit mode has no HTML target, so the path is set to the literal "none" and web mode to the
    * string "false".
    */
   public static void setEditModeProperties()
  {
     // set for no targets and edit mode
     System.setProperty("tree.target.base.directory.path", "none");
     System.setProperty("tree.web.mode", "false");
  }
  
   /**
    * The path is stored exactly as given, with no check that it exists.
    */
   public static void setWebModeProperties(String targetBaseHTMLDirectoryPath)
  {
     // set for web mode settings
     System.setProperty("tree.target.base.directory.path", targetBaseHTMLDirectoryPath);
     System.setProperty("tree.web.mode", "true");
  }
  
   /**
    * With directoryPath "/b" and binderName "Notes", the file is
    * "/b/_resource/_properties/binder-properties.txt" and its default front title is "Notes - Main
    * Index".
    */
   public static void setBinderProperties(String directoryPath, String binderName) throws Exception
  {
     // set the binder properties 
     final String propertiesDirectoryPath = directoryPath + '/' + "_resource/_properties";
     final String propertiesPath          = propertiesDirectoryPath + '/' + BINDER_PROPERTIES_FILE_NAME  + ".txt";

     File binderPropertiesFile = new File(propertiesPath);

     BinderProperties binderProperties = new BinderProperties();

     if (!binderPropertiesFile.exists())
     {
        File propertiesDirectoryFile = new File(propertiesDirectoryPath);

        // The existence check comes first because mkdirs also returns false for a folder that is
        // already there, which would wrongly be thrown as an error.
        if (!propertiesDirectoryFile.exists())
        {
           boolean ok = propertiesDirectoryFile.mkdirs();

           if (!ok) throw new BinderException("Error in setBinderProperties:\n Can't create " + propertiesDirectoryPath);
        }

        binderProperties.addComment("Binder properties - change these properties to suit your needs");
        binderProperties.addComment("Important - do not change the key (the left side of the '=' sign");
        binderProperties.addComment("Modify only the value - on the right side of the '=' sign");
        binderProperties.addComment("");
        binderProperties.addComment("The title of the front binder page as displayed in the browser");
        binderProperties.addProperty("tree.front.title", binderName + " - Main Index");
        binderProperties.addComment("The title of the section pages as displayed in the browser");
        binderProperties.addProperty("tree.section.title", DEFAULT_TREE_SECTION_TITLE);
        binderProperties.addComment("The title of the content pages as displayed in the browser");
        binderProperties.addComment("file - title file name, none - no title, any other value title equals value.");
        binderProperties.addProperty("tree.content.title", DEFAULT_TREE_CONTENT_TITLE);
        binderProperties.addComment("");
        binderProperties.addComment("The title of the document pages as displayed in the browser");
        binderProperties.addComment("file - title file name, none - no title, any other value title equals value.");
        binderProperties.addProperty("document.title", DEFAULT_DOCUMENT_TITLE);
        binderProperties.addComment("Automatically derive a document name from the file name and add it to the document");
        binderProperties.addComment("true or false");
        binderProperties.addProperty("document.name.auto", "false");
        binderProperties.addComment("Automatically derived name heading level");
        binderProperties.addComment("Heading level values between 1 - 6");
        // The allowed range of 1 to 6 is only stated to the user in the file; nothing here checks
        // it.
        binderProperties.addProperty("document.name.auto.heading.level", "3");
        binderProperties.addComment("");
        binderProperties.addComment("Binder name alias");
        binderProperties.addProperty("binder.alias", "none");
        binderProperties.addComment("");
        binderProperties.addComment("Binder's Author - none or author name");
        binderProperties.addProperty("binder.author", DEFAULT_BINDER_AUTHOR);
        binderProperties.addComment("");
        binderProperties.addComment("Debug Mode - true or false");
        binderProperties.addProperty("debug.mode", DEFAULT_DEBUG_MODE);

        // A save failure is wrapped in BinderException, and the cause's toString text is kept in
        // the message.
        try
        {
           binderProperties.save(propertiesPath);
        }
        catch (Exception ex)
        {
           throw new BinderException("Error in setBinderProperties:\n properties file unable to save properties file " + ex.toString());
        }
     }

     // load the properties
     try
     {
        // Loading runs in both branches, so the values applied always come from the file on disk,
        // whether it was written just now or edited by the user.
        binderProperties.load(propertiesPath);
     }
     catch (Exception ex)
     {
        throw new BinderException("Error in setBinderProperties:\n unable to load properties file " + ex.toString());
     }

     // set the properties to the system
     binderProperties.propertiesToSystem();
  }
  
   /**
    * Writes a default alias file for one entry when none exists; it neither loads that file nor
    * sets any system property.
    */
   public static void setFileDirProperties(String directoryPath, String fileDirName) throws Exception
  {
     // set the file or directory properties 
     final String fileDirPath = directoryPath + '/' + fileDirName;

     File fileDirFile = new File(fileDirPath);

    // A file or folder that does not exist is skipped silently, with nothing created and no
    // exception.
    if (!fileDirFile.exists()) return;

    boolean directoryFlag = false;

    String propertiesDirectoryPath;
    String propertiesPath;

    // A folder keeps its properties inside itself: for "/b" and "ch1" the path is
    // "/b/ch1/_resource/_properties/folder-properties.txt".
    if (fileDirFile.isDirectory())
    {
       propertiesDirectoryPath = fileDirPath + "/_resource/_properties";
       propertiesPath          = propertiesDirectoryPath + '/' + DIRECTORY_PROPERTIES_FILE_NAME  + ".txt";

       directoryFlag = true;
    }
    else
    {
       // A file's properties sit in its parent's folder and are named after the file: for "/b" and
       // "intro.md" the path is "/b/_resource/_properties/intro.md-properties.txt".
       propertiesDirectoryPath = directoryPath + "/_resource/_properties";
       propertiesPath          = propertiesDirectoryPath + '/' + fileDirName + "-properties.txt";
    }

    File propertiesFile = new File(propertiesPath);

     FileDirProperties fileDirProperties = new FileDirProperties();

     // An existing properties file is never overwritten, so an alias the user has set survives
     // later runs.
     if (!propertiesFile.exists())
     {
        File propertiesDirectoryFile = new File(propertiesDirectoryPath);

        // As in setBinderProperties, mkdirs is called only for a missing folder, so false here
        // means the folder could not be made.
        if (!propertiesDirectoryFile.exists())
        {
           boolean ok = propertiesDirectoryFile.mkdirs();

           if (!ok) throw new BinderException("Error in setFileDirProperties:\n Can't create " + propertiesDirectoryPath);
        }

        if (directoryFlag)
        {
           fileDirProperties.addComment("Folder properties - change these properties to suit your needs");
        }
        else
        {
           fileDirProperties.addComment("File properties - change these properties to suit your needs");
        }
        fileDirProperties.addComment("Important - do not change the key (the left side of the '=' sign");
        fileDirProperties.addComment("Modify only the value - on the right side of the '=' sign");
        fileDirProperties.addComment("");
        if (directoryFlag)
        {
           fileDirProperties.addComment("Folder name alias");
        }
        else
        {
           fileDirProperties.addComment("File name alias");
        }
        // The only key written is alias, with the default value "none".
        fileDirProperties.addProperty("alias", "none");

         try
         {
            fileDirProperties.save(propertiesPath);
         }
         catch (Exception ex)
         {
            throw new BinderException("Error in setFileDirProperties:\n properties file unable to save properties file " + ex.toString());
         }
      }
   }
}
