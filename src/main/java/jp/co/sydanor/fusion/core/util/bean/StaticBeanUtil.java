/*
 * Generates a class at run time with Javassist, named after a given class plus "Bean", and returns
 * a new instance of it. The generated class has an instance method for each value-returning public
 * static method that getMethods reports. Each generated method takes the same parameter types,
 * boxes its arguments, calls the static method reflectively and returns the result as Object.
 * Generated classes are kept in a static map, so later calls for the same class only instantiate
 * the cached class.
 */
package jp.co.sydanor.fusion.core.util.bean;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;

public class StaticBeanUtil {
   /**
    * Cache of generated classes. A class name can be defined only once in a class loader, so each
    * class must be generated once and then reused; createBrean is synchronized for that.
    */
   private static Map<String, Class> map = new HashMap<String, Class>();
   private static String vars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
   /**
    * Any failure, from compiling the generated source to instantiating the class, is rethrown
    * wrapped in SystemRuntimeException.
    */
   @SuppressWarnings("unchecked")
   public static synchronized Object createBrean(Class clazz) {
      try {
         if (map.containsKey(clazz.getName() + "Bean")){
            
            Class cl = map.get(clazz.getName() + "Bean");
            return cl.newInstance();
         }
         ClassPool pool = ClassPool.getDefault();
         CtClass cc = pool.makeClass(clazz.getName() + "Bean");
         Method[] methods = clazz.getMethods();
         for (Method method : methods) {
            if (!Modifier.isStatic(method.getModifiers())){
               continue;
            }
            if (void.class == method.getReturnType()) {
               continue;
            }
            StringBuilder creation = new StringBuilder();
            String mname = method.getName();
            creation.append("public Object ").append(mname).append("(");
            Class[] types = method.getParameterTypes();
            List<String> typeArray = new ArrayList<String>();
            for (int i = 0; i < types.length; i++) {
               if (types[i].isArray()) {
                  // Turns an array class name into source syntax, e.g. "[Ljava.lang.String;"
                  // becomes "java.lang.String[]" and "[I" becomes "int[]".
                  String temp = types[i].getName().replaceAll("\\[L", "").replaceAll("\\[I", "int")
                              .replaceAll("\\[C", "char").replaceAll("\\[B", "byte").replaceAll("\\[J", "long")
                              .replaceAll("\\[D", "double").replaceAll("\\[F", "float").replaceAll("\\[S", "short")
                              .replaceAll("\\[Z", "boolean").replaceAll(";", "")
                              + "[]";
                  typeArray.add(temp);

               } else {
                  typeArray.add(types[i].getName());

               }
            }
            for (int i = 0; i < types.length; i++) {
               if (types[i].isArray()) {
                  // Parameters are named a, b, c and so on from vars, so a method may take at most
                  // 52; charAt throws past that.
                  creation.append(typeArray.get(i)).append(" ").append(vars.charAt(i));
               } else {
                  creation.append(typeArray.get(i)).append(" ").append(vars.charAt(i));
               }
               if ((i + 1) < types.length) {
                  creation.append(",");
               }
            }
            creation.append(")");
            creation.append(" throws Exception");
            creation.append("{");
            creation.append("Object[] vars={");
            for (int i = 0; i < types.length; i++) {
               // Each primitive argument is wrapped explicitly, e.g. int a becomes new Integer(a),
               // because the Object[] passed to invoke needs objects.
               if (types[i].equals(int.class)) {
                  creation.append("new Integer(").append(vars.charAt(i)).append(")");
               } else if (types[i].equals(char.class)) {
                  creation.append("new Character(").append(vars.charAt(i)).append(")");
               } else if (types[i].equals(short.class)) {
                  creation.append("new Short(").append(vars.charAt(i)).append(")");
               } else if (types[i].equals(long.class)) {
                  creation.append("new Long(").append(vars.charAt(i)).append(")");
               } else if (types[i].equals(double.class)) {
                  creation.append("new Double(").append(vars.charAt(i)).append(")");
               } else if (types[i].equals(float.class)) {
                  creation.append("new Float(").append(vars.charAt(i)).append(")");
               } else if (types[i].equals(boolean.class)) {
                  creation.append("new Boolean(").append(vars.charAt(i)).append(")");
               } else if (types[i].equals(byte.class)) {
                  creation.append("new Byte(").append(vars.charAt(i)).append(")");
               } else {
                  creation.append(vars.charAt(i));
               }
               if (i + 1 < types.length) {
                  creation.append(",");
               }
            }
            creation.append("};");

            creation.append("Class[] args={");
            if (0 < types.length) {
               for (int i = 0; i < types.length; i++) {
                  // Rebuilds the parameter types as class literals, e.g. int.class, so that
                  // getMethod picks the same overload; with no parameters the array literal is
                  // empty.
                  creation.append(typeArray.get(i)).append(".class ");
                  if (i + 1 < types.length) {
                     creation.append(",");
                  }
               }
            } else {
               creation.append("");
            }

            creation.append("};");
            creation.append("return ");
            // For static int sum(int x, long y) the generated source is public Object sum(int
            // a,long b) throws Exception{Object[] vars={new Integer(a),new Long(b)};Class[]
            // args={int.class ,long.class };return
            // Class.forName("...").getMethod("sum",args).invoke(null,vars);}, with the class name
            // in the quotes.
            creation.append("Class.forName(\"").append(clazz.getName()).append("\")")
                        .append(".getMethod(\"").append(method.getName()).append("\",args");
            // A null receiver is what lets invoke call a static method; exceptions from the target
            // reach the caller wrapped in InvocationTargetException through the throws clause.
            creation.append(").invoke(null,vars);");
            creation.append("}");
            // CtMethod.make compiles the source text, so a type name it cannot resolve makes
            // generation fail into the catch.
            CtMethod accessMethod = CtMethod.make(creation.toString(), cc);
            cc.addMethod(accessMethod);

         }
         // The new class is cached only after it compiles and loads, so a failed generation is
         // tried again on the next call. It is defined beside clazz, in clazz's package.
         Class createdClass = cc.toClass(clazz);
         map.put(clazz.getName() + "Bean", createdClass);
         // Each call, cached or not, returns a fresh instance; the generated class has no fields,
         // so instances differ only by identity.
         return createdClass.newInstance();
      } catch (Throwable e) {
         throw new SystemRuntimeException(e);
      }
   }

}
