/*
 * Builds a row of ExcelCell objects from a POI row, giving every position from 0 through
 * getLastCellNum a cell, so that missing POI cells become empty strings. The other constructors
 * delegate to Row for rows built in memory, and createCell supplies ExcelCell instances.
 */
package jp.co.sydanor.fusion.core.util.file.excel;

import java.util.Collection;

import jp.co.sydanor.fusion.core.util.file.sheet.Cell;
import jp.co.sydanor.fusion.core.util.file.sheet.Row;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

public class ExcelRow extends Row {

	/**
	 * ExcelFileから読み出した行を生成します
	 * @param sheet 所属シート
	 * @param row 由来行オブジェクト
	 */
	protected ExcelRow( ExcelSheet sheet, HSSFRow row ) {
		super(sheet, row.getLastCellNum());

		// Absent cells are stored as empty-string cells so that positions stay aligned with the
		// sheet's columns.
		for (int colindex = 0; colindex <= row.getLastCellNum(); colindex++ ) {

			HSSFCell cell = row.getCell((short)colindex);
			if ( cell == null ) {

				super.SetCell(colindex, new ExcelCell("",this,colindex));
			} else {

				super.SetCell(colindex, new ExcelCell(cell,this,colindex));
			}
		}
	}

	/**
	 * 指定したサイズのインスタンスを生成します
	 */
	public ExcelRow (ExcelSheet sheet,int initSize) {
		super(sheet,initSize);
	}

	/**
	 * インスタンスを生成します
	 */
	public ExcelRow (ExcelSheet sheet) {
		super(sheet);
	}

	/**
	 * 指定したサイズでインスタンスを生成します
	 */
	public ExcelRow (int initSize) {
		super(initSize);
	}

	/**
	 * インスタンスを生成します
	 */
	public ExcelRow () {
		super();
	}

	/**
	 * 指定したラベルでインスタンスを生成します
	 */
	public ExcelRow (Collection label) {
		super(label);
	}

	@Override
	protected Cell createCell() {
		// Returning ExcelCell lets cells made through this factory pass ExcelWriter's cast to
		// ExcelCell.
		return new ExcelCell();
	}



}
