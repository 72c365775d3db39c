package com.norvatro.services.dao;

import static org.junit.Assert.assertEquals;

import com.ibatis.dao.client.DaoManager;
import com.ibatis.dao.client.template.SqlMapDaoTemplate;
import com.ibatis.dao.engine.transaction.sqlmap.SqlMapDaoTransaction;
import com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;
import com.norvatro.plugins.usermanagement.entity.GenericEntityDao;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every DAO that dao.xml declares finds each statement its class calls in the SQL maps, and every
 * DAO implementation under an impl.sqlmap package is declared. The statement ids are read from the
 * compiled classes: the string constants handed to the template's insert, update, delete,
 * queryFor* and queryWithRowHandler, qualified as the template and applyNamespace qualify them.
 */
public class DaoStatementsTest {

	/** Statement ids that no map can serve as the code stands, with the reason. */
	private static final String[][] UNMAPPED = { { "com.norvatro.plugins.contentmanagement.objects.portlet.getPreferences",
			"its rows would have to become PortletPreference beans, whose setName refuses every call" } };

	private static final Pattern STATEMENT_CALL = Pattern.compile("insert|update|delete|queryFor\\w+|queryWithRowHandler");

	@BeforeClass
	public static void configure() throws Exception {
		TestDatabase.configure();
	}

