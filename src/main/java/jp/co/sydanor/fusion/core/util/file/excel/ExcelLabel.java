/*
 * Extends the header-label model with per-column widths, kept both by label text and by column
 * number, for ExcelWriter to apply when it writes a sheet. setMapping records both widths, tracks
 * the highest column in maxCol and then registers the label; addMapping places the new column
 * right after maxCol.
 */
package jp.co.sydanor.fusion.core.util.file.excel;

import java.util.HashMap;

import jp.co.sydanor.fusion.core.util.file.sheet.Label;

public class ExcelLabel extends Label {

	private HashMap<String, Short> widthMapByLabel = new HashMap<String, Short>();
	private HashMap<Integer, Short> widthMapByNum = new HashMap<Integer, Short>();

	/**
	 * -1 means no column is mapped yet, so the first addMapping uses column 0 and ExcelWriter's
	 * width loop runs zero times.
	 */
	private int maxCol = -1;

	protected int getMaxCol() {
		return maxCol;
	}

	/**
	 * 現在のタイトルに紐付けるExcelファイル上で列幅をセットします。<br>
	 * 　幅指定は文字数換算で設定してください。
	 * @param colNo 列番号
	 * @param value ラベル名（タイトル）
	 * @param width ラベルに紐付ける列幅
	 */
	public void setMapping( int colNo,String value , int width ) {

		if ( colNo < 0 ) throw new ArrayIndexOutOfBoundsException("Col Index must be more than 1");

		// Width is multiplied by 265 before storing, so 10 becomes 2650; from 124 upward the
		// product exceeds Short.MAX_VALUE and the cast wraps to a negative value.
		width *= 265 ;

		// A label reused for a second column keeps only the latest width in widthMapByLabel, while
		// widthMapByNum keeps one entry per column.
		widthMapByLabel.put(value, ((short)width));
		widthMapByNum.put(colNo, ((short)width));

		if ( maxCol < colNo ) maxCol = colNo;

		setMapping(colNo, value);
	}

	protected Short getWidth ( String name ) {
		return widthMapByLabel.get(name);
	}

	/**
	 * 最後の列の次の列にラベルと列幅をセットします。<br>
	 * 　幅指定は文字数換算で設定してください。
	 * @param value ラベル名（タイトル）
	 * @param width ラベルに紐付ける列幅
	 */
	public void addMapping( String value , int width ) {

		setMapping(maxCol+1,value,width);

	}


	protected Short getWidth ( int colNum ) {
		return widthMapByNum.get(colNum);
	}
}
