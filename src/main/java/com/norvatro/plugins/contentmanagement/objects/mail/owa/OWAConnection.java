/*
 * Reads mail from an Exchange server over WebDAV using commons-httpclient. The constructor builds
 * the server root URL, and one of the two setAuthenticationInfo overloads must be called before
 * any request. Without credentials, every request method throws "No authentication data available"
 * and doAuth returns false. Each request builds its own HttpClient, switches it to the custom SSL
 * factory when mailreader.ssl is true, applies credentials through setAuth, sends a SEARCH, GET or
 * BPROPPATCH, and releases the connection in finally. getMessage first calls messageRange to find
 * the message href, then GETs the raw MIME source and marks the message read.
 */
package com.norvatro.plugins.contentmanagement.objects.mail.owa;

import com.norvatro.plugins.contentmanagement.objects.mail.IMailReaderProperties;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderException;
import com.norvatro.plugins.contentmanagement.objects.mail.owa.parser.ResponseData;
import com.norvatro.plugins.contentmanagement.objects.mail.owa.parser.ResponseHandler;
import com.norvatro.plugins.contentmanagement.objects.mail.owa.parser.ResponseParser;
import com.norvatro.plugins.contentmanagement.objects.mail.owa.spnego.SpnegoCredentials;
import com.norvatro.plugins.contentmanagement.objects.mail.owa.spnego.SpnegoScheme;
import com.norvatro.plugins.contentmanagement.objects.mail.owa.ssl.SSLProtocolSocketFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.Principal;
import java.util.ArrayList;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.auth.AuthPolicy;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.log4j.Category;
import org.ietf.jgss.GSSCredential;

/**
 * OWAConnection encapsulates the Http connection and activities relating to it
 *
 */
public class OWAConnection
{
  private static Category logger = Category.getInstance(OWAConnection.class);
  private IMailReaderProperties readerProperties;
  private String user;
  private String pass;
  /**
   * Kerberos credentials, set only by the Principal overload; user and pass hold the NTLM pair.
   */
  private Principal	principal	= null;
  private GSSCredential credential = null;
  /**
   * Choose the branch in setAuth. Both can become true if both overloads are called, and NTLM then
   * wins because it is checked first.
   */
  private boolean ntlm = false;
  private boolean krb5 = false;

  /**
   * Always ends with "/", so callers append the user name and another "/" to reach a mailbox root.
   */
  private String rootPath;

  /**
   * Creates a connection using the given mail reader properties
   */
  public OWAConnection(IMailReaderProperties readerProperties)
  {
    this.readerProperties = readerProperties;

    String connType;
    // Boolean parses only "true" (any case) as true, so a missing or misspelled property selects
    // plain http.
    boolean ssl = new Boolean(readerProperties.getProperty("mailreader.ssl")).booleanValue();
    if(ssl)
    {
      connType = "https://";
    }
    else
    {
      connType = "http://";
    }

    rootPath = connType + readerProperties.getProperty("mailreader.host") + "/" +
    readerProperties.getProperty("mailreader.exchange_path") + "/";
    if(logger.isDebugEnabled())
    {
      logger.debug("using owa rootPath: " + rootPath);
    }
  }

  /**
   * Returns if authentication data is available
   *
   * @return a boolean indicating authentication data availability
   */
  public boolean hasAuthentication()
  {
    // Either pair must be complete; a user without a password, or a principal without a
    // credential, counts as no authentication.
    if((user != null && pass != null) ||
    (principal != null && credential != null))
    {
      return true;
    }
    return false;
  }

  /**
   * Returns the user
   *
   * @return user string
   */
  public String getUser()
  {
    return user;
  }

  /**
   * Sets the authentication credentials
   * for NTLM
   *
   * @param user Username
   * @param pass Password
   */
  public void setAuthenticationInfo(String user, String pass)
  {
    this.user = user;
    this.pass = pass;
    // This flag is not cleared by the Kerberos overload, so calling both leaves NTLM in effect.
    ntlm = true;
  }

  /**
   * Sets the authentication credentials
   * for Kerberos
   *
   * @param principal the Kerberos principal, its user part is used as user
   * @param credential the delegated GSS credential
   */
  public void setAuthenticationInfo(Principal principal, GSSCredential credential)
  {
    this.principal = principal;
    this.credential = credential;
    String temp = principal.toString();
    String[] split = null;
    boolean atStyle = (temp.indexOf('@') != -1);
    if(atStyle)
    {
      split = temp.split("@");
    }
    else
    {
      if(temp.indexOf('\\') != -1)
      {
        split = temp.split("\\\\");
      }
    }
    // Index 0 keeps the part before "@"; index 1 keeps the part after the backslash.
    user = (split == null) ? temp : split[(atStyle ? 0 : 1)];
    krb5 = true;
  }

