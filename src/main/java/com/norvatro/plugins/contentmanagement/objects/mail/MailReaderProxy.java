/*
 * Presents one object that is both a mail reader and its settings by forwarding each call to one
 * of two wrapped objects. Message, authentication, layout and dispose calls go to the reader.
 * Settings, webmail, server checks, search representation and most shared object data (id, name,
 * owner, dates, pages, listeners, update, delete) go to the properties object. The typed host,
 * port, protocol, SSL, domain, path and SPN accessors hold no state of their own. They convert
 * values to and from strings and pass them through getProperty and setProperty under the
 * "mailreader." keys. Beyond the two references fixed at construction, the proxy keeps nothing.
 */
package com.norvatro.plugins.contentmanagement.objects.mail;

import com.norvatro.WisException;
import com.norvatro.domain.IParent;
import com.norvatro.jdc.JDCException;
import com.norvatro.plugins.contentmanagement.ContentManagementException;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.IWisObjectSearchRepresentation;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.MailReaderLayout;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.webmail.IWebmail;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectProperty;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.security.authorization.UnauthorizedException;
import com.norvatro.util.propertychange.PropertyChangeListener;

import java.security.Principal;
import java.util.Date;
import java.util.Map;

import javax.mail.search.SearchTerm;

import org.ietf.jgss.GSSCredential;

public class MailReaderProxy implements IMailReaderProperties, IMailReader {
	/**
	 * Receives only the mail access calls; no settings method touches it.
	 */
	private IMailReader reader;
	/**
	 * Target of the settings and object-data calls; getMailProperties hands out this same
	 * reference.
	 */
	private IMailReaderProperties properties;
	
	/**
	 * Do not instanciate this class directly!
	 * 
	 * @param reader
	 * @param readerProperties
	 */
	protected MailReaderProxy(IMailReader reader, IMailReaderProperties readerProperties) {
		// Both references are stored as given with no null check, so a null argument fails only on
		// the first call forwarded to it.
		this.reader = reader;
		this.properties = readerProperties;
	}

