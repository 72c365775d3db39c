package com.norvatro.security.authentication.krb.spnego.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

/**
 * The "Negotiate" header of the OWA Kerberos login carries the Kerberos token inside a DER-encoded
 * SPNEGO NegTokenInit offering Kerberos 5.
 */
public class SpnegoWrapperTest {

	private byte[] der;
	private int pos;

	@Test
	public void initialTokenWrapsKerberosTokenInNegTokenInit() throws Exception {
		// Kerberos tickets are longer than 255 bytes, so every enclosing length takes the long form.
		byte[] kerberosToken = new byte[1500];
		Arrays.fill(kerberosToken, (byte) 0x5a);
		der = Base64.decodeBase64(SpnegoWrapper.constructInitialSpnegoString(kerberosToken).getBytes("US-ASCII"));

		assertEquals(der.length, enter(0x60));
		assertArrayEquals(new byte[] { 0x2b, 0x06, 0x01, 0x05, 0x05, 0x02 }, content(0x06));
		assertEquals(der.length, enter(0xa0));
		assertEquals(der.length, enter(0x30));
		int mechTypesEnd = enter(0xa0);
		assertEquals(mechTypesEnd, enter(0x30));
		assertArrayEquals(new byte[] { 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x12, 0x01, 0x02, 0x02 }, content(0x06));
		assertEquals(mechTypesEnd, pos);
		assertEquals(der.length, enter(0xa2));
		assertArrayEquals(kerberosToken, content(0x04));
		assertEquals(der.length, pos);
	}

	/** Reads tag and length and returns where the content ends. */
	private int enter(int tag) {
		assertEquals(tag, der[pos++] & 0xff);
		int length = der[pos++] & 0xff;
		if (length > 0x7f) {
			int lengthBytes = length & 0x7f;
			length = 0;
			while (lengthBytes-- > 0) {
				length = (length << 8) | (der[pos++] & 0xff);
			}
		}
		return pos + length;
	}

	private byte[] content(int tag) {
		int end = enter(tag);
		byte[] content = Arrays.copyOfRange(der, pos, end);
		pos = end;
		return content;
	}
}
