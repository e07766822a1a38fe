package jp.co.sydanor.fusion.core.util.file.excel;

import jp.co.sydanor.fusion.core.util.file.sheet.SheetDataSetter;

/**
 * 単一シートに対する書き込みと単一ファイル出力を目的としたElementSetter
 */

public class ExcelSheetDataSetter extends SheetDataSetter {

	/**
	 * 列を指定して指定のデータを書き込みます。
	 * @param colIndex 指定列
	 * @param data セルにセットするデータ
	 */
	@Override
	public void write(int colIndex, Object data) {
		super.write(colIndex, data);
	}

	/**
	 * ヘッダーをシートに書き込みます。<br>
	 * ラベルが設定されていない場合は何もしません。
	 */
	@Override
	public void writeLabel() {
		if ( null == super.getLabel() ) return;

		// Label values and write columns are both 0-based, so column n gets label n.
		getSheet().setLabel(getLabel());		
		for ( int index = 0; index < getLabel().size();index++ ) {
			write(index,getLabel().getValue(index));
		}
	}

	public ExcelSheetDataSetter(){
		super(new ExcelSheet());
	}

	public ExcelSheetDataSetter(String sheetname){
		super(new ExcelSheet(sheetname));
	}



	/**
	 * Excelファイルの指定のシートにセットでインスタンス化します
	 * @param sheet 書き込み先シート
	 */
	public ExcelSheetDataSetter(ExcelSheet sheet){
		super(sheet);

	}
	

	public ExcelSheet getExcelSheet(){return (ExcelSheet)super.getSheet();}

}
