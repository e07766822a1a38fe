package jp.co.sydanor.fusion.core.util.file.sheet;

/**
 * Cellを保持するクラスです.
 */
public class Cell {
    /**
     * The value is kept as given; getValue turns it into text only when read.
     */
    private Object value;
    private Row row;
    private int col;

    /**
     * コンストラクター
     */
    protected Cell() {

    }

    /**
     * 列番号を取得します.
     *
     * @return 列番号
     */
    public int getCol() {
        return col;
    }

    /**
     * 列インデックスを設定します.
     *
     * @param col 列インデックス
     */
    protected void setCol(int col) {
        this.col = col;
    }

    /**
     * 行番号を取得します.
     *
     * @return 行番号
     */
    public int getRowNo() {
        // Needs a row set through setRow; after remove() the row is null and this throws
        // NullPointerException.
        return row.getRowNo();
    }

    /**
     * 行を設定します.
     *
     * @param row 行
     */
    protected void setRow(Row row) {
        this.row = row;
    }

    /**
     * 値を取得します.
     *
     * @return 値
     */
    public String getValue() {
        // A missing value stays null instead of becoming the text "null".
        if (null == value) {
            return null;
        }
        return value.toString();
    }


    /**
     * 値を取得します.
     *
     * @return 値
     */
    public Object getRawValue() {
        return value;
    }

    /**
     * 値を設定します.
     *
     * @param value 値
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * 行から削除します.
     */
    public void remove() {
        if (row != null) {
            // Only the link to the row is dropped; the value stays and delete() clears it.
            row = null;
        }
    }

    /**
     * 値を削除します
     */
    public void delete() {
        value = null;
    }
}
