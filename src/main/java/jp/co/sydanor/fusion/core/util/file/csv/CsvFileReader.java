/*
 * Reads comma-separated text line by line, from a file path or a supplied Reader, and exposes the
 * current line's fields as strings or parsed numbers. Callers set the header, quote, comment and
 * empty-line options, then call open, which reads the header row into labels when enabled. They
 * then loop on next, which splits each line through readLine into currentData. Getters address a
 * field by 1-based position, by header label, or by the fieldCount cursor, which nextField
 * advances and every positional read updates. Blank fields read as zero in the numeric getters,
 * and close releases the reader so that a path-based instance can be opened again.
 */
package jp.co.sydanor.fusion.core.util.file.csv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * CsvFileを読み込むクラス<br>
 * 読み込みファイルはヘッダーを持つもの、持たないもの両方に対応<br>
 * ヘッダーがないファイルに対してLavel指定や、存在しないLavelで要素取得した場合<br>
 * 例外が発生する<br>
 *
 * ただし、ヘッダーを持つ定義にたいして、Lavel指定で読み込んだ場合下記動作になる<br>
 *
 * ・読み込み対象の列が定義列より多い場合：Exception発生
 * ・読み込み対象の列が定義列より少ない場合：0又は""が返却
 */
public class CsvFileReader {

	/**
	 * Csvファイルとして認識するファイルパス
	 */
	private String filePath;

	/**
	 * Csvファイル読み込み用バッファーリーダー
	 */
	private BufferedReader reader;

	/**
	 * Csvファイルを開いているか
	 */
	private boolean isOpen;

	/**
	 * Lavel(Csvファイル読み込み時のヘッダー)の有効／無効を設定　初期は無効
	 */
	private boolean islabels;

	/**
	 * ラベル一覧
	 */
	private String[] labels;

	/**
	 * 現在分割済みの一行
	 */
	private String[] currentData;

	/**
	 * 現在の一行
	 */
	private String currentLine;

	/**
	 * 現在処理中の行数
	 */
	private int recoadCount;

	/**
	 * 現在処理中の列番号
	 */
	private int fieldCount;

	/**
	 * 処理中のファイルクラス
	 */
	private File file;

	/**
	 * コメントアウト使用の有無
	 */
	private boolean isCommentEnable;

	/**
	 * コメントアウト開始時に使用する文字　初期は#
	 */
	private char commentCharactor;

	/**
	 * 空行スキップの有無
	 */
	private boolean isEmptySkip;

	/**
	 * エンクォート（ダブルクォート）処理の有無
	 */
	private boolean isEnableEnq;

	/**
	 * ファイル名を指定してインスタンスを生成します。<br>
	 * ※ 読み込みファイルはヘッダーを持つもの、持たないもの両方に対応
	 * @param filePath ファイル名
	 */
	public CsvFileReader(String filePath) {
		// Only the path is recorded here; the file is opened in open(), so a missing file surfaces
		// there as FileNotFoundException.
		this.filePath = filePath;
		file = new File(filePath);
		reader = null;
		initFlgs();
	}

	/**
	 * リーダーを指定してインスタンスを生成します。
	 * ※ 読み込みファイルはヘッダーを持つもの、持たないもの両方に対応
	 * @param _reader リーダー(InputStreamReader,FileReader,StringReaderなど)
	 */
	public CsvFileReader(Reader _reader) {
		// Because reader is already non-null, open() skips creating a FileReader; file stays null,
		// so getFileName returns null and isFileExists reports true while the reader is held.
		reader = new BufferedReader(_reader);
		filePath = null;
		file = null;
		initFlgs();
	}

	/**
	 * Defaults shared by both constructors: no header, not open, comments off with '#' as the
	 * marker, empty lines returned as zero-length rows, and quote handling on.
	 */
	private void initFlgs() {
		islabels = false;
		isOpen = false;
		labels = null;
		currentData = null;
		isCommentEnable = false;
		commentCharactor = '#';
		isEmptySkip = false;
		isEnableEnq = true;
	}

	/**
	 * Must run before next(), which returns false until then. With labels enabled, the first row
	 * readLine returns (after any comment or empty-line skipping) becomes the header, and
	 * recoadCount is reset afterwards so that the header is not counted as a record.
	 */
	public void open() throws FileNotFoundException, IOException {
		if ( null == reader ) reader = new BufferedReader(new FileReader(file));
		isOpen = true;
		if ( islabels) labels = readLine();
		recoadCount = 0;
	}


