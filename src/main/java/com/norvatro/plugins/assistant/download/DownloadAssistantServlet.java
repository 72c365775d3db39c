/*
 * Generates the files Java Web Start needs to launch the assistant, and serves a few side
 * resources. init scans the top-level jars under /aws/ once and keeps their names in jarNames.
 * doGet then validates or requests a login token and dispatches by path: /osgi paths go to bundled
 * OSGi files, and other requests go by servlet-path suffix to the vendor logo, the JNLP
 * descriptor, the client config XML or the license text. serveJnlp and serveConfig fill classpath
 * XML templates with request, service and user data. serveJnlp also stamps every jar and nativelib
 * with AssistantResourceVersion's value, so the jar requests Web Start makes carry the version-id
 * that AssistantResourceServlet accepts.
 */
package com.norvatro.plugins.assistant.download;

import com.norvatro.security.SecurityContext;
import com.norvatro.security.authentication.AuthFactory;
import com.norvatro.security.authentication.AuthToken;
import com.norvatro.security.authentication.exceptions.InvalidLoginTokenException;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.ErrorReport;
import com.norvatro.services.api.HttpPath;
import com.norvatro.services.api.Install;
import com.norvatro.services.api.Locations;
import com.norvatro.services.api.Vendor;
import com.norvatro.util.LicenseManager;
import com.norvatro.util.j2ee.ServletHelper;
import com.norvatro.util.xml.IterableNodeList;
import com.norvatro.util.xml.XMLParser;
import com.norvatro.util.xml.XmlUtilities;
import com.norvatro.version.VersionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class DownloadAssistantServlet
   extends HttpServlet
{
   public static String JNLP_MIME = "application/x-java-jnlp-file";
   public static String JNLP_FILENAME = "assistant.jnlp";
   public static String CONFIG_FILENAME = "config.xml";
   public static final String USAGE_AGREEMENT = "license.txt";
   public static String CONFIG_MIME = "text/xml";
   /**
    * This is both the folder scanned for jars in init and the suffix of the JNLP codebase, so bare
    * jar hrefs resolve against /aws/.
    */
   public static String DOWNLOAD_PART = "/aws/";
   public static final String LOGIN_TOKEN_PARAM = "assistantLoginToken";

   private static final Logger logger = Logger.getLogger(DownloadAssistantServlet.class);
   /**
    * Filled once in init and only read afterwards; it holds bare file names such as "core.jar",
    * which serveJnlp writes as hrefs relative to the codebase.
    */
   private List<String> jarNames = new LinkedList<String>();

   public static String getJnlpFilePath()
   {
      // Context URL plus "/assistant.jnlp"; serveJnlp uses it as the descriptor's own href.
      return ((HttpPath) ServiceLocator.getService(HttpPath.class)).getContextUrl() + "/" + JNLP_FILENAME;
   }


   @Override
   public void init(ServletConfig config) throws ServletException
   {
      super.init(config);

      // Build the list of jars that are included in this jnlp downloader
      Set paths = config.getServletContext().getResourcePaths(DOWNLOAD_PART);
      for (Iterator iterator = paths.iterator(); iterator.hasNext();)
      {
         String path = (String) iterator.next();
         // assistant.jar is left out of the list. Subdirectory entries end in "/", so the .jar
         // test skips them.
         if (path.endsWith(".jar") && !path.endsWith("assistant.jar"))
         {
            // Keeps only the name after the last slash, e.g. "/aws/core.jar" becomes "core.jar".
            String file = path.substring(path.lastIndexOf('/') + 1);
            jarNames.add(file);
         }
      }
   }

   public void doGet(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException
   {
      try
      {
         if (logger.isDebugEnabled())
         {
            logger.debug("DownloadAssistantServlet called with url: " + req.getRequestURL());
         }

         // Get login token, if passed and valid.
         String loginToken = req.getParameter(LOGIN_TOKEN_PARAM);
         // An absent token and an invalid one are treated the same, so either can be replaced by a
         // fresh token below.
         if (loginToken == null || !AuthFactory.isValidLoginToken(loginToken))
         {
            loginToken = null;
         }

         // If not passed, request one for the current user.
         if (loginToken == null && !SecurityContext.currentToken().isAnonymous())
         {
            loginToken = SecurityContext.currentToken().requestLoginToken();

            if (logger.isDebugEnabled())
            {
               logger.debug("loginToken created for assistant, username: "
                    + SecurityContext.currentToken().getUser().getLoginName());
            }
         } // if

         // Dispatch.
         String pathInfo = req.getPathInfo();
         // The /osgi check on pathInfo runs before the servlet-path suffix checks, so it takes
         // precedence whenever it matches.
         if (pathInfo != null && pathInfo.startsWith("/osgi"))
         {
            serveOsgiResource(resp, pathInfo);
         }
         else
         {
            if (req.getServletPath().endsWith("vendor-logo.png"))
            {
               serveLogo(resp);
            }
            else if (req.getServletPath().endsWith(JNLP_FILENAME))
            {
               serveJnlp(resp, loginToken);
            }
            else if (req.getServletPath().endsWith(CONFIG_FILENAME))
            {
               serveConfig(req, resp, loginToken);
            }
            else if (req.getServletPath().endsWith(USAGE_AGREEMENT))
            {
               // Without a license nothing is written, and the response stays empty with the
               // default status.
               if (LicenseManager.hasLicense())
               {
                  resp.getOutputStream().print(LicenseManager.getLicense());
               }
            }
            else
            {
               // pathInfo can be null here, in which case the error message is null.
               resp.sendError(HttpServletResponse.SC_NOT_FOUND, pathInfo);
            }
         } // if
      }
      catch (Exception e)
      {
         // Every failure, including I/O errors from the serve methods, is logged and rethrown
         // wrapped, so the container produces the error response.
         logger.error(e, e);
         throw new ServletException("Failed to handle JNDL file.", e);
      }
   }

   private void serveLogo(HttpServletResponse resp)
      throws IOException, ServletException
   {
      // The logo is the logo.png file in the data location; if it is missing, the ServletException
      // thrown below is wrapped again by doGet.
      File logoFile = new File(
         ((Locations) ServiceLocator.getService(Locations.class)).getDataLocation(),
         "logo.png");

      if (logoFile.exists())
      {
         FileInputStream is = new FileInputStream(logoFile);
         try
         {
            IOUtils.copy(is, resp.getOutputStream());
         }
         finally
         {
            IOUtils.closeQuietly(is);
         }
      }
      else
      {
         throw new ServletException("No vendor logo available.");
      }
   }

   /**
    * Fills the config.xml template, loaded from the classpath relative to this class's package. It
    * adds the server name, port, secure flag and context path as this request reached them, plus
    * the user's language when the token belongs to a non-anonymous user. Values are appended as
    * new text nodes, so the template elements are expected to be empty.
    */
   private void serveConfig(
       HttpServletRequest request, HttpServletResponse response, String loginToken)
      throws SAXException, IOException, TransformerException, InvalidLoginTokenException, TransformerFactoryConfigurationError
   {
      // Get stuff used.
      String contextPath = request.getContextPath();

      // Get template doc from resources.
      Document xmlDoc = XMLParser.parse(
         this.getClass().getResourceAsStream(CONFIG_FILENAME));

      // Get root.
      Node root = XmlUtilities.searchNode(xmlDoc, "/assistant-config");

      // Server.
      Node serverConfig = XmlUtilities.searchNode(root, "server");
      XmlUtilities.searchNode(serverConfig, "host").appendChild(
          xmlDoc.createTextNode(request.getServerName()));
      XmlUtilities.searchNode(serverConfig, "port").appendChild(
          xmlDoc.createTextNode(request.getServerPort() + ""));
      XmlUtilities.searchNode(serverConfig, "secure").appendChild(
          xmlDoc.createTextNode(request.isSecure() + ""));
      // Drops the leading slash: "/app" becomes "app", while the root context "" (or "/") becomes
      // "".
      String contextWithoutSlash = contextPath.length() > 1 ? contextPath.substring(1) : "";
      XmlUtilities.searchNode(serverConfig, "context/path").appendChild(
          xmlDoc.createTextNode(contextWithoutSlash));

      // Get client config.
      Node clientConfig = XmlUtilities.searchNode(root, "client");

      // Set locale config.
      if (loginToken != null)
      {
         // Get auth token.
         AuthToken authToken = AuthFactory.getAuthTokenFromLoginToken(loginToken);

         // If not anonymous, record locale.
         if (!authToken.isAnonymous())
         {
            // Add locale.
            Node localeConfig = XmlUtilities.searchNode(clientConfig, "locale");
            XmlUtilities.searchNode(localeConfig, "language").appendChild(
                xmlDoc.createTextNode(authToken.getUser().getLocale().getLanguage()));
         } // if
      } // if

      // Pass it back up.
      XmlUtilities.xml2os(
         xmlDoc, ServletHelper.performOutputStream(
            response, CONFIG_MIME, CONFIG_FILENAME, false));
   }

   /**
    * Builds the JNLP descriptor from the assistant.jnlp template. Order matters at the end: jar
    * elements from jarNames are appended before addVersionAttributesToResources runs, so they
    * receive a version attribute too.
    */
   private void serveJnlp(HttpServletResponse response, String loginToken)
      throws SAXException, IOException, TransformerException, InvalidLoginTokenException, TransformerFactoryConfigurationError
   {
      // The template comes from the classpath next to this class, not from the /aws web folder.
      Document xmlDoc = XMLParser.parse(this.getClass().getResourceAsStream(JNLP_FILENAME));
      Node jnlpNode = XmlUtilities.searchNode(xmlDoc, "/jnlp");

      // Refresh the timestamp (so that Java Web Start loads the file as updated, not using the
      // cache.)
      response.setDateHeader("Last-Modified", System.currentTimeMillis());

      // Change the codebase based on host and port information
      XmlUtilities.setAttribute(
         jnlpNode, "codebase",
         ((HttpPath)ServiceLocator.getService(HttpPath.class)).getContextUrl() + DOWNLOAD_PART);

      // Add the absolute path to the href of the jnlp file.
      String path = getJnlpFilePath();
      if (loginToken != null)
      {
         // Web Start re-requests the descriptor from this href, so the token travels with it, e.g.
         // ".../assistant.jnlp?assistantLoginToken=abc".
         path += "?" + LOGIN_TOKEN_PARAM + "=" + loginToken;
      }
      XmlUtilities.setAttribute(jnlpNode, "href", path);
      if (logger.isDebugEnabled())
      {
         logger.debug("jnlp-href put in jnlp: " + path);
      }

      // Set the title to the install name
      Node title = XmlUtilities.searchNode(jnlpNode, "information/title");
      // This overwrites the existing first child's value, so the template's title and vendor
      // elements must already contain text.
      title.getFirstChild().setNodeValue(
          ((Install)ServiceLocator.getService(Install.class)).getInstallName() + " Workplace Assistant");

      // Set the vendor name
      Node vendor = XmlUtilities.searchNode(jnlpNode, "information/vendor");
      vendor.getFirstChild().setNodeValue(
          ((Vendor)ServiceLocator.getService(Vendor.class)).getVendorTitle());

      Node homepage = XmlUtilities.searchNode(jnlpNode, "information/homepage");
      XmlUtilities.setAttribute(
         homepage, "href",
         ((Vendor)ServiceLocator.getService(Vendor.class)).getVendorUrl());

      // Add the jar resources
      Node resourcesNode = XmlUtilities.searchNode(jnlpNode, "resources");
      for (String jarName : jarNames)
      {
         // Each name from init becomes <jar href="core.jar"/>, which resolves against the /aws/
         // codebase.
         Node node = XmlUtilities.appendNewNode(resourcesNode, "jar");
         XmlUtilities.setAttribute(node, "href", jarName);
      }

      // Add the application desc, including the required application args.
      Node applicationDesc = XmlUtilities.searchNode(jnlpNode, "application-desc");

      // Add vendor
      XmlUtilities.appendNewTextNode(
          applicationDesc, "argument",
          "-vendor " + ((Vendor)ServiceLocator.getService(Vendor.class)).getVendorTitle());

      // Add version information
      VersionInfo versionInfo = (VersionInfo) ServiceLocator.getService(VersionInfo.class);
      // Each argument holds a flag and its value in one string, such as "-version.major 4".
      XmlUtilities.appendNewTextNode(
         applicationDesc, "argument", "-version.identifier " + versionInfo.getIdentifier());
      XmlUtilities.appendNewTextNode(
         applicationDesc, "argument", "-version.major " + versionInfo.getMajor());
      XmlUtilities.appendNewTextNode(
         applicationDesc, "argument", "-version.minor " + versionInfo.getMinor());
      XmlUtilities.appendNewTextNode(
         applicationDesc, "argument", "-version.patch " + versionInfo.getPatch());
      XmlUtilities.appendNewTextNode(
         applicationDesc, "argument", "-version.build " + versionInfo.getBuild());

      // Include user information in the jnlp, if available
      if (loginToken != null)
      {
         // Username and token are added only when a token exists; the token is resolved to its
         // user again here.
         XmlUtilities.appendNewTextNode(
            applicationDesc, "argument",
            "-username " +
                AuthFactory.getAuthTokenFromLoginToken(loginToken).getUser().getLoginName());
         XmlUtilities.appendNewTextNode(
            applicationDesc, "argument", "-loginToken " + loginToken);
      }

      // Add error report contact information
      ErrorReport errorReport = (ErrorReport) ServiceLocator.getService(ErrorReport.class);
      XmlUtilities.appendNewTextNode(
         applicationDesc, "argument", "-errorReportPhone " + errorReport.getErrorReportPhone());
      XmlUtilities.appendNewTextNode(
         applicationDesc, "argument", "-errorReportEmail " + errorReport.getErrorReportEmail());
      XmlUtilities.appendNewTextNode(
         applicationDesc, "argument", "-errorReportSite " + errorReport.getErrorReportSite());
      XmlUtilities.appendNewTextNode(
         applicationDesc, "argument", "-errorReportUrl " + errorReport.getErrorReportUrl());

      // Include install name
      XmlUtilities.appendNewTextNode(
         applicationDesc, "argument", "-install-name " +  ((Install)ServiceLocator.getService(Install.class)).getInstallName());

      // Add in the server GUID
      XmlUtilities.appendNewTextNode(
         applicationDesc, "argument", "-server-guid " +
          ((Install)ServiceLocator.getService(Install.class)).getServerGUID());


      // Add version-ids for versioned resources (required by JNLP protocol).
      addVersionAttributesToResources(jnlpNode);

      // Pass it back up.
      XmlUtilities.xml2os(xmlDoc, ServletHelper.performOutputStream(
         response, JNLP_MIME, JNLP_FILENAME, false));
   }

   /**
    * Sets the same version string that AssistantResourceVersion returns (e.g. version="4.2.117")
    * on every jar and nativelib, whether it came from the template or from jarNames. Web Start
    * then requests those files with a matching version-id, which AssistantResourceServlet checks.
    */
   private void addVersionAttributesToResources(Node jnlpNode) throws TransformerException
   {
      // Get version used (jars).
      String versionId = AssistantResourceVersion.getVersion();

      // Loop over jar resources and add version attributes.
      IterableNodeList nodeList = XmlUtilities.search(jnlpNode, "resources/jar");
      for (Node node : nodeList)
      {
         XmlUtilities.setAttribute(node, "version", versionId);
      } // for

      // Loop over native lib resources and add version attributes.
      nodeList = XmlUtilities.search(jnlpNode, "resources/nativelib");
      for (Node node : nodeList)
      {
         XmlUtilities.setAttribute(node, "version", versionId);
      } // for
   }

   /**
    * Maps "/osgi/x.jar" to "/WEB-INF/osgi/assistant/x.jar" by cutting the five characters of
    * "/osgi". A missing resource gives a 404 with pathInfo as the message.
    */
   private void serveOsgiResource(HttpServletResponse response, String pathInfo)
      throws IOException
   {
      InputStream is = null;

      try
      {
         is = getServletContext().getResourceAsStream(
            "/WEB-INF/osgi/assistant" + pathInfo.substring(5));
         if (is == null)
         {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, pathInfo);
            return;
         }

         // Do the copy.
         IOUtils.copy(is, response.getOutputStream());
      }

      finally
      {
         // Close, if found.
         if (is != null)
            try { is.close(); } catch (Exception e) { logger.error(e.getMessage(), e); }
      }
   }
}
