/*
 * Emails the app's sync log files as attachments through an authenticated SMTP session and records
 * when a report was last sent. sendReport wraps the blocking send in an RxJava Observable.
 * isSendEmailPossible allows sending only when a user setting is on and six hours have passed
 * since the last recorded send.
 */
package com.zalratec.books.interactors;

import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.db.synchronization.SyncLogger;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SyncMailerInteractor
{
	final private String logTag = getClass().getSimpleName();
	@NonNull private final UserSettings userSettings;

	public SyncMailerInteractor(@NonNull final UserSettings userSettings)
	{
		this.userSettings = userSettings;
	}

	/**
	 * fromCallable runs the send when subscribed, on the subscriber's scheduler, and emits one
	 * Boolean. Exceptions other than the two caught below reach the subscriber as errors.
	 */
	public Observable<Boolean> sendReport()
	{
		return Observable.fromCallable(this::sendReportSync);
	}

	/**
	 * Returns false when there are no log files or when building or sending the mail throws, and
	 * true only after the message is sent.
	 */
	private Boolean sendReportSync() throws Exception
	{
		try
		{
			final List<File> attachments = new SyncLogger().getLogFiles();

			if (0 == attachments.size())
				return Boolean.FALSE;

			// Sender's email ID needs to be mentioned
			final String from = "sync-reports@mailer.example";
			// The report is addressed to the sender's own address.
			final String to = from;
			// Sending email through gmail
			final String host = "smtp.gmail.com";

			final Properties props = new Properties();

			// Setup mail server
			props.put("mail.smtp.auth", "true");
			// STARTTLS on port 587 upgrades the plain connection to TLS before authentication.
			props.put("mail.smtp.starttls.enable", "true");
			props.put("mail.smtp.host", host);
			props.put("mail.smtp.port", "587");

			// Get the default Session object.
			Session session = Session.getInstance(props,
			new Authenticator()
			{
				@Override
				public PasswordAuthentication getPasswordAuthentication()
				{
					// The sender address doubles as the SMTP user name.
					return new PasswordAuthentication(from, "SMTP_PASSWORD_PLACEHOLDER");
				}
			});

			// Create a default MimeMessage object.
			final Message message = new MimeMessage(session);

			// Set From: header field of the header.
			message.setFrom(new InternetAddress(from));

			// Set To: header field of the header.
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));

			// Set Subject: header field
			message.setSubject(userSettings.loadCloudAccountId());

			// The body consists only of the log attachments; the subject set above is the cloud
			// account id.
			message.setContent(createLogAttachments(attachments));

			// Send message
			Transport.send(message);

			// The send time is saved only after Transport.send returns, so a failed send leaves
			// the six-hour window unchanged.
			userSettings.saveLastSyncReportSendTime(System.currentTimeMillis());
		}
		catch (final IOException e)
		{
			Crashlytics.logException(e);
			return Boolean.FALSE;
		}
		catch (final MessagingException e)
		{
			Crashlytics.logException(e);
			return Boolean.FALSE;
		}

		return Boolean.TRUE;
	}

	public boolean isSendEmailPossible()
	{
		final Long lastSyncReportSendTime = userSettings.loadLastSyncReportSendTime();
		// True when the setting is on and either no send time was ever recorded or at least
		// 21,600,000 ms (six hours) have passed. A report sent five hours ago gives false.
		final boolean isSyncReportSendAvailable = userSettings.loadSyncReportSendAvailable() &&
		(null == lastSyncReportSendTime || System.currentTimeMillis() - lastSyncReportSendTime >= 6 * 60 *
		60 * 1000);

		return isSyncReportSendAvailable;
	}

	@NonNull
	private static Multipart createLogAttachments(@NonNull final List<File> attachments) throws MessagingException, IOException
	{
		final Multipart multiPart = new MimeMultipart();

		for (final File file : attachments)
		{
			final MimeBodyPart attachmentPart = new MimeBodyPart();
			// attachFile declares IOException, which sendReportSync turns into a false result.
			attachmentPart.attachFile(file);
			// The attachment is named after the file's own name, without its directory.
			attachmentPart.setFileName(file.getName());
			multiPart.addBodyPart(attachmentPart);
		}

		return multiPart;
	}
}
