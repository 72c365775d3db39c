package com.norvatro.plugins.filesystem.filetypes;

import java.io.InputStream;
import java.net.URL;

/**
 * Icons are named here (see constants below), according to their file name. They are represented in
 * different sizes and file formats.
 * <p>
 * Each icon might get presented in two sizes and two variations (normal, locked). The resources
 * are looked up on the class path as <tt>icons/Icon&lt;Size&gt;_[lock_]&lt;FileName&gt;.&lt;extension&gt;</tt>.
 * </p>
 */
public enum Icon {
  BMP( "BMP" ),
  COMPRESSED( "COMPRESSED" ),
  EXECUTABLE( "EXECUTABLE" ),
  FLASH( "FLASH" ),
  GIF( "GIF" ),
  HTML( "HTML" ),
  JAVA( "JAVA" ),
  JPEG( "JPEG" ),
  MOVIE( "MOVIE" ),
  MP3( "MP3" ),
  MS2007DOCM( "MS2007DOCM" ),
  MS2007DOCX( "MS2007DOCX" ),
  MS2007DOTM( "MS2007DOTM" ),
  MS2007DOTX( "MS2007DOTX" ),
  MS2007POTM( "MS2007POTM" ),
  MS2007POTX( "MS2007POTX" ),
  MS2007PPAM( "MS2007PPAM" ),
  MS2007PPSM( "MS2007PPSM" ),
  MS2007PPSX( "MS2007PPSX" ),
  MS2007PPTM( "MS2007PPTM" ),
  MS2007PPTX( "MS2007PPTX" ),
  MS2007SLDM( "MS2007SLDM" ),
  MS2007SLDX( "MS2007SLDX" ),
  MS2007THMX( "MS2007THMX" ),
  MS2007XLAM( "MS2007XLAM" ),
  MS2007XLSB( "MS2007XLSB" ),
  MS2007XLSM( "MS2007XLSM" ),
  MS2007XLSX( "MS2007XLSX" ),
  MS2007XLTM( "MS2007XLTM" ),
  MS2007XLTX( "MS2007XLTX" ),
  MSACCESS( "MSACCESS" ),
  MSEXCEL( "MSEXCEL" ),
  MSPOWERPOINT( "MSPOWERPOINT" ),
  MSPROJECT( "MSPROJECT" ),
  MSPUBLISHER( "MSPUBLISHER" ),
  MSWORD( "MSWORD" ),
  ODDATABASE( "ODDATABASE" ),
  ODDRAWING( "ODDRAWING" ),
  ODFORMULA( "ODFORMULA" ),
  ODPRESENTATION( "ODPRESENTATION" ),
  ODSPREADSHEET( "ODSPREADSHEET" ),
  ODTEXT( "ODTEXT" ),
  OODRAWING( "OODRAWING" ),
  OOFORMULA( "OOFORMULA" ),
  OOPRESENTATION( "OOPRESENTATION" ),
  OOSPREADSHEET( "OOSPREADSHEET" ),
  OOTEXT( "OOTEXT" ),
  PDF( "PDF" ),
  RTF( "RTF" ),
  STARCALC( "STARCALC" ),
  STARDRAW( "STARDRAW" ),
  STARIMPRESS( "STARIMPRESS" ),
  STARMATH( "STARMATH" ),
  STARWRITER( "STARWRITER" ),
  TIF( "TIF" ),
  TXT( "TXT" ),
  /**
   * This file name is mixed case, unlike the constant name. Resource lookup is case sensitive, so
   * it must match the file on the class path exactly.
   */
  UNKNOWN( "Unknown" ),
  VSD( "VSD" ),
  WAVE( "WAVE" ),
  XML( "XML" ),

	EMAIL("EMAIL");

  /**
   * This is used verbatim as the last segment of the resource name, so it must match an existing
   * file for every size, format and lock combination.
   */
  private final String fileName;

  private Icon( final String fileName )
  {
    this.fileName = fileName;
  }

  public String getFileName()
  {
    return fileName;
  }

  /**
   * Returns the URL that the referenced icon has in the specified image format and size. If the
   * size {@link ImageSize#SMALL} was specified for the parameter <tt>size</tt>, the 16x16 sized
   * pixel graphic is returned. The parameter <tt>locked</tt> causes if true that the locked
   * variant of the icon is returned.
   * 
   * @param format
   *          The {@link ImageFormat} of the icon.
   * @param size
   *          The {@link ImageSize} of the icon.
   * @param locked
   *          If true the locked icon is returned, otherwise the normal icon.
   * @return the URL to the icon.
   * @see #getInputStream(ImageFormat, ImageSize, boolean)
   * @see #getPath(ImageFormat, ImageSize, boolean)
   */
  public URL getURL( final ImageFormat format, final ImageSize size, final boolean locked )
  {
    final String name = constructPath( format, size, locked );
    // The lookup uses the calling thread's context class loader, not this class's own loader, so
    // results depend on which thread calls. A missing resource yields null.
    return Thread.currentThread( ).getContextClassLoader( ).getResource( name );
  }

