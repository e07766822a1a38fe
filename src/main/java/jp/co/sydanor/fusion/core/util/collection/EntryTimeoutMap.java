/*
 * A Map that delegates to a wrapped map and drops each entry once its deadline has passed. The
 * deadline is timeout milliseconds after the entry was put, or after it was last read when
 * enlargement is on. A parallel map holds one deadline record per key. timeoutCheck runs through
 * TaskScheduler and reschedules itself each time; it removes expired keys from both maps and then
 * reports them to the optional callback. Only the constructor, put, putAll, get, remove and clear
 * touch the deadline records; the other Map methods go straight to the wrapped map.
 */
package jp.co.sydanor.fusion.core.util.collection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;
import jp.co.sydanor.fusion.core.util.timer.TaskScheduler;

/**
 * Entryの最終アクセスからタイムアウト時間以上の間アクセスが無いとEntryを削除する機能
 */
@SuppressWarnings("unchecked")
public class EntryTimeoutMap<T,S> implements Map<T,S>{
	private long timeout;
	private Map<T,S> map;
	private Map<T,EntryWithTimeout> timeoutMap;
	private TimeoutCallback callback;
	/**
	 * When true, each get pushes the key's deadline out by a full timeout again; when false, the
	 * deadline is fixed at put time.
	 */
	private boolean enlargement = true;
	
	public EntryTimeoutMap(Map<T,S> map,long timeout,TimeoutCallback callback,boolean enlargement){
		if(null == map) this.map = Collections.synchronizedMap(new HashMap<T,S>());
		else this.map = map;
		
		this.timeout = timeout;
		this.callback = callback;
		this.enlargement = enlargement;
		timeoutMap = Collections.synchronizedMap(new HashMap<T,EntryWithTimeout>());
		// Entries already in a passed map get deadlines counted from construction.
		for(T key : this.map.keySet()){
			timeoutMap.put(key, new EntryWithTimeout(key,this.map.get(key)));
		}
		
		try {
			// getMethod finds only public methods, so timeoutCheck must stay public, keep its name
			// and take no parameters. The first run is delayed 1000 beyond the timeout.
			TaskScheduler.setSchedule(this, getClass().getMethod("timeoutCheck"), timeout + 1000);
		} catch (Exception e) {
			throw new SystemRuntimeException(e);
		}
		
		
	}
	public EntryTimeoutMap(Map<T,S> map,long timeout,TimeoutCallback callback){
		this(map,timeout,callback,true);
	}
	public EntryTimeoutMap(Map<T,S> map,long timeout){
		this(map, timeout,null,true);
	}
	public EntryTimeoutMap(Map<T,S> map,long timeout,boolean enlargement){
		this(map, timeout,null,enlargement);
	}
	public EntryTimeoutMap(long timeout,boolean enlargement){
		this(null, timeout,null,enlargement);
	}
	public EntryTimeoutMap(long timeout){
		this(null, timeout,null,true);
	}
	public EntryTimeoutMap(long timeout,TimeoutCallback callback){
		this(null, timeout,callback,true);
	}

	public void clear() {
		map.clear();
		timeoutMap.clear();
	}
	
	public void timeoutCheck(){
		try {
			// Rescheduling comes first, so the next check is already set before this run removes
			// entries or calls the callback.
			TaskScheduler.setSchedule(this, getClass().getMethod("timeoutCheck"), timeout);
		} catch (Exception e) {
			throw new SystemRuntimeException(e);
		}
		
		long now = Calendar.getInstance().getTime().getTime();
		List<T> list = new ArrayList<T>();
		// The keys are copied because expired entries are removed from timeoutMap during the loop.
		list.addAll(timeoutMap.keySet());
		for(T key : list){
			// A key removed by another thread since the copy is passed over.
			EntryWithTimeout entry = timeoutMap.get(key);
			if(null != entry){
				entry.check(now);
			}
		}
		
	}
	
	private void callback(T key,S entry){
		if(null != callback) callback.callback(key, entry);
	}
	
	public interface TimeoutCallback {
		public void callback(Object key,Object entry);
	}
	
	
	private class EntryWithTimeout{
		private T key;
		private S entry;
		private long timeoutDate;
		
		protected EntryWithTimeout(T key,S entry){
			this.key = key;
			this.entry = entry;
			access();
		}
		
		protected void access(){
			timeoutDate = Calendar.getInstance().getTime().getTime() + timeout;
		}
		
		protected void check(long now){
			// Example with timeout 5000: a put at 0 sets the deadline to 5000, a get at 3000 with
			// enlargement moves it to 8000, and a check at 8001 removes the entry. After the
			// removal, the callback gets the value stored when this record was made.
			if(now > timeoutDate) {
				remove(key);
				callback(key,entry);
			}
		}
	}
	
	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return map.containsValue(value);
	}

	public Set<Entry<T, S>> entrySet() {
		return map.entrySet();
	}

	public boolean equals(Object o) {
		return map.equals(o);
	}

	public S get(Object key) {
		if(enlargement && timeoutMap.containsKey(key)) timeoutMap.get(key).access();
		return map.get(key);
	}

	public int hashCode() {
		return map.hashCode();
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public Set<T> keySet() {
		return map.keySet();
	}

	public S put(T key, S value) {
		timeoutMap.put(key, new EntryWithTimeout(key,value));
		return map.put(key, value);
	}

	public void putAll(Map<? extends T, ? extends S> t) {
		for(T key : t.keySet()){
			timeoutMap.put(key, new EntryWithTimeout(key,t.get(key)));
		}
		
		map.putAll(t);
	}

	public S remove(Object key) {
		timeoutMap.remove(key);
		return map.remove(key);
	}

	public int size() {
		return map.size();
	}

	public Collection<S> values() {
		return map.values();
	}

}
