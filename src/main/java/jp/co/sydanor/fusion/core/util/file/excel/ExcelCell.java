/*
 * Holds one spreadsheet cell value with its row and 0-based column for the shared Cell model. A
 * cell read from a workbook is converted by type: text to a String, numeric to a double, boolean
 * to a Boolean, and blank or any other type to the empty string.
 */
package jp.co.sydanor.fusion.core.util.file.excel;

import jp.co.sydanor.fusion.core.util.file.sheet.Cell;

import org.apache.poi.hssf.usermodel.HSSFCell;

public class ExcelCell  extends Cell {

	/**
	 * セル座標を指定してインスタンスを生成します。
	 * @param row 行
	 * @param col 列座標
	 */
	protected ExcelCell(ExcelRow row, int col) {
		super.setRow(row);
		super.setCol(col);
		super.setValue("");
	}
	
	/**
	 * 値とセル座標を指定してインスタンスを生成します。
	 */
	protected ExcelCell(Object value, ExcelRow row, int col) {
		super.setRow(row);
		super.setCol(col);
		super.setValue(value);
	}
	/**
	 * Excelファイルから読み出したセルを元に生成します。
	 */
	protected ExcelCell(HSSFCell cell, ExcelRow row, int col) {
		super.setRow(row);
		super.setCol(col);
		switch (cell.getCellType()) {
			case HSSFCell.CELL_TYPE_BLANK :

				super.setValue("");

				break;
			case HSSFCell.CELL_TYPE_STRING :

				super.setValue(cell.getRichStringCellValue().getString());

				break;
			case HSSFCell.CELL_TYPE_NUMERIC :

				super.setValue(cell.getNumericCellValue());

				break;
			case HSSFCell.CELL_TYPE_BOOLEAN :

				super.setValue(cell.getBooleanCellValue());

				break;
			default :

				super.setValue("");

				break;
		}
	}

	/**
	 * Sets no row, column or value; ExcelRow.createCell returns cells built this way.
	 */
	public ExcelCell() {
		super();
	}
	
	@Override
	public void setValue(Object value) {
		super.setValue(value);
	}
	
}
