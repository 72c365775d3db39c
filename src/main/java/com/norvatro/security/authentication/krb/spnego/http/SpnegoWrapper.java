package com.norvatro.security.authentication.krb.spnego.http;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

/**
 * Wraps Kerberos tokens into the SPNEGO tokens (RFC 4178) an HTTP "Negotiate" header carries.
 */
public class SpnegoWrapper {

	/** DER encoding of the SPNEGO mechanism OID 1.3.6.1.5.5.2 */
	private static final byte[] SPNEGO_OID = { 0x06, 0x06, 0x2b, 0x06, 0x01, 0x05, 0x05, 0x02 };

	/** DER encoding of the Kerberos 5 mechanism OID 1.2.840.113554.1.2.2 */
	private static final byte[] KRB5_OID = { 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x12,
		0x01, 0x02, 0x02 };

	private SpnegoWrapper() {
	}

	/**
	 * Builds the initial SPNEGO token offering Kerberos 5 and carrying the given Kerberos token.
	 *
	 * @param kerberosToken the first token of the Kerberos context
	 * @return the token in Base64, as sent after "Negotiate "
	 */
	public static String constructInitialSpnegoString(byte[] kerberosToken) {
		// NegTokenInit ::= SEQUENCE { mechTypes [0] MechTypeList, mechToken [2] OCTET STRING }
		byte[] mechTypes = tag(0xa0, tag(0x30, KRB5_OID));
		byte[] mechToken = tag(0xa2, tag(0x04, kerberosToken));
		byte[] negTokenInit = tag(0xa0, tag(0x30, concat(mechTypes, mechToken)));
		// InitialContextToken ::= [APPLICATION 0] IMPLICIT SEQUENCE { thisMech, innerContextToken }
		byte[] token = tag(0x60, concat(SPNEGO_OID, negTokenInit));
		try {
			return new String(Base64.encodeBase64(token), "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the DER encoding of tag, definite length and content
	 */
	private static byte[] tag(int tag, byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(content.length + 6);
		out.write(tag);
		int length = content.length;
		if (length < 0x80) {
			out.write(length);
		} else {
			int lengthBytes = 0;
			for (int l = length; l > 0; l >>>= 8) {
				lengthBytes++;
			}
			out.write(0x80 | lengthBytes);
			for (int i = lengthBytes - 1; i >= 0; i--) {
				out.write(length >>> (8 * i));
			}
		}
		out.write(content, 0, content.length);
		return out.toByteArray();
	}

	private static byte[] concat(byte[] first, byte[] second) {
		byte[] result = new byte[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

}
