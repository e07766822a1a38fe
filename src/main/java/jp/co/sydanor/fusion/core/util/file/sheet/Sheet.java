package jp.co.sydanor.fusion.core.util.file.sheet;

import java.util.ArrayList;

/**
 * シートを保持するクラスです.
 */
public class Sheet  {
    private String name;
    private ArrayList rows;
    private Label label;

    protected Sheet(String name) {
        this();
        this.name = name;
    }

    /**
     * シートを名前と初期サイズを指定して
     * コンストラクションします
     * @param name
     * @param initSize
     */
    protected Sheet(String name,int initSize) {
        this(initSize);
        this.name = name;
    }

    /**
     *コンストラクター
     */
    public Sheet() {
        rows = new ArrayList();
    }

    /**
     * サイズを指定してコンストラクションします.
     *
     * @param initSize 初期サイズ
     */
    public Sheet(int initSize) {
        rows = new ArrayList(initSize);
    }

    /**
     * 行を設定します.
     * @param rowIndex 行インデックス
     * @param row 行
     */
    public void SetRow(int rowIndex,Row row) {
        row.setRowNo(rowIndex);
        // As in Row.SetCell, the gap is padded with new rows from createRow(this), and the row is
        // appended at rowIndex.
        if (rows.size() <= rowIndex) {
            //隙間のRow作成
            expand(rowIndex);
            rows.add(rowIndex,row);
        }
        else {
            rows.set(rowIndex, row);
        }
    }

    /**
     * Cellを取得します.
     * 指定したインデックスのセルが存在しないときは
     * 新規にRow、Cellが生成されます
     * @param rowIndex 行インデックス
     * @param colIndex 列インデックス
     * @return セル
     */
    public Cell getCell(int rowIndex,int colIndex) {
        return getRow(rowIndex).getCell(colIndex);
    }

    /**
     * Rowを取得します.
     * インデックスが存在しない場合は
     * 新規にRowが生成されます.
     * @param rowIndex 行インデックス
     * @return Row
     */
    public Row getRow(int rowIndex) {
        //まだ指定行が無ければ、作成
        if (rows.size() <= rowIndex) {
            // Reading past the end grows the sheet, so size() changes. Callers that only want to
            // look check size() first.
            expand(rowIndex+1);
        }
        return (Row)rows.get(rowIndex);
    }

    /**
     * 指定のインデックスのColumnを削除します.
     *
     * @param colIndex
     */
    public void removeCol(int colIndex) {
        //すべての行から指定列のセルを削除
        for (int index = 0; index < rows.size(); index++) {
            Row row = (Row)rows.get(index);
            if (null != row) {
                // Rows shorter than colIndex are left as they are.
                row.removeCell(colIndex);
            }
        }
    }

    /**
     * 指定のインデックスのRowを削除します.
     *
     * @param rowIndex
     */
    public void removeRow(int rowIndex) {
        // rowIndex must be within 0..size()-1, or ArrayList.remove throws. Later rows move up one
        // and are renumbered.
        Row row = (Row)rows.remove(rowIndex);
        if (null != row) {
            row.remove();
        }
        for (int index = rowIndex; index < rows.size(); index++) {
            row = (Row)rows.get(index);
            if (null != row) {
                row.setRowNo(index);
            }
        }
    }

    /**
     * Rowを削除します.
     */
    public void remove() {
        for (int index = 0; index < rows.size(); index++) {
            Row row = (Row)rows.get(index);
            if (null != row) {
                row.remove();
            }
        }
        rows.clear();
    }

    /**
     * Rowを作成します.
     *
     * @return Row
     */
    public Row newRow() {
        Row row = createRow(this);
        row.setRowNo(rows.size());
        rows.add(row);
        return row;
    }

    /**
     * 指定した位置にRowを挿入します.
     *
     * @param rowNo Row位置
     */
    public Row insert(int rowNo) {
        Row row = createRow(this);
        // rowNo may equal size() to append. The new row and every row after it get their positions
        // as row numbers.
        rows.add(rowNo,row);
        //別の行を更新
        for (int index = rowNo; index < rows.size(); index++) {
            Row shifted = (Row)rows.get(index);
            if (null != shifted) {
                shifted.setRowNo(index);
            }
        }
        return row;
    }

    /**
     * 指定した位置にRowを挿入します.
     *
     * @param rowNo Row位置
     */
    public void insert(int rowNo,Row row) {
        rows.add(rowNo,row);
        //別の行を更新
        for (int index = rowNo; index < rows.size(); index++) {
            // The parameter is reused as the loop variable, so the inserted row is renumbered
            // together with the rows after it.
            row = (Row)rows.get(index);
            if (null != row) {
                row.setRowNo(index);
            }
        }
    }

    /**
     * Rowを作成します.
     * @return Row
     */
    protected Row createRow(Sheet sheet) {
        // A null sheet gives a row with no sheet link.
        if (sheet == null) {
            return new Row();
        }
        else {
            return new Row(sheet);
        }
    }

    /**
     * サイズを取得します.
     *
     * @return サイズ
     */
    public int size() {
        return rows.size();
    }

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    /**
     * シート名を取得します.
     *
     * @return　シート名
     */
    public String getName() {
        return name;
    }

    /**
     * シート名を設定します.
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 指定されたインデックスのサイズまでシートのサイズを拡張します.
     * @param lastIndex
     */
    private void expand(int lastIndex) {
        while(rows.size() < lastIndex) {
            Row row = createRow(this);
            row.setRowNo(rows.size());
            rows.add(row);
        }
    }

}
