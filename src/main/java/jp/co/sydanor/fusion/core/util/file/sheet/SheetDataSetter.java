package jp.co.sydanor.fusion.core.util.file.sheet;

import java.util.Collection;

/**
 * Sheetの任意の位置へデータを設定するクラス.
 */
public class SheetDataSetter {

    private Sheet sheet;
    private Row curRow;
    private Label label;

    /**
     * 現在行を取得します.
     *
     * @return　行
     */
    protected Row getCurRow() {
        return curRow;
    }

    /**
     * 現在行を設定します.
     *
     * @param curRow
     */
    protected void setCurRow(Row curRow) {
        this.curRow = curRow;
    }

    /**
     * ラベルを取得します.
     *
     * @return
     */
    protected Label getLabel() {
        return label;
    }

    /**
     * ラベルを設定します.
     *
     * @param label
     */
    public void setLabel(Label label) {
        this.label = label;
    }

    public void setSheet(Sheet sheet) {
        // curRow still belongs to the previous sheet until newLine() is called.
        this.sheet = sheet;
    }

    /**
     * コンストラクター
     */
    public SheetDataSetter() {
        // A first row is created at once so that write works without calling newLine().
        sheet = new Sheet();
        curRow = sheet.newRow();
    }

    /**
     * Sheetの名前を設定し
     * コンストラクターします
     *
     * @param sheetname
     */
    public SheetDataSetter(String sheetname) {
        sheet = new Sheet(sheetname);
        curRow = sheet.newRow();
    }


    /**
     * Sheetに設定し
     * コンストラクターします
     *
     * @param sheet
     */
    public SheetDataSetter(Sheet sheet) {
        this.sheet = sheet;
        // The new row is appended after any rows the given sheet already has.
        curRow = sheet.newRow();
    }

    /**
     * 指定されたラベル情報を元に
     * ラベルを設定します.
     * @param label 列ラベル
     */
    public void setLabel(Collection label) {
            this.label = new Label(label);
    }

    /**
     * ラベルを書き込みます
     */
    public void writeLabel() {
        if (null == label) {
            return ;
        }
        sheet.setLabel(label);
        for (int index = 0; index < label.size(); index++) {
            // Label.getValue counts from 0, as write does. The labels go into the current row
            // without moving to a new line.
            write(index,label.getValue(index));
        }
    }

    /**
     * 新しい行を作成します.
     */
    public void newLine() {
        curRow = sheet.newRow();
    }

    /**
     * 指定したインデックスの列にデータを追記.
     *
     * @param colIndex 列インデックス
     * @param value 値
     */
    public void write(int colIndex,Object value) {
        // getCell pads the row, so the cell always exists and the null branch is not reached.
        Cell cell = curRow.getCell(colIndex);
        if (null == cell) {
            cell = new Cell();
            curRow.SetCell(colIndex, cell);
        }
        cell.setValue(value);
    }

    /**
     * Labelが設定済み前提です.
     * @param name
     * @param value
     */
    public void write(String name,Object value) {
        // Needs a label; an unknown name throws NoSuchElementException.
        int colIndex = label.getColNo(name);
        write(colIndex, value);
    }

    /**
     * シートを取得します.
     * @return シート
     */
    public Sheet getSheet() {
        return sheet;
    }


}