  /**
   * Returns a boolean if the user/pass combination of this OWAConnection is
   * authenticated or not
   *
   * @return a boolean
   */
  public boolean isAuthenticated()
  {
    // Sends a real request on every call; the result is not cached.
    return doAuth();
  }

  /**
   * Returns a MimeMessage that wraps an OWA message
   *
   * @param number the sequence number of the message
   * @return MimeMessage
   */
  public MimeMessage getMessage(int number, String inboxUrl, int messageCount)
    throws MailReaderException
  {
    // A range with equal bounds asks the server for just this one message's properties.
    ArrayList message = messageRange(number, number, inboxUrl, messageCount);
    if(message.isEmpty())
    {
      throw new MailReaderException("Message not found.");
    }
    ResponseData data = (ResponseData) message.get(0);
    String messageHref = data.getHref();
    boolean seen = false;

    // A "read" value of "1" means the message has already been seen. An empty value leaves seen
    // false, and a non-numeric value makes parseInt throw.
    if(!data.getData("read").equals(""))
    {
      int read = Integer.parseInt(data.getData("read"));
      if(read == 1) { seen = true; }
    }

    if(hasAuthentication())
    {
      HttpClient client = new HttpClient();
      boolean ssl = new Boolean(readerProperties.getProperty("mailreader.ssl")).booleanValue();
      if(ssl) setSSL(client);
      setAuth(client);
      // Percent-encodes characters that commonly appear in Exchange hrefs so the string is
      // accepted as a request URI, for example "[" becomes "%5B".
      messageHref = messageHref.replaceAll("\\[", "%5B");
      messageHref = messageHref.replaceAll("\\]", "%5D");
      messageHref = messageHref.replaceAll("\\|", "%7C");
      messageHref = messageHref.replaceAll("\\^", "%5E");
      messageHref = messageHref.replaceAll("\\`", "%60");
      GetMethod get = new GetMethod(messageHref);
      // "Translate: F" asks the WebDAV server for the stored item source instead of a rendered
      // page, so the body is the raw MIME message.
      get.setRequestHeader("Translate", "F");
      InputStream msgIs = null;
      try
      {
        int status = client.executeMethod(get);
        if(logger.isDebugEnabled())
        {
          logger.debug("Message request status: " + status);
        }
        if(status != HttpStatus.SC_OK)
        {
          throw new MailReaderException("Error retrieving message.");
        }

        // The MimeMessage constructor parses the whole stream before returning, so releasing the
        // connection in finally afterwards does not cut the message short.
        msgIs = get.getResponseBodyAsStream();
        if(!seen)
        {
          // Runs before the message is built; a failure there is only logged and does not stop the
          // message from being returned.
          markAsRead(inboxUrl, messageHref);
        }
        return new MimeMessage(Session.getDefaultInstance(System.getProperties()),
          msgIs);
      }
      catch(Exception e)
      {
        // Also wraps the non-200 MailReaderException thrown above, so callers see it nested as a
        // cause.
        throw new MailReaderException(e);
      }
      finally
      {
        get.releaseConnection();
      }
    }
    else
    {
      throw new MailReaderException("No authentication data available.");
    }
  }