	@Override
	public String getProperty(String key) {
		return this.properties.getProperty(key);
	}
	@Override
	public void setProperty(String key, String value) {
		this.properties.setProperty(key, value);
	}
	@Override
	public IWebmail getWebmail() {
		return this.properties.getWebmail();
	}
	@Override
	public void setWebmail(IWebmail webmail) {
		properties.setWebmail(webmail);
	}
	@Override
	public boolean checkServer() {
		return properties.checkServer();
	}
	@Override
	public boolean getSSLCertificates() {
		return properties.getSSLCertificates();
	}
	@Override
	public IWisObjectSearchRepresentation getSearchRepresentation() {
		// The search representation comes from the properties object, not from any mailbox
		// content.
		return properties.getSearchRepresentation();
	}
	@Override
	public IMailReaderProperties getMailProperties() {
		// Returns the wrapped object itself rather than this proxy, so calls made on it bypass the
		// reader entirely.
		return properties;
	}
	@Override
	public MailReaderLayout getLayoutSettings() throws MailReaderException {
		return reader.getLayoutSettings();
	}
	@Override
	public int getMessageCount(String folderName) throws MailReaderException {
		// Mail operations pass through unchanged, including their MailReaderException, with no
		// caching and no authentication check in between.
		return reader.getMessageCount(folderName);
	}
	@Override
	public ILightWeightMessage[] getMessageRange(String folderName, int from, int to) throws MailReaderException {
		return reader.getMessageRange(folderName, from, to);
	}
	@Override
	public IFullMessage getMessage(String folderName, int messageNum) throws MailReaderException {
		return reader.getMessage(folderName, messageNum);
	}
	@Override
	public void deleteMessage(String folderName, int messageNum, boolean immediate) throws MailReaderException {
		reader.deleteMessage(folderName, messageNum, immediate);
	}
	@Override
	public IFullMessage[] searchMessage(String folderName, SearchTerm term) throws MailReaderException {
		return reader.searchMessage(folderName, term);
	}
	@Override
	public boolean isAuthenticated() {
		return reader.isAuthenticated();
	}
	@Override
	public void setAuthenticationInfo(String user, String pass) throws MailReaderException {
		// Credentials reach only the reader; the properties object never sees them.
		reader.setAuthenticationInfo(user, pass);
	}
	@Override
	public void setAuthenticationInfo(Principal principal, GSSCredential credential) throws MailReaderException {
		reader.setAuthenticationInfo(principal, credential);
	}
	@Override
	public String getUserName() {
		return reader.getUserName();
	}
	@Override
	public boolean hasAuthentication() {
		return reader.hasAuthentication();
	}
	@Override
	public void dispose() {
		// Releases only the reader; the properties object and its stored settings are unaffected.
		reader.dispose();
	}
	public String getHost() {
		return properties.getProperty("mailreader.host");
	}
	public void setHost(String host) {
		properties.setProperty("mailreader.host", host);
	}
	public int getPort() {
		// The stored text is parsed on every call. A missing key yields null, which
		// Integer.parseInt rejects with NumberFormatException. With MailReaderProperties behind
		// it, an unset port reads back as -1.
		return Integer.parseInt(properties.getProperty("mailreader.port"));
	}
	public void setPort(int port) {
		// Stored as decimal text, for example 993 becomes "993", which getPort parses back to the
		// same int.
		properties.setProperty("mailreader.port", new Integer(port).toString());
	}
	public String getProtocol() {
		return properties.getProperty("mailreader.protocol");
	}
	public void setProtocol(String protocol) {
		properties.setProperty("mailreader.protocol", protocol);
	}
	public boolean getUseSsl() {
		// True only when the stored text is "true" in any letter case; a missing key or any other
		// text reads as false.
		return new Boolean(properties.getProperty("mailreader.ssl"));
	}
	public void setUseSsl(boolean useSsl) {
		// The flag is stored before the certificate fetch. The fetch's boolean result is
		// discarded, so a failed fetch still leaves SSL switched on.
		properties.setProperty("mailreader.ssl", new Boolean(useSsl).toString());
		if(useSsl) {
			// automatically get the certificates
			getSSLCertificates();
		}
	}
	public String getDomain() {
		return properties.getProperty("mailreader.domain");
	}
	public void setDomain(String domain) {
		properties.setProperty("mailreader.domain", domain);
	}
	public String getPath() {
		return properties.getProperty("mailreader.exchange_path");
	}
	public void setPath(String path) {
		// Uses the "mailreader.exchange_path" key, which MailReaderProperties maps onto its path
		// field.
		properties.setProperty("mailreader.exchange_path", path);
	}
	public String getSpn() {
		return properties.getProperty("mailreader.server_spn");
	}
	public void setSpn(String spn) {
		properties.setProperty("mailreader.server_spn", spn);
	}
	@Override
	public int getId() {
		return properties.getId();
	}
	@Override
	public AbstractWorkspace getSite() {
		return properties.getSite();
	}
	@Override
	public void setSite(AbstractWorkspace site) {
		properties.setSite(site);
	}
	@Override
	public MailObjectType getType() {
		return properties.getType();
	}
	@Override
	public Entity getCreator() throws UnauthorizedException {
		return properties.getCreator();
	}
	@Override
	public void setCreator(Entity creator) {
		properties.setCreator(creator);
	}
	public void setOwner(Entity owner) {
		properties.setOwner(owner);
	}
	@Override
	public Date getCreationDate() {
		return properties.getCreationDate();
	}
	@Override
	public void setCreatedDateTime(Date created) {
		properties.setCreatedDateTime(created);		
	}
	@Override
	public Entity getOwner() {
		return properties.getOwner();
	}
	@Override
	public Entity getLastModifier() {
		return properties.getLastModifier();
	}
	@Override
	public void setLastModifier(Entity entity) {
		properties.setLastModifier(entity);
	}
	@Override
	public Date getLastModifiedDateTime() {
		return properties.getLastModifiedDateTime();
	}
	@Override
	public void setLastModifiedDateTime(Date lastModified) {
		properties.setLastModifiedDateTime(lastModified);
	}
	@Override
	public String getName() {
		return properties.getName();
	}
	@Override
	public void setName(String name) {
		properties.setName(name);
	}
	@Override
	public boolean isShared() {
		return properties.isShared();
	}
	@Override
	public void setShared(boolean shared) {
		properties.setShared(shared);
	}
	@Override
	public boolean isShareDisablingAllowed() {
		return properties.isShareDisablingAllowed();
	}
	@Override
	public void update() throws WisException {
		// Persists only through the properties object; the reader is neither saved nor reset.
		properties.update();
	}
	@Override
	public void delete() throws WisException {
		// Deletion goes only to the properties object and does not call dispose on the reader.
		properties.delete();
	}
	@Override
	public IPage getOriginalPage() throws JDCException, ContentManagementException {
		return properties.getOriginalPage();
	}
	@Override
	public IPage[] getPages() {
		return properties.getPages();
	}
	@Override
	public IPage[] getShortcutPages() {
		return properties.getShortcutPages();
	}
	@Override
	public IWisObject<MailObjectType> clone() throws CloneNotSupportedException {
		// The result is whatever the properties object's clone returns, not a new proxy wrapping a
		// copy.
		return properties.clone();
	}
	@Override
	public IPage[] getUsingPages() throws JDCException, ContentManagementException {
		return properties.getUsingPages();
	}
	@Override
	public IParent getIParent() {
		return properties.getIParent();
	}
	@Override
	public String getDescription() {
		return properties.getDescription();
	}
	@Override
	public void setDescription(String description) {
		properties.setDescription(description);
	}
	@Override
	public void setProperties(Map<? extends Enum, ObjectProperty> properties) {
		
	}
	@Override
	public ObjectViewProperties getViewProperties() {
		return properties.getViewProperties();
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener<IWisObject, IWisObjectProperty, Object> propertyChangeListener) {
		properties.addPropertyChangeListener(propertyChangeListener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener<IWisObject, IWisObjectProperty, Object> propertyChangeListener) {
		properties.removePropertyChangeListener(propertyChangeListener);
	}

	@Override
	public Map<? extends Enum, ObjectProperty> getProperties() {
		return null;
	}

	@Override
	public String getDisplayName() {
		// Resolves through the forwarded getName, so it shows the properties object's name.
		return this.getName();
	}
}
