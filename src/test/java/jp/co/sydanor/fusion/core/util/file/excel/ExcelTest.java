/*
 * Round-trips workbooks through the Excel helpers. ExcelSheetDataSetter builds an ExcelSheet row
 * by row, ExcelWriter collects sheets and saves them as an .xls file, and ExcelReader reads them
 * back in order, by index or by name. Other checks open the saved file directly with POI's
 * HSSFWorkbook to confirm rows beyond the short range and column widths taken from the label.
 */
package jp.co.sydanor.fusion.core.util.file.excel;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Written as a date cell; it comes back as Excel's numeric date serial, so the check compares
	 * against HSSFDateUtil.getExcelDate.
	 */
	private static final Date DAY = new GregorianCalendar(2024, 4, 15, 10, 30).getTime();

	/**
	 * Builds two sheets. The first has a label row and two data rows, with labels mapped to
	 * columns in the order they are added: name 0, age 1, member 2, since 3. The second is unnamed
	 * and written by index only. The second data row stops at column 1, so it reads back with 2
	 * cells.
	 */
	private File writeBook() throws Exception {
		ExcelSheetDataSetter people = new ExcelSheetDataSetter("people");
		ExcelLabel label = new ExcelLabel();
		label.addMapping("name", 10);
		label.addMapping("age", 5);
		label.addMapping("member", 8);
		label.addMapping("since", 20);
		people.setLabel(label);
		people.writeLabel();
		people.newLine();
		people.write("name", "taro");
		// Numeric cells come back as Double, so this int reads back as 30.0.
		people.write("age", 30);
		people.write(2, Boolean.TRUE);
		people.write("since", DAY);
		people.newLine();
		people.write("name", "hanako");
		people.write("age", 2.5);

		ExcelSheetDataSetter unnamed = new ExcelSheetDataSetter();
		unnamed.write(0, "only");
		unnamed.write(1, 7L);

		ExcelWriter writer = new ExcelWriter();
		writer.writeSheet(people.getExcelSheet());
		writer.writeSheet(unnamed.getExcelSheet());
		File f = new File(tmp.getRoot(), "book.xls");
		writer.writeBook(f.getPath());
		return f;
	}

	@Test
	public void writesASheetAndReadsItBack() throws Exception {
		ExcelReader reader = new ExcelReader(writeBook());
		reader.open();
		assertTrue(reader.nextSheet());
		ExcelSheet sheet = reader.getSheet();
		assertEquals("people", sheet.getName());
		assertEquals(3, sheet.size());
		assertEquals("name", sheet.getCell(0, 0).getValue());
		assertEquals("since", sheet.getCell(0, 3).getValue());
		assertEquals(4, sheet.getRow(1).size());
		assertEquals("taro", sheet.getCell(1, 0).getRawValue());
		assertEquals(30.0, sheet.getCell(1, 1).getRawValue());
		assertEquals(Boolean.TRUE, sheet.getCell(1, 2).getRawValue());
		assertEquals(HSSFDateUtil.getExcelDate(DAY), (Double) sheet.getCell(1, 3).getRawValue(), 0.0001);
		assertEquals(2, sheet.getRow(2).size());
		assertEquals(2.5, sheet.getCell(2, 1).getRawValue());

		assertTrue(reader.nextSheet());
		// The sheet created without a name is read back as Sheet1.
		assertEquals("Sheet1", reader.getSheet().getName());
		// Once nextSheet returns false, getSheet() yields null, while the index and name lookups
		// below still find sheets.
		assertFalse(reader.nextSheet());
		assertNull(reader.getSheet());
		assertEquals("only", reader.getSheet(1).getCell(0, 0).getValue());
		assertEquals(7.0, reader.getSheet(1).getCell(0, 1).getRawValue());
		assertEquals("hanako", reader.getSheet("people").getCell(2, 0).getValue());
		assertNull(reader.getSheet(2));
		assertNull(reader.getSheet("none"));
		reader.close();
	}

	@Test
	public void writesMoreRowsThanAShortCounts() throws Exception {
		ExcelSheetDataSetter big = new ExcelSheetDataSetter("big");
		// The loop makes 32768 rows and each starts with newLine, so value i lands on row i + 1
		// and the last value sits on row 32768, one past Short.MAX_VALUE.
		for (int i = 0; i <= Short.MAX_VALUE; i++) {
			big.newLine();
			big.write(0, i);
		}
		ExcelWriter writer = new ExcelWriter();
		writer.writeSheet(big.getExcelSheet());
		File f = new File(tmp.getRoot(), "big.xls");
		writer.writeBook(f.getPath());
		FileInputStream in = new FileInputStream(f);
		HSSFWorkbook wb = new HSSFWorkbook(in);
		in.close();
		assertEquals(32767.0, wb.getSheetAt(0).getRow(32768).getCell((short) 0).getNumericCellValue(), 0.0);
	}

	@Test
	public void labelWidthsBecomeColumnWidths() throws Exception {
		FileInputStream in = new FileInputStream(writeBook());
		HSSFWorkbook wb = new HSSFWorkbook(in);
		in.close();
		// Each unit of label width becomes 265 column-width units: name's width of 10 gives 2650
		// and since's width of 20 gives 5300.
		assertEquals(10 * 265, wb.getSheetAt(0).getColumnWidth((short) 0));
		assertEquals(20 * 265, wb.getSheetAt(0).getColumnWidth((short) 3));
	}
}
