package com.norvatro.security.authorization.impl;

import com.norvatro.security.MethodPermission;
import com.norvatro.security.MethodPermissions;
import com.norvatro.security.Privileged;
import com.norvatro.security.authorization.IPermissionMapper;
import com.norvatro.security.authorization.ObjectPermissionPair;
import com.norvatro.security.permissions.WisPermissionFactory;
import com.norvatro.security.permissions.WorkplacePermission;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;

/**
 * A IPermissionMapper that uses MethodPermission annotations to map
 * between operations and needed permissions.
 */
public class AnnotationPermissionMapper implements IPermissionMapper {

  private static Logger logger;

  // allow targeting of methods, e.g., f() or designateContent(), and fields
  // e.g., f, data
  static Pattern thisPattern;

  // allow targeting of args by array index, e.g., args[0], args[1], args[3].designateContent, etc.
  static Pattern argsPattern;

  private static final Class ownClass;

  static {
    try {
      // ownClass must be set before initJoinPoints, which passes it to the join point manager.
      ownClass = Class.forName("com.norvatro.security.authorization.impl.AnnotationPermissionMapper");
      initJoinPoints();
      logger = Logger.getLogger(AnnotationPermissionMapper.class);
      thisPattern = Pattern.compile("this(\\.(\\p{Alpha}([\\p{Alnum}[\\_]])*)(\\((.*)\\))?)?");
      argsPattern = Pattern.compile("args\\[(\\d*)\\](\\.(\\p{Alpha}([\\p{Alnum}[\\_]])*)(\\((.*)\\))?)?");
    }
    catch (Throwable error) {
      // rethrow lets any Throwable, checked ones included, leave the static initializer without
      // being wrapped.
      throw rethrow(error);
    }
  }

  @Privileged
  public List<ObjectPermissionPair> getPermissions(Method method, Object resource, Object[] args) {
    // Goes through the AspectWerkz join point class registered in initJoinPoints, so advice bound
    // to getPermissions runs around the lookup.
    return (List<ObjectPermissionPair>) AnnotationPermissionMapper_1_1206331425_1999941325___AW_JoinPoint.invoke(this, method, resource, args, this);
  }

  // invoked by the woven join point class
  @Privileged
  List<ObjectPermissionPair> aw$original$_AW_$getPermissions$_AW_$com_norvatro_security_authorization_impl_AnnotationPermissionMapper(Method method,
          Object resource, Object[] args) {
    Class methodClass = method.getDeclaringClass();
    List<MethodPermission> annotations = getAnnotations(method);
    List<ObjectPermissionPair> result = new ArrayList<ObjectPermissionPair>(annotations.size());

    // Annotation order is kept. The first target that cannot be resolved aborts the whole lookup,
    // so no partial list is returned.
    for (MethodPermission annotation : annotations) {
      Object targetResource = getTargetResource(annotation.target(), methodClass, resource, args);
      if (targetResource != null) {
        result.add(new ObjectPermissionPair(targetResource, getPermission(annotation)));
      }
      else {
        throw new InvalidTargetException(annotation.target());
      }
    }

    return result;
  }

  protected WorkplacePermission getPermission(MethodPermission permissionAnnotation) {
    return WisPermissionFactory.getPermission(permissionAnnotation.type());
  }

  protected Object getTargetResource(String target, Class context, Object resource, Object[] args) {
    // evaluate the target expressions from the annotation
    // the result of this gets passed to the AuthorizationController to
    // check that the current caller has the permission to execute the method
    // with the target arguments
    Object targetResource;

    // A null target means the invoked resource itself is checked.
    if (target == null) {
      targetResource = resource;
    }
    else {
      targetResource = evaluateTarget(target, context, resource, args);
    }

    return targetResource;
  }

  protected List<MethodPermission> getAnnotations(Method method) {
    MethodPermissions permissionList = method.getAnnotation(MethodPermissions.class);
    MethodPermission permission = method.getAnnotation(MethodPermission.class);

    // A MethodPermissions list takes precedence, and a single MethodPermission on the same method
    // is then ignored. With neither, the list is empty.
    if (permissionList != null) {
      List<MethodPermission> result = new ArrayList<MethodPermission>(permissionList.value().length + 1);
      for (MethodPermission p : permissionList.value()) {
        result.add(p);
      }
      return result;
    }
    else if (permission != null) {
      return Collections.singletonList(permission);
    }
    else {
      return Collections.emptyList();
    }
  }

