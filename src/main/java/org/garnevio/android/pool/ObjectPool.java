/*
 * Object pool that hands out idle instances first and otherwise creates one through the type's
 * no-argument constructor, tracking handed-out objects in inUse. release returns an object to idle
 * only if this pool handed it out, then may halve the idle list.
 */
package org.garnevio.android.pool;

import java.util.Vector;

/**
 * 泛型对象池
 */
public class ObjectPool {
	private Vector inUse = new Vector();
	private Vector idle = new Vector();
	private long lastShrinkTime = 0;
	private Class type = null;

	public ObjectPool(Class type) {
		this.type = type;
		// A null type only prints a stack trace; the pool is still built, and acquire returns null
		// once idle is empty.
		if (type == null) {
			try {
				throw new NullTypeException();
			} catch (NullTypeException e) {
				e.printStackTrace();
			}
		}
	}

	private void trimIdle() {
		long now = System.currentTimeMillis();
		// A clock that moved backward restarts the shrink interval from now.
		if (now < lastShrinkTime)
			lastShrinkTime = now;
		// Needs more than 10 idle objects, over 15 seconds since the last shrink, and idle over
		// twice inUse; e.g. 12 idle and 5 in use removes the 6 oldest.
		if (idle.size() > 10 && now - lastShrinkTime > 15 * 1000
				&& idle.size() > inUse.size() * 2) {
			int toremove = idle.size() / 2;
			if (toremove > 0) {
				for (int i = 0; i < toremove; i++) {
					if (idle.size() > 0)
						idle.remove(0);
				}
				lastShrinkTime = now;
				return;
			}
		}
	}

	public synchronized Object acquire() {
		Object obj = null;
		if (idle.size() > 0) {
			obj = idle.elementAt(0);
			inUse.add(obj);
			idle.remove(obj);
		} else {
			if (type == null)
				return null;
			try {
				obj = type.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			if (obj != null)
				inUse.add(obj);
		}
		return obj;
	}

	public synchronized void release(Object o) {
		if (o == null)
			return;
		if (inUse.contains(o)) {
			if (!idle.contains(o))
				idle.add(o);
			inUse.remove(o);
		}
		trimIdle();
	}
}
