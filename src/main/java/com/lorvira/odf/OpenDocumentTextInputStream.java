/*
 * Filters the XML of an OpenDocument content stream down to the text of selected text-namespace
 * elements, returned as UTF-8 bytes. Each read() takes bytes from the wrapped stream: a '<' goes
 * to collectTag and analyzeTag, which track how deep the stream sits inside capture and omit
 * elements, and an '&' goes to collectEntity, which decodes into the shared utf8Output buffer.
 * Queued bytes, such as a closing element's separator or the -1 end marker, are returned before
 * anything new is read. The first element must declare the text namespace, whose prefix governs
 * every later tag.
 */
package com.lorvira.odf;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenDocumentTextInputStream extends FilterInputStream {
    private StringBuffer tagBuffer;
    private String textNamespace;
    /**
     * Matches an optional '/', an optional prefix ending in ':', then the local name: for
     * "/text:p" group 1 is "text" and group 2 is "p", and for "p" group 1 is null.
     */
    private static final Pattern elementNamePattern = 
        Pattern.compile("^/?(?:([\\p{L}\\p{N}_.-]+):)?([\\p{L}\\p{N}_.-]+)");
    private int[] utf8Output = new int[4];
    private int utf8OutputPosition = 0;
    private int utf8OutputLength = 0;
    /**
     * These lists belong to each instance and are set by its constructor.
     */
    private ArrayList captureList; 
    /**
     * Nesting count of open capture elements; text passes only while this is above zero and
     * omitDepth is zero.
     */
    private int captureDepth;
    private ArrayList omitList; 
    private int omitDepth; 
    private boolean rootElement = true;
    
    public OpenDocumentTextInputStream(InputStream in) {
        this(in, null, null);
    }
        
    /**
     * Null lists fall back to defaults: h and p close with a newline, tab with a tab, s with a
     * space, and tracked-changes is omitted. Supplied lists are stored as given, not copied, and
     * their entries must be ElementPostProcess or lookups throw ClassCastException.
     */
    public OpenDocumentTextInputStream(InputStream in, 
            ArrayList capture, ArrayList omit) {
        super(in);
        if(capture == null) {
            captureList = new ArrayList(4);
            captureList.add(new ElementPostProcess("h", (char) NEWLINE));
            captureList.add(new ElementPostProcess("p", (char) NEWLINE));
            captureList.add(new ElementPostProcess("tab", (char) TAB));
            captureList.add(new ElementPostProcess("s", (char) SPACE));
        } else {
            captureList = capture;
        }
        if(omit == null) {
            omitList = new ArrayList(1);
            omitList.add(new ElementPostProcess("tracked-changes", (char)0));
        } else {
            omitList = omit;
        }
        captureDepth = 0;
        omitDepth = 0;
    }
    
    /**
     * Character literals used in this class.
     */

    private static final int LT      =   '<';
    private static final int GT      =   '>';
    private static final int AMP     =   '&';
    private static final int HASH    =   '#';
    private static final int SEMI    =   ';';

    /**
     * A few useful constants.
     */

    private static final int SPACE = ' ';
    private static final int TAB = ('\t');
    private static final int NEWLINE = ('\n');

    /**
     * Loops until it has a byte to return: queued bytes come first, tags and entities are consumed
     * without output, and plain bytes are kept only inside a capture element and outside any omit
     * element. Because 0 means keep looping, a raw zero byte is dropped too. For
     * <text:p>Hi</text:p> the calls return 'H', 'i', then the '\n' queued by the closing tag.
     */
    public int read() throws IOException {
        int theByte = 0;
        int result = 0;
        
        while(theByte == 0) {
            if (utf8OutputPosition < utf8OutputLength) {
                theByte = utf8Output[utf8OutputPosition++];
            } else {
                theByte = super.read();
                if (theByte == LT) {
                    collectTag();
                    // Reset theByte to zero so we don't return here.
                    theByte = 0;
                } else if (theByte == AMP) {
                    collectEntity();
                    // Decoded characters outside captured text are dropped; end of stream is kept.
                    if (((omitDepth > 0) || (captureDepth == 0)) && (utf8Output[0] != -1)) {
                        utf8OutputLength = 0;
                    }
                    // Reset theByte to zero so we don't return here.
                    theByte = 0;
                } else if ((omitDepth > 0) || (captureDepth == 0)) {
                    // End of stream is returned even outside captured text; turning it into 0
                    // would make the loop read -1 forever.
                    if (theByte != -1)
                        // Reset theByte to zero so we don't return here.
                        theByte = 0;
                }
            }
        }
        return theByte;
    }
    
    public int read(byte b[]) throws IOException {
        return read(b, 0, b.length);
    }
    
    /**
     * Fills the array through read(), so its bytes are already filtered; -1 comes back only when
     * the first byte is end of stream. An IOException after the first byte is swallowed and the
     * count so far is returned, while one on the first byte propagates.
     */
    public int read(byte b[], int off, int len) throws IOException {
        int c;
        
        if (b == null) {
            throw new NullPointerException();
        } else if ((off < 0) || (off > b.length) || (len < 0) ||
                   ((off + len) > b.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        }
        
        c = read();
        if (c == -1) {
            return -1;
        }
        b[off] = (byte)c;
        
        int i = 1;
        try {
            for (; i < len ; i++) {
                c = read();
                if (c == -1) {
                    break;
                }
                if (b != null) {
                    b[off + i] = (byte)c;
                }
            }
        } catch (IOException ee) {
        }
        return i;
    }
    
    /**
     * Reads and discards filtered output in chunks of up to 512 bytes, so n counts output bytes,
     * not bytes of the wrapped stream; n is capped at Integer.MAX_VALUE, and skip(1000) reads 512
     * then 488.
     */
    public long skip(long n) throws IOException {
        byte tmpbuf[] = new byte[512];
        long remaining = 0L;
        
        if (n < 0) {
            throw new IllegalArgumentException("negative skip length");
        }
        
        int max = (int) Math.min(n, Integer.MAX_VALUE);
        int total = 0;
        while (total < max) {
            int len = max - total;
            if (len > tmpbuf.length) {
                len = tmpbuf.length;
            }
            int bytesRead = read(tmpbuf, 0, len);
            if (bytesRead == -1) {
                break;
            }
            total += bytesRead;
        }
        return total;
    }
    
    /**
     * Reads the name after '&' up to ';' and leaves its decoded bytes in utf8Output with the
     * position at 0. &#x41; lowercases to x41 and parses as hex 0x41, and &#65; parses as decimal,
     * both giving byte 65. Named forms must be one of the five in stdFiveEntities or
     * IllegalArgumentException is thrown; an empty name, as in &;, throws
     * StringIndexOutOfBoundsException. End of stream before ';' queues -1.
     */
    protected void collectEntity() throws IOException {
        int b;
        StringBuffer strBuf = new StringBuffer(10);
        int entityValue;
        
        b = super.read();
        while ((b != SEMI) && (b != -1)) {
            if (b != -1) {
                strBuf.append((char)b);
                b = super.read();
            }
        }
        
        if (b != -1) {
            if (strBuf.charAt(0) == HASH) {
                String entityString = strBuf.substring(1).toLowerCase();
                if (entityString.startsWith("x")) {
                    entityString = entityString.substring(1);
                    entityValue = Integer.parseInt(entityString, 16);
                } else {
                    entityValue = Integer.parseInt(entityString, 10);
                }
                createUTF8Output(entityValue);
            } else {
                String entityString = strBuf.toString();
                int i;
                for(i = 0; (i < stdFiveEntities.length) && 
                        (!entityString.equals(stdFiveEntities[i])); i++)
                    ;
                if (i == stdFiveEntities.length) {
                    throw new IllegalArgumentException("Unknown entity &" + 
                            entityString+";");
                }
                utf8Output[0] = stdFiveValues[i];
                utf8OutputLength = 1;
            }
        } else {
            utf8Output[0] = -1;
            utf8OutputLength = 1;
        }
        utf8OutputPosition = 0;
    }
    
    /**
     * Convert a Unicode character to UTF8 representation and store it
     * in our UTF8Output array.
     *
     * @param value the Unicode character value
     */
    
    protected void createUTF8Output(int value) {
        // Encodes by range: up to 0x7F one byte, up to 0x7FF two, up to 0xFFFF three, else four.
        // For 0xE9 the two-byte branch gives 0xC0|3 = 0xC3 and 0x80|0x29 = 0xA9. The caller resets
        // the position.
        if (value > 0x10FFFF) {
            throw 
                new IllegalArgumentException(value + " outside Unicode range.");
        } else if (value <= 0x7f) {
            utf8Output[0] = value & 0x7f;
            utf8OutputLength = 1;
        } else if (value <= 0x7ff) {
            utf8Output[0] = 0xc0 | ((value >> 6) & 0x1f);
            utf8Output[1] = 0x80 | (value & 0x3f);            
            utf8OutputLength = 2;
        } else if (value <= 0xffff) {
            utf8Output[0] = 0xe0 | ((value >> 12) & 0xf);
            utf8Output[1] = 0x80 | ((value >> 6) & 0x3f);
            utf8Output[2] = 0x80 | (value & 0x3f);            
            utf8OutputLength = 3;
        } else {
            utf8Output[0] = 0xf0 | ((value >> 18) & 0x7);
            utf8Output[1] = 0x80 | ((value >> 12) & 0x3f);
            utf8Output[2] = 0x80 | ((value >> 6) & 0x3f);
            utf8Output[3] = 0x80 | (value & 0x3f);            
            utf8OutputLength = 4;
        }
    }
    
    /**
     * Reads a tag up to '>' into tagBuffer and hands it to analyzeTag. Non-ASCII bytes are decoded
     * first so that 0x85, 0x2028 and 0x2029 can be folded to spaces along with tab, newline and
     * carriage return. End of stream before '>' skips analysis and queues -1.
     */
    protected void collectTag() throws IOException {
        int b = 0;
        
        tagBuffer = new StringBuffer(50);
        
        b = super.read();
        while ((b != GT) && (b != -1)) {
            if (b > 127) {
                b = collectUTF8(b);
            }
            // Replace whitespace characters with spaces.
            if ((b == TAB) || (b == NEWLINE) || (b == 13) || (b == 0x85) ||
                (b == 0x2028) || (b == 0x2029)) {
                b = SPACE;
            }
            tagBuffer.append((char)b);
            b = super.read();
        }
        if (b != -1) {
            analyzeTag(tagBuffer.toString());
        } else {
            utf8Output[0] = -1;
            utf8OutputLength = 1;
            utf8OutputPosition = 0;
        }
    }
    
    /**
     * The lead byte's top nibble sets the continuation count: 0xC or 0xD means one, 0xE two,
     * anything else three. For E2 80 A8 the 0xE case gives (2<<12)|(0<<6)|0x28 = 0x2028, which
     * collectTag folds to a space. Returns -1 if input ends mid-sequence.
     */
    protected int collectUTF8(int startByte) throws IOException {
        int highBits = (startByte >> 4) & 0x0f;
        int nUTF8;
        int result;
        int utf8Buf[] = new int[4];
        int oneByte = 0;
        
        utf8Buf[0] = startByte;
        
        if ((highBits == 0xc) || (highBits == 0xd)) {
            nUTF8 = 1;
        } else if (highBits == 0xe) {    
            nUTF8 = 2;
        } else {
            nUTF8 = 3;
        }
        
        for (int i = 0; (i < nUTF8) && oneByte != -1; i++) {
            oneByte = super.read();
            if (oneByte != -1)
                utf8Buf[i + 1] = oneByte;
        }
        
        if (oneByte != -1) {
            result = 0;
            switch(highBits) {
            case 0xc:
            case 0xd:
                result = ((utf8Buf[0] & 0x1f) << 6) | (utf8Buf[1] & 0x3f);
                break;
            case 0xe:
                result = ((utf8Buf[0] & 0x0f) << 12) | 
                    ((utf8Buf[1] & 0x3f) << 6) | (utf8Buf[2] & 0x3f);
                break;
            case 0xf:
                result = ((utf8Buf[0] & 0x07) << 18) | 
                    ((utf8Buf[1] & 0x3f) << 12) | 
                    ((utf8Buf[2] & 0x3f) << 6) | (utf8Buf[3] & 0x3f);
                break;
            }
        } else {
            result = -1;
        }

        return result;
    }
      
    /**
     * Tags starting with '!' or '?' are ignored, and only elements whose prefix equals
     * textNamespace change state. A leading '/' only closes and a trailing '/' both opens and
     * closes, so <text:s/> raises captureDepth, queues a space and lowers it again.
     */
    protected void analyzeTag(String tag) {
        Matcher m;
        
        if (!tag.startsWith("!") && !tag.startsWith("?")) {
            m = elementNamePattern.matcher(tag);
            if (!m.find()) {
                throw new IllegalArgumentException("Unknown tag <"+tag+">");
            }
            String prefix = m.group(1);
            if (prefix == null) {
                prefix = "";
            }
            String name = m.group(2);
            // The first element fixes the prefix: xmlns:text=... yields text, while a default
            // xmlns=... yields the empty prefix, which then matches unprefixed tags.
            if (rootElement && !tag.startsWith("?") && !tag.startsWith("!")) {
                Pattern textURI = Pattern.compile("xmlns:?([\\p{L}\\p{N}_.-]*)\\s*=\\s*\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\""); 
                m = textURI.matcher(tag);
                if (!m.find()) {
                    throw new IllegalArgumentException("Cannot find namespace for text");
                }
                textNamespace = m.group(1);
                rootElement = false;
            }
            boolean isOpeningTag = !tag.startsWith("/");
            boolean isClosingTag = tag.startsWith("/") || tag.endsWith("/");
            if (prefix.equals(textNamespace)) {
                int position = findTag(omitList, name);
                if (position >= 0) {
                    if (isOpeningTag) {
                        omitDepth++;
                    }
                    if (isClosingTag) {
                        omitDepth--;
                    }
                }
                position = findTag(captureList, name);
                if (position >= 0) {
                    ElementPostProcess elementInfo = 
                        (ElementPostProcess)captureList.get(position);
                    if (isOpeningTag) {
                        captureDepth++;
                    }
                    if (isClosingTag) {
                        // The separator is dropped inside omit elements. Overwriting the buffer
                        // loses nothing, because read() only reaches a tag once all queued bytes
                        // are used.
                        if((elementInfo.getPostProcess() != (char)0) && 
                                (omitDepth == 0)) {
                            utf8Output[0] = elementInfo.getPostProcess();
                            utf8OutputLength = 1;
                            utf8OutputPosition = 0;
                        }
                        captureDepth--;
                    }
                }
            }
        }
    }      
    
    /**
     * Linear search on the exact local name; returns the first match's index, so an earlier
     * duplicate wins, or -1 when absent.
     */
    private int findTag(ArrayList list, String name) {
        int result = -1;
        int i = 0;
        while ((i < list.size()) && (result == -1)) {
            if (((ElementPostProcess)list.get(i)).getName().equals(name)) {
                result = i;
            } else {
                i++;
            }
        }
        return result;
    }

    private final static String[] stdFiveEntities = {
        "apos", "quot", "lt", "gt", "amp" };
    final static byte[] stdFiveValues = {
        (byte)'\'', (byte)'"', (byte)'<', (byte)'>', (byte)'&' } ;
}
