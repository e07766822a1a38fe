/*
 * Stores key/value pairs in memcached through a Map interface, and falls back to an in-process map
 * (offline mode) when the server cannot be reached. All instances share static state: the socket
 * pool, the host list, the offline map and the mode flags. getMap runs init once, then each
 * instance checks inOfflinemode on every call. If a memcached call fails and switching is enabled,
 * toOfflinemode swaps in a fresh offline map and the call is repeated against it. toOfflinemode
 * also schedules reConnector, which probes the first host every reConnectInterval until it can
 * connect, then clears offline mode.
 */
package jp.co.sydanor.fusion.core.util.collection;

import com.whalin.MemCached.MemCachedClient;
import com.whalin.MemCached.SockIOPool;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;
import jp.co.sydanor.fusion.core.util.string.StringUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Map interface を実装した、memcachedの機能をちょっとつかうためのAdapterです。
 */
public class MemcachedMap implements Map {
	/** デフォルトのエントリー生存時間 */
	private static Long defaultSurvivalTime = null;
	/** memcachedサーバー */
	private static String[] hosts = new String[]{"localhost:11211"};
	/** 初期化済みフラグ */
	private static boolean isInit = false;
	/** ログ */
	private static Log logger = LogFactory.getLog(MemcachedMap.class);
	/** memcachedが使用不可の場合に使用するmap */
	private static volatile Map offlineMap = null;
	/** プール */
	private static SockIOPool pool = null;
	/** 再接続タイマー */
	private static Timer retryTimer = null;
	/** 再接続間隔（ミリ秒） */
	private static long reConnectInterval = 60 * 1000;
	/** 接続失敗時のオフラインモード切り替えフラグ */
	private static boolean swichOfflineMode = true;
	/** オフラインモード使用フラグ */
	private static boolean useOfflineMode = false;
	/** オフラインモードフラグ */
	private static volatile boolean inOfflinemode = false;
	
	/**
	 * seializableに対応していないオブジェクトがセットされたかチェックします。<br>
	 * 不正なオブジェクトをセットした場合は、runtimeExcepitionが発生します。
	 * 
	 * @param target
	 * @return
	 */
	private boolean checkSerializable(Object target){
		// Throws instead of returning false, so true is the only value returned. put calls this
		// before choosing memcached or the offline map, so a non-serializable value is rejected in
		// either mode.
		if(target instanceof Serializable){
			return true;
		}
		throw new SystemRuntimeException("シリアライズ可能でないオブジェクトがセットされました。");
	}
	
	/**
	 * memcachedとの接続に失敗した場合に、しばらくして再接続します。
	 */
	private static class reConnector extends TimerTask{

		@Override
		public void run() {
			// On failure this task schedules a fresh one, so probing repeats every
			// reConnectInterval until a connection opens. On success the timer is cancelled and
			// nulled: a cancelled Timer cannot schedule again, so the next outage must create a
			// new one. It holds the class lock that guards the offline state.
			synchronized (MemcachedMap.class) {
				if(false == reconnect()){
					tryReconnect();
				}else{
					retryTimer.cancel();
					retryTimer = null;
				}
			}
		}
		
		/**
		 * memcachedサーバーに接続します。
		 * @return
		 */
		private boolean reconnect(){
			// Probes only while offline with switching enabled. Otherwise it returns true, and run
			// then cancels the timer.
			if(swichOfflineMode && inOfflinemode == true){
				SockIOPool pool = SockIOPool.getInstance();
				pool.setServers(hosts);
				pool.initialize();
				
				// Only the first configured host is probed, even when several are set.
				SockIOPool.SockIO sio = pool.getConnection(hosts[0]);
				if(null == sio || false == sio.getChannel().isOpen()){
					logger.warn("memcached map cannot access memcached server.");
					return false;
				}else{
					sio.close();
					inOfflinemode = false;
					logger.warn("reconnect memcached sever.");
					return true;
				}
			}
			return true;
		}
	}
	
	/**
	 * memcached接続失敗時に呼び出されます。
	 */
	private static synchronized void tryReconnect() {
    	// A pending timer is reused, so repeated failures add tasks to one Timer thread rather
    	// than starting new threads.
    	if(null == retryTimer){
    		retryTimer = new Timer();
    	}
    	// One-shot delay: with the default 60 * 1000, each failed probe leads to the next one a
    	// minute later.
    	retryTimer.schedule(new reConnector(), reConnectInterval);
	}

	/**
	 * memcached接続失敗時に呼び出されます。
	 */
	private static synchronized boolean toOfflinemode() {
		// Already offline: the existing offline map and its entries are kept, and no second
		// reconnect is scheduled.
		if(inOfflinemode){
			return true;
		}
		
		// Each new outage builds a fresh offline map, so entries written during an earlier outage
		// are dropped.
		if(swichOfflineMode){
			logger.warn("memcached map use offline mode.");
			if(null == defaultSurvivalTime){
				offlineMap = Collections.synchronizedMap(new HashMap());
			}else{
				offlineMap = new EntryTimeoutMap(defaultSurvivalTime.longValue());
			}
			inOfflinemode = true;
			tryReconnect();
			return true;
		}
		// Callers ignore this result and test swichOfflineMode themselves.
		return false;
	}
	
