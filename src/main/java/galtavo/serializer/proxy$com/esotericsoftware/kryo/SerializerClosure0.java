/*
 * Routes the methods of one Kryo Serializer instance through a replaceable map of Clojure
 * functions keyed by method name. Each call reads the volatile map once and passes the proxy
 * first, then the Java arguments. The two data methods have no inherited fallback, so only the
 * other methods work with an empty map.
 */
package galtavo.serializer.proxy$com.esotericsoftware.kryo;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;

import java.nio.ByteBuffer;

// Each method calls the Clojure function mapped under its name, or the superclass method if none is mapped.
public class SerializerClosure0 extends Serializer implements IProxy {
	private volatile IPersistentMap __clojureFnMap;
	
	public void __initClojureFnMappings(IPersistentMap m) {
		__clojureFnMap = m;
	}
	public void __updateClojureFnMappings(IPersistentMap m) {
		// Requires __initClojureFnMappings first, because cons is called on the current map; the
		// given entries are merged over the existing ones.
		__clojureFnMap = (IPersistentMap) __clojureFnMap.cons(m);
	}
	public IPersistentMap __getClojureFnMappings() {
		return __clojureFnMap;
	}
	public Object clone() throws CloneNotSupportedException {
		Object fnObj = RT.get(__clojureFnMap, "clone");
		if(fnObj != null) {
			return ((IFn) fnObj).invoke(this);
		}
		return super.clone();
	}
	public int hashCode() {
		Object fnObj = RT.get(__clojureFnMap, "hashCode");
		if(fnObj != null) {
			// The Number result is narrowed with intValue, so only its low 32 bits survive.
			return ((Number) ((IFn) fnObj).invoke(this)).intValue();
		}
		return super.hashCode();
	}
	public String toString() {
		Object fnObj = RT.get(__clojureFnMap, "toString");
		if(fnObj != null) {
			return (String) ((IFn) fnObj).invoke(this);
		}
		return super.toString();
	}
	public boolean equals(Object obj) {
		Object fnObj = RT.get(__clojureFnMap, "equals");
		if(fnObj != null) {
			return (Boolean) ((IFn) fnObj).invoke(this, obj);
		}
		return super.equals(obj);
	}
	public void setCanBeNull(boolean canBeNull) {
		// The primitive flag is boxed as Boolean.TRUE or Boolean.FALSE before the call.
		Object fnObj = RT.get(__clojureFnMap, "setCanBeNull");
		if(fnObj != null) {
			((IFn) fnObj).invoke(this, (canBeNull) ? Boolean.TRUE : Boolean.FALSE);
		}
		else {
			super.setCanBeNull(canBeNull);
		}
	}
	public Object readObjectData(ByteBuffer buffer, Class type) {
		Object fnObj = RT.get(__clojureFnMap, "readObjectData");
		if(fnObj != null) {
			return ((IFn) fnObj).invoke(this, buffer, type);
		}
		// Without a mapped function, reading fails with the method name as the message, so a
		// usable serializer must map both "readObjectData" and "writeObjectData".
		throw new UnsupportedOperationException("readObjectData");
	}
	public void writeObjectData(ByteBuffer buffer, Object object) {
		Object fnObj = RT.get(__clojureFnMap, "writeObjectData");
		if(fnObj != null) {
			((IFn) fnObj).invoke(this, buffer, object);
		}
		else {
			// There is no inherited fallback for writing either, so an unmapped write throws
			// rather than writing nothing.
			throw new UnsupportedOperationException("writeObjectData");
		}
	}
	public boolean isFinal(Class type) {
		Object fnObj = RT.get(__clojureFnMap, "isFinal");
		if(fnObj != null) {
			// The function's result is unboxed, so nil or a non-Boolean value throws.
			return (Boolean) ((IFn) fnObj).invoke(this, type);
		}
		return super.isFinal(type);
	}
	public Object newInstance(Kryo kryo, Class type) {
		Object fnObj = RT.get(__clojureFnMap, "newInstance");
		if(fnObj != null) {
			// The function receives the proxy, then the Kryo instance and the class to
			// instantiate.
			return ((IFn) fnObj).invoke(this, kryo, type);
		}
		return super.newInstance(kryo, type);
	}
}
