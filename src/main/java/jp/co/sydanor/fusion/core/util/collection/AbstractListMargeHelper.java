/*
 * Builds a new list from a source list by asking the subclass, for each element and its
 * neighbours, whether to merge it into the previous output, merge it with the next element, or
 * keep it through modifyCurrent. prev starts as null and afterwards is the last value written to
 * the output, not the previous source element. Any exception is wrapped in SystemRuntimeException.
 */
package jp.co.sydanor.fusion.core.util.collection;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;

public abstract class AbstractListMargeHelper<T>{
	public enum MARGE_RURE{
		PREV,NEXT,NONE
	};
	public MARGE_RURE PREV = MARGE_RURE.PREV;
	public MARGE_RURE NEXT = MARGE_RURE.NEXT;
	public MARGE_RURE NONE = MARGE_RURE.NONE;

	abstract protected MARGE_RURE check(int index,T prev,T current,T next);
	
	protected T margeNext(int index,T prev,T current,T next){return null;};
	protected T margePrev(int index,T prev,T current,T next){return null;};
	protected T modifyCurrent(int index,T prev,T current,T next){return current;};
	
	public List<T> marge(List<T> list){
		try {
			List<T> newList = getListInstance(list);
			int size = list.size();
			int newindex = 0;
			T prev = null;
			for(int i = 0;i < size; i++){
				T current = list.get(i);
				T next = (i < size - 1) ? list.get(i + 1) : null;
				MARGE_RURE rule = check(i,prev,current,next);
				T temp;  
				switch (rule) {
				case PREV:
					temp = margePrev(i,prev,current,next);
					if(null != temp){
						// Replaces the last output element; if the output is empty, the merged
						// value is appended instead. A null result drops current.
						int setIndex = (newindex > 1) ? newindex - 1  : 0; 
						if(newList.size() > setIndex) newList.set(setIndex,temp);
						else newList.add(newindex++,temp);
						prev = temp;
					}
					
					break;
					
				case NEXT:
					temp = margeNext(i,prev,current,next);
					if(null != temp){
						// Example: for [a, b, c], NEXT at index 0 writes the merged ab and skips
						// b, so c is checked next with prev = ab. A null merge result drops only
						// current.
						newList.add(newindex,temp);
						//margetの時は次回のループを1回実行しない
						i++;
						newindex++;
						prev = temp;
					}
					
					break;
					
				default:
					temp = modifyCurrent(i,prev,current,next);
					newList.add(newindex,temp);
					newindex++;
					prev = temp;
					
					break;
					
				}
				
			}
			
			return newList;
			
		} catch (Exception e) {
			throw new SystemRuntimeException(e);
		}
		
	}

	@SuppressWarnings("unchecked")
	private List<T> getListInstance(List<T> instance){
		if(instance instanceof ArrayList) return new ArrayList<T>();
		else if(instance instanceof LinkedList) return new LinkedList<T>();
		else if(instance instanceof Vector) return new Vector<T>();
		else return new ArrayList<T>();
	}

}