  /**
   * Returns an ArrayList with message information
   * for the given range of messageNumbers
   *
   * @param from the first sequence number of the range
   * @param to the last sequence number of the range
   * @return an ArrayList containing ResponseData objects
   */
  public ArrayList messageRange(int from, int to, String inboxUrl, int messageCount)
    throws MailReaderException
  {
    if(hasAuthentication())
    {
      HttpClient client = new HttpClient();
      boolean ssl = new Boolean(readerProperties.getProperty("mailreader.ssl")).booleanValue();
      if(ssl) setSSL(client);
      setAuth(client);
      if(logger.isDebugEnabled())
      {
        logger.debug("OWA MailReader using inbox path: " + inboxUrl);
      }
      OWASearchMethod search = new OWASearchMethod(inboxUrl);
      // Converts the caller's sequence numbers into offsets counted from the other end of the
      // folder. For example, with messageCount 10, from 3 and to 5, the range becomes 5..7.
      int tmpfrom = messageCount - to;
      int tmpto   = messageCount - from;
      search.setRange(tmpfrom,tmpto);
      // Exchange SQL inside a DAV searchrequest. FROM "" addresses the folder at inboxUrl itself,
      // the &quot; entities decode to quotes in XML, and the WHERE clause limits results to
      // visible, non-folder items. The selected property names become the keys read through
      // ResponseData.getData.
      search.setRequestEntity(new StringRequestEntity(
        "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" +
        "<searchrequest xmlns=\"DAV:\"><sql>\r\n" +
        "SELECT \"urn:schemas:httpmail:from\", "+
        " \"urn:schemas:httpmail:to\", "+
        " \"urn:schemas:httpmail:cc\", "+
        " \"urn:schemas:httpmail:subject\", "+
        " \"urn:schemas:httpmail:date\", "+
        " \"urn:schemas:httpmail:datereceived\", "+
        " \"DAV:getcontentlength\", "+
        " \"urn:schemas:httpmail:read\", "+
        " \"urn:schemas:httpmail:importance\", "+
        " \"urn:schemas:httpmail:hasattachment\" \r\n" +
        "FROM \"\"\r\n"+
        "WHERE &quot;DAV:iscollection&quot; = False AND &quot;DAV:ishidden&quot; = False\r\n"+
        "</sql></searchrequest>"));

      try
      {
        int status = client.executeMethod(search);
        if(logger.isDebugEnabled())
        {
          logger.debug("Message information request status: " + status);
        }

        // Only 207 Multi-Status carries the per-item response list; any other status is reported
        // as an error.
        if(status == HttpStatus.SC_MULTI_STATUS)
        {
          BufferedInputStream is = new BufferedInputStream(search.getResponseBodyAsStream());
          ResponseParser	parser = new ResponseParser(is);
          parser.parse();
          ResponseHandler handler	= parser.getHandlerObject();
          // One ResponseData per item returned by the server, in the order the parser collected
          // them.
          return handler.getResponses();
        }
        else
        {
          throw new MailReaderException("Error retrieving message information.");
        }
      }
      catch (Exception e)
      {
        throw new MailReaderException(e);
      }
      finally
      {
        search.releaseConnection();
      }
    }
    else
    {
      throw new MailReaderException("No authentication data available.");
    }
  }


  /**
   * Returns an ArrayList with folder information (ResponseData objects)
   *
   * @return an ArrayList containing ResponseData objects
   */
  public ArrayList folderInformation()
    throws MailReaderException
  {
    if(hasAuthentication())
    {
      HttpClient client = new HttpClient();
      boolean ssl = new Boolean(readerProperties.getProperty("mailreader.ssl")).booleanValue();
      if(ssl) setSSL(client);

      setAuth(client);

      if(logger.isDebugEnabled())
      {
        logger.debug("OWA MailReader using root path: " + rootPath + user + "/");
      }
      // Searches the user's mailbox root, rootPath + user + "/", so user must already be set by
      // one of the setAuthenticationInfo overloads.
      OWASearchMethod search = new OWASearchMethod(rootPath+user+"/");
      // Returns only folders, each with its display name, visible item count and the mailbox's
      // inbox URL property.
      search.setRequestEntity(new StringRequestEntity(
        "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" +
        "<searchrequest xmlns=\"DAV:\"><sql>\r\n" +
        "SELECT \"DAV:displayname\", \"DAV:visiblecount\", \"urn:schemas:httpmail:inbox\" \r\n" +
        "FROM \"\"\r\n"+
        "WHERE \"DAV:isfolder\" = True \r\n" +
        "</sql></searchrequest>"));

      try
      {
        int status = client.executeMethod(search);
        if(logger.isDebugEnabled())
        {
          logger.debug("Folder information request status: " + status);
        }

        if(status == HttpStatus.SC_MULTI_STATUS)
        {
          BufferedInputStream is = new BufferedInputStream(search.getResponseBodyAsStream());
          ResponseParser	parser = new ResponseParser(is);
          parser.parse();
          ResponseHandler handler	= parser.getHandlerObject();
          return handler.getResponses();
        }
        else
        {
          throw new MailReaderException("Error retrieving folder information.");
        }
      }
      catch (Exception e)
      {
        throw new MailReaderException(e);
      }
      finally
      {
        search.releaseConnection();
      }
    }
    else
    {
      throw new MailReaderException("No authentication data available.");
    }
  }

  /**
   * Checks the credentials with a GET on the mailbox root. Only 200 counts as success; 401, 404,
   * any other status or any exception yields false.
   */
  private boolean doAuth()
  {
    if(hasAuthentication())
    {
      HttpClient temp = new HttpClient();
      boolean ssl = new Boolean(readerProperties.getProperty("mailreader.ssl")).booleanValue();
      if(ssl) setSSL(temp);

      setAuth(temp);

      GetMethod get = new GetMethod(rootPath+user+"/");
      get.setDoAuthentication(true);
      int status = 0;
      try
      {
        status = temp.executeMethod(get);
      }
      catch(Exception e)
      {
        return false;
      }
      finally
      {
        get.releaseConnection();
      }

      switch(status)
      {
        case HttpStatus.SC_OK:
          if(logger.isDebugEnabled())
          {
            logger.debug("Authentication succesful");
          }
          return true;
        case HttpStatus.SC_UNAUTHORIZED:
          if(logger.isDebugEnabled())
          {
            logger.debug("Authentication failed.");
          }
          return false;
        case HttpStatus.SC_NOT_FOUND:
          if(logger.isDebugEnabled())
          {
            logger.debug("Exchange user path doesn't exist.");
          }
          return false;
        default:
          if(logger.isDebugEnabled())
          {
            logger.debug("Status=" + status + ". Exiting!");
          }
          return false;
      }
    }
    return false;
  }