  /**
   * Returns the target resource for the given method in the context of the given
   * class and constructor and method invocation parameters.
   *
   * @param target target expression as used in the JSR175 target attribute
   * @param context class that defines the method
   * @param resource the target object in the case of a method invocation
   * @param args the parameters of the method
   *
   * @return object indicated by the target expression
   */
  Object evaluateTarget(String target, Class context, Object resource, Object[] args) {
    Object result = null;
    Matcher m = null;

    try {
      // first, attempt targeting using |this|
      m = thisPattern.matcher(target);
      if (m.matches()) {
        if (m.group(1) == null) {
          return resource;
        }
        // field or method name
        String memberName = m.group(2);
        // text inside the parentheses, null if there are no parentheses
        String arg = m.group(5);
        // Members of "this" are resolved against the declaring class, not the runtime class of
        // resource.
        return getMemberValue(context, resource, memberName, arg);
      }

      // second, attempt targeting using args[index][.field | .method()]
      m = argsPattern.matcher(target);
      // "args[1].getSpace()" gives index "1", name "getSpace" and group 6 "". "args[2]" gives
      // group 2 null.
      if (m.matches()) {
        // index of argument in array |args|
        int argIndex = Integer.parseInt(m.group(1));
        if (m.group(2) == null) {
          // use of the argument itself is targeted here
          return args[argIndex];
        }
        // field or method name
        String memberName = m.group(3);
        // text inside the parentheses, null if there are no parentheses
        String arg = m.group(6);
        // Argument members are resolved against the argument's runtime class.
        return getMemberValue(args[argIndex].getClass(), args[argIndex], memberName, arg);
      }
    }
    catch (Exception e) {
      logger.error("Error while evaluating target", e);
    }

    // Null here makes getPermissions throw InvalidTargetException.
    return result;
  }

  Object getMemberValue(Class context, Object obj, String memberName, String arg)
          throws NoSuchFieldException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // if |arg| is null, then not a method invocation
    if (arg == null) {
      // Field access is chosen only when no parentheses were given.
      Field field = getField(context, memberName);
      if (field == null) {
        throw new NoSuchFieldException(memberName);
      }
      else if (!hasMemberAccess(context, field)) {
        throw new NoSuchFieldException(memberName);
      }
      // Needed so private or package-private fields that passed hasMemberAccess can be read.
      field.setAccessible(true);
      return field.get(obj);
    }
    else {
      // getMethod finds only public methods, inherited ones included. Text inside the parentheses
      // is never passed, and the method is always called with no arguments.
      Method method = context.getMethod(memberName, (Class[]) null);
      if (!hasMemberAccess(context, method)) {
        throw new NoSuchMethodException(memberName);
      }
      return method.invoke(obj, (Object[]) null);
    }
  }

  /**
   * Returns true if there is sufficient access for a caller to reference the indicated member.
   * @param context the calling class
   * @param member  the member
   */
  private boolean hasMemberAccess(Class context, Member member) {
    int modifiers = member.getModifiers();
    // first, private access
    if (Modifier.isPrivate(modifiers)) {
      // Private members are allowed only when the context is the declaring class itself.
      if (context != member.getDeclaringClass()) {
        return false;
      }
    }
    // otherwise, if not protected or public, and they're not in the same package,
    // not allowed
    else if (!(Modifier.isProtected(modifiers)
            || Modifier.isPublic(modifiers))) {
      // Package-private members need the same Package object as the declaring class. Protected and
      // public members always pass.
      if (context.getPackage() != member.getDeclaringClass().getPackage()) {
        return false;
      }
    }

    return true;
  }

  /** Returns the field with the given name, searching the class itself, its superclasses and
   * its interfaces.*/
  private Field getField(Class context, String name) {
    // Declared fields come first, so a subclass field shadows a superclass field of the same name.
    // The search then goes depth-first through superclasses and interfaces.
    Field fields[] = context.getDeclaredFields();
    for (Field field : fields) {
      if (field.getName().equals(name)) {
        return field;
      }
    }
    // look in the superclass if it exists
    if (!context.isInterface() && context.getSuperclass() != null) {
      Field field = getField(context.getSuperclass(), name);
      if (field != null) {
        return field;
      }
    }
    // and finally in interfaces
    for (Class iface : context.getInterfaces()) {
      Field field = getField(iface, name);
      if (field != null) {
        return field;
      }
    }

    return null;
  }

  private static final void initJoinPoints() {
    JoinPointManager.loadJoinPoint(1,
                                   ownClass,
                                   "getPermissions",
                                   "(Ljava/lang/reflect/Method;Ljava/lang/Object;[Ljava/lang/Object;)Ljava/util/List;",
                                   1,
                                   "com/norvatro/security/authorization/impl/AnnotationPermissionMapper",
                                   "getPermissions",
                                   "(Ljava/lang/reflect/Method;Ljava/lang/Object;[Ljava/lang/Object;)Ljava/util/List;",
                                   1,
                                   1999941325,
                                   "com/norvatro/security/authorization/impl/AnnotationPermissionMapper_1_1206331425_1999941325___AW_JoinPoint");
  }

  /**
   * The unchecked cast to T lets a checked Throwable escape without a throws clause. The return
   * type lets callers write "throw rethrow(...)".
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
