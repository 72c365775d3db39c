package com.norvatro.services.aop;

import java.io.File;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.invoke.MethodType;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.codehaus.aspectwerkz.AspectContext;
import org.codehaus.aspectwerkz.DeploymentModel;
import org.codehaus.aspectwerkz.annotation.Around;
import org.codehaus.aspectwerkz.annotation.Aspect;
import org.codehaus.aspectwerkz.annotation.Before;
import org.codehaus.aspectwerkz.annotation.Expression;
import org.codehaus.aspectwerkz.definition.AspectDefinition;
import org.codehaus.aspectwerkz.definition.SystemDefinition;
import org.codehaus.aspectwerkz.joinpoint.EnclosingStaticJoinPoint;
import org.codehaus.aspectwerkz.joinpoint.JoinPoint;
import org.codehaus.aspectwerkz.joinpoint.Rtti;
import org.codehaus.aspectwerkz.joinpoint.Signature;
import org.codehaus.aspectwerkz.joinpoint.StaticJoinPoint;
import org.codehaus.aspectwerkz.joinpoint.impl.EnclosingStaticJoinPointImpl;
import org.codehaus.aspectwerkz.joinpoint.impl.MethodRttiImpl;
import org.codehaus.aspectwerkz.joinpoint.impl.MethodSignatureImpl;
import org.codehaus.aspectwerkz.joinpoint.management.JoinPointType;
import org.codehaus.aspectwerkz.reflect.ClassInfo;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runtime of the join point classes (&lt;Class&gt;_1_&lt;n&gt;_&lt;n&gt;___AW_JoinPoint) that the
 * classes woven by AspectWerkz call. The weaver generated those classes; AspectWerkz 2.0 cannot
 * generate them on Java 9 and later, since it defines classes through ClassLoader.defineClass, so
 * each one is a small class holding one WovenJoinPoint and handing every call to it.
 * <p>
 * A call runs the advice whose pointcut matches the woven method, then the method's aw$original
 * body with the same arguments, and gives back its return value or exception unchanged. As in the
 * join points AspectWerkz generated, all matching before advice runs first, then the around advice,
 * each around advice calling proceed() to reach the next one and finally the body; aspects run in
 * the order of the definition. The aspects are listed in META-INF/aop.xml (all such resources, or
 * the one file that the system property aspectwerkz.definition.file names), and the pointcuts come
 * from their @Expression, @Around and @Before annotations. Each aspect is created once, on first
 * use, with an AspectContext carrying the parameters of its definition when it has a constructor
 * taking one.
 */
public final class WovenJoinPoint {

	private static final String DEFINITION = "META-INF/aop.xml";

	private static final String DEFINITION_FILE_PROPERTY = "aspectwerkz.definition.file";

	private static List<AspectInfo> aspects;

	private final MethodSignatureImpl signature;

	private final Method original;

	private List<Advice> aroundAdvice;

	/** Set after aroundAdvice, once the advice of the join point is known. */
	private volatile List<Advice> beforeAdvice;

	private WovenJoinPoint(Method method, Method original) {
		this.signature = new MethodSignatureImpl(method.getDeclaringClass(), method);
		this.original = original;
	}

	/**
	 * Returns the join point of the woven method name(parameterTypes) of declaringClass, whose body
	 * is the method original with the same parameter types.
	 */
	public static WovenJoinPoint get(Class<?> declaringClass, String name, String original,
			Class<?>... parameterTypes) {
		try {
			Method body = declaringClass.getDeclaredMethod(original, parameterTypes);
			body.setAccessible(true);
			return new WovenJoinPoint(declaringClass.getDeclaredMethod(name, parameterTypes), body);
		} catch (NoSuchMethodException e) {
			throw new NoSuchMethodError(declaringClass.getName() + "." + e.getMessage());
		}
	}

	/**
	 * Returns the join point of the method name of declaringClass with the given method descriptor,
	 * whose body is the method original; the methods that Weaver weaves call this.
	 */
	public static WovenJoinPoint get(Class<?> declaringClass, String name, String original, String descriptor) {
		return get(declaringClass, name, original, MethodType.fromMethodDescriptorString(descriptor,
				declaringClass.getClassLoader()).parameterArray());
	}

	/**
	 * Tells whether advice of the aspects applies to method, that is whether Weaver weaves it.
	 */
	static boolean isAdvised(Method method) throws Exception {
		WovenJoinPoint joinPoint = new WovenJoinPoint(method, null);
		joinPoint.bindAdvice();
		return !joinPoint.beforeAdvice.isEmpty() || !joinPoint.aroundAdvice.isEmpty();
	}

