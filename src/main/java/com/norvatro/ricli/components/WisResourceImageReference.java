package com.norvatro.ricli.components;

import com.norvatro.ricli.style.RicliImageImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import nextapp.echo.app.Extent;
import nextapp.echo.app.ResourceImageReference;

import org.apache.log4j.Logger;

/**
 * Extension of Echo resource image reference, to provide custom functionality.
 *
 */
public class WisResourceImageReference extends ResourceImageReference {

    private static final Logger logger = Logger.getLogger( WisResourceImageReference.class );

    /**
     * Size of the chunk used when copying the resource to the output in render.
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * Creates an image reference to an image resource.
     * @param resource image resource path
     * @param width display width
     * @param height display height
     */
    public WisResourceImageReference( String resource, Extent width, Extent height ) {
        super( resource, width, height );
    }

    /**
     * Creates an image reference to an image resource.
     * @param resource image resource path
     * @param contentType the content type of the image (e.g., image/png)
     * @param width display width
     * @param height display height
     */
    public WisResourceImageReference( String resource, String contentType, Extent width, Extent height ) {
        super( resource, contentType, width, height );
    }

    /**
     * Creates an image reference to an image resource of unknown size.
     * @param resource image resource path
     * @param contentType the content type of the image (e.g., image/jpeg)
     */
    public WisResourceImageReference( String resource, String contentType ) {
        super( resource, contentType );
    }

    /**
     * Creates an image reference to an image resource of unknown size.
     * @param resource image resource path
     */
    public WisResourceImageReference( String resource ) {
        super( resource );
    }

    /**
     * Get the path to the Resource.
     * @return java.lang.String - Returns the path.
     * 
     * @see nextapp.echo.app.ImageReference#getResource()
     */
    @Override
    public String getResource() {
        // The no-argument lookup goes through the legacy substitution, so render and other callers
        // get the GIF path whenever one applies.
        return getResource( true );
    }

    /**
     * Get the resource path to the image.
     * If requested with <code>legacy</code> and the image is a png and the
     * browser does not support PNG's then attempt to return path to gif alternative.
     * @param legacy if to return the legacy gif version of the PNG
     * @return the resource path
     */
    public String getResource( boolean legacy ) {

        // The checks run in this order: legacy false skips everything, only image/png is
        // considered, then RicliImageImpl.needsLegacyImage must agree, and finally a GIF must
        // actually exist. If any step fails, the PNG path is returned.
        String originalResource = super.getResource();

        if ( legacy == false ) {
            return originalResource;
        }

        if ( logger.isDebugEnabled() ) {
            logger.debug( "Check if legacy resource is required for resource: " + originalResource );
        }

        if ( "image/png".equals( getContentType() ) ) {

            if ( RicliImageImpl.needsLegacyImage() == false ) {
                return originalResource;
            }

            String legacyResource = getLegacyPath( originalResource );

            if ( logger.isDebugEnabled() ) {
                logger.debug( "Legacy resource: " + legacyResource );
            }

            if ( legacyResource != null ) {
                return legacyResource;
            }

        }
        return originalResource;
    }

    /**
     * Get the equivalent legacy GIF image for a PNG image.
     * <p>
     * Uses the default convention where there is a 'legacy'
     * subdirectory with a GIF format alternative of the image.
     * <p>
     * If a legacy GIF image exists, then its resource path is returned.
     * <p>
     * This method does not support checking arbitrary ContextClassLoaders.
     * 
     * @param resource the resource path to the PNG image.
     * @return the legacy GIF image resource path, or <code>null</code> if there is none.
     */
    public static String getLegacyPath( String resource ) {

        if ( logger.isDebugEnabled() ) {
            logger.debug( "Get legacy path for resource: " + resource );
        }

        // For example, "img/icon.png" becomes "img/legacy/icon.gif". The match is case-sensitive,
        // so ".PNG" is left alone. The path needs at least one '/', because without one
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        if ( resource.endsWith( ".png" ) ) {
            int pos = resource.lastIndexOf( '/' );
            resource = resource.substring( 0, pos ) + "/legacy" + resource.substring( pos );
            // Replaces the last three characters, "png", with "gif".
            resource = resource.substring( 0, resource.length() - 3 ) + "gif";

            if ( logger.isDebugEnabled() ) {
                logger.debug( "Check if legacy path exists: " + resource );
            }

            // Existence is checked only through the current thread's context class loader, which
            // is why other loaders are not supported.
            URL resourceURL = Thread.currentThread().getContextClassLoader().getResource( resource );

            if ( logger.isDebugEnabled() ) {
                logger.debug( resourceURL );
            }

            if ( resourceURL != null ) {
                return resource;
            }
        }
        return null;
    }

    /**
     * Renders the image to the output. 
     * The image resource path will be interpreted relative to the current class loader's class path.
     * 
     * @param out output to render the image to
     * @throws IOException if the image cant be rendered
     */
    public void render( OutputStream out ) throws IOException {
        InputStream in = null;
        byte[] buffer = new byte[ BUFFER_SIZE ];
        int bytesRead = 0;
        try {
            String resource = getResource();
            in = Thread.currentThread().getContextClassLoader().getResourceAsStream( resource );
            // A missing resource surfaces as IllegalArgumentException, not IOException.
            if ( in == null ) {
                throw new IllegalArgumentException( "Specified resource does not exist: " + resource + "." );
            }
            // With a non-empty buffer, read returns -1 only at end of stream and otherwise at
            // least one byte, so the loop stops only at the end.
            do {
                bytesRead = in.read( buffer );
                if ( bytesRead > 0 ) {
                    out.write( buffer, 0, bytesRead );
                }
            } while ( bytesRead > 0 );
        } finally {
            // Errors on close are swallowed so they cannot replace an exception from the copy. The
            // output stream is left open because it belongs to the caller.
            if ( in != null ) {
                try {
                    in.close();
                } catch ( IOException ex ) {
                }
            }
        }
    }
}
