/*
 * Reports, for an IFileVersionedContentStorage instance, what the SecurityProvider's method access
 * controller answers about a call to one of the storage's public methods with given arguments,
 * without making that call. Each static method builds a text key from the instance's runtime class
 * and the target signature. It resolves the matching java.lang.reflect.Method once by reflection
 * and keeps it in one shared named cache. The resolved Method, the storage instance and the
 * arguments packed into an Object array then go to the controller's hasAccess, whose boolean is
 * returned unchanged. The methods share only that cache and can be called in any order.
 */
package com.norvatro.plugins.filesystem.files.storage.versioning.api;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.security.SecurityProvider;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * Holds only static methods and one static field. Each method takes the storage instance first,
 * followed by the parameter list of the storage method it checks, so a caller can ask before
 * calling. For example, mayCheckin(storage, file) asks about storage.checkin(file).
 */
public final class IFileVersionedContentStorageSH {

    /**
     * Shared by every method here and by every storage implementation. Keys carry the runtime
     * class name, so different implementation classes get separate entries for the same method
     * signature. A key is stored only after a lookup succeeds, so a failed lookup is tried again
     * on the next call. The cache is created once, when this class is initialized, under the name
     * given here.
     */
    private static Cache<String, Method> methodCache = CacheFactory.createCache("DomainHelperMethodCache");