  /**
   * Returns the input stream of the referenced icon in the specified image format and size. If the
   * size {@link ImageSize#SMALL} was specified for the parameter <tt>size</tt>, the 16x16 pixel
   * sized graphic is returned. The parameter <tt>locked</tt> causes if true that the locked
   * variant of the icon is returned.
   * 
   * @param format
   *          The {@link ImageFormat} of the icon.
   * @param size
   *          The {@link ImageSize} of the icon.
   * @param locked
   *          If true the locked icon is returned, otherwise the normal icon.
   * @return the input stream of the icon.
   * @see #getPath(ImageFormat, ImageSize, boolean)
   * @see #getURL(ImageFormat, ImageSize, boolean)
   */
  public InputStream getInputStream( final ImageFormat format, final ImageSize size,
                                     final boolean locked )
  {
    final String name = constructPath( format, size, locked  );
    // Yields null when the resource is missing. The caller owns the returned stream and must close
    // it.
    return Thread.currentThread( ).getContextClassLoader( ).getResourceAsStream( name );
  }

  /**
   * Returns the path to the referenced icon in the specified image format and size. If the size
   * {@link ImageSize#SMALL} was specified for the parameter <tt>size</tt>, the 16x16 pixel sized
   * graphic is returned. The parameter <tt>locked</tt> causes if true that the locked variant of
   * the icon is returned. If no matching icon was found <tt>null</tt> is returned.
   * 
   * @param format
   *          The {@link ImageFormat} of the icon.
   * @param size
   *          The {@link ImageSize} of the icon.
   * @param locked
   *          If true the locked icon is returned, otherwise the normal icon.
   * @return the path to the icon.
   * @see #getInputStream(ImageFormat, ImageSize, boolean)
   * @see #getURL(ImageFormat, ImageSize, boolean)
   */
  public String getPath( final ImageFormat format, final ImageSize size, final boolean locked )
  {
    final String path = constructPath( format, size, locked  );
    // Only checks that the resource exists. The relative name is returned rather than the resolved
    // URL, and a missing icon yields null.
    if ( Thread.currentThread( ).getContextClassLoader( ).getResource( path ) == null )
      return null;
    return path;
  }

  /**
   * Builds a class path resource name with no leading slash, because ClassLoader lookups treat
   * every name as relative to the root. For example, SMALL, PNG and locked PDF give
   * "icons/IconSmall_lock_PDF.png", and MEDIUM, GIF and unlocked UNKNOWN give
   * "icons/IconMedium_Unknown.gif".
   */
  private String constructPath( final ImageFormat format, final ImageSize size,
                                final boolean locked )
  {
    String name = "icons/Icon";
    name += size.getName( );
    name += "_";
    // The "lock_" marker sits between the size separator and the file name, so locked and normal
    // icons differ only in that segment.
    if ( locked  )
      name += "lock_";
    name += fileName;
    name += "." + format.getExtension( );
    return name;
  }

  /**
   * The different formats of the icon graphic.
   */
  public enum ImageFormat
  {
    /**
     * The icons in the Portable Network Graphics format.
     */
    PNG( "png", "image/png" ),
    /**
     * The icons in the CompuServe Graphics Interchange format.
     */
    GIF( "gif", "image/gif" );

    private final String extension;
    private final String mimeType;

    private ImageFormat( final String extension, final String mimeType )
    {
      // The extension is stored without a dot. constructPath adds the dot.
      this.extension = extension;
      this.mimeType = mimeType;
    }

    public String getExtension( )
    {
      return extension;
    }

    public String getMimeType( )
    {
      return mimeType;
    }

  }

  /**
   * The different sizes of the icon.
   */
  public enum ImageSize
  {
    /**
     * The 16x16 pixel sized icons.
     */
    SMALL( "Small", 16, 16 ),
    /**
     * The 24x24 pixel sized icons.
     */
    MEDIUM( "Medium", 24, 24 );

    private final String name;
    private final int width;
    private final int height;

    private ImageSize( final String name, final int width, final int height )
    {
      // This is the size segment of the resource name, such as "Small". Width and height are not
      // part of the path.
      this.name = name;
      this.width = width;
      this.height = height;
    }

    public String getName( )
    {
      return name;
    }

    public int getWidth( )
    {
      return width;
    }

    public int getHeight( )
    {
      return height;
    }
  }

}
