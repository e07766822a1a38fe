package jp.co.sydanor.fusion.core.util.file.sheet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Rowを保持します.
 */
public class Row  {
    private ArrayList cells;
    private Sheet sheet;
    private int rowNo;

    /**
     * Sheetを指定したコンストラクター
     * @param sheet
     */
    protected Row(Sheet sheet) {
        this();
        this.sheet = sheet;
    }

    /**
     * Sheetと初期サイズを指定したコンストラクター
     * @param sheet
     * @param initSize
     */
    protected Row(Sheet sheet,int initSize) {
        this(initSize);
        this.sheet = sheet;
    }

    /**
     *コンストラクター
     */
    public Row() {
        cells = new ArrayList();
    }

    /**
     * 初期サイズを指定したコンストラクター
     * @param initSize　初期サイズ
     */
    public Row(int initSize) {
        // A size of zero or less falls back to the default capacity, because ArrayList rejects a
        // negative capacity.
        if (initSize > 0) {
            cells = new ArrayList(initSize);
        }
        else {
            cells = new ArrayList();
        }
    }

    /**
     * collectionを指定したコンストラクター
     * @param label collection
     */
    public Row(Collection label) {
        // Only the collection's size is used, as capacity; no cells are created and no sheet is
        // set.
        cells = new ArrayList(label.size());
    }

    /**
     * セルを指定します.
     *
     * @param colIndex 　列インデックス
     * @param cell セル
     */
    public void SetCell(int colIndex,Cell cell) {
        // expand(colIndex) pads the row to exactly colIndex cells, so the add below appends at
        // colIndex. For example, with size 2 and colIndex 5, cells 2 to 4 are new and the given
        // cell becomes cell 5.
        cell.setCol(colIndex);
        cell.setRow(this);
        if (cells.size() <= colIndex) {
            expand(colIndex);
            cells.add(colIndex,cell);
        }
        else {
            cells.set(colIndex, cell);
        }
    }

    /**
     * セルを取得します.
     * 指定されたインデックスのセルが存在しない場合
     * 新規のセルが作成されます
     * @param colIndex 列インデックス
     * @return　Cell セル
     */
    public Cell getCell(int colIndex) {
        //If Cell size is 1 then Cell create 2.
        if (cells.size() <= colIndex) {
            // Padding up to colIndex+1 makes the index exist, so every slot holds a created Cell.
            // Reading a column past the end therefore grows the row.
            expand(colIndex+1);
        }
        return (Cell)cells.get(colIndex);
    }

    /**
     * 行番号を取得します.
     *
     * @return 行番号
     */
    public int getRowNo() {
        return rowNo;
    }


    /**
     * 指定されたセルを削除します.
     * @param colIndex
     */
    public void removeCell(int colIndex) {
        //配列の要素数チェック.
        if (cells.size() <= colIndex) {
            // A column past the end is ignored; a negative index still throws from
            // ArrayList.remove.
            return ;
        }

        //指定のインデックスのセルを削除.
        Cell cell = (Cell)cells.remove(colIndex);
        if (null != cell) {
            cell.remove();
        }
        //削除したセルの次にあるすべてのセルの列番号を修正
        for (int index = colIndex; index < cells.size(); index++) {
            cell = (Cell)cells.get(index);
            if (null != cell) {
                cell.setCol(index);
            }
        }
    }

    /**
     * 行を削除します.
     */
    public void remove() {
        //セルをすべて削除
        for (Iterator ite = cells.iterator(); ite.hasNext(); ) {
            Cell cell = (Cell)ite.next();
            if (null != cell ) {
                cell.remove();
            }
        }
        // Each cell is detached before the list is emptied, and the sheet link is dropped
        // afterwards.
        cells.clear();
        if (null != sheet) {
            sheet = null;
        }
    }

    /**
     * 行番号を設定します.
     * @param rowNo 行番号
     */
    public void setRowNo(int rowNo) {
        this.rowNo = rowNo;
    }

    /**
     * サイズを取得します.
     * @return size サイズ
     */
    public int size() {
        return cells.size();
    }

    /**
     * セルを作成します.
     * @return セル
     */
    protected Cell createCell() {
        return new Cell();
    }

    /**
     * 配列のサイズを拡張します.
     * @param lastIndex
     */
    private void expand(int lastIndex) {
        while(cells.size() < lastIndex) {
            Cell cell = createCell();
            cell.setCol(cells.size());
            cell.setRow(this);
            cells.add(cell);
        }
    }

}