	/**
	 * 次の行に移動し、読み込み準備を行います。
	 * @return <li>true:次の行が現在参照されました。<br>
	 * 		   <li>false:次の行はありません。ファイルの最終行まで到達しているか、ファイルにアクセスしていません。<br>
	 */
	public boolean next() {
		// An IOException is caught and reported as false, the same result as end of input.
		try{
			if (!isOpen ) return false;
			currentData = readLine();
			if( currentData == null ) return false;
			recoadCount++;
			// Resetting the cursor to 0 means the first nextField() moves to column 1; a
			// no-argument getter called before that asks for column 0 and throws
			// ArrayIndexOutOfBoundsException.
			fieldCount = 0;
			return true;
		}catch ( IOException e ) {
			return false;
		}
	}



	/**
	 * ファイル読み込みに先立って、入力ファイルにヘッダーがあるかないかを宣言します。<br>
	 *　デフォルトではfalse（ヘッダー無）に設定されています。
	 *
	 *　ファイルオープン後に実行するとRuntimeExceptionがスローされます。
	 *
	 * @param bool true:ヘッダー有 false:ヘッダー無し
	 */
	public void setLabelEnable(boolean bool) {
		// Must be called before open(), because open() decides once whether to consume the first
		// row as the header.
		if ( !isOpen )  islabels = bool;
		else throw new RuntimeException("ファイルオープン後のラベル指定は無効です");
	}


	public void close() throws IOException {
		// Clearing reader lets a path-based instance reopen the file from its start with a new
		// FileReader on the next open().
		if( null != reader) reader.close();
		reader = null;
		isOpen = false;
	}


	/**
	 * Reads one physical line into currentLine and splits it on commas, returning null at end of
	 * input. A quoted field never continues onto the next line, and a doubled quote inside it
	 * becomes one quote: "a""b",c yields a"b and c.
	 */
	private String[] readLine() throws IOException {
		currentLine  = reader.readLine();
		if ( currentLine == null ) return null;
		StringBuffer tmpbuf = new StringBuffer(currentLine);
		ArrayList arrays = new ArrayList();

		int readIndex = 0;
		int colIndex;

		int searchQuote;
		int quoteCounter;
		boolean flgLoop;

		// An empty line becomes a zero-length row, or with isEmptySkip the next line is read
		// instead; each skipped line, here and for comments, adds one level of recursion.
		if ( tmpbuf.length() < 1 ) {
			if( isEmptySkip ) return readLine();

			return new String[0];
		}


		// Only the first character is checked, so the marker must start the line; a marker later
		// in the line is kept as data.
		if ( isCommentEnable && tmpbuf.charAt(readIndex) == commentCharactor) return readLine();

		while ( readIndex < tmpbuf.length()  ) {

			// The quote test applies only at the start of a field; a quote in the middle of an
			// unquoted field is kept as an ordinary character.
			if ( isEnableEnq &&  tmpbuf.charAt(readIndex) == '"' ) {
				flgLoop = true;
				searchQuote = readIndex +1;
				quoteCounter = 1;

				//閉じクオテーションを探す。偶数個目の直後が行末か","ならフィールドの終端
				while ( flgLoop ) {
					searchQuote = tmpbuf.indexOf("\"",searchQuote);
					if ( searchQuote != -1 ) {
						quoteCounter++;
						// An even-numbered quote followed by another character, such as the first
						// quote of a doubled pair, adds nothing and the search goes on; the next
						// quote is then odd-numbered and is deleted.
						if (quoteCounter %2 ==0) {
							if ( searchQuote +1 >= tmpbuf.length() ) {
								//最後のクオテイションだった
								arrays.add(tmpbuf.substring(readIndex+1,searchQuote));
								readIndex = tmpbuf.length();
								flgLoop = false;
							} else if ( tmpbuf.charAt(searchQuote+1) == ',' ) {
								arrays.add(tmpbuf.substring(readIndex+1,searchQuote));
								// Skips the closing quote and the comma, so the next field starts
								// right after the separator.
								readIndex = searchQuote + 2 ;
								flgLoop = false;
							}
						} else {
							//エスケープされたクオテーションを削除
							tmpbuf.deleteCharAt(searchQuote);
							// Deleting shifts the rest left by one; stepping back makes the next
							// search resume at the character that followed the deleted quote.
							searchQuote--;
						}
						// The next search starts after this quote; with no quote left it finds none.
						searchQuote++;
					}  else {
						//クオテーションがなくなった
						colIndex = tmpbuf.indexOf(",",readIndex);
						// With no closing quote, the field runs from its opening quote to the next
						// comma, so the quote stays in the value: "ab,c gives "ab and c.
						if ( colIndex == -1 ) {
							arrays.add(tmpbuf.substring(readIndex));
							readIndex = tmpbuf.length();
						} else {
							arrays.add(tmpbuf.substring(readIndex,colIndex));
							readIndex = colIndex + 1 ;
						}
						flgLoop = false;
					}
				}
			}  else {
				// Unquoted fields are cut at the next comma with no trimming, so surrounding
				// spaces stay in the value.
				colIndex = tmpbuf.indexOf(",",readIndex);
				if ( colIndex == -1 ) {
					arrays.add(tmpbuf.substring(readIndex));
					readIndex = tmpbuf.length();
				} else {
					arrays.add(tmpbuf.substring(readIndex,colIndex));
					readIndex = colIndex + 1 ;
				}
			}
		}

		//末端の","に対しての処理
		if ( tmpbuf.charAt(tmpbuf.length()-1 ) == ',' ) arrays.add("");

		// A quote-free line with n commas yields n+1 fields, empty ones included: ,, gives three
		// empty strings, the last one from the trailing-comma check.
		return (String[])arrays.toArray(new String[0]);
	}

