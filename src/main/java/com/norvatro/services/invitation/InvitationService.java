/*
 * Queues mail invitations for delivery on one background daemon thread and offers a
 * fire-and-forget and a blocking way to send. Both paths wrap the invitation in a SendCallable,
 * which renders the mail through MailInvitation.getContents and hands it to SingleMailer. The
 * asynchronous path logs failures itself and discards the Future. The synchronous path suppresses
 * that log, waits for the result and rethrows the original failure to the caller. Because the
 * executor has a single thread, sends run one at a time in the order they were submitted.
 */
package com.norvatro.services.invitation;

import com.norvatro.services.invitation.mail.MailInvitation;
import com.norvatro.services.mail.SingleMailer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import org.apache.log4j.Logger;

public class InvitationService
{
	private static final Logger logger = Logger.getLogger(InvitationService.class);
	
	private static InvitationService instance;
	
	/**
	 * A single-thread executor serializes all sends. The thread is a daemon, so it does not keep
	 * the JVM alive and mails still queued at exit may never go out.
	 */
	private ExecutorService mailService = Executors.newSingleThreadExecutor( new ThreadFactory(){
		public Thread newThread(Runnable r)
		{
			Thread thread = new Thread(r, "InvitationService - mailer");
			thread.setDaemon(true);
			return thread;
		}
	});
	
	private InvitationService()
	{
		//nothing to do.
	}

	/**
	 * Lazily creates the one shared instance; synchronized so that concurrent first calls cannot
	 * build two executors.
	 */
	public static synchronized InvitationService getInstance()
	{
		if (instance == null)
		{
			instance = new InvitationService();
		}
		return instance;
	}
	
	/**
	 * Casts without checking, so a non-mail invitation fails with ClassCastException before
	 * anything is queued. It blocks the caller until the mailer thread finishes this send and any
	 * sends queued before it.
	 */
	public void sendInvitationSynchronous(Invitation invitation) throws Throwable
	{
		Future future = sendMailInvitation( (MailInvitation)invitation, false);
		try
		{
			future.get();
		}
		catch (ExecutionException ee)
		{
			// Unwraps the executor's wrapper so the caller sees the exception thrown by the mail
			// code itself.
			throw ee.getCause();
		}
	}
	
	public void sendInvitation(Invitation invitation)
	{
		internalSendInvitation(invitation);
	}
	
	private void internalSendInvitation(Invitation invitation)
	{
		// Mail is the only supported kind; any other invitation is rejected immediately rather
		// than queued.
		if (invitation instanceof MailInvitation)
		{
			sendMailInvitation( (MailInvitation)invitation, true);
			return;
		}
		throw new IllegalArgumentException("Invitations of type " + invitation.getClass().getName() + " are not supported");
	}

	private Future<Void> sendMailInvitation(MailInvitation invitation, boolean logOnFailure)
	{
		return mailService.submit(new SendCallable(invitation, logOnFailure));
	}
	
	private final class SendCallable implements Callable<Void>
	{
		private final MailInvitation invitation;
		private final boolean logOnFailure;

		private SendCallable(MailInvitation invitation, boolean logOnFailure)
		{
			this.invitation = invitation;
			this.logOnFailure = logOnFailure;
		}

		/**
		 * Runs on the mailer thread, so the mail body is rendered here and not at submission time.
		 */
		public Void call() throws Exception
		{
			try
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("Sending invitation [" + invitation.toString() + "] to [" + invitation.getRecipient() + "]");
				}
				new SingleMailer(invitation.getContents() ).send();
				if (logger.isDebugEnabled())
				{
					logger.debug("Invitation [" + invitation.toString() + "] succesfully sent to [" + invitation.getRecipient() + "]");
				}
				return null;
			}
			catch (Exception e)
			{
				// Only the fire-and-forget path logs here, because nobody reads its Future. The
				// exception is rethrown in both cases so the Future completes exceptionally.
				if (logOnFailure)
				{
					logger.warn("Could not send mail message to " + invitation.getRecipient(), e);
				}
				throw e;
			}
		}
	}
}