	/**
	 * Runs the join point for callee (null for a static method) with the arguments args. Whatever
	 * the advice or the body throws is thrown on unchanged, checked exceptions included.
	 */
	public Object invoke(Object callee, Object caller, Object[] args) {
		Execution execution = new Execution(callee, caller, args);
		try {
			for (Advice advice : getBeforeAdvice()) {
				advice.run(execution);
			}
			return execution.proceed();
		} catch (Throwable t) {
			throw WovenJoinPoint.<RuntimeException>rethrow(t);
		}
	}

	private List<Advice> getBeforeAdvice() throws Exception {
		if (beforeAdvice == null) {
			bindAdvice();
		}
		return beforeAdvice;
	}

	private synchronized void bindAdvice() throws Exception {
		if (beforeAdvice == null) {
			List<Advice> before = new ArrayList<Advice>();
			List<Advice> around = new ArrayList<Advice>();
			for (AspectInfo aspect : getAspects()) {
				for (Method method : aspect.type.getDeclaredMethods()) {
					if (method.isAnnotationPresent(Before.class)
							&& aspect.matches(method.getAnnotation(Before.class).value(), signature.getMethod())) {
						before.add(new Advice(aspect, method));
					}
					if (method.isAnnotationPresent(Around.class)
							&& aspect.matches(method.getAnnotation(Around.class).value(), signature.getMethod())) {
						around.add(new Advice(aspect, method));
					}
				}
			}
			aroundAdvice = around;
			beforeAdvice = before;
		}
	}

	private static synchronized List<AspectInfo> getAspects() throws Exception {
		if (aspects == null) {
			ClassLoader loader = WovenJoinPoint.class.getClassLoader();
			String file = System.getProperty(DEFINITION_FILE_PROPERTY);
			List<URL> definitions = file != null
					? Collections.singletonList(new File(file).toURI().toURL())
					: Collections.list(loader.getResources(DEFINITION));
			List<AspectInfo> found = new ArrayList<AspectInfo>();
			for (URL definition : definitions) {
				InputStream in = definition.openStream();
				try {
					NodeList systems = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
							.getElementsByTagName("system");
					for (int s = 0; s < systems.getLength(); s++) {
						Element system = (Element) systems.item(s);
						NodeList aspectElements = system.getElementsByTagName("aspect");
						for (int a = 0; a < aspectElements.getLength(); a++) {
							Element aspect = (Element) aspectElements.item(a);
							Map<String, String> parameters = new HashMap<String, String>();
							NodeList params = aspect.getElementsByTagName("param");
							for (int p = 0; p < params.getLength(); p++) {
								Element param = (Element) params.item(p);
								parameters.put(param.getAttribute("name"), param.getAttribute("value"));
							}
							found.add(new AspectInfo(Class.forName(aspect.getAttribute("class"), false, loader),
									system.getAttribute("id"), parameters));
						}
					}
				} catch (Exception e) {
					throw new IllegalStateException("Cannot load the aspects of " + definition, e);
				} finally {
					in.close();
				}
			}
			aspects = found;
		}
		return aspects;
	}