	/**
	 * MemscacheMapのインスタンスを取得します。
	 * @return
	 */
	public static MemcachedMap getMap(){
		// init runs only on the first call, so the startup flags and default survival time count
		// only if set before then.
		if(false == isInit){
			init();
		}
		MemcachedMap map = new MemcachedMap();
		// Each map starts with the class-wide default. setSurvivalTime later changes only this
		// instance.
		map.setSurvivalTime(defaultSurvivalTime);
		map.mcc = new MemCachedClient();
		return map;
	}
	
	/**
	 * 初期化します。
	 */
	private static void init() {
		// With useOfflineMode set, memcached is never contacted and no reconnect probe is ever
		// scheduled.
		if(false == useOfflineMode){
			SockIOPool pool = SockIOPool.getInstance();
			pool.setServers(hosts);
			pool.initialize();
			
			SockIOPool.SockIO sio = pool.getConnection(hosts[0]);
			// This branch sets offline mode directly and, unlike toOfflinemode, schedules no
			// reconnect probe.
			if(null == sio){
				if(false == swichOfflineMode){
					throw new SystemRuntimeException("memcached server cannot connect.");
				}else{
					logger.warn("memcached map use offline mode.");
					if(null == defaultSurvivalTime){
						offlineMap = Collections.synchronizedMap(new HashMap());
					}else{
						offlineMap = new EntryTimeoutMap(defaultSurvivalTime.longValue());
					}
					inOfflinemode = true;
				}
			}else{
				// The connection only serves as a probe and is handed straight back.
				sio.close();
				logger.info("memcached map started.");
			}
		}else{
			if(null == defaultSurvivalTime){
				offlineMap = Collections.synchronizedMap(new HashMap());
			}else{
				offlineMap = new EntryTimeoutMap(defaultSurvivalTime.longValue());
			}
			inOfflinemode = true;
		}
		
		isInit = true;
	}

	/**
	 * 使用するmemcachedサーバーを変更する場合に設定します。<br>
	 * カンマ区切りで設定して下さい。
	 * @param hostsValues host:port,host:port ...
	 */
	public static void setHosts(String hostsValues) {
		// reconnect also reads hosts, so a new list affects later probes as well as startup.
		hosts = StringUtil.separateAtCannma(hostsValues);
	}
	
	/** memcached用client */
	MemCachedClient mcc = null;
	
	/** エントリーの生存時間（ミリ秒） */
	private Long survivalTime = null;
	
	/**
	 * このクラスのインスタンスを取得するにはstaticメソッドを使用してください。
	 */
	private MemcachedMap(){
	}

	@Override
	public void clear() {
		// flushAll empties the whole server cache, not only entries written through this map.
		if(false == inOfflinemode){
			try{
				mcc.flushAll();
			}catch(Exception e){
				// After the switch, inOfflinemode is true, so the recursive call goes to the
				// offline branch one level deep. With switching disabled, the exception is
				// swallowed.
				if(swichOfflineMode){
					toOfflinemode();
					clear();
				}
			}
		}else{
			if(null != offlineMap){
				logger.warn("offline map is cleard.");
				offlineMap.clear();
			}
		}
	}

	@Override
	public boolean containsKey(Object key) {
		if(false == inOfflinemode){
			try{
				// Memcached keys are key.toString(), while the offline map uses the key object
				// itself. So Integer 1 and "1" are one entry online but two entries offline.
				return mcc.keyExists(key.toString());
			}catch(Exception e){
				if(swichOfflineMode){
					toOfflinemode();
					return containsKey(key);
				}
				return false;
			}
		}
		
		if(null != offlineMap){
			return offlineMap.containsKey(key);
		}
		return false;
	}

	@Override
	public boolean containsValue(Object value) {
		// Like isEmpty, keySet, entrySet, size and values, this throws in both modes, so the map
		// cannot be counted or iterated.
		throw new SystemRuntimeException("method \"containsValue\" is not supported.");
	}

	@Override
	public Set entrySet() {
		throw new SystemRuntimeException("method \"entrySet\" is not supported.");
	}

	@Override
	public Object get(Object key) {
		if(false == inOfflinemode){
			try{
				// A missing key yields null, the same as the offline map.
				return mcc.get(key.toString());
			}catch(Exception e){
				if(swichOfflineMode){
					toOfflinemode();
					return get(key);
				}
				return null;
			}
		}
		
		if(null != offlineMap){
			return offlineMap.get(key);
		}
		return null;
	}

	/**
	 * エントリーの生存時間を取得します。
	 * @return
	 */
	public Long getSurvivalTime() {
		return survivalTime;
	}

	@Override
	public boolean isEmpty() {
		throw new SystemRuntimeException("method \"isEmpty\" is not supported.");
	}

