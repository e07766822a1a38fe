/*
 * Loads a binary workbook from a stream or file through Apache POI and hands out its sheets as
 * ExcelSheet objects. open must run before any getSheet or nextSheet call, since it builds
 * workBook from the buffered stream. Sheets can be walked with a cursor, where nextSheet advances
 * and getSheet() builds the sheet at the cursor, or fetched directly by index or name. Each call
 * builds a new ExcelSheet from the POI sheet.
 */
package jp.co.sydanor.fusion.core.util.file.excel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelReader {
	/**
	 * ファイル入力ストリーム
	 * このインスタンスはコンストラクタで入力ストリームに割り当てられます。
	 */
	InputStream in;

	/**
	 * Apache-ExcelAPIのワークブックです
	 */
	HSSFWorkbook workBook;

	/**
	 * カーソルのシート番号
	 */
	int currentSheetNo = -1;

	/**
	 * 入力ストリームを指定してインスタンスを生成します。<br>
	 * @param in 入力ストリーム
	 */
	public ExcelReader(InputStream in) {
		// An existing BufferedInputStream is used as is rather than wrapped a second time.
		if(in instanceof BufferedInputStream) this.in =in;
		else this.in = new BufferedInputStream(in);
	}

	/**
	 * ファイルを指定してインスタンスを生成します。<br>
	 * @param file 入力ファイル
	 */
	public ExcelReader(File file) throws FileNotFoundException {
		this.in = new BufferedInputStream(new FileInputStream(file));
	}

	/**
	 * 入力ストリームのオープンを行います。
	 * <br>指定された入力ストリーム、もしくはファイルを元にオブジェクトの作成、探査等の下準備を行います。
	 * 作業終了時にはかならずCloseによる入力ストリーム解放を行ってください。
	 * @throws IOException
	 */
	public void open() throws IOException {
		workBook = new HSSFWorkbook(in);
	}

	/**
	 * 入力ストリームをクローズします。<br>
	 * 入力ストリームに対する処理の終了を行います。
	 * @throws IOException
	 */
	public void close() throws IOException {
		// Closes the stream given to or created by the constructor, including a caller-supplied
		// one.
		in.close();
	}
	
	/**
	 * カーソルのある場所のシートのデータを取得します。<br>
	 */
	public ExcelSheet getSheet() {

		if ( currentSheetNo < workBook.getNumberOfSheets() ){

			String sheetName = workBook.getSheetName(currentSheetNo);

			return new ExcelSheet(sheetName,workBook.getSheetAt(currentSheetNo));

		} else return null;

	}

	/**
	 * カーソルを次のシートに移動します。<br>
	 * @return 次のシートがあればtrue
	 */
	public boolean nextSheet() {

		// The cursor starts at -1, so call this before getSheet(); the first call moves to sheet
		// 0. On a 2-sheet workbook it returns true twice, then false, leaving the cursor at 2,
		// where getSheet() returns null.
		currentSheetNo++;
		if (currentSheetNo < workBook.getNumberOfSheets()) {
			return true;
		}
		return false;
	}



	/**
	 * カーソル位置に関係なく指定したインデックスのシートのデータを取得します。<br>
	 *
	 * @param sheetIndex インデックス
	 */
	public ExcelSheet getSheet(int sheetIndex) {

		// The index is 0-based; out-of-range values return null instead of throwing.
		if ( 0 <= sheetIndex && sheetIndex < workBook.getNumberOfSheets() ){
			String sheetName = workBook.getSheetName(sheetIndex);
			return new ExcelSheet(sheetName, workBook.getSheetAt(sheetIndex));

		} else return null;
	}

	/**
	 * カーソル位置に関係なく指定した名前のシートのデータを取得します。<br>
	 *
	 * @param sheetName シート名
	 */
	public ExcelSheet getSheet(String sheetName) {
		HSSFSheet sheet = workBook.getSheet(sheetName);
		if ( null == sheet ) return null;
		return new ExcelSheet(sheetName, sheet);
	}

}
