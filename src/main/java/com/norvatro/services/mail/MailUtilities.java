package com.norvatro.services.mail;

/**
 * Quite generic utility methods for the mail API
 */
public class MailUtilities {
  
  /**
   * Prevent instantiation.
   * 
   */
  private MailUtilities() {
    
  }
  
  /**
   * Escape a string so it is suitable for including in both html and plaintext emails.
   * 
   * @param input The string to converted.
   * @param html If true the string with be converted to html-string, otherwise it will
   * just be converted to plaintext string.
   * @return If html is true the <,>-characters will be replaced with &lt;,&gt;
   */
  public static String escape(String input, boolean html) {
    String output = input;
    
    if(html) {
      // replaceAll takes a regex, but < and > are not special, so they are replaced literally.
      output = output.replaceAll("<", "&lt;"); 
      output = output.replaceAll(">", "&gt;"); 
    } else {
      // TODO fjern alle linjeskift
      output = output.replaceAll("\\\\n", "\\\\n");
    }
    
    return output;
  }
  
  /**
   * Replaces all new line characters with <br/>
   */
  public static String convertToHtml(String input) {
    String output = input;
        
    // The regex \n matches each line feed, so "a\nb" becomes "a<br/>b"; a carriage return before
    // it stays.
    output = output.replaceAll("\\n", "<br/>");
    
    return output;
  }  
  
  /**
   * Is this a valid email address.
   */
  public static boolean isValidEmailAddress(String email) {
    // TODO look for + sign in rfc
    return (email != null) && (email.indexOf('@') != -1);
  }
}