	@Test
	public void everyDeclaredDaoFindsItsStatementsAndEveryDaoIsDeclared() throws Exception {
		Set<String> declared = new TreeSet<>();
		Matcher m = Pattern.compile("<dao [^>]*implementation=\"([^\"]+)\"").matcher(read(getClass().getResourceAsStream("dao.xml")));
		while (m.find()) {
			declared.add(m.group(1));
		}
		ExtendedSqlMapClient client = (ExtendedSqlMapClient) ((SqlMapDaoTransaction) DaoConfigurator.getManager()
				.getTransaction(DaoConfigurator.getManager().getDao(GenericEntityDao.class))).getSqlMap();
		Map<String, String> missing = new TreeMap<>();
		Set<String> unmapped = new TreeSet<>();
		for (String[] id : UNMAPPED) {
			unmapped.add(id[0]);
		}
		for (String name : declared) {
			Class<?> dao = Class.forName(name);
			if (!SqlMapDaoTemplate.class.isAssignableFrom(dao)) {
				continue; // a DAO of another kind (JDBC)
			}
			for (String id : statementIds(dao.getConstructor(DaoManager.class).newInstance(DaoConfigurator.getManager()))) {
				try {
					client.getMappedStatement(id);
				} catch (RuntimeException e) {
					if (!unmapped.contains(id)) {
						missing.put(id, dao.getSimpleName());
					}
				}
			}
		}
		List<String> undeclared = new ArrayList<>();
		File root = new File(SqlMapBaseDaoTemplate.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		collectDaos(root, "", declared, undeclared);
		assertEquals("statements not mapped (id=DAO)", "{}", missing.toString());
		assertEquals("DAO implementations not declared in dao.xml", "[]", undeclared.toString());
	}

	private static void collectDaos(File dir, String pkg, Set<String> declared, List<String> undeclared) throws Exception {
		for (File f : dir.listFiles()) {
			String name = pkg + f.getName();
			if (f.isDirectory()) {
				collectDaos(f, name + ".", declared, undeclared);
			} else if (pkg.endsWith(".impl.sqlmap.") && name.endsWith("DaoImpl.class")) {
				String className = name.substring(0, name.length() - 6);
				if (!Modifier.isAbstract(Class.forName(className).getModifiers()) && !declared.contains(className)) {
					undeclared.add(className);
				}
			}
		}
	}

	/**
	 * The qualified ids of the statements the DAO's class and its superclasses call. A small model of
	 * the operand stack that follows only strings: constants, String fields and the results of
	 * applyNamespace and of String getters of the DAO, all read from the DAO itself.
	 */
	private static Set<String> statementIds(Object dao) throws Exception {
		Set<String> ids = new LinkedHashSet<>();
		String namespace = (String) field(SqlMapBaseDaoTemplate.class, "namespace").get(dao);
		for (Class<?> c = dao.getClass(); c != SqlMapBaseDaoTemplate.class; c = c.getSuperclass()) {
			DataInputStream in = new DataInputStream(c.getResourceAsStream(c.getSimpleName() + ".class"));
			in.skipBytes(8);
			int count = in.readUnsignedShort();
			Object[] pool = new Object[count];
			int[][] refs = new int[count][];
			for (int i = 1; i < count; i++) {
				int tag = in.readUnsignedByte();
				if (tag == 1) {
					pool[i] = in.readUTF();
				} else if (tag == 8 || tag == 7 || tag == 16 || tag == 19 || tag == 20) {
					refs[i] = new int[] { tag, in.readUnsignedShort() };
				} else if (tag == 15) {
					in.skipBytes(3);
				} else if (tag == 5 || tag == 6) {
					in.skipBytes(8);
					i++;
				} else if (tag >= 9 && tag <= 12 || tag >= 17) {
					refs[i] = new int[] { tag, in.readUnsignedShort(), in.readUnsignedShort() };
				} else {
					in.skipBytes(4);
				}
			}
			in.skipBytes(6);
			in.skipBytes(2 * in.readUnsignedShort());
			skipMembers(in);
			for (int methods = in.readUnsignedShort(); methods > 0; methods--) {
				in.skipBytes(6);
				for (int attributes = in.readUnsignedShort(); attributes > 0; attributes--) {
					String attribute = (String) pool[in.readUnsignedShort()];
					byte[] info = new byte[in.readInt()];
					in.readFully(info);
					if (attribute.equals("Code")) {
						scan(info, pool, refs, dao, namespace, ids);
					}
				}
			}
		}
		return ids;
	}

	private static void skipMembers(DataInputStream in) throws Exception {
		for (int members = in.readUnsignedShort(); members > 0; members--) {
			in.skipBytes(6);
			for (int attributes = in.readUnsignedShort(); attributes > 0; attributes--) {
				in.skipBytes(2);
				in.skipBytes(in.readInt());
			}
		}
	}

	/** Lengths of the instructions by opcode ('0' for the switches and wide). */
	private static final String LENGTHS = "11111111111111112323322222111111111111111111111111111122222111111111111111111111111111111111111111111"
			+ "11111111111111111111111111111113111111111111111111113333333333333333200111111333333355323113311043355";

	private static final String STRING = "Ljava/lang/String;";

	private static void scan(byte[] code, Object[] pool, int[][] refs, Object dao, String namespace, Set<String> ids) throws Exception {
		int length = readInt(code, 4);
		List<String> strings = new ArrayList<>(); // the strings on the stack, null where unknown
		for (int pc = 8; pc < 8 + length;) {
			int op = code[pc] & 0xff;
			int index = op == 0x12 ? code[pc + 1] & 0xff : ((code[pc + 1] & 0xff) << 8) | (code[pc + 2] & 0xff);
			if ((op == 0x12 || op == 0x13) && refs[index] != null && refs[index][0] == 8) {
				strings.add((String) pool[refs[index][1]]);
			} else if (op >= 0xb2 && op <= 0xb9 && op != 0xb3 && op != 0xb5) {
				Class<?> owner = Class.forName(((String) pool[refs[refs[index][1]][1]]).replace('/', '.'), false,
						DaoStatementsTest.class.getClassLoader());
				String member = (String) pool[refs[refs[index][2]][1]];
				String type = (String) pool[refs[refs[index][2]][2]];
				boolean own = owner.isInstance(dao);
				if (op <= 0xb5) {
					if (type.equals(STRING)) {
						Field f = own || op == 0xb2 ? field(owner, member) : null;
						strings.add(f == null ? null : (String) f.get(dao));
					}
				} else {
					List<String> parameters = parameters(type);
					// the String arguments, taken from the top; an Object parameter takes an unknown String
					List<String> arguments = new ArrayList<>();
					for (int i = parameters.size() - 1; i >= 0; i--) {
						boolean top = !strings.isEmpty();
						if (parameters.get(i).equals(STRING)) {
							arguments.add(0, top ? strings.remove(strings.size() - 1) : null);
						} else if (parameters.get(i).equals("Ljava/lang/Object;") && top && strings.get(strings.size() - 1) == null) {
							strings.remove(strings.size() - 1);
						}
					}
					boolean template = own && SqlMapDaoTemplate.class.isAssignableFrom(owner);
					int first = parameters.isEmpty() ? 0 : parameters.get(0).equals("Ljava/lang/Class;") ? 1 : 0;
					if (template && STATEMENT_CALL.matcher(member).matches() && parameters.size() > first && parameters.get(first).equals(STRING)) {
						// the leading String parameters are statement ids (two for a fetch result with its count)
						for (int i = first; i < parameters.size() && parameters.get(i).equals(STRING); i++) {
							String id = arguments.get(i - first);
							if (id != null) {
								ids.add(namespace == null || id.indexOf('.') >= 0 ? id : namespace + "." + id);
							}
						}
					} else if (type.endsWith(")" + STRING)) {
						String value = null;
						if (template && arguments.size() == parameters.size() && !arguments.contains(null)) {
							// applyNamespace, or a getter of a statement id, answered by the DAO itself
							Method method = method(owner, member, parameters.size());
							try {
								value = method == null ? null : (String) method.invoke(dao, arguments.toArray());
							} catch (Exception e) {
								value = null;
							}
						}
						strings.add(value);
					}
				}
			}
			if (op == 0xaa || op == 0xab) {
				int word = ((pc - 8 + 4) & ~3) + 8 + 4;
				pc = op == 0xaa ? word + 8 + 4 * (readInt(code, word + 4) - readInt(code, word) + 1) : word + 4 + 8 * readInt(code, word);
			} else if (op == 0xc4) {
				pc += (code[pc + 1] & 0xff) == 0x84 ? 6 : 4;
			} else {
				pc += LENGTHS.charAt(op) - '0';
			}
		}
	}

	/** The parameter types of a method descriptor. */
	private static List<String> parameters(String descriptor) {
		List<String> types = new ArrayList<>();
		for (int i = 1; descriptor.charAt(i) != ')';) {
			int start = i;
			while (descriptor.charAt(i) == '[') {
				i++;
			}
			i = descriptor.charAt(i) == 'L' ? descriptor.indexOf(';', i) + 1 : i + 1;
			types.add(descriptor.substring(start, i));
		}
		return types;
	}

	private static int readInt(byte[] b, int i) {
		return ((b[i] & 0xff) << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
	}

	private static Field field(Class<?> c, String name) {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private static Method method(Class<?> c, String name, int parameters) {
		for (; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == parameters && m.getReturnType() == String.class) {
					m.setAccessible(true);
					return m;
				}
			}
		}
		return null;
	}

	private static String read(InputStream in) {
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return scanner.next();
	}
}
