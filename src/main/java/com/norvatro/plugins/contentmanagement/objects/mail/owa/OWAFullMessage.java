/*
 * Provides the body and lightweight metadata of one OWA message held as parsed MIME parts by
 * AbstractFullMessage. The constructor fetches the matching lightweight record through the reader.
 * getBody concatenates the text parts, dropping plain text when the message also has HTML, and
 * then rewrites each inline "cid:" reference to a download URL built from the mail account id,
 * "Inbox" and the message number.
 */
package com.norvatro.plugins.contentmanagement.objects.mail.owa;

import com.norvatro.plugins.contentmanagement.objects.mail.AbstractFullMessage;
import com.norvatro.plugins.contentmanagement.objects.mail.ILightWeightMessage;
import com.norvatro.plugins.contentmanagement.objects.mail.IMailReader;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderException;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderMessagingException;
import com.norvatro.plugins.contentmanagement.objects.mail.attachments.MessageAttachmentHandler;
import com.norvatro.plugins.contentmanagement.objects.mail.attachments.MessageInlineAttachment;

import java.io.IOException;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;

import org.apache.log4j.Category;

/**
 * Full OWA message, combined with its lightweight message data
 */
public class OWAFullMessage extends AbstractFullMessage
{
  private static Category logger = Category.getInstance (OWAFullMessage.class);

  private ILightWeightMessage dietMessage;

  /**
   * This constructor needs the wrapped message
   *
   * @param wrappedMsg
   */
  public OWAFullMessage(Message wrappedMsg, IMailReader reader, int messageNum) throws MailReaderException
  {
    super(wrappedMsg,reader);
    // Requests a single-message range with an empty folder name and keeps element 0; an empty
    // result array would throw ArrayIndexOutOfBoundsException.
    ILightWeightMessage[] tmpMsgs = reader.getMessageRange("",messageNum,messageNum);
    this.dietMessage = tmpMsgs[0];
  }

  @Override
  public ILightWeightMessage getLightWeight()
  {
    return dietMessage;
  }

  @Override
  public String getBody() throws MailReaderException
  {
    try
    {
      long tick1 = System.currentTimeMillis();
      StringBuffer bodyBuffer = new StringBuffer();
      Iterator contentIter = contents.iterator();
      if(logger.isDebugEnabled()) logger.debug("Size of content buffer: " + contents.size());
      while(contentIter.hasNext())
      {
        Part part = (Part)contentIter.next();
        // When containsHTML is set, plain-text alternatives are skipped so the body is not shown
        // twice.
        if(part.isMimeType("text/plain"))
        {
          if(!containsHTML)
          {
            bodyBuffer.append((String)part.getContent());
          }
        }
        else
        {
          // Every non-plain-text part in contents is appended as String content.
          bodyBuffer.append((String)part.getContent());
        }
      }
      String body = bodyBuffer.toString();
      long tick2 = System.currentTimeMillis();
      if(logger.isDebugEnabled()) logger.debug("Constructing messagebody took " + (tick2 - tick1) + "ms");

      long tick3 = System.currentTimeMillis();
      Iterator inlineIter = inlineAttachments.iterator();
      while(inlineIter.hasNext())
      {
        MessageInlineAttachment attachment = (MessageInlineAttachment)inlineIter.next();
        if(logger.isDebugEnabled()) logger.debug("Replacing inline imagelinks to " + attachment.getInlineIdentifier());

        // Builds "<account id>_Inbox_<message number>", for example account id 7 and message 12
        // give "7_Inbox_12".
        StringBuffer attachmentIdentifier = new StringBuffer();
        attachmentIdentifier.append(reader.getMailProperties().getId());
        attachmentIdentifier.append("_");
        attachmentIdentifier.append("Inbox");
        attachmentIdentifier.append("_");
        attachmentIdentifier.append(dietMessage.getNumber());

        String downloadUrl =
          MessageAttachmentHandler.getAttachmentDownloadUrl(attachment,
          attachmentIdentifier.toString());

        if(logger.isDebugEnabled())
        {
          logger.debug("Constructed download-url " + downloadUrl);
          // The escaped form is only logged, to show how "$" would look to a regex replacement;
          // the real replacement below uses quoteReplacement.
          logger.debug("Escaped download-url " + downloadUrl.replaceAll("\\$","\\\\\\$"));
        }
        // Pattern.quote makes the content id match literally, and quoteReplacement keeps "$" and
        // "\" in the URL from being read as group references. Every occurrence of "cid:<id>" in
        // the body is replaced.
        body = body.replaceAll(Pattern.quote("cid:" +
          attachment.getInlineIdentifier()),Matcher.quoteReplacement(downloadUrl));
      }
      long tick4 = System.currentTimeMillis();
      if(logger.isDebugEnabled()) logger.debug("Constructing inline contentlinks took " + (tick4 - tick3) + "ms");

      return body;
    }
    catch (IOException e)
    {
      throw new MailReaderMessagingException("An IO-exception occurred",e);
    }
    catch (MessagingException e)
    {
      throw new MailReaderMessagingException(e);
    }
  }
}