	/**
	 * Returns the 0-based position of the first header cell equal to fieldName, so with duplicate
	 * labels the leftmost one wins; callers add 1 to get the 1-based index that getString expects.
	 * Without a header it throws ArrayIndexOutOfBoundsException rather than
	 * NoSuchElementException.
	 */
	private int getFieldIndex ( String fieldName ) throws NoSuchElementException {
		if ( islabels ) {
			int index = 0;
			for ( ; index < labels.length; index++ ) if ( labels[index].equals(fieldName) ) return index;
			throw new NoSuchElementException("定義されていないラベルです = "+fieldName);
		} else {
			throw new ArrayIndexOutOfBoundsException("ラベル指定は無効です");
		}
	}

	/**
	 * カーソルのある場所のフィールドを指定して属性値をdoubleで取得します。<br>
	 * @param fieldName フィールド名
	 */
	public double getDouble ( String fieldName ) throws NumberFormatException, NoSuchElementException  {
		return getDouble( getFieldIndex(fieldName) + 1 );
	}

	/**
	 * カーソルのある場所のフィールドを指定して属性値をdoubleで取得します。<br>
	 * getDouble()はgetDouble(fieldCount)と同意です。
	 */
	public double getDouble () throws NumberFormatException, ArrayIndexOutOfBoundsException {
		return getDouble (fieldCount);
	}

	/**
	 * カーソルのある場所のフィールドを指定して属性値をdoubleで取得します。<br>
	 * @param index フィールド位置（左から1から順で指定）
	 */
	public double getDouble (int index) throws NumberFormatException, ArrayIndexOutOfBoundsException  {
		String retStr = getString(index);
		// Each numeric getter maps a blank field to zero, including a column the header defines
		// but the row lacks; any other text goes to the wrapper's parse method and may throw
		// NumberFormatException.
		if ( retStr.equals("") ) return (double)0;
		return Double.parseDouble(retStr);
	}


	/**
	 * カーソルのある場所のフィールドを指定して属性値をlongで取得します。<br>
	 * @param fieldName フィールド名
	 */
	public long getLong ( String fieldName ) throws NumberFormatException, NoSuchElementException {
		return getLong( getFieldIndex(fieldName) + 1 );
	}

	/**
	 * カーソルのある場所のフィールドを指定して属性値をlongで取得します。<br>
	 * getlong()はgetlong(fieldCount)と同意です。
	 */
	public long getLong () throws NumberFormatException, ArrayIndexOutOfBoundsException {
		return getLong(fieldCount);
	}


