/*
 * Bundles FileType constants into named groups, each a fixed array returned by getFileTypes. A
 * group's localized name is looked up in the i18n bundle under "GROUP_" plus the constant name.
 * Groups are defined independently of FileCategory and may overlap: RTF sits in both MS_OFFICE and
 * TEXT_DOCUMENTS, and OODRAWING in both OPENDOCUMENT and IMAGES.
 */
package com.norvatro.plugins.filesystem.filetypes;

import java.util.Locale;
import java.util.ResourceBundle;

public enum FileTypeGroup {
  /**
   * Mixes types that FileType files under the OPENOFFICE_1 category with those under OPENDOCUMENT.
   */
  OPENDOCUMENT(FileType.OODRAWING, FileType.OOSPREADSHEET, FileType.OOTEXT,
      FileType.OOFORMULA, FileType.OOPRESENTATION, FileType.ODDATABASE,
      FileType.ODDRAWING, FileType.ODFORMULA, FileType.ODPRESENTATION,
      FileType.ODSPREADSHEET, FileType.ODTEXT),
  /**
   * Also includes the OPENXML-category types and RTF, whose FileType category is TEXT, so
   * membership here cannot be derived from getCategory.
   */
  MS_OFFICE(FileType.MSACCESS, FileType.MSEXCEL, FileType.MSEXCEL12_ADDIN,
      FileType.MSEXCEL12_BINARY_MACRO, FileType.MSEXCEL12_MACRO,
      FileType.MSEXCEL12_TEMPLATE_MACRO, FileType.MSPOWERPOINT,
      FileType.MSPOWERPOINT12_ADDIN, FileType.MSPOWERPOINT12_MACRO,
      FileType.MSPOWERPOINT12_SLIDESHOW_MACRO,
      FileType.MSPOWERPOINT12_TEMPLATE_MACRO, FileType.MSPUBLISHER,
      FileType.MSWORD, FileType.MSWORD12_MACRO, FileType.MSWORD12_TEMPLATE_MACRO,
      FileType.OXDOCUMENT, FileType.OXDOCUMENT_TEMPLATE,
      FileType.OXPRESENTATION, FileType.OXPRESENTATION_OFFICE_THEME,
      FileType.OXPRESENTATION_SLIDE, FileType.OXPRESENTATION_SLIDE_MACRO,
      FileType.OXPRESENTATION_SLIDESHOW, FileType.OXPRESENTATION_TEMPLATE,
      FileType.OXSPREADSHEET, FileType.OXSPREADSHEET_TEMPLATE, FileType.RTF),
  TEXT_DOCUMENTS(FileType.MSWORD, FileType.ODTEXT, FileType.OXDOCUMENT,
      FileType.PDF, FileType.STARWRITER, FileType.RTF, FileType.PLAINTEXT),
  SPREADSHEET_DOCUMENTS(FileType.MSEXCEL, FileType.ODSPREADSHEET,
      FileType.OXSPREADSHEET, FileType.OXSPREADSHEET_TEMPLATE,
      FileType.STARCALC),
  PRESENTATION_DOCUMENTS(FileType.MSPOWERPOINT, FileType.ODPRESENTATION,
      FileType.OXPRESENTATION, FileType.OXPRESENTATION_SLIDE,
      FileType.OXPRESENTATION_SLIDESHOW, FileType.OXPRESENTATION_TEMPLATE,
      FileType.STARIMPRESS),
  DATABASE_DOCUMENTS(FileType.ODDATABASE, FileType.MSACCESS),
  DOCUMENT_TEMPLATES(FileType.OXDOCUMENT_TEMPLATE,
      FileType.OXPRESENTATION_TEMPLATE, FileType.OXSPREADSHEET_TEMPLATE),
  IMAGES(FileType.BMP, FileType.FLASH, FileType.GIF, FileType.JPEG,
      FileType.TIFF, FileType.STARDRAW, FileType.OODRAWING),
  EMAIL(FileType.EMAIL_OUTLOOK, FileType.EMAIL_THUNDERBIRD);

  private final FileType[] fileTypes;

  private FileTypeGroup(FileType... fileTypes) {
    this.fileTypes = fileTypes;
  }

  /**
   * Returns the array held by the constant, not a copy; its order is the order written in the
   * constant above.
   */
  public FileType[] getFileTypes() {
    return fileTypes;
  }
  
  /**
   * The key follows the constant name, for example "GROUP_MS_OFFICE", so renaming a constant needs
   * a matching bundle entry; a missing one raises MissingResourceException.
   */
  public String getDescription(Locale locale) {
    return ResourceBundle.getBundle("i18n", locale).getString("GROUP_" + name());
  }
}
