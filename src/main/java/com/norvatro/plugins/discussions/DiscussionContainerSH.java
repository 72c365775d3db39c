package com.norvatro.plugins.discussions;

import com.norvatro.plugins.discussions.mounts.ForumMount;
import com.norvatro.security.SecurityProvider;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * Static permission checks for DiscussionContainer methods. Each may* method finds the public
 * method with the matching name and parameters on the resource's runtime class. It caches that
 * Method, then asks the SecurityProvider's method access controller whether calling it on the
 * resource with the given arguments is allowed. The class holds no instance state.
 */
public final class DiscussionContainerSH {



/**
 * Every may* method shares this cache. Keys start with the runtime class name, so different
 * DiscussionContainer implementations get separate entries, and so do overloads of the same
 * method.
 */
private static Cache<String, Method> methodCache;



static {

// Created once, when the class is initialized, under the name "DomainHelperMethodCache".
methodCache = CacheFactory.createCache("DomainHelperMethodCache");

}



public static final boolean mayGetCreationDate(DiscussionContainer resource) {

// Key format: runtime class name, ".", method name, "(", each parameter type name followed by a
// comma, then ")". For a class named Forum this gives "Forum.getCreationDate()". A null resource
// throws NullPointerException at getClass before any lookup.
StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getCreationDate(");

sb.append(')');

String cacheKey = sb.toString();

// A null result counts as a miss. The reflective lookup below then runs and its result is stored.
Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

// getMethod sees only public methods, inherited ones included. If getCreationDate is missing or
// not public, this throws NoSuchMethodException.
m = resource.getClass().getMethod("getCreationDate");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

// When the method is inherited, it is looked up again on the class that declares it, with the same
// name and parameter types. The cached Method is then the one that class resolves.
m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

// A failed lookup throws instead of answering false, and nothing is cached. Every later call for
// the same runtime class repeats the lookup and throws again.
throw new RuntimeException("Method lookup failed",e);

}

// Stored only after a successful lookup, so later checks for this runtime class skip reflection.
methodCache.store(cacheKey, m);

}



// The argument array is empty because getCreationDate takes none. The other checks pass their
// arguments in parameter order. The SecurityProvider is fetched from ServiceLocator on every call;
// only the Method is cached.
return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	

/**
 * True when the caller may invoke getParents() on the resource. It follows the same lookup,
 * caching and failure rules as mayGetCreationDate.
 */
public static final boolean mayGetParents(DiscussionContainer resource) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getParents(");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getParents");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	

public static final boolean mayGetMessageCount(DiscussionContainer resource) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getMessageCount(");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getMessageCount");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	

/**
 * Check for getRelativePath(ForumMount, String). Its key for a class named Forum is
 * "Forum.getRelativePath(com.norvatro.plugins.discussions.mounts.ForumMount,java.lang.String,)".
 * The comma before ")" is part of the format.
 */
public static final boolean mayGetRelativePath(DiscussionContainer resource, ForumMount mount, String remoteFile) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getRelativePath(");

// These type names must match the classes passed to getMethod below, in the same order. Otherwise
// two getRelativePath overloads could share one cache entry, and one overload would be checked
// against the other's Method.
sb.append("com.norvatro.plugins.discussions.mounts.ForumMount,");

sb.append("java.lang.String,");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getRelativePath", ForumMount.class, String.class);

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



// The arguments go in the same order as the parameter types above. The access controller receives
// them as given, null included.
return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {mount, remoteFile}); 

}
	

/**
 * Check for getRelativePath(ForumMount). It stops after the ForumMount type, so its key ends in
 * "ForumMount,)" and stays apart from the two-argument overload.
 */
public static final boolean mayGetRelativePath(DiscussionContainer resource, ForumMount mount) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getRelativePath(");

sb.append("com.norvatro.plugins.discussions.mounts.ForumMount,");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getRelativePath", ForumMount.class);

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {mount}); 

}
	

/**
 * Check for getRelativePath(DiscussionContainer). Its key names the DiscussionContainer type, so
 * it never matches the ForumMount overloads, even though all four share the method name.
 */
public static final boolean mayGetRelativePath(DiscussionContainer resource, DiscussionContainer dc) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getRelativePath(");

sb.append("com.norvatro.plugins.discussions.DiscussionContainer,");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getRelativePath", DiscussionContainer.class);

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



// dc is passed through as the only argument, matching the single parameter type in the key.
return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {dc}); 

}
	

