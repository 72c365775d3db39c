/*
 * Timer task that polls a directory for *.lock files, each paired with a properties file of the
 * same name without ".lock" whose installdir entry names an office installation. For each lock
 * file it tries to take a file lock: success, or a missing install path, means the office has
 * stopped, so the install is queued for deregistration and both files are deleted. Otherwise the
 * office is running, and an install known to the client config that is not terminating is queued
 * for registration if the registrar does not already hold it. After the scan, registrations run
 * before deregistrations through the shared OpenOfficeRegistrar. Exceptions are logged and not
 * rethrown, so a failure does not end the Timer's thread.
 */
package com.norvatro.assistant.config.office.openoffice;

import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.os.OsResolverFactory;
import com.norvatro.assistant.integration.ApplicationResolver;
import com.norvatro.assistant.offices.api.OfficeType;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeInstall;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimerTask;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class OfficeLockPollTask extends TimerTask {

	private static final Logger logger= Logger.
	getLogger(OfficeLockPollTask.class);

	/**
	 * Directory scanned on every run; it is fixed at construction.
	 */
	private final File locksDir;

	public OfficeLockPollTask(File locksDir){
		this.locksDir= locksDir;
	}

	@Override
	public void run() {
		try{
			if(logger.isTraceEnabled()){
				logger.trace("Search for offices in directory: "+ locksDir);
			}
			File[] lockFiles= locksDir.
			listFiles(new FileFilter(){
				public boolean accept(File pathname) {
					return pathname.getName().endsWith(".lock");
				}
			});
			// listFiles returns null when the directory is missing or cannot be read, so this poll
			// does nothing.
			if(lockFiles== null){
				return;
			}

			// Per-poll work lists; contains checks keep each install at most once even when
			// several lock files point to it.
			List<OpenOfficeInstall> installsToDeregister= new ArrayList<OpenOfficeInstall>();
			List<OpenOfficeInstall> installsToRegister= new ArrayList<OpenOfficeInstall>();
			List<OpenOfficeInstall> startedInstalls= new ArrayList<OpenOfficeInstall>();

			OpenOfficeRegistrar officeRegistrar= AbstractOpenOfficeInstall.getOfficeRegistrar();
			outer:
		        for(File file:lockFiles){
		        	if(logger.isDebugEnabled()){

		        		logger.debug("Lock file found: "+ file+
		        				", can write: "+ file.canWrite());
		        	}
		        	FileOutputStream tryOut= null;
		        	try{
		        		// Opened for writing, which also empties the file, because
		        		// FileChannel.tryLock takes an exclusive lock that needs a writable
		        		// channel.
		        		tryOut= new FileOutputStream(file);
		        		FileChannel channel= tryOut.getChannel();
		        		// tryLock returns null while another process holds the lock, which marks
		        		// the office as running.
		        		FileLock lock= channel.tryLock();
		        		File propertiesFile= constructPropertiesFile(file);
		        		String officeInstallPath= null;
		        		if(propertiesFile.exists()){
		        			if(logger.isDebugEnabled()){
		        				logger.debug("Properties file found: "+ propertiesFile);
		        			}
		        			Properties props= new Properties();
		        			FileInputStream fileInputStream= null;
		        			try{
		        				fileInputStream= new FileInputStream(propertiesFile);
		        				props.load(fileInputStream);
		        				officeInstallPath= (String)props.get("installdir");
		        			} finally{
		        				IOUtils.closeQuietly(fileInputStream);
		        			}
		        		}
		        		// Either no process holds the lock, or the install cannot be identified;
		        		// both cases are handled as a stopped office.
		        		if((lock!= null && lock.isValid()) || (officeInstallPath== null)){
		        			// Closing the stream releases the lock just taken, before the files
		        			// are deleted below.
		        			IOUtils.closeQuietly(tryOut);
		        			if(logger.isDebugEnabled()){
		        				logger.debug("Found stopped OpenOffice instance: "+ officeInstallPath);
		        			}
		        			if(officeInstallPath!= null){
		        				OpenOfficeInstall install= resolveOfficeInstall(officeInstallPath);
		        				// Only installs the registrar currently holds are deregistered.
		        				if((install!= null) && officeRegistrar.isRegistered(install) && (!installsToDeregister.contains(install))){
		        					logger.debug("Placing on the list for deregistering "+ officeInstallPath);
		        					installsToDeregister.add(install);
		        				}
		        			}
		        			// Deleting the pair keeps the next poll from seeing this stopped
		        			// instance again.
		        			delete(file);
		        		} else{
		        			if(logger.isDebugEnabled()){
		        				logger.debug("Found started OpenOffice instance: "+ officeInstallPath);
		        			}
		        			// Reached only when the lock is held elsewhere and an install path was
		        			// read.
		        			AbstractOpenOfficeInstall install= resolveOfficeInstall(officeInstallPath);
		        			if(install== null){
		        				// continue still passes through the finally block, so the stream
		        				// is closed.
		        				continue outer;
		        			}
		        			if(!isAssistantOpenOfficeInstall(install)){
		        				if(logger.isDebugEnabled()){
		        					logger.debug("Found OpenOffice which is not known by the assistant.");
		        				}
		        				continue outer;
		        			}
		        			if(logger.isDebugEnabled()){
		        				logger.debug("Found OpenOffice which is known by the assistant.");
		        			}
		        			// An office the registrar reports as shutting down is left alone this
		        			// round.
		        			if(officeRegistrar.isOOTerminating(install)){
		        				continue outer;
		        			}
		        			if(logger.isTraceEnabled()){
		        				logger.trace("try to lock again, openoffice may be disposed in the meantime");
		        			}
		        			// The office may have exited since the first attempt; if the lock
		        			// succeeds now, nothing is queued and the next poll takes the stopped
		        			// branch.
		        			lock= channel.tryLock();
		        			if((lock== null) || (!lock.isValid())){
		        				if(logger.isTraceEnabled()){
		        					logger.trace("still unable to lock, check if we are already registered.");
		        				}
		        				if(!officeRegistrar.isRegistered(install)){
		        					if(!installsToRegister.contains(install)){
		        						logger.debug("Placing on the list of installs to register. "+officeInstallPath);
		        						installsToRegister.add(install);
		        					}
		        				} else{
		        					if(!startedInstalls.contains(install)){
		        						startedInstalls.add(install);
		        					}
		        					logger.trace("OpenOffice instance already registered.");
		        				}
		        			} else{
		        				if(logger.isTraceEnabled()){
		        					logger.trace("lock succeeded, ooo is terminated");
		        				}
		        			}
		        		}
		        	} catch(IOException e){
		        		logger.error(e, e);
		        	} finally{
		        		IOUtils.closeQuietly(tryOut);
		        	}
		        }
			// Installs that are still running are not deregistered
			installsToDeregister.removeAll(startedInstalls);
			// An install queued for registration is also dropped from deregistration, so a live
			// lock file outweighs a stale one for the same install.
			for(OpenOfficeInstall install: installsToRegister){
				installsToDeregister.remove(install);
				logger.info("Registering OpenOffice instance. "+ install.getInstallLocation());
				try{
					if(officeRegistrar.register(install)){
						logger.info("Registering succeeded.");
					} else{
						if(logger.isDebugEnabled()){
							logger.debug("Registering failed.");
						}
					}
				} catch(Exception e){
					logger.fatal(e, e);
				}
			}
			// Runs after registration, so the deregister list holds only installs with no running
			// instance seen in this poll.
			for(OpenOfficeInstall install: installsToDeregister){
				officeRegistrar.deregister(install);
				logger.info("Deregistered assistant in openoffice "+ install.getInstallLocation());
			}
		} catch(Exception e){
			logger.error(e, e);
		}
	}

	/**
	 * Tries each OpenOffice resolver on the path and returns the first non-null install, or null
	 * if none recognize it.
	 */
	private AbstractOpenOfficeInstall resolveOfficeInstall(String officeInstallPath) {
		AbstractOpenOfficeInstall install= null;
    	for(ApplicationResolver officeResolver: getOpenOfficeResolvers()){
			install= (AbstractOpenOfficeInstall) officeResolver.resolveApplication(new File(officeInstallPath));
			if(install!= null){
				break;
			}
		}
		return install;
	}

	/**
	 * Keeps only the OS resolvers whose type id matches OPEN_OFFICE, the id
	 * AbstractOpenOfficeResolver reports.
	 */
	private List<ApplicationResolver> getOpenOfficeResolvers() {
		List<ApplicationResolver> result= new ArrayList<ApplicationResolver>();
		List<ApplicationResolver> allResolvers= OsResolverFactory.getOsResolver().getApplicationResolvers();
		for(ApplicationResolver applicationResolver: allResolvers){
			if(applicationResolver.getTypeIdentifier().equals(OfficeType.OPEN_OFFICE.getId())){
				result.add(applicationResolver);
			}
		}
		return result;
	}

	/**
	 * Only installs listed in the client configuration are registered; others are skipped even
	 * while running.
	 */
	private boolean isAssistantOpenOfficeInstall(OpenOfficeInstall install) {
		return Config.
		getClientConfig().
		getOfficeInstalls().
		contains(install);
	}

	/**
	 * Properties file first, then the lock file; the delete results are ignored.
	 */
	private void delete(File file) {
		File propertiesFile= constructPropertiesFile(file);
		propertiesFile.delete();
		file.delete();
	}

	/**
	 * Example: "abc.lock" maps to "abc" in the same directory; the name must end with ".lock",
	 * which the scan's filter ensures.
	 */
	private File constructPropertiesFile(File lockFile) {
		String name= lockFile.getName();
		String propertiesName= name.substring(0, name.length()- ".lock".length());
		return new File(lockFile.getParentFile(), propertiesName);
	}
}
