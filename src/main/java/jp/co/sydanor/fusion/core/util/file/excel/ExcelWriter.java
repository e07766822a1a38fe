/*
 * Copies ExcelSheet models into an in-memory POI workbook and then writes the workbook to a stream
 * or file. Each writeSheet call appends one sheet, names it, applies column widths when the
 * sheet's label is an ExcelLabel, and converts every cell value into a workbook cell by its Java
 * type. writeBook may follow any number of writeSheet calls, and sheets appear in the order they
 * were written.
 */
package jp.co.sydanor.fusion.core.util.file.excel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

import jp.co.sydanor.fusion.core.util.file.sheet.Label;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelWriter {

	HSSFWorkbook wb = new HSSFWorkbook();
	/**
	 * Counts the sheets written so far; it is both the index passed to setSheetName and the number
	 * in default names, so a third unnamed sheet becomes Sheet2.
	 */
	short sheetindex = 0;
	//日付データに対するセルスタイル
	HSSFCellStyle dateStyle = wb.createCellStyle();

	/**
	 * インスタンスを生成します
	 */
	public ExcelWriter() {
		// One shared style gives every Date and Calendar cell a built-in date-time format; without
		// it those cells would show as plain serial numbers.
		dateStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy h:mm"));

	}

	/**
	 * シートの内容をワークブックに書き込みます。<br>
	 * まだ、実際にこのシートをファイルに出力したわけではありません。<br>
	 * @param data ExcelSheet 
	 */
	public void writeSheet(ExcelSheet data) {
		String shName = data.getName();
		if ( null == shName ) shName="Sheet"+sheetindex;
		HSSFSheet sheet = wb.createSheet();
		// The new sheet is last in the workbook, and sheetindex equals its position, because each
		// writeSheet creates exactly one sheet and increments the counter at its end.
		wb.setSheetName(sheetindex,shName);

		Label label = data.getLabel();
		if ( label instanceof ExcelLabel ) {
			ExcelLabel excelLabel = (ExcelLabel)label;
			// Only columns 0 through getMaxCol that have a mapped width are sized; the other
			// columns keep the default width.
			for ( short colindex = 0; colindex <= excelLabel.getMaxCol(); colindex++ ) {
				Short colWidth = excelLabel.getWidth(colindex);
				if ( null !=  colWidth) sheet.setColumnWidth(colindex, colWidth);
			}
		}

		for ( int rowindex = 0; rowindex < data.size(); rowindex++ ) {
			HSSFRow distRow = sheet.createRow(rowindex);

			// Rows and cells are cast to ExcelRow and ExcelCell, so a sheet holding other Row or
			// Cell types throws ClassCastException here.
			ExcelRow srcRow = (ExcelRow)data.getRow(rowindex);
			for ( short colindex = 0; colindex < srcRow.size(); colindex++ ) {

				HSSFCell distCell = distRow.createCell(colindex);
				ExcelCell srcCell = (ExcelCell)srcRow.getCell(colindex);
				Object value = srcCell.getRawValue();

				// Null becomes a blank cell, String a text cell, Number a numeric cell, Boolean a
				// boolean cell, Date and Calendar a date-formatted value, and any other object its
				// toString text.
				if ( null == value ) {
					distCell.setCellType(HSSFCell.CELL_TYPE_BLANK);
					distCell.setCellValue(new HSSFRichTextString(""));
				} else if ( value instanceof String ) {
					distCell.setCellType(HSSFCell.CELL_TYPE_STRING);
					distCell.setCellValue(new HSSFRichTextString((String)value));
				} else if ( value instanceof Number ) {
					distCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);

					if ( value instanceof Integer || value instanceof Short || value instanceof Byte ) {

						// Integer, Short and Byte values convert exactly, so going through their
						// text gives the same double as widening.
						distCell.setCellValue(Double.parseDouble(value.toString()));
					} else if ( value instanceof Double ) {
						distCell.setCellValue(((Double)value).doubleValue());
					} else if ( value instanceof Float ) {
						// Going through the text keeps the decimal form: Float 0.1f is stored as
						// 0.1, not the 0.10000000149011612 that direct widening gives.
						distCell.setCellValue(Double.parseDouble(value.toString()));
					} else {
						// Other Number types, such as Long or BigDecimal, use doubleValue, which
						// can lose precision beyond 2^53.
						distCell.setCellValue(((Number)value).doubleValue());
					}

				} else if ( value instanceof Boolean ) {
					distCell.setCellType(HSSFCell.CELL_TYPE_BOOLEAN);
					distCell.setCellValue(((Boolean)value).booleanValue());
				} else if ( value instanceof Date ) {
					// setCellValue with a Date or Calendar stores the date as a number, and
					// dateStyle makes it display as a date.
					distCell.setCellType(HSSFCell.CELL_TYPE_BLANK);
					distCell.setCellStyle(dateStyle);
					distCell.setCellValue((Date)value);
				} else if ( value instanceof Calendar ) {
					distCell.setCellType(HSSFCell.CELL_TYPE_BLANK);
					distCell.setCellStyle(dateStyle);
					distCell.setCellValue((Calendar)value);
				} else {
					distCell.setCellType(HSSFCell.CELL_TYPE_STRING);
					distCell.setCellValue(new HSSFRichTextString(value.toString()));
				}
			}
		}

		sheetindex++;
				
	}

	/**
	 * シートの書き込み結果を出力します。<br>
	 * @param out 出力先ストリーム
	 * @throws IOException
	 */
	public void writeBook(OutputStream out) throws IOException {
		// Writes every sheet added by writeSheet so far, in the order it was added.
		wb.write(out);
	}

	/**
	 * シートの書き込み結果をファイルに出力します。<br>
	 * @param filename ファイル名
	 * @throws IOException
	 */
	public void writeBook(String filename) throws IOException {
		File file = new File(filename);
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			// The finally block closes the file stream even when write throws; an existing file at
			// filename is overwritten because FileOutputStream truncates it.
			wb.write(out);
		} finally {
			out.close();
		}
	}

}
