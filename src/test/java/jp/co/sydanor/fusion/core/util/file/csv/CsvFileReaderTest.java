/*
 * Exercises CsvFileReader through its open, next and getter cycle, on files and on in-memory
 * readers. Label, empty-skip and comment settings are applied before open. next advances one
 * record, and getters read fields of the current record by label or by position. The tests pin
 * down how quoted fields, blank lines and comment lines are split, which lookup errors are thrown,
 * and that a missing file fails only once open is called.
 */
package jp.co.sydanor.fusion.core.util.file.csv;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.NoSuchElementException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CsvFileReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsAFileWithHeaderLabelsAndTypedGetters() throws Exception {
		File f = tmp.newFile("a.csv");
		// setEmptySkip drops the blank second line, so there are two data records, and the empty
		// age on the last line reads as 0 through getShort.
		Files.write(f.toPath(), "name,age,rate\n\ntaro,30,1.5\nhanako,,2\n".getBytes(StandardCharsets.UTF_8));
		CsvFileReader csv = new CsvFileReader(f.getPath());
		csv.setLabelEnable(true);
		csv.setEmptySkip(true);
		csv.open();
		assertArrayEquals(new String[] { "name", "age", "rate" }, csv.getLavels());
		assertTrue(csv.next());
		assertEquals("taro", csv.getString("name"));
		assertEquals(30, csv.getInt("age"));
		// Positional getters count from 1: column 3 is rate and column 2 is age, the same fields
		// the labels reach.
		assertEquals(1.5, csv.getDouble(3), 0.0);
		assertEquals(30L, csv.getLong(2));
		assertTrue(csv.next());
		assertEquals(0, csv.getShort("age"));
		assertEquals(2.0f, csv.getFloat("rate"), 0.0f);
		// Only data records are counted, not the header line or the skipped blank line.
		assertEquals(2, csv.getRecoadCount());
		assertFalse(csv.next());
		csv.close();
		assertEquals("a.csv", csv.getFileName());
	}

	@Test
	public void quotedFieldsCommentsAndEmptyLinesFromAReader() throws Exception {
		// With comments on, only the first line is skipped. The blank line still gives a record of
		// zero fields, and the indented "#y" line is kept as data.
		CsvFileReader csv = new CsvFileReader(new StringReader("# note\na,\"b,\"\"c\"\"\",d\n\nx,\n  #y\n"));
		csv.setCommentEnable(true);
		csv.open();
		assertTrue(csv.next());
		assertArrayEquals(new String[] { "a", "b,\"c\"", "d" }, csv.getSplitLine());
		assertTrue(csv.nextField());
		assertEquals("a", csv.getString());
		assertTrue(csv.next());
		assertEquals(0, csv.getCurrentFieldLength());
		assertTrue(csv.next());
		assertArrayEquals(new String[] { "x", "" }, csv.getSplitLine());
		assertTrue(csv.next());
		assertEquals("  #y", csv.getString(1));
		assertFalse(csv.next());
		// A closing quote followed by other characters before the comma doesn't end the field, so
		// the quotes stay in the value.
		CsvFileReader unclosed = new CsvFileReader(new StringReader("\"ab\" x,c\n"));
		unclosed.open();
		unclosed.next();
		assertArrayEquals(new String[] { "\"ab\" x", "c" }, unclosed.getSplitLine());
	}

	@Test
	public void labelErrorsAndSettingsAfterOpen() throws Exception {
		CsvFileReader csv = new CsvFileReader(new StringReader("a,b\n1\n"));
		csv.setLabelEnable(true);
		csv.open();
		csv.next();
		// a labelled column past the data reads as empty
		assertEquals("", csv.getString("b"));
		try {
			csv.getString("c");
			fail();
		} catch (NoSuchElementException e) {
		}
		try {
			// Position 0 is rejected because positions start at 1.
			csv.getString(0);
			fail();
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		try {
			csv.setLabelEnable(false);
			fail();
		} catch (RuntimeException e) {
		}
		CsvFileReader noLabels = new CsvFileReader(new StringReader("1\n"));
		noLabels.open();
		noLabels.next();
		try {
			noLabels.getInt("a");
			fail();
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	@Test(expected = FileNotFoundException.class)
	public void missingFileFailsAtOpen() throws Exception {
		new CsvFileReader(new File(tmp.getRoot(), "none.csv").getPath()).open();
	}
}
