/*
 * Serves the assistant's downloadable files from the web application's /aws folder, following the
 * JNLP versioned-download protocol. doGet rejects a request that has no path, then checks whether
 * the path is a versioned resource (a top-level jar, or anything under /native/). Such a request
 * must carry a version-id parameter equal to AssistantResourceVersion's value; otherwise a JNLP
 * error body is returned. Accepted requests go through sendResource, which marks versioned
 * resources with the jar MIME type and version header before writeContents streams the file.
 */
package com.norvatro.plugins.assistant.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class AssistantResourceServlet extends HttpServlet
{
   private static final Logger logger = Logger.getLogger(AssistantResourceServlet.class);
   /**
    * The pattern must match the whole path, so "/core.jar" matches but "/lib/core.jar" does not,
    * because [^/]* cannot cross a slash.
    */
   private static final Pattern libPattern = Pattern.compile("/[^/]*\\.jar");
   private static final String JNLP_VERSIONED_RESOURCE_MIME = "application/x-java-archive";
   private static final String JNLP_ERROR_MIME = "application/x-java-jnlp-error";
   private static final String JNLP_RESOURCE_VERSION_ID = "x-java-jnlp-version-id";
   private static final String PARAM_VERSION_ID = "version-id";
   private static final String JNLP_ERROR_CODE_NO_SUCH_VERSION = "11";

   @Override
   protected void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
   {
      String pathInfo = request.getPathInfo();

      if (pathInfo == null)
      {
         logger.error("no file specified");
         response.sendError(HttpServletResponse.SC_NOT_FOUND, "No file specified");
      }
      else
      {
         // Get settings.
         String versionId = AssistantResourceVersion.getVersion();
         String versionParam = request.getParameter(PARAM_VERSION_ID);

         // Perform response.
         if (isVersionedResource(pathInfo) && !versionId.equals(versionParam))
         {
            sendJnlpVersionError(response, versionId);
         }
         else
         {
            sendResource(response, versionId, pathInfo);
         }
      }
   }

   private void sendResource(HttpServletResponse response, String versionId, String pathInfo)
      throws IOException
   {
      // Add version to response, if jar.
      if (isVersionedResource(pathInfo))
      {
         // Change expected mime type.
         response.setContentType(JNLP_VERSIONED_RESOURCE_MIME);

         // Add version header.
         response.addHeader(JNLP_RESOURCE_VERSION_ID, versionId);
      }

      // Write contents of file.
      writeContents(response, pathInfo);
   }

   /**
    * The path is the servlet path info, which starts with a slash; "/native/win.dll" counts as
    * versioned through its prefix even though it is not a jar.
    */
   boolean isVersionedResource(String pathInfo)
   {
      // Match.
      Matcher matcher = libPattern.matcher(pathInfo);

      // Versioned if matches lib regexp or is a native lib.
      return matcher.matches() || pathInfo.startsWith("/native/");
   }

   private void sendJnlpVersionError(HttpServletResponse response, String versionId)
      throws IOException
   {
      // Change mime type.
      response.setContentType(JNLP_ERROR_MIME);

      // Write error message.
      PrintWriter writer = response.getWriter();
      String errorDescription = "Could not locate version or no version specified. Only supported " +
         "version is " + versionId;
      // The body is the JNLP error code, a space, then text, e.g. "11 Could not locate version ...
      // Only supported version is 4.2.117".
      writer.write(JNLP_ERROR_CODE_NO_SUCH_VERSION + " " + errorDescription);
   }

   private void writeContents(HttpServletResponse response, String pathInfo) throws IOException
   {
      InputStream is = null;

      try
      {
         is = getServletContext().getResourceAsStream("/aws" + pathInfo);
         if (is == null)
         {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            logger.error("Could not find resource /aws" + pathInfo);
            return;
         } // if

         IOUtils.copy(is, response.getOutputStream());
      }
      finally
      {
         // Close, if found.
         if (is != null)
         {
            // A failure while closing is only logged, so it does not replace a response that has
            // already been written.
            try
            {
               is.close();
            }
            catch (Exception e)
            {
               logger.error(e.getMessage(), e);
            }
         }
      }
   }
}
