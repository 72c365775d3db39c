/*
 * Copies one WebDAV search result (ResponseData) into fixed header fields when the object is
 * constructed, so the getters return stored values without contacting the server again. Empty or
 * missing properties fall back to empty address arrays, an empty subject, the current time, or
 * zero. Non-numeric values for size, importance, read or hasattachment make Integer.parseInt throw
 * out of the constructor.
 */
package com.norvatro.plugins.contentmanagement.objects.mail.owa;

import com.norvatro.plugins.contentmanagement.objects.mail.ILightWeightMessage;
import com.norvatro.plugins.contentmanagement.objects.mail.IMailReader;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderException;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderMessagingException;
import com.norvatro.plugins.contentmanagement.objects.mail.owa.parser.ResponseData;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * OWALightWeightMessage
 */
public class OWALightWeightMessage implements ILightWeightMessage
{
  private int messageNumber;
  private IMailReader reader;

  private InternetAddress[] from;
  private InternetAddress[] to;
  private InternetAddress[] cc;

  private String subject;
  private String sentDate;
  private String sentTime;

  private String receivedDate;
  private String receivedTime;

  private int size;
  private int priority;

  private boolean seen;
  private boolean answered;
  private boolean attachments;

  /**
   * Standard constructor
   *
   * @param number the sequence number of the message
   */
  public OWALightWeightMessage(int number, IMailReader reader, ResponseData data)
  {
    this.messageNumber = number;
    this.reader = reader;
    parseData(data);
  }

  /**
   * The keys are the local names of the properties selected in OWAConnection.messageRange.
   */
  private void parseData(ResponseData data)
  {
    try
    {
      // InternetAddress.parse("") returns an empty array. A malformed list is replaced by a
      // one-element array holding an empty InternetAddress, so from is never null.
      if(!data.getData("from").equals(""))
      {
        from = InternetAddress.parse(data.getData("from"));
      }
      else
      {
        from = InternetAddress.parse("");
      }
    }
    catch (AddressException e)
    {
      InternetAddress is[] = {new InternetAddress()};
      from = is;
    }

    try
    {
      if(!data.getData("to").equals(""))
      {
        to = InternetAddress.parse(data.getData("to"));
      }
      else
      {
        to = InternetAddress.parse("");
      }
    }
    catch (AddressException e)
    {
      InternetAddress is[] = {new InternetAddress()};
      to = is;
    }

    try
    {
      if(!data.getData("cc").equals(""))
      {
        cc = InternetAddress.parse(data.getData("cc"));
      }
      else
      {
        cc = InternetAddress.parse("");
      }
    }
    catch (AddressException e)
    {
      InternetAddress is[] = {new InternetAddress()};
      cc = is;
    }

    if(!data.getData("subject").equals(""))
    {
      subject = data.getData("subject");
    }
    else
    {
      subject = "";
    }

    // Defaults to the current time when the server sent no date, so formatting below always has a
    // value.
    Date sent = new Date();
    if(!data.getData("date").equals(""))
    {
      sent = parseDateTime(data.getData("date"));
    }
    // Formatted with the JVM's default locale and SHORT style, so the exact text depends on the
    // host settings.
    sentDate = DateFormat.getDateInstance(DateFormat.SHORT).format(sent);
    sentTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(sent);

    Date received = new Date();
    if(!data.getData("datereceived").equals(""))
    {
      received = parseDateTime(data.getData("datereceived"));
    }
    receivedDate = DateFormat.getDateInstance(DateFormat.SHORT).format(received);
    receivedTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(received);

    // DAV:getcontentlength is the message size in bytes; 0 means unknown.
    if(!data.getData("getcontentlength").equals(""))
    {
      size = Integer.parseInt(data.getData("getcontentlength"));
    }
    else
    {
      size = 0;
    }
    if(!data.getData("importance").equals(""))
    {
      priority = Integer.parseInt(data.getData("importance"));
    }
    else
    {
      priority = 0;
    }

    // Only "1" marks the message as seen or as having attachments; any other number leaves the
    // flag false.
    seen = false;
    if(!data.getData("read").equals(""))
    {
      int read = Integer.parseInt(data.getData("read"));
      if(read == 1) { seen = true; }
    }

    // No answered property is requested from the server, so this value stays false.
    answered = false;
    attachments = false;
    if(!data.getData("hasattachment").equals(""))
    {
      int att = Integer.parseInt(data.getData("hasattachment"));
      if(att == 1) { attachments = true; }
    }
  }

  /**
   * Expects the form "yyyy-MM-ddTHH:mm:ss.fff": the date is split at "T", and the time runs from
   * "T" to the first ".". A value without "T" or "." makes substring throw
   * StringIndexOutOfBoundsException.
   */
  private Date parseDateTime(String d)
  {
    // Character.toUpperCase('t') is simply 'T'.
    String date = d.substring(0,d.indexOf(Character.toUpperCase('t')));
    String time = d.substring(d.indexOf(Character.toUpperCase('t'))+1,d.indexOf("."));

    int year = Integer.parseInt(date.substring(0,date.indexOf('-')));
    int month = Integer.parseInt(date.substring(date.indexOf('-')+1,date.lastIndexOf('-')));
    int day = Integer.parseInt(date.substring(date.lastIndexOf('-')+1));

    int hour = Integer.parseInt(time.substring(0,time.indexOf(':')));
    int min = Integer.parseInt(time.substring(time.indexOf(':')+1,time.lastIndexOf(':')));
    int sec = Integer.parseInt(time.substring(time.lastIndexOf(':')+1));

    StringBuilder reformatted = new StringBuilder();
    reformatted.append(day).append("-").append(month).append("-").append(year).append(" ");
    reformatted.append(hour).append(":").append(min).append(":").append(sec).append(", ");
    reformatted.append("UTC");

    Calendar c = Calendar.getInstance();
    // Calendar months are zero-based, so month 1 (January) is passed as 0.
    c.set(year,month-1,day,hour,min,sec);
    c.setTimeZone(TimeZone.getTimeZone("UTC"));
    return c.getTime();
  }

  public int getNumber()
  {
    return this.messageNumber;
  }

  public InternetAddress[] getFrom() throws MailReaderMessagingException
  {
    return from;
  }

  public InternetAddress[] getTo() throws MailReaderMessagingException
  {
    return to;
  }

  public InternetAddress[] getCc() throws MailReaderMessagingException
  {
    return cc;
  }

  public String getSubject() throws MailReaderMessagingException
  {
    return subject;
  }

  public String getSentDate() throws MailReaderMessagingException
  {
    return sentDate;
  }

  public String getSentTime() throws MailReaderMessagingException
  {
    return sentTime;
  }

  public String getReceivedDate() throws MailReaderMessagingException
  {
    return receivedDate;
  }

  public String getReceivedTime() throws MailReaderMessagingException
  {
    return receivedTime;
  }

  /**
   * The size taken from DAV:getcontentlength, or 0 when the server omitted it.
   */
  public int getMessageSize() throws MailReaderMessagingException
  {
    return size;
  }

  public boolean isSeen() throws MailReaderMessagingException
  {
    return seen;
  }

  public boolean isAnswered() throws MailReaderMessagingException
  {
    return answered;
  }

  /**
   * The raw urn:schemas:httpmail:importance number, or 0 when the server omitted it.
   */
  public int getPriority() throws MailReaderMessagingException
  {
    return priority;
  }

  public boolean hasAttachments()
    throws MailReaderException
  {
    return attachments;
  }
}
