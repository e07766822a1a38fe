/*
 * Selects the elements of a collection, or the values of a map, whose given property equals one of
 * a set of code strings. The property is read through its getter by reflection. The constructor
 * resolves that getter once from a prototype bean. Each filter overload makes an empty result of
 * matching type and passes it with the source to filterAdd, which reads each element and keeps the
 * matches. Null elements and null property values are always skipped.
 */
package jp.co.sydanor.fusion.core.util.bean;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;

import org.apache.commons.beanutils.PropertyUtils;

public class BeanFilterUtil<T> {
   Method readMethod=null;
   String propertyName="";
   String[] code=null;
   
   /**
    * Fails at construction if the property or its getter is missing, so the filter methods can
    * rely on readMethod being set.
    */
   public BeanFilterUtil(T protoType,String propertyName,String...code) {
      PropertyDescriptor descriptor=null;
      try {
         descriptor = PropertyUtils.getPropertyDescriptor(protoType,propertyName);
      } catch (Exception e) {
         throw new SystemRuntimeException(protoType.getClass().getName()+"にプロパティ("+propertyName+")がありません",e);
      }
      if(null!=descriptor && null!=descriptor.getReadMethod()){
         this.readMethod = descriptor.getReadMethod();
         this.propertyName=propertyName;
         this.code=code;
      }else{
         throw new SystemRuntimeException(protoType.getClass().getName()+"にプロパティ("+propertyName+")のゲッターメソッドがありません");         
      }
   }

   public ArrayList<T> filter(List<T> origList) {
      ArrayList<T> retList=new ArrayList<T>();
      return (ArrayList<T>) filterAdd(retList,origList);
   }

   public HashMap<Object, T> filter(Map<Object, T> origMap) {
      HashMap<Object, T> retMap=new HashMap<Object, T>();
      return (HashMap<Object, T>) filterAdd(retMap,origMap);
   }

   public HashSet<T> filter(Set<T> origSet) {
      HashSet<T> retSet=new HashSet<T>();
      return (HashSet<T>) filterAdd(retSet,origSet);
   }

   public TreeSet<T> filter(SortedSet<T> origSet) {
      // Keeps the source ordering; without the comparator, the elements would have to be
      // Comparable.
      TreeSet<T> retSet=new TreeSet<T>(origSet.comparator());
      return (TreeSet<T>) filterAdd(retSet,origSet);
   }

   /**
    * Keeps each key whose value matches, so the result shares keys with the source; an exception
    * from any getter stops the whole filter.
    */
   public Map<Object, T> filterAdd(Map<Object, T> distMap, Map<Object, T> srcMap) {
      Object[] dummyArgs=new Object[0];
      for (Object key : srcMap.keySet()) {
         try {
            T target=srcMap.get(key);
            if(null==target){
               continue;
            }
            Object value = readMethod.invoke(target, dummyArgs);
            if(null!=value && isMatched(value)){
               distMap.put(key,target);
            }
         } catch (Exception e) {
            throw new SystemRuntimeException("値の取得に失敗しました",e);
         } 
      }
      return distMap;
   }

   /**
    * Appends to distCollection and returns it, so a caller may pass a non-empty collection to
    * gather results across several sources.
    */
   public Collection<T> filterAdd(Collection<T> distCollection,Collection<T> srcCollection){
      Object[] dummyArgs=new Object[0];
      for (T object : srcCollection) {
         if(null==object){
            continue;
         }
         try {
            Object value = readMethod.invoke(object, dummyArgs);
            if(null!=value && isMatched(value)){
               distCollection.add(object);
            }
         } catch (Exception e) {
            throw new SystemRuntimeException("値の取得に失敗しました",e);
         } 
      }
      return distCollection;
   }

   /**
    * Compares with String.equals, so only String property values can match: a getter returning
    * Integer 1 does not match code "1". When code is null, only a null value matches, and the
    * callers never pass one.
    */
   private boolean isMatched(Object obj) {
      if(null==code){
         if(null==obj){
            return true;
         }
      }else{
         for (String targetCode : code) {
            if(null==targetCode){
               continue;
            }
            if (targetCode.equals(obj)) {
               return true;
            }
         }
      }
      return false;
   }
   
   
}
