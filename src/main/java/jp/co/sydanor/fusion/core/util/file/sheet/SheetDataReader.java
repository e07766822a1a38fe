/*
 * Walks a sheet with a row and column cursor, both starting at -1 so the first nextRow lands on
 * row 0 and the first nextCol after it on column 0. Values come from the cursor position, from
 * explicit coordinates, or by label name through the column numbers of a label taken from the
 * sheet or built by readFirstRowAsLabel. nextRow or a jump must place a row before any column
 * call, since the column methods read the current row.
 */
package jp.co.sydanor.fusion.core.util.file.sheet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.NoSuchElementException;

/**
 * Sheet上にある値をRead方向に読み取るクラス.
 */
public class SheetDataReader {

    private Sheet sheet;
    private Row currentRow;
    private int currentRowNum;
    private int currentColNum;
    private Label label;

    /**
     * コンストラクター.
     * @param sheet シート
     */
    public SheetDataReader(Sheet sheet) {
        this.sheet = sheet;
        label = sheet.getLabel();
        currentRowNum = -1;
        currentColNum = -1;
        currentRow = null;
    }

    /**
     * 指定したシートの一行目をラベルとし、
     * 値を取り出します.
     */
    public void readFirstRowAsLabel() {
        Collection labels = new ArrayList();
        // Consumes the first row: afterwards the cursor sits on row 0, so the next nextRow goes to
        // row 1, and an empty sheet gives an empty label.
        if (nextRow()) {
            while(nextCol()) {
                labels.add(getValue());
            }
        }
        label = new Label(labels);
    }

    /**
     * 次の行へ移動します.
     *
     * @return 行が存在する場合はtrue.
     */
    public boolean nextRow() {
        // Advancing past the last row still raises currentRowNum, so repeated calls keep returning
        // false.
        currentRowNum++;
        if (currentRowNum < sheet.size()) {
            currentRow = sheet.getRow(currentRowNum);
            currentColNum = -1;
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 次の列に移動します.
     *
     * @return 列が存在する場合はtrue
     */
    public boolean nextCol() {
        currentColNum++;
        if (currentColNum < currentRow.size()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 現在のポジションの値を取得します.
     *
     * @return　値
     */
    public String getValue() {
        try {
            // With no row placed yet currentRow is null, and the caught exception turns that into
            // a null result.
            return currentRow.getCell(currentColNum).getValue();
        }
        catch (NullPointerException ne) {
            return null;
        }
    }

    public String getValue(int rowNo,int colNo) {
        // Checked first because Sheet.getCell creates rows and cells for out-of-range indexes; the
        // cursor is not moved.
        if (existCell(rowNo,colNo)) {
            return sheet.getCell(rowNo,colNo).getValue();
        }
        return null;
    }

    public String getValue(String labelName) throws NoSuchElementException {
        // Row.getCell adds empty cells when the labelled column lies past the end of a shorter
        // row, and an unknown name throws from Label.getColNo.
        return currentRow.getCell(label.getColNo(labelName)).getValue();
    }

    /**
     * 指定した行番号へ移動します.
     *
     * @param rowNo
     * @return 行が存在する場合はtrue
     */
    public boolean jumpRow(int rowNo) {
        if (rowNo < sheet.size()) {
            currentRow = sheet.getRow(rowNo);
            currentRowNum = rowNo;
            currentColNum = -1;
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 指定した列番号へ移動します.
     *
     * @param colNo
     * @return 列が存在する場合はtrue
     */
    public boolean jumpCol(int colNo) {
        if (colNo < currentRow.size()) {
            currentColNum = colNo;
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 指定したセル位置へ移動します.
     * @param rowNo
     * @param colNo
     * @return セルが存在する場合はtrue
     */
    public boolean jumpCell(int rowNo,int colNo) {
        if (existCell(rowNo,colNo)) {
            currentRow = sheet.getRow(rowNo);
            currentRowNum = rowNo;
            currentColNum = colNo;
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 指定したセルが存在するか確認します.
     *
     * @param rowNo
     * @param colNo
     * @return 存在する場合はtrue
     */
    private boolean existCell(int rowNo,int colNo) {
        // Both indexes must be 0 or above and below the current sizes. The size checks come
        // before getRow, so the sheet does not grow.
        if (rowNo >= 0 && rowNo < sheet.size()) {
            Row row = sheet.getRow(rowNo);
            if (colNo >= 0 && colNo < row.size()) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }
}
