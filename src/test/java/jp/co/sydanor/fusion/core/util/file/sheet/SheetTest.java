/*
 * Tests the in-memory sheet model. SheetDataSetter fills a Sheet through a label that maps names
 * to columns, and SheetDataReader walks it with a row and column cursor or reads cells directly.
 * Sheet itself inserts and removes rows and columns and keeps each row and column number equal to
 * its position. Label is checked on its own for a sparse mapping.
 */
package jp.co.sydanor.fusion.core.util.file.sheet;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.NoSuchElementException;

import org.junit.Test;

public class SheetTest {

	/**
	 * Row 0 holds the labels and row 1 is fully filled, with age given as an int that reads back
	 * as "30". Row 2 has only the city, so the sheet size is 3.
	 */
	private static Sheet people() {
		SheetDataSetter setter = new SheetDataSetter("people");
		setter.setLabel(Arrays.asList("name", "age", "city"));
		setter.writeLabel();
		setter.newLine();
		setter.write("name", "taro");
		setter.write("age", 30);
		setter.write(2, "tokyo");
		setter.newLine();
		setter.write("city", "osaka");
		return setter.getSheet();
	}

	@Test
	public void writesByLabelAndIndexAndReadsBack() {
		Sheet sheet = people();
		assertEquals(3, sheet.size());
		SheetDataReader reader = new SheetDataReader(sheet);
		// With row 0 taken as labels, the first nextRow lands on row 1, and nextCol then moves to
		// column 0.
		reader.readFirstRowAsLabel();
		assertTrue(reader.nextRow());
		assertEquals("taro", reader.getValue("name"));
		assertEquals("30", reader.getValue("age"));
		assertTrue(reader.nextCol());
		assertEquals("taro", reader.getValue());
		assertTrue(reader.nextRow());
		assertNull(reader.getValue("name"));
		assertEquals("osaka", reader.getValue("city"));
		assertFalse(reader.nextRow());
		try {
			reader.getValue("zip");
			fail();
		} catch (NoSuchElementException e) {
		}
	}

	@Test
	public void jumpsAndPositionsStayInsideTheSheet() {
		Sheet sheet = people();
		SheetDataReader reader = new SheetDataReader(sheet);
		assertEquals("tokyo", reader.getValue(1, 2));
		// row 0 and column 0 are cells too
		assertEquals("taro", reader.getValue(1, 0));
		// The reader returns null for reads outside the sheet and false for jumps outside it, and
		// it never grows the sheet.
		assertNull(reader.getValue(5, 1));
		assertTrue(reader.jumpCell(1, 1));
		assertEquals("30", reader.getValue());
		assertTrue(reader.jumpCell(0, 1));
		assertEquals("age", reader.getValue());
		assertFalse(reader.jumpCell(0, 3));
		assertTrue(reader.jumpRow(2));
		assertTrue(reader.jumpCol(2));
		assertEquals("osaka", reader.getValue());
		assertFalse(reader.jumpCol(3));
		assertFalse(reader.jumpRow(3));
		assertEquals(3, sheet.size());
	}

	@Test
	public void insertAndRemoveRenumberRowsAndCells() {
		Sheet sheet = people();
		assertEquals(2, sheet.getRow(2).getRowNo());
		assertEquals(2, sheet.getCell(2, 2).getCol());
		// Unlike the reader, getCell past the end extends the sheet to five rows, which the two
		// removals below undo.
		assertEquals(4, sheet.getCell(4, 0).getRowNo());
		sheet.removeRow(4);
		sheet.removeRow(3);
		Row inserted = sheet.insert(1);
		assertEquals(1, inserted.getRowNo());
		assertEquals(2, sheet.getRow(2).getRowNo());
		assertEquals("taro", sheet.getCell(2, 0).getValue());
		// After a blank row is inserted at 1 and row 0 is removed, the former row 1 sits at index
		// 1 and its cells carry row number 1.
		sheet.removeRow(0);
		assertEquals(0, sheet.getRow(0).getRowNo());
		assertEquals(1, sheet.getCell(1, 0).getRowNo());
		// Removing column 0 shifts the remaining cells left and renumbers their columns.
		sheet.removeCol(0);
		assertEquals("30", sheet.getCell(1, 0).getValue());
		assertEquals(1, sheet.getCell(1, 1).getCol());
		assertEquals("tokyo", sheet.getCell(1, 1).getValue());
		assertEquals(3, sheet.size());
		Row appended = new Row();
		// Inserting at an index equal to the size appends the row.
		sheet.insert(3, appended);
		assertEquals(3, appended.getRowNo());
	}

	@Test
	public void labelsCountColumnsFromZero() {
		Label label = new Label();
		label.setMapping(2, "c");
		assertEquals(3, label.size());
		assertEquals("c", label.getValue(2));
		assertEquals("", label.getValue(0));
		assertEquals(2, label.getColNo("c"));
		try {
			label.getColNo("x");
			fail();
		} catch (NoSuchElementException e) {
		}
	}
}