  /**
   * Binds the client's host configuration to the configured host and port with an https Protocol
   * using the custom socket factory. A missing or non-numeric mailreader.port makes parseInt
   * throw.
   */
  private void setSSL(HttpClient client)
  {
    /*Setting up SSL for the protocol*/
    String host	= readerProperties.getProperty("mailreader.host");
    int port = Integer.parseInt(readerProperties.getProperty("mailreader.port"));

    Protocol authhttps =
      new Protocol("https",new SSLProtocolSocketFactory(), port);
    client.getHostConfiguration().setHost(host, port, authhttps);
  }

  /**
   * Registers credentials scoped to the configured host, port and a realm equal to
   * mailreader.domain. NTLM sends "localhost" as the workstation name. If neither flag is set, no
   * credentials are added.
   */
  private void setAuth(HttpClient client)
  {
    String host = readerProperties.getProperty("mailreader.host");
    int port = Integer.parseInt(readerProperties.getProperty("mailreader.port"));
    String domain = readerProperties.getProperty("mailreader.domain");

    if(ntlm)
    {
      /*Setting the authentication*/
      NTCredentials creds = new NTCredentials(user, pass,"localhost",domain);
      // AuthScope object used to set the port scope for authentication
      AuthScope as = new AuthScope(host, port, domain);
      // method to Set credentials
      client.getState().setCredentials(as, creds);
    }
    else if(krb5)
    {
      String servicePrincipalName = readerProperties.getProperty("mailreader.server_spn");
      SpnegoCredentials creds = new SpnegoCredentials(servicePrincipalName,credential);
      // AuthPolicy is a static, JVM-wide registry, so this registration affects every HttpClient;
      // repeating it on each call re-registers the same class.
      AuthPolicy.registerAuthScheme("Negotiate", SpnegoScheme.class);
      // A scheme priority list holding only Negotiate makes the client answer challenges with
      // SPNEGO, using the delegated credential for the configured server SPN.
      ArrayList authPrefs = new ArrayList(1);
      authPrefs.add("Negotiate");
      client.getParams().setParameter("http.auth.scheme-priority", authPrefs);

      AuthScope as = new AuthScope(host, port, domain);
      client.getState().setCredentials(as, creds);
    }
  }

  /**
   * Sets urn:schemas:httpmail:read to 1 with a batch BPROPPATCH on the folder, naming the message
   * by the last path segment of its href. The response status is only logged, and exceptions are
   * swallowed, so failing to mark a message read never reaches the caller.
   */
  private void markAsRead(String inboxUrl, String msgHref)
  {

    if(hasAuthentication())
    {
      HttpClient client = new HttpClient();
      boolean ssl = new Boolean(readerProperties.getProperty("mailreader.ssl")).booleanValue();
      if(ssl) setSSL(client);

      setAuth(client);

      OWABPropPatchMethod bppm = new OWABPropPatchMethod(inboxUrl+"/");
      bppm.setRequestEntity(new StringRequestEntity(
        "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" +
          "<D:propertyupdate xmlns:D=\"DAV:\" xmlns:a=\"urn:schemas:httpmail:\" xmlns:T=\"urn:uuid:c2f41010-65b3-11d1-a29f-00aa00c14882/\">\r\n" +
          "<D:target>\r\n" +
          "<D:href>" + msgHref.substring(msgHref.lastIndexOf('/')+1) + "</D:href>\r\n" +
          "</D:target>\r\n" +
          "<D:set>" +
          "<D:prop>\r\n" +
          "<a:read>1</a:read>\r\n" +
          "</D:prop>" +
          "</D:set>\r\n" +
          "</D:propertyupdate>\r\n"));

      int status = -1;
      try
      {
        status = client.executeMethod(bppm);
        if(logger.isDebugEnabled())
        {
          logger.debug("markAsRead returned: " + status);
        }
      }
      catch (Exception e)
      {
        if(logger.isDebugEnabled())
        {
          // Logs the underlying cause when there is one, since client exceptions often wrap the
          // I/O error.
          Throwable cause = (e.getCause() != null) ? e.getCause() : e;
          logger.debug("markAsRead returned an error: " + cause.getMessage());
        }
      }
      finally
      {
        bppm.releaseConnection();
      }
    }
  }
}
