package jp.co.sydanor.fusion.core.util.file.excel;

import jp.co.sydanor.fusion.core.util.file.sheet.Row;
import jp.co.sydanor.fusion.core.util.file.sheet.Sheet;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

public class ExcelSheet extends Sheet {

	/**
	 * ExcelFIleから読み出したシートを生成します
	 * @param name シート名
	 * @param excelSheet 由来シートオブジェクト
	 */
	protected ExcelSheet(String name,HSSFSheet excelSheet){
		// getLastRowNum() is the last 0-based index, so the loop includes it and row indexes match
		// the sheet's row numbers.
		super(name,excelSheet.getLastRowNum());
		for (int rowindex = 0; rowindex <= excelSheet.getLastRowNum(); rowindex++ ) {
			HSSFRow row = excelSheet.getRow(rowindex);
			if ( row == null ) {
				//存在しない行は空の行で埋める
				super.SetRow(rowindex,new ExcelRow(this,0));
			} else {
				super.SetRow(rowindex,new ExcelRow(this,row));
			}
		}
	}

	/**
	 * The sheet argument is not passed to the new row.
	 */
	@Override
	protected Row createRow(Sheet sheet) {
		return new ExcelRow();
	}

	/**
	 * 指定サイズ・シート名ExcelSheetを生成します
	 * @param name シート名
	 * @param initSize サイズ
	 */
	public ExcelSheet(String name, int initSize) {
		super(name, initSize);
	}

	/**
	 * 指定サイズのExcelSheetを生成します
	 * @param initSize サイズ
	 */
	public ExcelSheet(int initSize) {
		super(initSize);
	}

	/**
	 * 指定された名前でExcelSheetを生成します
	 * @param name シート名
	 */
	public ExcelSheet(String name) {
		super(name);
	}
	/**
	 * インスタンスを生成します
	 */
	public ExcelSheet() {
		super();
	}

}