    /**
     * Resolves getVersions(IFile) on the storage's runtime class and returns the controller's
     * answer for calling it with file. A null obj fails with NullPointerException at the first
     * getClass call, before the cache is read. file is not checked here and is passed on as given,
     * null included.
     */
    public static final boolean mayGetVersions(IFileVersionedContentStorage obj, IFile file) {
        // The key is the runtime class name, a dot, the method name, then each parameter type name
        // followed by a comma, all inside parentheses. For a storage class p.Impl this gives
        // "p.Impl.getVersions(com.norvatro.plugins.filesystem.files.api.IFile,)". The trailing
        // comma is part of the format; a key for a method with no parameters ends in "()" instead.
        StringBuilder builder = new StringBuilder();
        // The key uses the runtime class rather than the interface, so each implementation gets
        // its own entry and the Method resolved for one class is never handed out for another.
        builder.append(obj.getClass().getName()).append(".");
        builder.append("getVersions").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        // A null result counts as a miss and triggers the reflective lookup below. Any non-null
        // value is used as is, with no reflection at all.
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                // getMethod finds only public methods, whether declared on the class or inherited.
                // The exact parameter types pick the one-argument overload rather than
                // getVersions(IFile, boolean).
                method = obj.getClass().getMethod("getVersions", IFile.class);
                Class<?> declCls = method.getDeclaringClass();
                // Suppose Sub extends Base and only Base declares a public getVersions(IFile). The
                // Method found through Sub then reports Base as its declaring class, so the lookup
                // is repeated on Base with the same name and parameter types. If Sub overrides the
                // method, declCls is Sub and this step is skipped.
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                // The checked exception is wrapped in an unchecked one, so callers need not
                // declare it. Nothing is stored, so every later call for this key repeats the
                // lookup and throws again.
                throw new RuntimeException("Method lookup failed", e);
            }
            // The entry is stored under the key built from the runtime class, even when the Method
            // was resolved on a superclass, so the next call for the same class is a cache hit.
            methodCache.store(methodName, method);
        }
        // The SecurityProvider service and its controller are fetched anew on every call, cache
        // hits included. The argument array lists the arguments in the same order as the storage
        // method's parameters, after the instance itself.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file});
    }

    /**
     * Follows the same steps for the getVersions(IFile, boolean) overload. Its key adds "boolean,"
     * after the file type, which is exactly what boolean.class.getName() returns, so it differs
     * from the one-argument key. includeHiddenVersions is autoboxed to a Boolean in the argument
     * array.
     */
    public static final boolean mayGetVersions(IFileVersionedContentStorage obj, IFile file, boolean includeHiddenVersions) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("getVersions").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append("boolean").append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                // boolean.class matches only a primitive boolean parameter. A getVersions declared
                // with a Boolean object parameter would not match, and the call would end in the
                // wrapped lookup exception.
                method = obj.getClass().getMethod("getVersions", IFile.class, boolean.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file, includeHiddenVersions});
    }

    /**
     * Checks getPredecessor(IFileContentVersion). The version type is named unqualified because it
     * resolves from this same package, and its fully qualified name goes into the key. version
     * itself is passed to the controller unchecked.
     */
    public static final boolean mayGetPredecessor(IFileVersionedContentStorage obj, IFileContentVersion version) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("getPredecessor").append("(");
        builder.append(IFileContentVersion.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("getPredecessor", IFileContentVersion.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{version});
    }

    /**
     * Checks versionExists(IFile, FileVersionNumber). For a class p.Impl the key is
     * "p.Impl.versionExists(com.norvatro.plugins.filesystem.files.api.IFile,com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber,)".
     * The controller receives both the file and the version number.
     */
    public static final boolean mayVersionExists(IFileVersionedContentStorage obj, IFile file, FileVersionNumber versionNumber) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("versionExists").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append(FileVersionNumber.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                // The two parameter types must be given in declaration order. Swapping them would
                // look for a different signature and fail the lookup.
                method = obj.getClass().getMethod("versionExists", IFile.class, FileVersionNumber.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file, versionNumber});
    }

    /**
     * Checks getCheckedInVersion(IFile) with the same resolve-cache-ask sequence. A null obj
     * throws before any key is built, and file goes to the controller as given.
     */
    public static final boolean mayGetCheckedInVersion(IFileVersionedContentStorage obj, IFile file) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("getCheckedInVersion").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("getCheckedInVersion", IFile.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file});
    }

    /**
     * Checks the one-argument checkin(IFile). Its key ends in "IFile,)", so it is cached apart
     * from the two-argument overload below, even for the same storage class.
     */
    public static final boolean mayCheckin(IFileVersionedContentStorage obj, IFile file) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("checkin").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("checkin", IFile.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file});
    }

    /**
     * Checks checkin(IFile, boolean). Its key is
     * "p.Impl.checkin(com.norvatro.plugins.filesystem.files.api.IFile,boolean,)" for a class
     * p.Impl, so each checkin overload is resolved and cached on its own first use. isAutoCheckout
     * is boxed into the argument array.
     */
    public static final boolean mayCheckin(IFileVersionedContentStorage obj, IFile file, boolean isAutoCheckout) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("checkin").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append("boolean").append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("checkin", IFile.class, boolean.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file, isAutoCheckout});
    }

    /**
     * Checks getCheckedOutVersion(IFile). The steps match the other single-file checks, so only
     * the method name in the key and in getMethod tells them apart.
     */
    public static final boolean mayGetCheckedOutVersion(IFileVersionedContentStorage obj, IFile file) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("getCheckedOutVersion").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                // The name passed to getMethod and the one appended to the key must stay
                // identical. Otherwise a Method resolved for one name would be cached under the
                // other.
                method = obj.getClass().getMethod("getCheckedOutVersion", IFile.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file});
    }

    /**
     * Checks isAutoCheckedOut(IFileContentVersion). The argument array holds just the version, so
     * a controller can base its answer only on the instance, the Method and that version.
     */
    public static final boolean mayIsAutoCheckedOut(IFileVersionedContentStorage obj, IFileContentVersion version) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("isAutoCheckedOut").append("(");
        builder.append(IFileContentVersion.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("isAutoCheckedOut", IFileContentVersion.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{version});
    }

    /**
     * Checks checkout(IFile, boolean). isAutoCheckout goes into the argument array as Boolean.TRUE
     * or Boolean.FALSE through autoboxing, in second position after the file.
     */
    public static final boolean mayCheckout(IFileVersionedContentStorage obj, IFile file, boolean isAutoCheckout) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("checkout").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append("boolean").append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("checkout", IFile.class, boolean.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file, isAutoCheckout});
    }

    /**
     * Checks uncheckout(IFile). A missing public uncheckout on the runtime class ends in the
     * wrapped NoSuchMethodException, not a false result.
     */
    public static final boolean mayUncheckout(IFileVersionedContentStorage obj, IFile file) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("uncheckout").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("uncheckout", IFile.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file});
    }

    /**
     * Checks getPublishedVersion(IFile) with the same steps. The first call per storage class pays
     * for reflection; later calls build the key string and read the cache.
     */
    public static final boolean mayGetPublishedVersion(IFileVersionedContentStorage obj, IFile file) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("getPublishedVersion").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("getPublishedVersion", IFile.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file});
    }

    /**
     * Checks countVersions(IFile). Its key
     * "p.Impl.countVersions(com.norvatro.plugins.filesystem.files.api.IFile,)" differs from the
     * no-argument form's "p.Impl.countVersions()", so the two overloads never share an entry.
     */
    public static final boolean mayCountVersions(IFileVersionedContentStorage obj, IFile file) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("countVersions").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("countVersions", IFile.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file});
    }

    /**
     * Checks the no-argument countVersions(). With no parameters the key ends in "()", and the
     * controller gets an empty argument array rather than null.
     */
    public static final boolean mayCountVersions(IFileVersionedContentStorage obj) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("countVersions").append("(");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                // Passing no parameter types selects only the overload with no parameters.
                // countVersions(IFile) is not a candidate here.
                method = obj.getClass().getMethod("countVersions");
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{});
    }

    /**
     * Checks the one-argument createVersion(IFile). It is resolved and cached separately from
     * createVersion(IFile, boolean), and file is passed on unchecked.
     */
    public static final boolean mayCreateVersion(IFileVersionedContentStorage obj, IFile file) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("createVersion").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("createVersion", IFile.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file});
    }

    /**
     * Checks createVersion(IFile, boolean). The checkedOut flag travels boxed as the second
     * argument, so a controller can answer differently for true and false.
     */
    public static final boolean mayCreateVersion(IFileVersionedContentStorage obj, IFile file, boolean checkedOut) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("createVersion").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append("boolean").append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("createVersion", IFile.class, boolean.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file, checkedOut});
    }

    /**
     * Checks generateNextVersion(IFile, boolean). freezePrevious is boxed in second position; like
     * every check here, the storage method itself is only resolved, never invoked.
     */
    public static final boolean mayGenerateNextVersion(IFileVersionedContentStorage obj, IFile file, boolean freezePrevious) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("generateNextVersion").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append("boolean").append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("generateNextVersion", IFile.class, boolean.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file, freezePrevious});
    }

    /**
     * Checks the one-argument deleteVersion(IFileContentVersion). Its key ends in
     * "IFileContentVersion,)", unlike the two-argument overload's key.
     */
    public static final boolean mayDeleteVersion(IFileVersionedContentStorage obj, IFileContentVersion version) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("deleteVersion").append("(");
        builder.append(IFileContentVersion.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("deleteVersion", IFileContentVersion.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{version});
    }

    /**
     * Checks deleteVersion(IFileContentVersion, boolean). The destroy flag is passed to the
     * controller boxed, after the version.
     */
    public static final boolean mayDeleteVersion(IFileVersionedContentStorage obj, IFileContentVersion version, boolean destroy) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("deleteVersion").append("(");
        builder.append(IFileContentVersion.class.getName()).append(",");
        builder.append("boolean").append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("deleteVersion", IFileContentVersion.class, boolean.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{version, destroy});
    }

    /**
     * Checks writeContents(IFile, InputStream). The stream is handed to the controller as an
     * argument but is neither read nor closed here. The caller keeps it open and positioned as it
     * was for the actual write.
     */
    public static final boolean mayWriteContents(IFileVersionedContentStorage obj, IFile file, InputStream contents) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("writeContents").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append(InputStream.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                // The parameter types pick the file overload. The version overload below takes
                // IFileContentVersion instead and has its own key.
                method = obj.getClass().getMethod("writeContents", IFile.class, InputStream.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file, contents});
    }

    /**
     * Checks writeContents(IFileContentVersion, InputStream). Its key names the version type in
     * first position, so it never reuses the file overload's cached Method. contents is passed
     * along untouched.
     */
    public static final boolean mayWriteContents(IFileVersionedContentStorage obj, IFileContentVersion version, InputStream contents) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("writeContents").append("(");
        builder.append(IFileContentVersion.class.getName()).append(",");
        builder.append(InputStream.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("writeContents", IFileContentVersion.class, InputStream.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{version, contents});
    }

    /**
     * Checks getSize(IFile), one of four getSize overloads here. Each overload has its own key and
     * cache entry, so resolving one does nothing for the others.
     */
    public static final boolean mayGetSize(IFileVersionedContentStorage obj, IFile file) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("getSize").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("getSize", IFile.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file});
    }

    /**
     * Checks getSize(IFileContentVersion). Its key differs from the file overload only in the
     * first parameter's type name, which is enough to keep the entries apart.
     */
    public static final boolean mayGetSize(IFileVersionedContentStorage obj, IFileContentVersion version) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("getSize").append("(");
        builder.append(IFileContentVersion.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("getSize", IFileContentVersion.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{version});
    }

    /**
     * Checks getContents(IFile). The controller receives the file only, and no stream is opened by
     * this check.
     */
    public static final boolean mayGetContents(IFileVersionedContentStorage obj, IFile file) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("getContents").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("getContents", IFile.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file});
    }

    /**
     * Checks getContents(IFileContentVersion). The version argument is passed through as given,
     * null included, since nothing here inspects it.
     */
    public static final boolean mayGetContents(IFileVersionedContentStorage obj, IFileContentVersion version) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("getContents").append("(");
        builder.append(IFileContentVersion.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("getContents", IFileContentVersion.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{version});
    }

    /**
     * Checks getVersion(IFile, FileVersionNumber). It has the same parameter list as
     * versionExists, but the different method name gives it a separate key and cache entry.
     */
    public static final boolean mayGetVersion(IFileVersionedContentStorage obj, IFile file, FileVersionNumber versionNumber) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("getVersion").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append(FileVersionNumber.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("getVersion", IFile.class, FileVersionNumber.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file, versionNumber});
    }

    /**
     * Checks deleteContents(IFile). Nothing is deleted here; the method only returns the
     * controller's answer for such a call.
     */
    public static final boolean mayDeleteContents(IFileVersionedContentStorage obj, IFile file) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("deleteContents").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("deleteContents", IFile.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file});
    }

    /**
     * Checks restore(IFileContentVersion). It runs the same resolve, cache and ask steps with a
     * single version argument.
     */
    public static final boolean mayRestore(IFileVersionedContentStorage obj, IFileContentVersion version) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("restore").append("(");
        builder.append(IFileContentVersion.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("restore", IFileContentVersion.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{version});
    }

    /**
     * Checks createContents(IFile, InputStream). As with writeContents, the stream goes to the
     * controller unread and stays the caller's to use or close.
     */
    public static final boolean mayCreateContents(IFileVersionedContentStorage obj, IFile file, InputStream contents) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("createContents").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append(InputStream.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                method = obj.getClass().getMethod("createContents", IFile.class, InputStream.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{file, contents});
    }

    /**
     * Checks copyContents(IFile, IFile). For a class p.Impl the key is
     * "p.Impl.copyContents(com.norvatro.plugins.filesystem.files.api.IFile,com.norvatro.plugins.filesystem.files.api.IFile,)".
     * The argument array keeps sourceFile before destinationFile.
     */
    public static final boolean mayCopyContents(IFileVersionedContentStorage obj, IFile sourceFile, IFile destinationFile) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("copyContents").append("(");
        builder.append(IFile.class.getName()).append(",");
        builder.append(IFile.class.getName()).append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                // Both parameter types are IFile, so getMethod relies on the count and order of
                // types. The source and destination roles exist only in the argument order passed
                // to the controller.
                method = obj.getClass().getMethod("copyContents", IFile.class, IFile.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{sourceFile, destinationFile});
    }

    /**
     * Checks getSize(IDirectory, boolean). For a class p.Impl the key is
     * "p.Impl.getSize(com.norvatro.plugins.filesystem.directories.api.IDirectory,boolean,)".
     * recurse is boxed after the directory.
     */
    public static final boolean mayGetSize(IFileVersionedContentStorage obj, IDirectory directory, boolean recurse) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("getSize").append("(");
        builder.append(IDirectory.class.getName()).append(",");
        builder.append("boolean").append(",");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                // The directory type plus primitive boolean select this overload among the four
                // getSize methods. A runtime class lacking it fails here even if the other getSize
                // forms exist.
                method = obj.getClass().getMethod("getSize", IDirectory.class, boolean.class);
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{directory, recurse});
    }

    /**
     * Checks the no-argument getSize(). Its key is "p.Impl.getSize()" for a class p.Impl, and the
     * controller receives an empty argument array.
     */
    public static final boolean mayGetSize(IFileVersionedContentStorage obj) {
        StringBuilder builder = new StringBuilder();
        builder.append(obj.getClass().getName()).append(".");
        builder.append("getSize").append("(");
        builder.append(")");
        String methodName = builder.toString();
        Method method = methodCache.retrieve(methodName);
        if (null == method) {
            try {
                // Passing no parameter types selects only the no-parameter getSize and ignores the
                // three overloads that take arguments.
                method = obj.getClass().getMethod("getSize");
                Class<?> declCls = method.getDeclaringClass();
                if (declCls != obj.getClass()) {
                    method = declCls.getMethod(method.getName(), method.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Cached like the others under a key tied to the runtime class. A different storage
            // class calling this method resolves its own Method on first use.
            methodCache.store(methodName, method);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(method, obj, new Object[]{});
    }

}
