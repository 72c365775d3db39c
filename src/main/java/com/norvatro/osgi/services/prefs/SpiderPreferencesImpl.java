/*
 * In-memory preferences node that mirrors a tree stored through PreferencesDao. Nodes reached
 * through node() but not yet stored are virtual: they have id 0 and sit in both children and
 * newChildren. They are written when flush walks up from them and creates each unsaved ancestor
 * root-first. sync reloads persisted children and values, keeps virtual children and keys changed
 * since the last flush, then calls flush, so a sync also writes pending changes. Getters sync
 * lazily on first use, and a removed node rejects most further calls with IllegalStateException.
 */
package com.norvatro.osgi.services.prefs;

import com.norvatro.Transactional;
import com.norvatro.domain.IDomainObject;
import com.norvatro.osgi.services.prefs.api.SpiderPreferences;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.util.EqualsHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class SpiderPreferencesImpl implements SpiderPreferences
{
	private static final Logger logger = Logger.getLogger(SpiderPreferencesImpl.class);
	private String name;
	/**
	 * Null only for the root; absolutePath and getRootNode stop there.
	 */
	private SpiderPreferencesImpl parent;
	/**
	 * Values are kept boxed as put, e.g. putInt stores an Integer; getters convert through
	 * toString when the stored type differs.
	 */
	private HashMap<String, Object> values = new HashMap<String, Object>();
	private HashMap<String, SpiderPreferencesImpl> children = new HashMap<String, SpiderPreferencesImpl>();
	/**
	 * Keys put or removed since the last flush; a sync keeps their in-memory state.
	 */
	private Set<String> changedKeys = new HashSet<String>();

	/**
	 * Keeps a seperate list to trac the children that are created, but not yet saved in the DAO. The are
	 * needed during a synch which is done during keys(), childrenNames, etc. These newly created nodes should
	 * be kept in the children list, otherwise they could be removed.
	 */
	private List<SpiderPreferencesImpl> newChildren = new ArrayList<SpiderPreferencesImpl>();

	/**
	 * The id is not set until it's actually flushed.
	 */
	private int id;
	/**
	 * Set by removeNode, after which checkDeleted makes most operations throw
	 * IllegalStateException.
	 */
	private boolean isDeleted = false;
	/**
	 * Set only after a sync completes without exception; getObject and node sync once while it is
	 * false.
	 */
	private boolean isSynced = false;

	public SpiderPreferencesImpl()
	{
	}

	/**
	 * Creates a child node with the given name.
	 */
	private SpiderPreferencesImpl(SpiderPreferencesImpl parent, String name)
	{
		this.parent = parent;
		this.name   = name;
	}

	/**
	 * The middle branch avoids a double slash: for root, then a, then b, a gives "/a" and b gives
	 * "/a/b", while the root itself is "/".
	 */
	public String absolutePath()
	{
		if (parent() == null)
		{
			// This is the root.
			return "/";
		}
		else if (parent().parent() == null)
		{
			// child of the root
			return "/" + name();
		}
		else
		{
			return parent().absolutePath() + "/" + name();
		}
	}

	public String[] childrenNames() throws BackingStoreException
	{
		// Syncing first adds persisted children not yet loaded and drops ones deleted in the
		// store.
		sync();

		return children.keySet().toArray(
		new String[children.size()]);
	}

	public void clear()
	{
		// Marking every cleared key as changed stops a later sync from restoring the stored values
		// before flush writes the empty map.
		changedKeys.addAll(values.keySet());
		values.clear();
	}

	@Transactional
	public void flush() throws BackingStoreException
	{
		checkDeleted();

		try
		{
			// Create the virtual nodes.
			LinkedList<SpiderPreferencesImpl> virtualNodes = new LinkedList<SpiderPreferencesImpl>();

			// Collects the unsaved chain upward; addFirst orders it root-most first, e.g. stored
			// root, new a, new b gives [a, b] when b flushes, so each parent is created before its
			// child.
			SpiderPreferencesImpl candidate = this;

			while ((candidate != null) && (candidate.id == 0))
			{
				virtualNodes.addFirst(candidate);
				candidate = candidate.parent;
			}

			for (Preferences node : virtualNodes)
			{
				getDao().createNode(node);
			}

			// Once stored, this node no longer needs protecting from sync's removal of unknown
			// children.
			if (parent != null)
				parent.newChildren.remove(this);

			// Sync children
			for (Iterator<SpiderPreferencesImpl> childIter =
					 children.values().iterator(); childIter.hasNext();)
			{
				SpiderPreferencesImpl child = childIter.next();

				// Deleted children are dropped rather than flushed, because flush on a deleted
				// node throws IllegalStateException.
				if (child.isDeleted)
				{
					childIter.remove();
				}
				else
				{
					child.flush();
				}

				newChildren.remove(child);
			}

			// Save the data values.
			Map<String, Object> storeValues = getDao().getNodeValues(this);

			// Values are written only when they differ from the stored map, so an unchanged node
			// causes no store write.
			if (!EqualsHelper.equals(storeValues, values))
				getDao().storeNodeValues(values, this);

			// After the write the in-memory values match the store, so no key needs protecting
			// from sync any more.
			changedKeys.clear();
		}
		catch (ClassNotFoundException e)
		{
			throw new BackingStoreException("Could not deserialize objects.", e);
		}
		catch (IOException e)
		{
			throw new BackingStoreException("Could not serialize objects.", e);
		}
	}

	private Object getObject(String key, Object def)
	{
		if (key == null)
			throw new NullPointerException("The key may not be null.");

		checkDeleted();

		// First access loads values from the store; a failed sync is logged and the caller gets
		// the default instead of an exception.
		if (!isSynced)
		{
			try
			{
				sync();
			}
			catch (BackingStoreException e)
			{
				logger.error(e.getMessage(), e);

				return def;
			}
		}

		Object object = values.get(key);

		// A null stored value also falls back to the default.
		if (object != null)
		{
			return object;
		}

		return def;
	}

	public String get(String key, String def)
	{
		Object object = getObject(key, def);

		// Null only when nothing is stored for the key and the default is null.
		if (object == null)
		{
			return null;
		}

		return object.toString();
	}

	public boolean getBoolean(String key, boolean def)
	{
		Object object = getObject(key, def);

		// The default arrives boxed, so object is never null here; a stored "TRUE" gives true,
		// while "yes" gives def.
		if (object instanceof Boolean)
			return (Boolean) object;

		if ("true".equalsIgnoreCase(object.toString()))
			return true;

		if ("false".equalsIgnoreCase(object.toString()))
			return false;

		return def;
	}

	public byte[] getByteArray(String key, byte[] def)
	{
		return (byte[]) getObject(key, def);
	}

	public double getDouble(String key, double def)
	{
		Object object = getObject(key, def);

		if (object instanceof Double)
			return (Double) object;

		// Other types are parsed from their string form, e.g. a stored String "2.5" gives 2.5 and
		// "abc" gives def.
		try
		{
			return Double.parseDouble(object.toString());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	public float getFloat(String key, float def)
	{
		Object object = getObject(key, def);

		if (object instanceof Float)
			return (Float) object;

		try
		{
			return Float.parseFloat(object.toString());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	public int getInt(String key, int def)
	{
		Object object = getObject(key, def);

		if (object instanceof Integer)
			return (Integer) object;

		// A stored Long 5 parses from "5" to 5, but a Long beyond int range fails to parse and
		// returns def.
		try
		{
			return Integer.parseInt(object.toString());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	public long getLong(String key, long def)
	{
		Object object = getObject(key, def);

		if (object instanceof Long)
			return (Long) object;

		try
		{
			return Long.parseLong(object.toString());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	public IDomainObject getObject(String key, IDomainObject def)
	{
		return (IDomainObject) getObject(key, (Object) def);
	}

	public String[] keys() throws BackingStoreException
	{
		sync();

		return values.keySet().toArray(new String[values.size()]);
	}

	public String name()
	{
		return name;
	}

	private void checkValidPathName(String pathName)
	{
		if (pathName == null)
			throw new NullPointerException("pathName may not be null");

		// A lone "/" (the root) is allowed, while "a/b/" is rejected.
		if ((pathName.length() > 1) && pathName.endsWith("/"))
			throw new IllegalArgumentException(
				"The pathName may not be end with an / when it has more than one character.");

		if (pathName.contains("//"))
			throw new IllegalArgumentException(
				"The pathName may not contain a double (or more) slash.");
	}

	@Transactional
	public SpiderPreferencesImpl node(String pathName)
	{
		checkDeleted();
		checkValidPathName(pathName);

		// node cannot declare BackingStoreException, so a failed sync surfaces as a
		// RuntimeException.
		if (!isSynced)
		{
			try
			{
				sync();
			}
			catch (BackingStoreException e)
			{
				throw new RuntimeException("Unable to sync node", e);
			}
		}

		// Paths resolve one segment at a time: "a/b" becomes getChild("a").node("b"), and "/a"
		// restarts at the root with "a"; getChild creates missing segments as virtual nodes.
		if (pathName.equals(""))
		{
			// This is the current node
			return this;
		}
		else
		{
			int slashIndex = pathName.indexOf('/');

			if (slashIndex == -1)
			{
				// no slash so just return the child with name pathName
				return getChild(pathName);
			}
			else
			{
				if (slashIndex == 0)
				{
					// Start from the root node.
					return getRootNode()
						   .node(pathName.substring(1));
				}
				else
				{
					SpiderPreferencesImpl childNode = getChild(
						pathName.substring(0, slashIndex));

					return childNode
						   .node(pathName.substring(slashIndex + 1));
				}
			}
		}
	}

	private SpiderPreferencesImpl getRootNode()
	{
		if (parent() != null)
		{
			return parent()
				   .getRootNode();
		}
		else
		{
			return this;
		}
	}

	public boolean nodeExists(String pathName) throws BackingStoreException
	{
		checkValidPathName(pathName);

		// Answered without a sync, so it works on a removed node and returns false there instead
		// of throwing.
		if (pathName.equals(""))
		{
			// The current node exists unless it has been removed.
			return !isDeleted;
		}
		else
		{
			// Virtual children count as existing, since sync keeps them in children.
			sync();

			checkDeleted();

			int slashIndex = pathName.indexOf('/');

			if (slashIndex == 0)
			{
				// This is an absolute path so redirect to the root node
				return getRootNode()
					   .nodeExists(pathName.substring(1));
			}
			else if (slashIndex == -1)
			{
				// There is no slash inside the pathName.
				return children.containsKey(pathName);
			}
			else
			{
				String childName = pathName.substring(0, slashIndex);

				// Checks only the first segment against this node's children, e.g. "a/b" tests "a"
				// here, then asks child a about "b".
				if (nodeExists(childName))
				{
					return children.get(childName)
								   .nodeExists(pathName.substring(slashIndex + 1));
				}

				return false;
			}
		}
	}

	private SpiderPreferencesImpl getChild(String name)
	{
		SpiderPreferencesImpl result = children.get(name);

		if (result == null)
		{
			// The new child is virtual until flushed; listing it in newChildren keeps sync from
			// dropping it.
			result = new SpiderPreferencesImpl(this, name);
			children.put(name, result);
			newChildren.add(result);
		}

		return result;
	}

	public SpiderPreferencesImpl parent()
	{
		return parent;
	}

	private void putObject(String key, Object value)
	{
		if (key == null)
			throw new NullPointerException("The key may not be null.");

		checkDeleted();

		values.put(key, value);
		// Recording the key keeps a later sync from overwriting this pending value with the stored
		// one.
		changedKeys.add(key);
	}

	public void put(String key, String value)
	{
		putObject(key, value);
	}

	public void putBoolean(String key, boolean value)
	{
		putObject(key, value);
	}

	public void putByteArray(String key, byte[] value)
	{
		putObject(key, value);
	}

	public void putDouble(String key, double value)
	{
		putObject(key, value);
	}

	public void putFloat(String key, float value)
	{
		putObject(key, value);
	}

	public void putInt(String key, int value)
	{
		putObject(key, value);
	}

	public void putLong(String key, long value)
	{
		putObject(key, value);
	}

	public void putObject(String key, IDomainObject value)
	{
		putObject(key, (Object) value);
	}

	public void remove(String key)
	{
		values.remove(key);
		// Marked as changed so sync does not bring the stored value back before a flush.
		changedKeys.add(key);
	}

	@Transactional
	public void removeNode() throws BackingStoreException
	{
		checkDeleted();

		isDeleted = true;

		if (parent != null)
		{
			parent.children.remove(name());
			parent.newChildren.remove(this);
		}

		// Copied because each child's removeNode removes itself from this node's children map,
		// which would break iteration over the live values.
		Collection<SpiderPreferencesImpl> childNodes = new ArrayList<SpiderPreferencesImpl>(children.values());

		for (SpiderPreferencesImpl child : childNodes)
			child.removeNode();

		children.clear();
		values.clear();

		// The store removal comes last, after the whole subtree has been detached and cleared in
		// memory.
		getDao().removePreferencesNode(this);
	}

	@Transactional
	public void sync() throws BackingStoreException
	{
		checkDeleted();

		try
		{
			// Persisted children whose name is already loaded are synced in place, keeping the
			// existing object; unknown ones are adopted from the DAO result.
			List<Preferences> childNodes = getDao().getChildNodes(this);

			// A child is persisted
			for (Preferences child : childNodes)
			{
				if (children.containsKey(child.name()))
				{
					children.get(child.name())
							.sync();
				}
				else
				{
					children.put(child.name(), (SpiderPreferencesImpl) child);
					child.sync();
				}
			}

			// Check all children that aren't persisted.
			for (Iterator<SpiderPreferencesImpl> iter = children.values()
															   .iterator();
				 iter.hasNext();)
			{
				SpiderPreferencesImpl child = iter.next();

				// Is deleted in the backing store
				if (!childNodes.contains(child) && !newChildren.contains(child))
				{
					iter.remove();
				}
			}

			// Refresh the values.
			Map<String, Object> storeValues = getDao().getNodeValues(this);

			// Stored values overwrite in-memory ones, except for keys put or removed since the last
			// flush; those pending changes are written by the flush below.
			if (storeValues != null)
				for (Map.Entry<String, Object> storeValue : storeValues.entrySet())
					if (!changedKeys.contains(storeValue.getKey()))
						values.put(storeValue.getKey(), storeValue.getValue());

			// Writing back at the end sends any changed keys and virtual children to the store,
			// which also clears changedKeys.
			flush();
		}
		catch (Exception e)
		{
			// Any failure, including one from flush, becomes a BackingStoreException and leaves
			// isSynced false, so lazy callers try again.
			throw new BackingStoreException(
				"Exception during reading from the backing store.", e);
		}

		isSynced = true;
	}

	private void checkDeleted() throws IllegalStateException
	{
		if (isDeleted)
			throw new IllegalStateException("The node is already deleted.");
	}

	private PreferencesDao getDao()
	{
		return DaoConfigurator.getDao(PreferencesDao.class);
	}

	public int getId()
	{
		return id;
	}

	/*
	 *
	 * Generated methods
	 */
	@Override
	public int hashCode()
	{
		// Hashes the id alone, so every virtual node hashes to 31, and equal nodes, which share an
		// id, share a hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + id;

		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (!(obj instanceof SpiderPreferencesImpl))
			return false;

		final SpiderPreferencesImpl rhs = (SpiderPreferencesImpl) obj;

		// Two unsaved nodes at "/a" and "/b" both have id 0 and hash 31, but are unequal because
		// their paths differ.
		if (getId() == rhs.getId())
		{
			// Extra check for virtual nodes
			if (getId() == 0)
				return absolutePath().equals(rhs.absolutePath());

			return true;
		}

		return false;
	}
}
