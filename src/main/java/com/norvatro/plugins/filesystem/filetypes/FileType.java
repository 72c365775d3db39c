/*
 * Maps file extensions to a fixed table of file types, each holding a numeric id, a resource key
 * for its localized name, extensions, a MIME type, an icon and a FileCategory. A file name becomes
 * a type in two steps: getExtension cuts off the text after the last dot of the final path
 * segment, then acceptsExtension is run over values() in declaration order. Ids resolve back to a
 * type through getType. Anything unmatched falls back to UNKNOWN. Declaration order matters
 * because extractType returns the first type that accepts an extension.
 */
package com.norvatro.plugins.filesystem.filetypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;

public enum FileType {
  /**
   * The "*" entry is matched only by a literal "*" extension, not as a wildcard. Other names reach
   * UNKNOWN through the fallbacks in getType and extractType, and its id 0 is what getType(0)
   * returns either way.
   */
  UNKNOWN(0, "FILETYPE_UNKNOWN", new String[] {"*"}, "application/unknown", Icon.UNKNOWN, FileCategory.OTHER),
  GIF(1, "FILETYPE_GIF", new String[] {"gif", "giff"}, "image/gif", Icon.GIF, FileCategory.IMAGE),
  /**
   * CSS is declared without an icon; getIcon substitutes Icon.UNKNOWN for the null.
   */
  CSS(39, "FILETYPE_CSS", new String[] {"css"}, "text/css", null, FileCategory.OTHER),
  /**
   * Ids do not follow declaration order (JPEG has id 2 but comes after CSS with id 39), so id
   * order says nothing about which type a lookup finds first.
   */
  JPEG(2, "FILETYPE_JPEG", new String[] { "jpg", "jpe", "jpeg" }, "image/jpeg", Icon.JPEG, FileCategory.IMAGE),
  BMP(5, "FILETYPE_BMP", new String[] { "bmp" }, "image/bmp", Icon.BMP, FileCategory.IMAGE),
  TIFF(6, "FILETYPE_TIFF", new String[] { "tiff", "tif", "tff" }, "image/tiff", Icon.TIF, FileCategory.IMAGE),
  HTML(8, "FILETYPE_HTML", new String[] { "htm", "html" }, "text/html", Icon.HTML, FileCategory.TEXT),
  MSWORD(10, "FILETYPE_MSWORD", new String[] { "dot", "doc", "psw" }, "application/doc", Icon.MSWORD, FileCategory.MSOFFICE),
  MSACCESS(51, "FILETYPE_MSACCESS", new String[] { "mdb", "mdt", "accdb", "accde", "accdt", "accdr" }, "application/mdb", Icon.MSACCESS, FileCategory.MSOFFICE),
  MSPUBLISHER(52, "FILETYPE_MSPUBLISHER", new String[] { "pub" }, "application/x-mspublisher", Icon.MSPUBLISHER, FileCategory.MSOFFICE),
  MSEXCEL(11, "FILETYPE_MSEXCEL", new String[] { "xls", "xlt", "pxl" }, "application/xls", Icon.MSEXCEL, FileCategory.MSOFFICE),
  MSPOWERPOINT(25, "FILETYPE_MSPOWERPOINT", new String[] { "ppt", "pps", "pot" }, "application/powerpoint", Icon.MSPOWERPOINT, FileCategory.MSOFFICE),
  MSPROJECT(75, "FILETYPE_MSPROJECT", new String[] { "mpp", "mpt", "mpd", "mpx" }, "application/vnd.ms-project", Icon.MSPROJECT, FileCategory.MSOFFICE),
  FLASH(13, "FILETYPE_FLASH", new String[] { "swf", "fla" }, "application/x-shockwave-flash", Icon.FLASH, FileCategory.VIDEO),
  PDF(14, "FILETYPE_PDF", new String[] { "pdf" }, "application/pdf", Icon.PDF, FileCategory.TEXT),
  ZIP(15, "FILETYPE_ZIP", new String[] { "zip" }, "application/zip", Icon.COMPRESSED, FileCategory.COMPRESSED),
  /**
   * RAR, EXECUTABLE and JAVA share the MIME type "application/unknown" with UNKNOWN, so a MIME
   * type does not identify a single constant.
   */
  RAR(38, "FILETYPE_RAR", new String[] { "rar" }, "application/unknown", Icon.COMPRESSED, FileCategory.COMPRESSED),
  EXECUTABLE(16, "FILETYPE_EXECUTABLE", new String[] { "com", "exe" }, "application/unknown", Icon.EXECUTABLE, FileCategory.OTHER),
  AVI(18, "FILETYPE_AVI", new String[] { "avi", "mov", "mpeg", "mpg" }, "video/mpeg", Icon.MOVIE, FileCategory.VIDEO),
  WAVE(20, "FILETYPE_WAVE", new String[] { "wav" }, "audio/wav", Icon.WAVE, FileCategory.AUDIO),
  MP3(21, "FILETYPE_MP3", new String[] { "mp3", "mpeg3" }, "audio/mp3", Icon.MP3, FileCategory.AUDIO),
  JAVA(23, "FILETYPE_JAVA", new String[] { "class", "java", "jar" }, "application/unknown", Icon.JAVA, FileCategory.OTHER),
  PNG(24, "FILETYPE_PNG", new String[] { "png" }, "image/png", Icon.GIF, FileCategory.IMAGE),
  ODDATABASE(32, "FILETYPE_ODDATABASE", new String[] { "odb" }, "application/vnd.oasis.opendocument.database", Icon.ODDATABASE, FileCategory.OPENDOCUMENT),
  ODFORMULA(33, "FILETYPE_ODFORMULA", new String[] { "odf" }, "application/vnd.oasis.opendocument.formula", Icon.ODFORMULA, FileCategory.OPENDOCUMENT),
  ODDRAWING(34, "FILETYPE_ODDRAWING", new String[] { "odg", "otg" }, "application/vnd.oasis.opendocument.graphics", Icon.ODDRAWING, FileCategory.OPENDOCUMENT),
  ODPRESENTATION(35, "FILETYPE_ODPRESENTATION", new String[] { "odp", "otp" }, "application/vnd.oasis.opendocument.presentation", Icon.ODPRESENTATION, FileCategory.OPENDOCUMENT),
  ODSPREADSHEET(36, "FILETYPE_ODSPREADSHEET", new String[] { "ods", "ots" }, "application/vnd.oasis.opendocument.spreadsheet", Icon.ODSPREADSHEET, FileCategory.OPENDOCUMENT),
  ODTEXT(37, "FILETYPE_ODTEXT", new String[] { "odt", "ott" }, "application/vnd.oasis.opendocument.text", Icon.ODTEXT, FileCategory.OPENDOCUMENT),
  OOTEXT(41, "FILETYPE_OOTEXT", new String[] { "sxw", "stw" }, "application/vnd.sun.xml.writer", Icon.OOTEXT, FileCategory.OPENOFFICE_1),
  OOSPREADSHEET(42, "FILETYPE_OOSPREADSHEET", new String[] { "sxc", "stc" }, "application/vnd.sun.xml.calc", Icon.OOSPREADSHEET, FileCategory.OPENOFFICE_1),
  OOPRESENTATION(43, "FILETYPE_OOPRESENTATION", new String[] { "sxi", "sti" }, "application/vnd.sun.xml.impress", Icon.OOPRESENTATION, FileCategory.OPENOFFICE_1),
  OODRAWING(44, "FILETYPE_OODRAWING", new String[] { "sxd", "std" }, "application/vnd.sun.xml.draw", Icon.OODRAWING, FileCategory.OPENOFFICE_1),
  OOFORMULA(45, "FILETYPE_OOFORMULA", new String[] { "sxm" }, "application/vnd.sun.xml.math", Icon.OOFORMULA, FileCategory.OPENOFFICE_1), 
  OXDOCUMENT(53, "FILETYPE_OXDOCUMENT", new String[] { "docx" }, "application/vnd.openxmlformats-officedocument.wordprocessingml.document", Icon.MS2007DOCX, FileCategory.OPENXML),
  MSWORD12_MACRO(54, "FILETYPE_MSWORD12_MACRO", new String[] { "docm" }, "application/vnd.ms-word.document.macroEnabled.12", Icon.MS2007DOCM, FileCategory.OPENXML),
  OXDOCUMENT_TEMPLATE(55, "FILETYPE_OXDOCUMENT_TEMPLATE", new String[] { "dotx" }, "application/vnd.openxmlformats-officedocument.wordprocessingml.template", Icon.MS2007DOTX, FileCategory.OPENXML),
  MSWORD12_TEMPLATE_MACRO(56, "FILETYPE_MSWORD12_TEMPLATE_MACRO", new String[] { "dotm" }, "application/vnd.ms-word.template.macroEnabled.12", Icon.MS2007DOTM, FileCategory.OPENXML),
  MSPOWERPOINT12_MACRO(57, "FILETYPE_MSPOWERPOINT12_MACRO", new String[] { "pptm" }, "application/vnd.ms-powerpoint.presentation.macroEnabled.12", Icon.MS2007PPTM, FileCategory.OPENXML),
  OXPRESENTATION_TEMPLATE(58, "FILETYPE_OXPRESENTATION_TEMPLATE", new String[] { "potx" }, "application/vnd.openxmlformats-officedocument.presentationml.template", Icon.MS2007POTX, FileCategory.OPENXML),
  MSPOWERPOINT12_TEMPLATE_MACRO(59, "FILETYPE_MSPOWERPOINT12_TEMPLATE_MACRO", new String[] { "potm" }, "application/vnd.ms-powerpoint.template.macroEnabled.12", Icon.MS2007POTM, FileCategory.OPENXML),
  MSPOWERPOINT12_ADDIN(60, "FILETYPE_MSPOWERPOINT12_ADDIN", new String[] { "ppam" }, "application/vnd.ms-powerpoint.addin.macroEnabled.12", Icon.MS2007PPAM, FileCategory.OPENXML),
  MSPOWERPOINT12_SLIDESHOW_MACRO(61, "FILETYPE_MSPOWERPOINT12_SLIDESHOW_MACRO", new String[] { "ppsm" }, "application/vnd.ms-powerpoint.slideshow.macroEnabled.12", Icon.MS2007PPSM, FileCategory.OPENXML),
  OXPRESENTATION_SLIDESHOW(62, "FILETYPE_OXPRESENTATION_SLIDESHOW", new String[] { "ppsx" }, "application/vnd.openxmlformats-officedocument.presentationml.slideshow", Icon.MS2007PPSX, FileCategory.OPENXML),
  OXPRESENTATION(63, "FILETYPE_OXPRESENTATION", new String[] { "pptx" }, "application/vnd.openxmlformats-officedocument.presentationml.presentation", Icon.MS2007PPTX, FileCategory.OPENXML),
  /**
   * The slide, slide-macro and theme entries reuse the pptx MIME type, so they differ from
   * OXPRESENTATION only by extension, id and icon.
   */
  OXPRESENTATION_SLIDE(64, "FILETYPE_OXPRESENTATION_SLIDE", new String[] { "sldx" }, "application/vnd.openxmlformats-officedocument.presentationml.presentation", Icon.MS2007SLDX, FileCategory.OPENXML),
  OXPRESENTATION_SLIDE_MACRO(65, "FILETYPE_OXPRESENTATION_SLIDE_MACRO", new String[] { "sldm" }, "application/vnd.openxmlformats-officedocument.presentationml.presentation", Icon.MS2007SLDM, FileCategory.OPENXML),
  OXPRESENTATION_OFFICE_THEME(66, "FILETYPE_OXPRESENTATION_OFFICE_THEME", new String[] { "thmx" }, "application/vnd.openxmlformats-officedocument.presentationml.presentation", Icon.MS2007THMX, FileCategory.OPENXML),
  MSEXCEL12_ADDIN(67, "FILETYPE_MSEXCEL12_ADDIN", new String[] { "xlam" }, "application/vnd.ms-excel.addin.macroEnabled.12", Icon.MS2007XLAM, FileCategory.OPENXML),
  MSEXCEL12_BINARY_MACRO(68, "FILETYPE_MSEXCEL12_BINARY_MACRO", new String[] { "xlsb" }, "application/vnd.ms-excel.sheet.binary.macroEnabled.12", Icon.MS2007XLSB, FileCategory.OPENXML),
  MSEXCEL12_MACRO(69, "FILETYPE_MSEXCEL12_MACRO", new String[] { "xlsm" }, "application/vnd.ms-excel.sheet.macroEnabled.12", Icon.MS2007XLSM, FileCategory.OPENXML),
  OXSPREADSHEET(70, "FILETYPE_OXSPREADSHEET", new String[] { "xlsx" }, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", Icon.MS2007XLSX, FileCategory.OPENXML),
  MSEXCEL12_TEMPLATE_MACRO(71, "FILETYPE_MSEXCEL12_TEMPLATE_MACRO", new String[] { "xltm" }, "application/vnd.ms-excel.template.macroEnabled.12", Icon.MS2007XLTM, FileCategory.OPENXML),
  OXSPREADSHEET_TEMPLATE(72, "FILETYPE_OXSPREADSHEET_TEMPLATE", new String[] { "xltx" }, "application/vnd.openxmlformats-officedocument.spreadsheetml.template", Icon.MS2007XLTX, FileCategory.OPENXML),
  PLAINTEXT(26, "FILETYPE_PLAINTEXT", new String[] { "txt", "log" }, "text/plain", Icon.TXT, FileCategory.TEXT),
  STARWRITER(46, "FILETYPE_STARWRITER", new String[] { "sdw" }, "application/vnd.stardivision.writer", Icon.STARWRITER, FileCategory.STAROFFICE),
  STARCALC(47, "FILETYPE_STARCALC", new String[] { "sdc" }, "application/vnd.stardivision.calc", Icon.STARCALC, FileCategory.STAROFFICE),
  STARDRAW(48, "FILETYPE_STARDRAW", new String[] { "sda" }, "application/vnd.stardivision.draw", Icon.STARDRAW, FileCategory.STAROFFICE),
  STARIMPRESS(49, "FILETYPE_STARIMPRESS", new String[] { "sdd", "sdp" }, "application/vnd.stardivision.impress", Icon.STARIMPRESS, FileCategory.STAROFFICE),
  STARMATH(50, "FILETYPE_STARMATH", new String[] { "smf" }, "application/vnd.stardivision.math", Icon.STARMATH, FileCategory.STAROFFICE),
  VSD(40, "FILETYPE_VSD", new String[] { "vsd", "vst", "vsw", "vss" }, "application/vnd.visio", Icon.VSD, FileCategory.MSOFFICE),
  XML(30, "FILETYPE_XML", new String[] { "xml", "xsl" }, "text/xml", Icon.XML, FileCategory.TEXT),
  RTF(31, "FILETYPE_RTF", new String[] { "rtf" }, "text/richtext", Icon.RTF, FileCategory.TEXT),
  EMAIL_OUTLOOK(73, "FILETYPE_EMAIL_OUTLOOK", new String[] { "msg" }, "application/vnd.ms-outlook", Icon.EMAIL, FileCategory.EMAIL),
  EMAIL_THUNDERBIRD(74, "FILETYPE_EMAIL_THUNDERBIRD", new String[] { "eml" }, "text/eml", Icon.EMAIL, FileCategory.EMAIL);

  /**
   * Rejects a null or empty extension list. Because this runs while the enum class initializes,
   * such an entry would make the first use of FileType fail with ExceptionInInitializerError. The
   * array is stored as passed, not copied.
   */
  private FileType(int id, String descriptionKey, String[] knownExtensions, String mimeType, Icon icon,
      FileCategory category) {

    if (knownExtensions == null || knownExtensions.length == 0) {
      throw new IllegalArgumentException("Extensions cannot be null or empty");
    }

    this.id = id;
    this.descriptionKey = descriptionKey;
    this.knownExtensions = knownExtensions;
    this.mimeType = mimeType;
    this.icon = icon;
    this.category = category;
  }

  public int getId() {

    return id;
  }

  public String getDescriptionKey() {
    return descriptionKey;
  }

  /**
   * Resolves descriptionKey in the i18n bundle for the locale; a missing bundle or key raises
   * MissingResourceException.
   */
  public String getDescription(Locale locale) {
    return ResourceBundle.getBundle("i18n", locale).getString(descriptionKey);
  }

  /**
   * Returns the same array that acceptsExtension scans, not a copy.
   */
  public String[] getKnownExtensions() {
    return knownExtensions;
  }

  /**
   * Compares ignoring case, so "JPG" and "jpeg" both match JPEG. A null argument never matches,
   * since equalsIgnoreCase returns false for null, and the empty string matches no entry in the
   * table.
   */
  public boolean acceptsExtension(String extension) {

    for (int i = 0; i < knownExtensions.length; i++) {
      if (knownExtensions[i].equalsIgnoreCase(extension)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Falls back to Icon.UNKNOWN when the constant was declared without an icon, so callers never
   * get null.
   */
  public Icon getIcon() {
    if (icon == null) {
      return Icon.UNKNOWN;
    }

    return icon;
  }

  public FileCategory getCategory() {
    return category;
  }

  public String getMimeType() {
    return mimeType;
  }

  /**
   * Linear scan over all constants. An id with no entry, such as 3, yields UNKNOWN rather than
   * null, while 24 yields PNG. If two constants ever shared an id, the one declared first would
   * win.
   */
  public static FileType getType(int id) {

    for (FileType type : FileType.values()) {
      if (type.id == id) {
        return type;
      }
    }

    return UNKNOWN;
  }

  /**
   * Takes the extension from the last path segment and returns the first type, in declaration
   * order, that accepts it. For "Q3.report.XLSX" the extension is "XLSX", which OXSPREADSHEET
   * accepts. "README", "file." and a null name give "" or null, which no type accepts, so they end
   * in UNKNOWN.
   */
  public static FileType extractType(String fileName) {

    String extension = getExtension(fileName);

    for (FileType type : FileType.values()) {
      if (type.acceptsExtension(extension)) {
        return type;
      }
    }

    return UNKNOWN;
  }

  /**
   * Merges the per-extension results into a HashSet, so a type named by several extensions appears
   * once; for example "jpg" and "jpeg" both add JPEG. Iteration order of the result is
   * unspecified, and passing no extensions gives an empty set.
   */
  public static Collection<FileType> getTypesForExtensions(String... extensions) {
    HashSet<FileType> result = new HashSet<FileType>();

    for (String extension : extensions) {
      result.addAll(getTypesForExtension(extension));
    }

    return result;
  }

  /**
   * Unlike extractType, collects every type that accepts the extension, in declaration order. It
   * returns an empty list rather than UNKNOWN when none does.
   */
  public static Collection<FileType> getTypesForExtension(String extension) {

    ArrayList<FileType> result = new ArrayList<>();

    for (FileType type : FileType.values()) {
      if (type.acceptsExtension(extension)) {
        result.add(type);
      }
    }

    return result;
  }

  /**
   * Returns the text after the last dot of the final path segment, or null for a null name. Both
   * '/' and '\' count as separators whatever the platform.
   */
  public static String getExtension(String filename) {
    if (filename == null) {
      return null;
    }

    int extensionPos = filename.lastIndexOf(".");
    int lastUnixPos = filename.lastIndexOf("/");
    int lastWindowsPos = filename.lastIndexOf("\\");
    int lastSeparator = Math.max(lastUnixPos, lastWindowsPos);

    // A separator after the last dot means the dot lies in a directory name. For "old.v2/notes"
    // the dot is at 3 and the slash at 6, so the result is "" instead of "v2/notes". With neither
    // dot nor separator both positions are -1, and index stays -1.
    int index = lastSeparator > extensionPos ? -1 : extensionPos;
    if (index == -1) {
      return "";
    } else {
      // The dot itself is skipped, so "archive.tar.gz" gives "gz" and ".profile" gives "profile";
      // a trailing dot gives "".
      return filename.substring(index + 1);
    }
  }

  /**
   * Numeric identifier searched by getType; nothing in the constructor checks that it is unique.
   */
  private int id;
  private String descriptionKey;
  /**
   * Extensions are stored without the leading dot and compared case-insensitively by
   * acceptsExtension.
   */
  private String[] knownExtensions;
  private String mimeType;
  private FileCategory category;
  private Icon icon;

  /**
   * Scans all constants and prints the largest id, which is 75 (MSPROJECT) in this table, so the
   * maximum plus one is a free id for a new entry.
   */
  public static void main(String[] args) {
    int max = 0;
    for (FileType type : FileType.values()) {
      max = Math.max(max, type.id);
    }

    System.out.println("Highest used id: " + max);
  }
}
