package com.norvatro.services.aop;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * The build's weaving step, run over the compiled classes after compilation (in place of the
 * AspectWerkz offline weaver, which cannot read class files of Java 8): java Weaver &lt;classes
 * directory&gt;, with that directory and the libraries on the class path.
 * <p>
 * Weaves each method that advice of the aspects applies to (WovenJoinPoint decides, from
 * META-INF/aop.xml and the aspects' pointcuts) as AspectWerkz did: the body moves to a private method
 * aw$original$_AW_$&lt;name&gt;$_AW_$&lt;class&gt;, and the method, with its name, signature and
 * annotations, hands each call to the method's WovenJoinPoint, held in a static field of the class.
 * Classes woven already (having aw$ methods) and interfaces are left as they are.
 */
public final class Weaver {

	private static final String JOIN_POINT = Type.getInternalName(WovenJoinPoint.class);

	/** Wrapper classes of the primitive types, indexed by Type.getSort(). */
	private static final String[] WRAPPERS = {null, "java/lang/Boolean", "java/lang/Character",
			"java/lang/Byte", "java/lang/Short", "java/lang/Integer", "java/lang/Float", "java/lang/Long",
			"java/lang/Double"};

	private Weaver() {
	}

	public static void main(String[] args) throws Exception {
		File classes = new File(args[0]);
		System.out.println("Woven " + weave(classes, classes) + " classes in " + classes);
	}

	private static int weave(File classes, File file) throws Exception {
		int woven = 0;
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				woven += weave(classes, child);
			}
		} else if (file.getName().endsWith(".class")) {
			String path = classes.toURI().relativize(file.toURI()).getPath();
			Class<?> type = Class.forName(path.substring(0, path.length() - ".class".length()).replace('/', '.'),
					false, Weaver.class.getClassLoader());
			byte[] classFile = weave(type, Files.readAllBytes(file.toPath()));
			if (classFile != null) {
				Files.write(file.toPath(), classFile);
				woven++;
			}
		}
		return woven;
	}

	/**
	 * Returns the woven class file of type, or null when no advice applies to it or it is woven
	 * already.
	 */
	static byte[] weave(Class<?> type, byte[] classFile) throws Exception {
		if (type.isInterface()) {
			return null;
		}
		final Set<String> advised = new HashSet<String>();
		for (Method method : type.getDeclaredMethods()) {
			if (method.getName().startsWith("aw$")) {
				return null;
			}
			if (!method.isSynthetic() && (method.getModifiers() & (Modifier.ABSTRACT | Modifier.NATIVE)) == 0
					&& WovenJoinPoint.isAdvised(method)) {
				advised.add(method.getName() + Type.getMethodDescriptor(method));
			}
		}
		if (advised.isEmpty()) {
			return null;
		}
		ClassReader reader = new ClassReader(classFile);
		ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
		reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {

			private String owner;

			private int joinPoints;

			@Override
			public void visit(int version, int access, String name, String signature, String superName,
					String[] interfaces) {
				owner = name;
				super.visit(version, access, name, signature, superName, interfaces);
			}

			@Override
			public MethodVisitor visitMethod(int access, String name, String descriptor, String signature,
					String[] exceptions) {
				if (!advised.contains(name + descriptor)) {
					return super.visitMethod(access, name, descriptor, signature, exceptions);
				}
				String original = "aw$original$_AW_$" + name + "$_AW_$" + owner.replace('/', '_');
				String field = "aw$joinPoint$" + joinPoints++;
				super.visitField(Opcodes.ACC_PRIVATE | Opcodes.ACC_STATIC | Opcodes.ACC_SYNTHETIC, field,
						"L" + JOIN_POINT + ";", null, null).visitEnd();
				MethodVisitor body = super.visitMethod(
						access & ~(Opcodes.ACC_PUBLIC | Opcodes.ACC_PROTECTED) | Opcodes.ACC_PRIVATE, original,
						descriptor, signature, exceptions);
				return new JoinPointCall(super.visitMethod(access, name, descriptor, signature, exceptions), body,
						owner, name, descriptor, (access & Opcodes.ACC_STATIC) != 0, original, field);
			}
		}, 0);
		return writer.toByteArray();
	}

	/**
	 * Passes the method's annotations and parameters to the woven method and, from its code on, the
	 * rest to the body: the woven method gets the code that calls the join point.
	 */
	private static final class JoinPointCall extends MethodVisitor {

		private final MethodVisitor body;

		private final String owner;

		private final String name;

		private final String descriptor;

		private final boolean isStatic;

		private final String original;

		private final String field;

		JoinPointCall(MethodVisitor woven, MethodVisitor body, String owner, String name, String descriptor,
				boolean isStatic, String original, String field) {
			super(Opcodes.ASM9, woven);
			this.body = body;
			this.owner = owner;
			this.name = name;
			this.descriptor = descriptor;
			this.isStatic = isStatic;
			this.original = original;
			this.field = field;
		}

		@Override
		public void visitCode() {
			mv.visitCode();
			// The join point, looked up on the first call.
			Label bound = new Label();
			mv.visitFieldInsn(Opcodes.GETSTATIC, owner, field, "L" + JOIN_POINT + ";");
			mv.visitInsn(Opcodes.DUP);
			mv.visitJumpInsn(Opcodes.IFNONNULL, bound);
			mv.visitInsn(Opcodes.POP);
			mv.visitLdcInsn(Type.getObjectType(owner));
			mv.visitLdcInsn(name);
			mv.visitLdcInsn(original);
			mv.visitLdcInsn(descriptor);
			mv.visitMethodInsn(Opcodes.INVOKESTATIC, JOIN_POINT, "get", "(Ljava/lang/Class;Ljava/lang/String;"
					+ "Ljava/lang/String;Ljava/lang/String;)L" + JOIN_POINT + ";", false);
			mv.visitInsn(Opcodes.DUP);
			mv.visitFieldInsn(Opcodes.PUTSTATIC, owner, field, "L" + JOIN_POINT + ";");
			mv.visitLabel(bound);
			mv.visitFrame(Opcodes.F_SAME1, 0, null, 1, new Object[] {JOIN_POINT});
			// invoke(callee, caller, arguments)
			for (int i = 0; i < 2; i++) {
				if (isStatic) {
					mv.visitInsn(Opcodes.ACONST_NULL);
				} else {
					mv.visitVarInsn(Opcodes.ALOAD, 0);
				}
			}
			Type[] arguments = Type.getArgumentTypes(descriptor);
			mv.visitIntInsn(Opcodes.SIPUSH, arguments.length);
			mv.visitTypeInsn(Opcodes.ANEWARRAY, "java/lang/Object");
			int local = isStatic ? 0 : 1;
			for (int i = 0; i < arguments.length; i++) {
				mv.visitInsn(Opcodes.DUP);
				mv.visitIntInsn(Opcodes.SIPUSH, i);
				mv.visitVarInsn(arguments[i].getOpcode(Opcodes.ILOAD), local);
				local += arguments[i].getSize();
				if (arguments[i].getSort() < Type.ARRAY) {
					String wrapper = WRAPPERS[arguments[i].getSort()];
					mv.visitMethodInsn(Opcodes.INVOKESTATIC, wrapper, "valueOf",
							"(" + arguments[i].getDescriptor() + ")L" + wrapper + ";", false);
				}
				mv.visitInsn(Opcodes.AASTORE);
			}
			mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, JOIN_POINT, "invoke",
					"(Ljava/lang/Object;Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;", false);
			Type result = Type.getReturnType(descriptor);
			if (result.getSort() == Type.VOID) {
				mv.visitInsn(Opcodes.POP);
				mv.visitInsn(Opcodes.RETURN);
			} else if (result.getSort() < Type.ARRAY) {
				String wrapper = WRAPPERS[result.getSort()];
				mv.visitTypeInsn(Opcodes.CHECKCAST, wrapper);
				mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, wrapper, result.getClassName() + "Value",
						"()" + result.getDescriptor(), false);
				mv.visitInsn(result.getOpcode(Opcodes.IRETURN));
			} else {
				mv.visitTypeInsn(Opcodes.CHECKCAST, result.getInternalName());
				mv.visitInsn(Opcodes.ARETURN);
			}
			mv.visitMaxs(0, 0);
			mv.visitEnd();
			mv = body;
			mv.visitCode();
		}
	}
}
