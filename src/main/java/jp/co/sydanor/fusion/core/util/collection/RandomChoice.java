package jp.co.sydanor.fusion.core.util.collection;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Random;

/**
 * Each choileInt call makes a new Random.
 */
public class RandomChoice<T> {
	
	/**
	 * 指定した範囲のintを抽出してintを返します。
	 * @param start
	 * @param end
	 * @return
	 */
	public int choileInt(int start,int end){
		
		//順番を入れ替える。
		if(start > end){
			// Both bounds are inclusive and may be given in either order.
			int temp = start;
			start = end;
			end = temp;
		}
		
		int diff = end - start;
		
		if(0 == diff){
			return start;
		}
		
		Random rand = new Random();
		
		int random = rand.nextInt();
		//正の値に変換
		random = random >= 0 ? random : -1 * (random + 1);
		
		// Maps into start..end inclusive. For example, start 3 and end 7 give diff 4, so random %
		// 5 lies in 0..4 and the result in 3..7.
		return start + (random % (diff + 1));
	}
	
	/**
	 * 指定した範囲のintを抽出してintの配列を返します。<br>
	 * 配列は0から長さlimitまでの配列になります。
	 * @param start 範囲の始まり
	 * @param end 範囲の終わり
	 * @param limit 範囲内から抽出するint数
	 * @return
	 */
	public int[] choiceIntRange(int start,int end,int limit){
		
		//limitのバリデート
		if(0 > limit){
			throw new ArrayIndexOutOfBoundsException("limitが負の値になっています。[" + limit + "]");
		}
		
		//順番を入れ替える。
		if(start > end){
			int temp = start;
			start = end;
			end = temp;
		}
		
		int diff = end - start;
		
		//diffが0
		if(0 == diff){
			// A single-value range yields at most one element, whatever limit is.
			return 0 == limit ? new int[0] : new int[]{start};
		}
		
		// limit may not exceed the count of values in the range. An equal limit returns a full
		// permutation.
		if(diff + 1 < limit){
			throw new ArrayIndexOutOfBoundsException("抽出する範囲がlimitより大きい値を指定しています");
		}
		
		int[] ints = new int[diff+1];
		
		//カウンター構築
		for(int i=0;i<=diff;i++){
			ints[i] = start + i;
		}
		//ランダムソート
		for(int i=0;i<=diff;i++){
			int pos = choileInt(i,diff);
			int temp = ints[pos];
			ints[pos] = ints[i];
			ints[i] = temp;
		}
		
		//キリトリ
		int[] ret = new int[limit];
		System.arraycopy(ints, 0, ret, 0, limit);
		
		return ret;
	}
	
	/**
	 * Objectの配列をランダムソートします。
	 * @param collection
	 * @return
	 */
	public T[] randomSort(Collection<T> collection){
		// limit equals the size, so the whole collection comes back shuffled. The array is of the
		// nearest class common to the elements, so a caller typed as String[] gets a String[].
		Class type = null;
		for(T t : collection){
			if(null == t){
				continue;
			}
			type = null == type ? t.getClass() : type;
			while(false == type.isInstance(t)){
				type = type.getSuperclass();
			}
		}
		return this.choiceObjectRange(collection.size(), collection.toArray((T[])Array.newInstance(null == type ? Object.class : type, 0)));
	}
	
	
	/**
	 * Objectの配列をランダムソートします。
	 * @param map
	 * @return
	 */
	public T[] randomSort(Map<Object, T> map){
		return this.randomSort(map.values());
	}
	
	/**
	 * Objectの配列をランダムソートします。
	 * @param object
	 * @return
	 */
	public T[] randomSort(T... object){
		return this.choiceObjectRange(object.length,object);
	}
	
	/**
	 * Objectの配列から１つ選択します。
	 * @param object
	 * @return
	 */
	public T choiceObject(T... object){
		if(0 == object.length){
			return null;
		}
		int start = 0;
		int end = object.length - 1;
		return object[choileInt(start, end)];
	}
	/**
	 * Objectの配列から１つ選択します。
	 * @param collection
	 * @return
	 */
	public T choiceObject(Collection<T> collection){
		return this.choiceObject((T[])collection.toArray());
	}
	
	/**
	 * Objectの配列から１つ選択します。
	 * @param map
	 * @return
	 */
	public T choiceObject(Map<Object, T> map){
		return this.choiceObject(map.values());
	}
	
	/**
	 * Stringの配列から１つ選択します。
	 * @param object
	 * @return
	 */
	public String choiceString(String... object){
		if(0 == object.length){
			return null;
		}
		int start = 0;
		int end = object.length - 1;
		return object[choileInt(start, end)];
	}
	
	/**
	 * ランダムの範囲を指定して、Objectの配列から選択します。
	 * @param limit
	 * @param object
	 * @return
	 */
	public T[] choiceObjectRange(int limit,T... object){
		// Empty input returns null, not an empty array.
		if(0 == object.length){
			return null;
		}
		int start = 0;
		int end = object.length - 1;
		int[] indexes = choiceIntRange(start,end,limit);
		
		ArrayList<T> ret = new ArrayList<T>(limit);
		for(int i=0;i<limit;i++){
			ret.add(i, object[indexes[i]]);
		}
		
		// The zero-length copy gives the result the same runtime array type as the input.
		return ret.toArray(Arrays.copyOf(object, 0));
	}
	
	/**
	 * ランダムの範囲を指定して、Stringの配列から選択します。
	 * @param limit
	 * @param object
	 * @return
	 */
	public String[] choiceStringRange(int limit,String... object){
		if(0 == object.length){
			return null;
		}
		int start = 0;
		int end = object.length - 1;
		int[] indexes = choiceIntRange(start,end,limit);
		String[] ret = new String[limit];
		for(int i=0;i<limit;i++){
			ret[i] = object[indexes[i]];
		}
		return ret;
	}
}