	/**
	 * カーソルのある場所のフィールドを指定して属性値をlongで取得します。<br>
	 * @param index フィールド位置（左から1から順で指定）
	 */
	public long getLong (int index) throws NumberFormatException, ArrayIndexOutOfBoundsException {
		String retStr = getString (index);
		if ( retStr.equals("") ) return (long)0;
		return Long.parseLong (retStr);
	}

	/**
	 * カーソルのある場所のフィールドを指定して属性値をfloatで取得します。<br>
	 * @param fieldName フィールド名
	 */
	public float getFloat ( String fieldName ) throws NumberFormatException, NoSuchElementException {
		return getFloat( getFieldIndex(fieldName) + 1 );
	}


	/**
	 * カーソルのある場所のフィールドを指定して属性値をfloatで取得します。<br>
	 * getFloat()はgetFloat(fieldCount)と同意です。
	 */
	public float getFloat () throws NumberFormatException, ArrayIndexOutOfBoundsException {
		return getFloat(fieldCount);
	}

	/**
	 * カーソルのある場所のフィールドを指定して属性値をfloatで取得します。<br>
	 * @param index フィールド位置（左から1から順で指定）
	 */
	public float getFloat (int index) throws NumberFormatException, ArrayIndexOutOfBoundsException {
		String retStr = getString (index);
		if ( retStr.equals("") ) return (float)0;
		return Float.parseFloat(retStr);
	}

	/**
	 * カーソルのある場所のフィールドを指定して属性値をintで取得します。<br>
	 * @param fieldName フィールド名
	 */
	public int getInt ( String fieldName ) throws NumberFormatException, NoSuchElementException  {
		return getInt( getFieldIndex(fieldName) + 1 );
	}

	/**
	 * カーソルのある場所のフィールドを指定して属性値をintで取得します。<br>
	 * getInt()はgetInt(fieldCount)と同意です。
	 */
	public  int getInt () throws NumberFormatException, ArrayIndexOutOfBoundsException {
		return getInt(fieldCount);
	}

	/**
	 * カーソルのある場所のフィールドを指定して属性値をintで取得します。<br>
	 * @param index フィールド位置（左から1から順で指定）
	 */
	public int getInt (int index) throws NumberFormatException, ArrayIndexOutOfBoundsException  {
		String retStr = getString(index);
		if ( retStr.equals("") ) return 0;
		return Integer.parseInt(retStr);
	}


	/**
	 * カーソルのある場所のフィールドを指定して属性値をshortで取得します。<br>
	 * @param fieldName フィールド名
	 */
	public short getShort ( String fieldName ) throws NumberFormatException, NoSuchElementException  {
		return getShort( getFieldIndex(fieldName) + 1 );
	}

	/**
	 * カーソルのある場所のフィールドを指定して属性値をshortで取得します。<br>
	 * getShort()はgetShort(fieldCount)と同意です。
	 */
	public short getShort () throws NumberFormatException, ArrayIndexOutOfBoundsException {
		return getShort(fieldCount);
	}

	/**
	 * カーソルのある場所のフィールドを指定して属性値をshortで取得します。<br>
	 * @param index フィールド位置（左から1から順で指定）
	 */
	public short getShort (int index) throws NumberFormatException, ArrayIndexOutOfBoundsException  {
		String retStr = getString(index);
		if ( retStr.equals("") ) return 0;
		// A value outside the short range, such as 40000, makes parseShort throw
		// NumberFormatException rather than wrap.
		return Short.parseShort(retStr);
	}


	/**
	 * カーソルのある場所のフィールドを指定して属性値をbyteで取得します。<br>
	 * @param fieldName フィールド名
	 */
	public byte getByte ( String fieldName ) throws NumberFormatException, NoSuchElementException  {
		return getByte( getFieldIndex(fieldName) + 1 );
	}


	/**
	 * カーソルのある場所のフィールドを指定して属性値をbyteで取得します。<br>
	 * getByte()はgetByte(fieldCount)と同意です。
	 */
	public byte getByte () throws NumberFormatException, ArrayIndexOutOfBoundsException {
		return getByte(fieldCount);
	}


	/**
	 * カーソルのある場所のフィールドを指定して属性値をbyteで取得します。<br>
	 * @param index フィールド位置（左から1から順で指定）
	 */
	public byte getByte (int index) throws NumberFormatException, ArrayIndexOutOfBoundsException  {
		String retStr = getString(index);
		if ( retStr.equals("") ) return (byte)0;
		return Byte.parseByte(retStr);
	}

