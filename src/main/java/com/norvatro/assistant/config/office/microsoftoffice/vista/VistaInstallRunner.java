/*
 * Prepares a working directory, then performs an install described in XML. run fetches a helper
 * archive through the service locator, unpacks it, and only then hands over to the inherited
 * runner, which uses the checker, command runner and condition evaluator passed at construction.
 */
package com.norvatro.assistant.config.office.microsoftoffice.vista;

import com.norvatro.assistant.http.download.DownloadHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.compression.ZipHelper;
import com.norvatro.util.msi.install.CommandRunner;
import com.norvatro.util.msi.install.ConditionEvaluator;
import com.norvatro.util.msi.install.InstallChecker;
import com.norvatro.util.msi.install.InstallRunner;

import java.io.File;

import org.w3c.dom.Document;

public class VistaInstallRunner extends InstallRunner
{
	/**
	 * Used only by run, both for the archive and for its extracted contents; the superclass is
	 * never given this directory.
	 */
	private final File baseDir;

	public VistaInstallRunner(File baseDir, InstallChecker installChecker, CommandRunner commandRunner, ConditionEvaluator conditionEvaluator)
	{
		super(installChecker, commandRunner, conditionEvaluator);
		this.baseDir = baseDir;
	}

	/**
	 * Downloads utils.zip into baseDir and extracts it there before any install step runs. A
	 * download or extraction failure propagates, so no step is attempted.
	 */
	@Override
	public InstallRunner.InstallResult run(Document installXml) throws Exception
	{
		File utilsArchive = new File(baseDir, "utils.zip");
		// Looked up anew on each run rather than held as a field.
		DownloadHelper downloader = ServiceLocator.getService(DownloadHelper.class);
		downloader.downloadToFile("ms-office-plugin/vista-utils/utils.zip", utilsArchive);
		ZipHelper.extract(utilsArchive, baseDir, true);
		return super.run(installXml);
	}
}
