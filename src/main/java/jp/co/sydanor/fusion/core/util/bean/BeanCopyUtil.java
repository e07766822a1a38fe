/*
 * Copies bean properties by name from a source object to a target through commons-beanutils,
 * converting between numbers, strings and dates where the types differ. The single-object
 * copyProperties does the work. The list overload and getCclone create new instances with
 * no-argument constructors and pass each one to it. Properties that are missing or read-only on
 * the target, or null on the source, are skipped. Reflection failures are rethrown wrapped in
 * SystemRuntimeException.
 */
package jp.co.sydanor.fusion.core.util.bean;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;
import jp.co.sydanor.fusion.core.util.string.ToDater;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ClassUtils;

public class BeanCopyUtil {
   public static void copyProperties(Object dist,Object orig){
      try {
         if(null==orig || null==dist){
            return;
         }
         // describe lists every readable property, including class, whose Class type is skipped
         // below.
         Map origMap=PropertyUtils.describe(orig);
         Iterator pnameIte=origMap.keySet().iterator();
         while(pnameIte.hasNext()){
            String  key=(String)pnameIte.next();
            PropertyDescriptor descriptor = PropertyUtils.getPropertyDescriptor(dist,key);
            if(null==descriptor || null==descriptor.getWriteMethod()){
               continue;
            }
            // A primitive target is checked as its wrapper type; its setter takes the wrapper too.
            Class distType=ClassUtils.primitiveToWrapper(PropertyUtils.getPropertyType(dist, key));
            Class origType=PropertyUtils.getPropertyType(orig, key);
            Object origValue=origMap.get(key);
            // A null source value is skipped, so it never overwrites what the target already
            // holds.
            if(null==distType || null==origType ||  null==origValue || Class.class.equals(origType)){
               continue;
            }
            if(distType.isAssignableFrom(origType)){
               PropertyUtils.setProperty(dist,key,origValue);
               continue;
            }
            // Covers a primitive source: for an int source and an Integer target, int.class is not
            // assignable to Integer, but the boxed Integer value from describe is an instance of
            // it.
            if(distType.isInstance(origValue)){
               PropertyUtils.setProperty(dist,key,origValue);
               continue;
            }
            // A number goes to another Number type through that type's String constructor.
            if(origValue instanceof Number && Number.class.isAssignableFrom(distType)){
               // E.g. a Long 5 into an Integer target becomes new Integer("5"); a Double 1.5 makes
               // that constructor throw, which surfaces wrapped in InvocationTargetException.
               PropertyUtils.setProperty(dist,key,distType.getConstructor(String.class).newInstance(origValue.toString()));
               continue;
            }
            if(origType.equals(String.class)){
               if(distType.equals(String.class)){
                  PropertyUtils.setProperty(dist,key,origValue);
                  
               }else if(Number.class.isAssignableFrom(distType)){
                  // An empty string leaves a numeric target unset instead of failing the
                  // constructor.
                  if(false==("".equals(origValue.toString()))){
                     Constructor constructor=distType.getConstructor(String.class);
                     PropertyUtils.setProperty(dist,key,constructor.newInstance(origValue));
                  }
                  
               }else if(distType.equals(Date.class)){
                  try {
                     PropertyUtils.setProperty(dist,key,ToDater.toDate((String)origValue));
                  } catch (ParseException e) {
                     // unparsable dates are left unset
                  }
               }
               continue;
            }
            // Any other case writes the source's string form, e.g. a Date source into a String
            // target.
            PropertyUtils.setProperty(dist,key,origValue.toString());
         }
      } catch (IllegalAccessException e) {
         throw new SystemRuntimeException(e);
      } catch (InvocationTargetException e) {
         throw new SystemRuntimeException(e);
      } catch (NoSuchMethodException e) {
         throw new SystemRuntimeException(e);
      }catch(IllegalArgumentException e){
         throw new SystemRuntimeException(e);
      } catch (InstantiationException e) {
         throw new SystemRuntimeException(e);
      }
      
   }
   @SuppressWarnings("unchecked")
   public static List copyProperties(Class distClass,List orig){
      // A null element still yields a fresh, unfilled instance, because copyProperties returns at
      // once on null; a null list throws on iteration.
      List retList=new ArrayList();
      for (Object origObj : orig) {
         try {
            Object distObj = distClass.newInstance();
            copyProperties(distObj,origObj);
            retList.add(distObj);            
         } catch (InstantiationException e) {
            throw new SystemRuntimeException(e);
         } catch (IllegalAccessException e) {
            throw new SystemRuntimeException(e);
         }
      }
      return retList;
   }
   /**
    * Values are passed over as the getters returned them, not deep-copied; a null orig throws on
    * getClass and is wrapped.
    */
   public static Object getCclone(Object orig){
      try {
         Object dist=orig.getClass().newInstance();
         copyProperties(dist,orig);
         return dist;
      } catch (Exception e) {
         throw new SystemRuntimeException(e);
      }
   }
}