	/**
	 * カーソルのある場所のフィールドを指定して属性値をStringとして取得します。<br>
	 * @param fieldName フィールド名
	 */
	public String getString ( String fieldName ) throws NoSuchElementException {
		return getString( getFieldIndex(fieldName) + 1 );
	}

	/**
	 * カーソルのある場所のフィールドを指定して属性値をStringで取得します。<br>
	 * getString()はgetString(fieldCount)と同意です。
	 */
	public String getString () { return getString(fieldCount); }


	/**
	 * カーソルのある場所のフィールドを指定して属性値をStringで取得します。<br>
	 * @param index フィールド位置（左から1から順で指定）
	 */
	public String getString (int index) throws ArrayIndexOutOfBoundsException {
		// Converts the 1-based index to 0-based in place; the message adds 1 back to show the
		// caller's value, so getString(0) reports 0.
		if ( --index < 0 ) throw new ArrayIndexOutOfBoundsException("範囲外の列番="+(index+1));

		// A successful read moves fieldCount to this column, so a following no-argument getter
		// rereads it and nextField continues from here.
		if ( index < currentData.length  ) {
			fieldCount = index+1;
			return currentData[index];

		}	else if ( islabels && index < labels.length ) {
			//ラベル定義内だがデータが足りない列は空文字
			fieldCount = index+1;
			// Reached only when the header has more columns than this row: with a 5-label header
			// and a 3-field row, columns 4 and 5 read as "" instead of throwing.
			return "";
		} else {
			throw new ArrayIndexOutOfBoundsException("範囲外の列番="+(index+1));
		}
	}

	/**
	 * ヘッダーを参照します。<br>
	 * islabelsがtrueの前提
	 *
	 *@return ラベル一覧
	 */
	public String[] getLavels() { return labels; }

	/**
	 * 現在の行数を参照します。<br>
	 * nextメソッドを呼ぶ毎に＋１されます。
	 *
	 *@return 現在の一行数
	 */
	public int getRecoadCount() {
		return recoadCount;
	}

	public int getCurrentFieldLength() {
		// Needs a row from a successful next(); before that, currentData is null.
		return currentData.length;
	}

	public boolean nextField() {
		fieldCount++;
		// Steps the cursor, then compares it with the row length: on a 3-field row after next(),
		// three calls return true and the fourth returns false, leaving fieldCount at 4.
		if ( fieldCount <= currentData.length ) return true;
		else return false;
	}

	public boolean isFileExists(){
		// For a path-based instance this asks the file system; for a Reader-based one it only
		// reports whether the reader is still held, which is false after close().
		if ( null != file ) return file.exists();

		if ( null != reader ) return true;
		return false;
	}

	public String getFilePath(){
		return filePath;
	}

	public String getFileName(){
		if ( null != file )	return file.getName();
		return null;
	}

	
	public char getCommentCharactor() { return commentCharactor; }
	public boolean isCommentEnable() { return isCommentEnable; }
	/**
	 * readLine checks the comment and empty-line settings on every call, so unlike the label and
	 * quote settings they may change after open() and apply to later rows.
	 */
	public void setCommentCharactor( char symbolCharactor) { commentCharactor = symbolCharactor; }
	public void setCommentEnable( boolean flg ) { isCommentEnable = flg; }
	public boolean isEmptySkip() { return isEmptySkip; }
	public void setEmptySkip( boolean flg ) { isEmptySkip = flg; }

	public String getCurrentLine(){
		// Raw text of the last line readLine consumed: the header right after open(), the row
		// behind currentData after next(), and null once input is exhausted.
		return currentLine;
	}
	
	public boolean isEnableEnq(){
		return isEnableEnq;
	}
	public String[] getSplitLine() {
		return currentData;
	}
	public void setEnableEnq(boolean flg) throws RuntimeException {
		// Must precede open() for the same reason as setLabelEnable: the header row is split with
		// whatever quote mode is active at open().
		if ( isOpen ) throw new RuntimeException("CVSを開いて以降のエンクォート処理の有効設定は無効です");
		isEnableEnq = flg;
	}
	
}
