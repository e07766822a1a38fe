/*
 * Tests NumFormatChecker's static checks, each saying whether a string is a plain decimal that
 * fits one Java numeric type. Signed types allow a leading minus but not a plus, and a value one
 * past a type's limit fails. Null, empty, a lone minus and trailing letters fail too.
 */
package jp.co.sydanor.fusion.core.util.string;

import static org.junit.Assert.*;

import org.junit.Test;

public class NumFormatCheckerTest {

	@Test
	public void signedTypesCheckDigitsSignAndRange() {
		assertTrue(NumFormatChecker.isSignedInt("-2147483648"));
		assertFalse(NumFormatChecker.isSignedInt("2147483648"));
		assertTrue(NumFormatChecker.isSignedLong("9223372036854775807"));
		assertFalse(NumFormatChecker.isSignedLong("9223372036854775808"));
		assertTrue(NumFormatChecker.isSignedShort("-32768"));
		assertFalse(NumFormatChecker.isSignedShort("32768"));
		assertTrue(NumFormatChecker.isSignedByte("127"));
		assertFalse(NumFormatChecker.isSignedByte("128"));
		assertFalse(NumFormatChecker.isSignedInt("-"));
		assertFalse(NumFormatChecker.isSignedInt("+1"));
		assertFalse(NumFormatChecker.isSignedInt("1a"));
		assertFalse(NumFormatChecker.isSignedInt(""));
		assertFalse(NumFormatChecker.isSignedInt(null));
	}

	@Test
	public void floatsTakeOneDot() {
		assertTrue(NumFormatChecker.isSignedFloat("-1.5"));
		assertTrue(NumFormatChecker.isSignedDouble("0.25"));
		assertFalse(NumFormatChecker.isSignedDouble("1.2.3"));
		// 1e5 fails although Float.parseFloat accepts it, so exponent notation is not a valid form
		// here.
		assertFalse(NumFormatChecker.isSignedFloat("1e5"));
		assertTrue(NumFormatChecker.isUnsignedDouble("3.0"));
		assertFalse(NumFormatChecker.isUnsignedFloat("-3.0"));
	}

	@Test
	public void unsignedFormsAsTheyAre() {
		assertTrue(NumFormatChecker.isUnsignedInt("2147483647"));
		assertFalse(NumFormatChecker.isUnsignedInt("2147483648"));
		assertFalse(NumFormatChecker.isUnsignedInt("-1"));
		assertTrue(NumFormatChecker.isUnsignedLong("1"));
		assertTrue(NumFormatChecker.isUnsignedShort("9999"));
		assertFalse(NumFormatChecker.isUnsignedShort("40000"));
		assertTrue(NumFormatChecker.isUnsignedByte("127"));
		assertFalse(NumFormatChecker.isUnsignedByte("200"));
	}
}
