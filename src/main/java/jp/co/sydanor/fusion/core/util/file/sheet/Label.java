/*
 * Keeps a two-way mapping between label text and zero-based column numbers: a hash map finds a
 * column from its text, and a list finds the text from its column. Entries come in all at once
 * from a collection, where each element's position gives its column, or one at a time through
 * setMapping, which pads the list with empty strings to reach the column.
 */
package jp.co.sydanor.fusion.core.util.file.sheet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * SheetのLabelを保持するクラスです.
 */
public class Label {
	
    private HashMap<String,Integer> noMap;
    private ArrayList<Object> valueList;

    /**
     * コンストラクター
     */
    public Label() {
        noMap = new HashMap<String,Integer>();
        valueList = new ArrayList<Object>();
    }

    /**
     * 初期サイズを指定したコンストラクター.
     *
     * @param initSize 初期サイズ
     */
    public Label(int initSize) {
        noMap = new HashMap<String,Integer>(initSize);
        valueList = new ArrayList<Object>(initSize);
    }

    /**
     * collectionを指定したコンストラクター
     * @param col collection
     */
    protected Label(Collection col) {
        noMap = new HashMap<String,Integer>(col.size());
        valueList = new ArrayList<Object>(col.size());
        int counter = 0;
        for (Iterator ite = col.iterator(); ite.hasNext();) {
            Object value = ite.next();
            // Keys use toString of each element; if two elements give the same text, the map keeps
            // the later column while both stay in the list.
            noMap.put(value.toString(),new Integer(counter));
            valueList.add(value);
            counter++;
        }
    }

    /**
     * マッピングを設定します.
     *
     * @param colNo 列番号
     * @param value 値
     */
    public void setMapping(int colNo,String value) {
        if (colNo < 0) {
            throw new ArrayIndexOutOfBoundsException("Col Index must be more than 1");
        }

        noMap.put(value,new Integer(colNo));
        // Pads the gap so set can reach colNo; for example setMapping(2,"B") on an empty label
        // leaves the list as "", "", "B" with size 3.
        while (valueList.size() <= colNo) {
            valueList.add("");
        }
        valueList.set(colNo,value);
    }

    /**
     * 列番号を取得します.
     *
     * @param value 値
     * @return 列番号
     */
    public int getColNo(String value) {
        Integer ret = noMap.get(value);
        if (null == ret) {
            throw new NoSuchElementException("設定されていないラベル名です[" + value + "]");
        }
        return ret.intValue();
    }

    /**
     * 値を取得します.
     *
     * @param colNo 列番号
     * @return 値
     */
    public String getValue(int colNo) {
        // colNo counts from 0, as in setMapping and getColNo.
        return valueList.get(colNo).toString();
    }

    /**
     * サイズを取得します.
     *
     * @return サイズ
     */
    public int size() {
        return valueList.size();
    }
}
