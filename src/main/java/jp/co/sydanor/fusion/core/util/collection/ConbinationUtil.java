/*
 * Generates combinations of list elements that keep their order, by recursion: each element in
 * turn is joined with every combination of the elements after it. createRankPattern gathers
 * combinations of every size, from the whole list down to a given rank, largest first.
 */
package jp.co.sydanor.fusion.core.util.collection;

import java.util.ArrayList;
import java.util.List;

/**
 * 与えられた要素を組み合わせの処理をするUtility
 *
 */
public class ConbinationUtil<T>{
	public List<List<T>> createRankPattern(List<T> elements,int rank,int limit){
		List<List<T>> retList = new ArrayList<List<T>>();
		int paramlastIndex = elements.size() - 1; 
		// rank must be below the element count, or the result is empty. Example: [a, b, c] with
		// rank 2 gives [a, b, c], then [a, b], [a, c], [b, c].
		if(rank > paramlastIndex) return retList;
		
		int templimit = limit;
		for (int i = elements.size(); i >= rank;i--){
			List<List<T>> temp = createPattern(elements,i,limit);
			limit -= temp.size();
			if(templimit >= 0 && limit <= 0){
				while(templimit > retList.size()){
					for(List<T> list : temp) retList.add(list);
				}
				
			}else{
				retList.addAll(temp);
			}
			
		}
		
		return retList;
	}
	public List<List<T>> createRankPattern(List<T> elements,int rank){
		return createRankPattern(elements,rank,-1);
	}
	
	public List<List<T>> createPattern(List<T> elements, int choice){
		return createPattern(elements,choice,-1);
	}
	public List<List<T>> createPattern(List<T> elements, int choice,int limit){
		if(choice == 0 || choice > elements.size()){
			return new ArrayList<List<T>>();
		}
		
		List<List<T>> retList = new ArrayList<List<T>>();
		List<T> pick = new ArrayList<T>();
		pick.addAll(elements);
		T temp;
		for(int i = 0; i < elements.size(); i++){
			if(null == pick || pick.size() == 0) return retList;
			temp =  pick.get(0);
			// Removing the head means the recursion sees only later elements, so no combination
			// repeats in another order. For [a, b, c] and choice 2 this yields [a, b], [a, c], [b,
			// c].
			pick.remove(0);
			if(choice > 1){//再帰 
				List<List<T>> list = createPattern(pick,choice -1,limit);
				for(List<T> l : list){
					List<T> addList = new ArrayList<T>();
					addList.add(temp);
					addList.addAll(l);
					retList.add(addList);
					// limit counts down for each pattern added; the default -1 never reaches zero,
					// so it means no cap.
					if(--limit ==0) return retList;
				}
				 
			}else{
				List<T> addList = new ArrayList<T>();
				addList.add(temp);
				retList.add(addList);
				if(--limit ==0) return retList;
			}
			
		}
		
		return retList;
	}

}
