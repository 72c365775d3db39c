/*
 * Part of the stand-in for the OpenOffice.org 3.2 office (see Office): the package manager of the
 * "user" context (XPackageManager of OOo 3.2, as unoil 3.2.1 declares it). It keeps each installed
 * extension as a copy of its file in the profile's uno_packages folder and reads the extension's
 * identifier and version from the description.xml inside it; an extension without an identifier gets
 * the office's legacy one, org.openoffice.legacy.<file name>.
 */
package ooo32;

import com.sun.star.beans.Ambiguous;
import com.sun.star.beans.Optional;
import com.sun.star.deployment.DeploymentException;
import com.sun.star.deployment.XPackage;
import com.sun.star.deployment.XPackageManager;
import com.sun.star.lang.IllegalArgumentException;
import com.sun.star.uno.Any;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Packages extends UnoObject {

	private static final String DESCRIPTION = "http://openoffice.org/extensions/description/2006";

	Packages() {
		super(XPackageManager.class);
	}

	private File folder() {
		return new File(Office.user, "uno_packages");
	}

	Object answer(String member, Object[] args) throws Exception {
		switch (member) {
		case "getDeployedPackages":
			List<XPackage> deployed = new ArrayList<XPackage>();
			for (Package deployedPackage : list()) {
				deployed.add((XPackage) deployedPackage.proxy);
			}
			return deployed.toArray(new XPackage[0]);
		case "addPackage":
			Object added = add((String) args[0]);
			Office.updateLock();
			return added;
		case "removePackage":
			get((String) args[0], (String) args[1]).file.delete();
			Office.updateLock();
			return null;
		default:
			return null;
		}
	}

	private synchronized List<Package> list() {
		List<Package> result = new ArrayList<Package>();
		File[] copies = folder().listFiles();
		if (copies != null) {
			Arrays.sort(copies);
			for (File copy : copies) {
				try {
					result.add(new Package(copy));
				} catch (DeploymentException notAnExtension) {
					// left out
				}
			}
		}
		return result;
	}

	/**
	 * @param identifier the extension's identifier; if empty, fileName finds it
	 * @return the deployed extension, or null
	 */
	synchronized Package find(String identifier, String fileName) {
		for (Package deployed : list()) {
			if (identifier != null && !identifier.isEmpty() ? identifier.equals(deployed.identifier)
					: deployed.file.getName().equals(fileName)) {
				return deployed;
			}
		}
		return null;
	}

	private Package get(String identifier, String fileName) throws IllegalArgumentException {
		Package deployed = find(identifier, fileName);
		if (deployed == null) {
			throw new IllegalArgumentException("no extension " + identifier + " " + fileName + " is deployed");
		}
		return deployed;
	}

	/**
	 * Installs the extension at the URL, in place of an installed one with the same identifier.
	 */
	private synchronized Object add(String url) throws Exception {
		File source = new File(Office.path(url));
		Package added = new Package(source);
		Package old = find(added.identifier, null);
		if (old != null) {
			old.file.delete();
		}
		folder().mkdirs();
		File copy = new File(folder(), source.getName());
		Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return new Package(copy).proxy;
	}

	/**
	 * An extension (XPackage): the file and what its description says.
	 */
	static class Package extends UnoObject {

		final File file;
		final String identifier;
		private final String version;

		Package(File file) throws DeploymentException {
			super(XPackage.class);
			this.file = file;
			try (ZipFile zip = new ZipFile(file)) {
				ZipEntry entry = zip.getEntry("description.xml");
				Element description = null;
				if (entry != null) {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					factory.setNamespaceAware(true);
					description = factory.newDocumentBuilder().parse(zip.getInputStream(entry)).getDocumentElement();
				}
				identifier = value(description, "identifier", "org.openoffice.legacy." + file.getName());
				version = value(description, "version", "");
			} catch (IOException | javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
				throw new DeploymentException(file + " is not an extension: " + e, null, Any.VOID);
			}
		}

		private static String value(Element description, String element, String otherwise) {
			NodeList found = description == null ? null : description.getElementsByTagNameNS(DESCRIPTION, element);
			return found == null || found.getLength() == 0 ? otherwise : ((Element) found.item(0)).getAttribute("value");
		}

		Object answer(String member, Object[] args) {
			switch (member) {
			case "getName":
				return file.getName();
			case "getIdentifier":
				return new Optional<String>(true, identifier);
			case "getVersion":
				return version;
			case "isRegistered":
				return new Optional<Ambiguous<Boolean>>(true, new Ambiguous<Boolean>(file.isFile(), false));
			default:
				return null;
			}
		}
	}
}