	@Override
	public Set keySet() {
		throw new SystemRuntimeException("method \"keySet\" is not supported.");
	}

	@Override
	public Object put(Object key, Object value) {
		this.checkSerializable(value);
		
		if(false == inOfflinemode){
			boolean success = false;
			if(null != survivalTime){
				// Expiry is an absolute time in milliseconds. A survivalTime of 30000 makes the
				// entry expire 30 seconds after this put.
				success = mcc.set(key.toString(), value, new Date(Calendar.getInstance().getTime().getTime() + survivalTime));
			}else{
				success = mcc.set(key.toString(), value);
			}
			// Online, it returns the stored value rather than a previous one. Failure here is
			// detected by set returning false, not by an exception.
			if(success){
				return value;
			}
			
			if(swichOfflineMode){
				toOfflinemode();
				// The recursion runs once more, now offline, and so returns the offline map's
				// previous value for the key.
				return put(key, value);
			}
			return null;
		}
		
		if(null != offlineMap){
			return offlineMap.put(key, value);
		}
		return null;
	}

	@Override
	public void putAll(Map t) {
		if(false == inOfflinemode){
			Object key, value;
			// Each entry is sent separately, and set results are ignored: only an exception
			// triggers the switch to offline mode.
			for (Iterator i = t.keySet().iterator(); i.hasNext();) {
				key = i.next();
				value = t.get(key);
				checkSerializable(value);
				try{
					if(null != survivalTime){
						mcc.set(key.toString(), value, new Date(Calendar.getInstance().getTime().getTime() + survivalTime));
					}else{
						mcc.set(key.toString(), value);
					}
				}catch(Exception e){
					if(swichOfflineMode){
						toOfflinemode();
						// The whole map is rewritten to the offline map, including entries already
						// sent before the failure.
						putAll(t);
						return;
					}
				}
			}
		}else{
			if(null != offlineMap){
				offlineMap.putAll(t);
			}
		}
	}

	@Override
	public Object remove(Object key) {
		if(false == inOfflinemode){
			try{
				// The delete result is discarded, so null is returned whether or not the key
				// existed.
				mcc.delete(key.toString());
				return null;
			}catch(Exception e){
				if(swichOfflineMode){
					toOfflinemode();
					return remove(key);
				}
				return null;
			}
		}
		
		if(null != offlineMap){
			// Offline, it also always returns null, even when an entry was removed.
			if(!offlineMap.containsKey(key)){
				return null;
			}
			offlineMap.remove(key);
		}
		return null;
	}

	/**
	 * エントリーの生存時間を設定します。
	 * @param survivalTime
	 */
	public void setSurvivalTime(Long survivalTime) {
		this.survivalTime = survivalTime;
	}

	@Override
	public int size() {
		throw new SystemRuntimeException("method \"size\" is not supported.");
	}

	@Override
	public Collection values() {
		throw new SystemRuntimeException("method \"values\" is not supported.");
	}

	/**
	 * @return the reConnectInterval
	 */
	public static long getReConnectInterval() {
		return reConnectInterval;
	}

	/**
	 * memcachedサーバーへの接続に失敗した場合に再接続を行う間隔を設定します。
	 * 
	 * @param reConnectInterval 再接続間隔（ミリ秒）
	 */
	public static void setReConnectInterval(long reConnectInterval) {
		MemcachedMap.reConnectInterval = reConnectInterval;
	}

	/**
	 * memcachedサーバーへの接続に失敗した場合にofflinemodに切り替えるかを返します。
	 * @return
	 */
	public static boolean isSwichOfflineMode() {
		return swichOfflineMode;
	}

	/**
	 * memcachedサーバーへの接続に失敗した場合にofflinemodに切り替えるかを設定します。
	 * @param swichOfflineMode
	 */
	public static void setSwichOfflineMode(boolean swichOfflineMode) {
		MemcachedMap.swichOfflineMode = swichOfflineMode;
	}

	/**
	 * 一時memcachedサーバーを使用しているかを返します。
	 * @return
	 */
	public static boolean isUseOfflineMode() {
		return useOfflineMode;
	}

	/**
	 * 一時memcachedサーバーを使用するかを設定します。
	 * @param useOfflineMode
	 */
	public static void setUseOfflineMode(boolean useOfflineMode) {
		MemcachedMap.useOfflineMode = useOfflineMode;
	}
	
	/**
	 * 初期化済みかを返します。
	 * @return
	 */
	public static boolean isInit() {
		return isInit;
	}

	/**
	 * 一時memcachedサーバーモードかを返します。
	 * @return
	 */
	public static boolean isInOfflinemode() {
		return inOfflinemode;
	}

	/**
	 * デフォルトのエントリーの生存時間を設定します。
	 * @param defaultSurvivalTime
	 */
	public static void setDefaultSurvivalTime(Long defaultSurvivalTime) {
		MemcachedMap.defaultSurvivalTime = defaultSurvivalTime;
	}
	
}