	private static Object call(Method method, Object target, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * One call of the woven method, as the advice sees it.
	 */
	private final class Execution implements JoinPoint {

		private final Object callee;

		private final Object caller;

		private final MethodRttiImpl rtti;

		/** Index of the around advice running, -1 before the first. */
		private int frame = -1;

		private Map<Object, Object> metaData;

		Execution(Object callee, Object caller, Object[] args) {
			this.callee = callee;
			this.caller = caller;
			this.rtti = new MethodRttiImpl(signature, callee, callee);
			rtti.setParameterValues(args);
		}

		public Object proceed() throws Throwable {
			frame++;
			try {
				if (frame < aroundAdvice.size()) {
					return aroundAdvice.get(frame).run(this);
				}
				Object result = call(original, callee, rtti.getParameterValues());
				rtti.setReturnValue(result);
				return result;
			} finally {
				frame--;
			}
		}

		public StaticJoinPoint copy() {
			Execution copy = new Execution(callee, caller, rtti.getParameterValues());
			copy.frame = frame;
			return copy;
		}

		public Object getMetaData(Object key) {
			return metaData == null ? null : metaData.get(key);
		}

		public void addMetaData(Object key, Object value) {
			if (metaData == null) {
				metaData = new HashMap<Object, Object>();
			}
			metaData.put(key, value);
		}

		public Signature getSignature() {
			return signature;
		}

		public Class getCallerClass() {
			return signature.getDeclaringType();
		}

		public Class getCalleeClass() {
			return signature.getDeclaringType();
		}

		public Class getTargetClass() {
			return signature.getDeclaringType();
		}

		public JoinPointType getType() {
			return JoinPointType.METHOD_EXECUTION;
		}

		public EnclosingStaticJoinPoint getEnclosingStaticJoinPoint() {
			return new EnclosingStaticJoinPointImpl(signature, JoinPointType.METHOD_EXECUTION);
		}

		public Object getCallee() {
			return callee;
		}

		public Object getCaller() {
			return caller;
		}

		public Object getThis() {
			return callee;
		}

		public Object getTarget() {
			return callee;
		}

		public Rtti getRtti() {
			return rtti;
		}
	}

	/**
	 * An advice method of an aspect; it takes the join point or nothing.
	 */
	private static final class Advice {

		private final AspectInfo aspect;

		private final Method method;

		Advice(AspectInfo aspect, Method method) {
			this.aspect = aspect;
			this.method = method;
			method.setAccessible(true);
		}

		Object run(Execution execution) throws Throwable {
			Object[] args = method.getParameterTypes().length == 0
					? new Object[0] : new Object[] {execution};
			return call(method, aspect.getInstance(), args);
		}
	}

	/**
	 * An aspect of the definition: its class, its named pointcuts and its single instance.
	 */
	private static final class AspectInfo {

		private final Class<?> type;

		private final String systemId;

		private final Map<String, String> parameters;

		private final Map<String, String> pointcuts = new HashMap<String, String>();

		private volatile Object instance;

		AspectInfo(Class<?> type, String systemId, Map<String, String> parameters) {
			this.type = type;
			this.systemId = systemId;
			this.parameters = parameters;
			for (Field field : type.getDeclaredFields()) {
				if (field.isAnnotationPresent(Expression.class)) {
					pointcuts.put(field.getName(), field.getAnnotation(Expression.class).value());
				}
			}
		}

		Object getInstance() throws Throwable {
			if (instance == null) {
				createInstance();
			}
			return instance;
		}

		private synchronized void createInstance() throws Throwable {
			if (instance == null) {
				try {
					String name = type.getAnnotation(Aspect.class).name();
					AspectDefinition definition = new AspectDefinition(name, new ClassInfo.NullClassInfo(),
							new SystemDefinition(systemId));
					instance = type.getConstructor(AspectContext.class).newInstance(new AspectContext(systemId,
							type, name, DeploymentModel.PER_JVM, definition, parameters));
				} catch (NoSuchMethodException e) {
					instance = type.newInstance();
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		}

		boolean matches(String expression, Method method) {
			PointcutMatch match = new PointcutMatch(this, expression, method);
			boolean matches = match.or();
			if (match.pos != expression.length()) {
				throw new IllegalArgumentException("Unexpected '" + expression.substring(match.pos)
						+ "' in pointcut " + expression + " of " + type.getName());
			}
			return matches;
		}
	}

	/**
	 * Evaluates a pointcut expression for the execution of one method: execution(...) and
	 * within(...) patterns with annotations, modifiers, type patterns (a.b..*, T+, *), name patterns
	 * and parameter patterns ((..), (*), (T, ..)), named pointcuts of the aspect, !, &amp;&amp;, ||
	 * and parentheses.
	 */
	private static final class PointcutMatch {

		private final AspectInfo aspect;

		private final String text;

		private final Method method;

		private int pos;

		PointcutMatch(AspectInfo aspect, String text, Method method) {
			this.aspect = aspect;
			this.text = text;
			this.method = method;
		}

		boolean or() {
			boolean result = and();
			while (skip("||")) {
				result = and() | result;
			}
			return result;
		}

		private boolean and() {
			boolean result = unary();
			while (skip("&&")) {
				result = unary() & result;
			}
			return result;
		}

		private boolean unary() {
			if (skip("!")) {
				return !unary();
			}
			if (skip("(")) {
				boolean result = or();
				if (!skip(")")) {
					throw new IllegalArgumentException("Missing ) in pointcut " + text);
				}
				return result;
			}
			int start = pos;
			while (pos < text.length() && Character.isJavaIdentifierPart(text.charAt(pos))) {
				pos++;
			}
			String word = text.substring(start, pos);
			if (skip("(")) {
				int depth = 1;
				start = pos;
				while (depth > 0) {
					char c = text.charAt(pos++);
					depth += c == '(' ? 1 : c == ')' ? -1 : 0;
				}
				String pattern = text.substring(start, pos - 1).trim();
				if ("execution".equals(word)) {
					return execution(pattern);
				}
				if ("within".equals(word)) {
					return within(pattern);
				}
				throw new IllegalArgumentException("Unsupported pointcut " + word + " in " + text);
			}
			String named = aspect.pointcuts.get(word);
			if (named == null) {
				throw new IllegalArgumentException("Unknown pointcut '" + word + "' in " + text);
			}
			return aspect.matches(named, method);
		}

		private boolean skip(String token) {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
			if (text.startsWith(token, pos)) {
				pos += token.length();
				return true;
			}
			return false;
		}

		private boolean execution(String pattern) {
			int open = pattern.indexOf('(');
			String[] head = pattern.substring(0, open).trim().split("\\s+");
			String fullName = head[head.length - 1];
			int dot = fullName.lastIndexOf('.');
			String name = fullName.substring(dot + 1);
			if ("new".equals(name)) {
				// A constructor pattern never matches a method.
				return false;
			}
			List<String> modifiers = Arrays.asList(Modifier.toString(method.getModifiers()).split(" "));
			for (int i = 0; i < head.length - 1; i++) {
				boolean matches;
				if (head[i].startsWith("@")) {
					matches = annotated(method, head[i].substring(1));
				} else if (i == head.length - 2) {
					matches = typeMatches(head[i], method.getReturnType());
				} else {
					matches = modifiers.contains(head[i]);
				}
				if (!matches) {
					return false;
				}
			}
			String parameters = pattern.substring(open + 1, pattern.lastIndexOf(')')).trim();
			List<String> parameterPatterns = parameters.length() == 0
					? Collections.<String>emptyList() : Arrays.asList(parameters.split("\\s*,\\s*"));
			return (dot < 0 || typeMatches(fullName.substring(0, dot), method.getDeclaringClass()))
					&& namePattern(name).matcher(method.getName()).matches()
					&& parametersMatch(parameterPatterns, 0, method.getParameterTypes(), 0);
		}

		private boolean within(String pattern) {
			for (String part : pattern.split("\\s+")) {
				if (part.startsWith("@") ? !annotated(method.getDeclaringClass(), part.substring(1))
						: !typeMatches(part, method.getDeclaringClass())) {
					return false;
				}
			}
			return true;
		}

		private static boolean annotated(AnnotatedElement element, String annotationName) {
			for (Annotation annotation : element.getAnnotations()) {
				if (annotation.annotationType().getName().equals(annotationName)) {
					return true;
				}
			}
			return false;
		}

		private static boolean parametersMatch(List<String> patterns, int p, Class<?>[] types, int t) {
			if (p == patterns.size()) {
				return t == types.length;
			}
			if ("..".equals(patterns.get(p))) {
				for (int rest = t; rest <= types.length; rest++) {
					if (parametersMatch(patterns, p + 1, types, rest)) {
						return true;
					}
				}
				return false;
			}
			return t < types.length && typeMatches(patterns.get(p), types[t])
					&& parametersMatch(patterns, p + 1, types, t + 1);
		}

		private static boolean typeMatches(String pattern, Class<?> type) {
			if (pattern.endsWith("+")) {
				String base = pattern.substring(0, pattern.length() - 1);
				for (Class<?> c = type; c != null; c = c.getSuperclass()) {
					if (typeMatches(base, c)) {
						return true;
					}
					for (Class<?> implemented : c.getInterfaces()) {
						if (typeMatches(pattern, implemented)) {
							return true;
						}
					}
				}
				return false;
			}
			if ("*".equals(pattern)) {
				return true;
			}
			String name = type.isArray() ? type.getComponentType().getName() + "[]" : type.getName();
			// Names without a package, such as String, also stand for the java.lang types.
			return namePattern(pattern).matcher(name).matches()
					|| pattern.indexOf('.') < 0 && name.equals("java.lang." + pattern);
		}

		/**
		 * Turns a name pattern into a regular expression: * stands for any part of a name without
		 * dots, .. between package names for any number of packages.
		 */
		private static Pattern namePattern(String pattern) {
			StringBuilder regex = new StringBuilder();
			for (int i = 0; i < pattern.length(); i++) {
				if (pattern.startsWith("..", i)) {
					regex.append("\\.(?:.*\\.)?");
					i++;
				} else if (pattern.charAt(i) == '*') {
					regex.append("[^.]*");
				} else {
					regex.append(Pattern.quote(String.valueOf(pattern.charAt(i))));
				}
			}
			return Pattern.compile(regex.toString());
		}
	}
}
