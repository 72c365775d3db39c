package com.norvatro.services.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Simple file reading class
 */
public class ReadFile
{
   private StringBuffer fileContent;
   
   public ReadFile(String filePath) throws IOException
   {
      this(new File(filePath));
   }
   
   /**
    * Reads the file specified.
    * 
    * @param filePath the file to read
    * @throws IOException
    */
   public ReadFile(File filePath) throws IOException
   {
      fileContent = new StringBuffer();
      BufferedReader bf = new BufferedReader(new FileReader(filePath));
      String add = "";
      try
      {
         while((add=bf.readLine())!=null)
         {
            fileContent.append(add);
         }         
      }
      finally
      {
         bf.close();
      }
   }
   
   
   /**
    * Reads the file specified and appends new lines
    * @param filePath the file to read
    * @param newLines if true, new lines will be added to the string content for each line read. 
    * @throws IOException
    */
   public ReadFile(File filePath, boolean newLines) throws IOException
   {
      fileContent = new StringBuffer();
      BufferedReader bf = new BufferedReader(new FileReader(filePath));
      String add = "";
      try
      {
         while((add=bf.readLine())!=null)
         {
            fileContent.append(add);
            if(newLines)
               fileContent.append("\r\n");
         }         
      }
      finally
      {
         bf.close();
      }
   }
   
   public String getContent()
   {
      return fileContent.toString();
   }
}