/**
 * Check for getRelativePath(DiscussionContainer, String). The key lists both types, each followed
 * by a comma.
 */
public static final boolean mayGetRelativePath(DiscussionContainer resource, DiscussionContainer dc, String remoteFile) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getRelativePath(");

sb.append("com.norvatro.plugins.discussions.DiscussionContainer,");

sb.append("java.lang.String,");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getRelativePath", DiscussionContainer.class, String.class);

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



// The arguments must line up with getMethod's parameter types: dc first, then remoteFile.
return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {dc, remoteFile}); 

}
	

public static final boolean mayGetUnit(DiscussionContainer resource) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getUnit(");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getUnit");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	

public static final boolean mayGetCreator(DiscussionContainer resource) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getCreator(");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getCreator");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	

public static final boolean mayGetLastModifier(DiscussionContainer resource) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getLastModifier(");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getLastModifier");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	

/**
 * Check for setModificationDate(Calendar). The Calendar to be set is passed to the access
 * controller as the single argument, with the same reference the caller gave.
 */
public static final boolean maySetModificationDate(DiscussionContainer resource, Calendar modificationDate) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".setModificationDate(");

// Must match Calendar.class in the getMethod call below. The key uses the fully qualified name
// that Class.getName returns.
sb.append("java.util.Calendar,");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("setModificationDate", Calendar.class);

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {modificationDate}); 

}
	

public static final boolean mayGetModificationDate(DiscussionContainer resource) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getModificationDate(");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getModificationDate");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	

public static final boolean mayGetTree(DiscussionContainer resource) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getTree(");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getTree");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	

public static final boolean mayGetAllChildren(DiscussionContainer resource) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getAllChildren(");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getAllChildren");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	

/**
 * Check for getRelativeParents(DiscussionContainer). end_object is the only argument handed to the
 * access controller.
 */
public static final boolean mayGetRelativeParents(DiscussionContainer resource, DiscussionContainer end_object) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getRelativeParents(");

sb.append("com.norvatro.plugins.discussions.DiscussionContainer,");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getRelativeParents", DiscussionContainer.class);

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {end_object}); 

}
	

public static final boolean mayGetName(DiscussionContainer resource) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getName(");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getName");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	

public static final boolean mayGetParent(DiscussionContainer resource) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getParent(");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getParent");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	

/**
 * Check for setName(String). The proposed name goes to the access controller, so the decision can
 * see the value as well as the method.
 */
public static final boolean maySetName(DiscussionContainer resource, String name) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".setName(");

sb.append("java.lang.String,");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("setName", String.class);

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {name}); 

}
	

public static final boolean mayGetType(DiscussionContainer resource) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getType(");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getType");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	

public static final boolean mayGetChildren(DiscussionContainer resource) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getChildren(");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getChildren");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	

public static final boolean mayGetId(DiscussionContainer resource) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getId(");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getId");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	

public static final boolean mayGetDisplayName(DiscussionContainer resource) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getDisplayName(");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getDisplayName");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	

public static final boolean mayGetIChildren(DiscussionContainer resource) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getIChildren(");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getIChildren");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	

public static final boolean mayGetIParent(DiscussionContainer resource) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getIParent(");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getIParent");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	

/**
 * Check for the no-argument delete(). As with every check here, a resource class without a public
 * delete() throws RuntimeException rather than returning false.
 */
public static final boolean mayDelete(DiscussionContainer resource) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".delete(");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("delete");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	

/**
 * Check for getOwner(). Same lookup, caching and failure rules as mayGetCreationDate.
 */
public static final boolean mayGetOwner(DiscussionContainer resource) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".getOwner(");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("getOwner");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	

/**
 * Check for the no-argument update(). Its cache key "…update()" is kept per runtime class like all
 * the others.
 */
public static final boolean mayUpdate(DiscussionContainer resource) {

StringBuilder sb = new StringBuilder();

sb.append(resource.getClass().getName());

sb.append(".update(");

sb.append(')');

String cacheKey = sb.toString();

Method m = methodCache.retrieve(cacheKey);

if (m == null) {

try {

m = resource.getClass().getMethod("update");

//Need to check if it is another method of the same name but with special overrides

if (m.getDeclaringClass() != resource.getClass()) {

m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());

}

} catch (NoSuchMethodException e) {

throw new RuntimeException("Method lookup failed",e);

}

methodCache.store(cacheKey, m);

}



return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {}); 

}
	
}
