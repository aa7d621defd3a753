/*
 * Holds a map from method-name strings to Clojure functions and routes every overridable Kryo
 * method through it, so the behaviour of one Kryo instance can be replaced at run time. Each
 * override reads the volatile map once per call. When an entry exists, it invokes the function
 * with the proxy itself followed by the Java arguments, boxing int and boolean parameters and
 * casting the result back to the declared type. The map must be installed through
 * __initClojureFnMappings before __updateClojureFnMappings merges further entries into it.
 */
package galtavo.api.proxy$com.esotericsoftware.kryo;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.Numbers;
import clojure.lang.RT;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;

import java.nio.ByteBuffer;

// Each method calls the Clojure function mapped under its name, or the superclass method if none is mapped.
public class KryoClosure0 extends Kryo implements IProxy {
	/**
	 * Keys are method names as strings. The field is volatile so a map installed on one thread is
	 * seen by calls on another, and every write swaps in a whole new map.
	 */
	private volatile IPersistentMap __clojureFnMap;
	
	public void __initClojureFnMappings(IPersistentMap m) {
		// Replaces the whole mapping, dropping any functions installed earlier.
		__clojureFnMap = m;
	}
	public void __updateClojureFnMappings(IPersistentMap m) {
		// Must follow __initClojureFnMappings, since cons is called on the current map. Conj-ing a
		// map merges its entries, so updating {"toString" f} with {"hashCode" g} keeps both, and a
		// name already present gets the new function.
		__clojureFnMap = (IPersistentMap) __clojureFnMap.cons(m);
	}
	public IPersistentMap __getClojureFnMappings() {
		return __clojureFnMap;
	}
	public Object clone() throws CloneNotSupportedException {
		Object fnObj = RT.get(__clojureFnMap, "clone");
		if(fnObj != null) {
			// The function receives only the proxy here. In every method the proxy comes first,
			// followed by the Java arguments in order.
			return ((IFn) fnObj).invoke(this);
		}
		return super.clone();
	}
	public boolean equals(Object obj) {
		Object fnObj = RT.get(__clojureFnMap, "equals");
		if(fnObj != null) {
			// The result is unboxed, so a nil or non-Boolean return from the function throws
			// instead of yielding false.
			return (Boolean) ((IFn) fnObj).invoke(this, obj);
		}
		return super.equals(obj);
	}
	public Object readClassAndObject(ByteBuffer input) {
		Object fnObj = RT.get(__clojureFnMap, "readClassAndObject");
		if(fnObj != null) {
			return ((IFn) fnObj).invoke(this, input);
		}
		return super.readClassAndObject(input);
	}
	public void setClassLoader(ClassLoader classLoader) {
		Object fnObj = RT.get(__clojureFnMap, "setClassLoader");
		// For void methods the function's return value is discarded, and the superclass method
		// runs only when no function is mapped, never in addition to it.
		if(fnObj != null) {
			((IFn) fnObj).invoke(this, classLoader);
		}
		else {
			super.setClassLoader(classLoader);
		}
	}
	public void setSerializer(Class type, Serializer serializer) {
		Object fnObj = RT.get(__clojureFnMap, "setSerializer");
		if(fnObj != null) {
			((IFn) fnObj).invoke(this, type, serializer);
		}
		else {
			super.setSerializer(type, serializer);
		}
	}
	public void writeClassAndObject(ByteBuffer output, Object obj) {
		Object fnObj = RT.get(__clojureFnMap, "writeClassAndObject");
		if(fnObj != null) {
			((IFn) fnObj).invoke(this, output, obj);
		}
		else {
			super.writeClassAndObject(output, obj);
		}
	}
	public void removeRemoteEntity(int entityID) {
		// The int ID is boxed as a Clojure number before the call, so the function receives a
		// number object rather than a primitive.
		Object fnObj = RT.get(__clojureFnMap, "removeRemoteEntity");
		if(fnObj != null) {
			((IFn) fnObj).invoke(this, Numbers.num(entityID));
		}
		else {
			super.removeRemoteEntity(entityID);
		}
	}
	public void writeObject(ByteBuffer buffer, Object object) {
		Object fnObj = RT.get(__clojureFnMap, "writeObject");
		if(fnObj != null) {
			((IFn) fnObj).invoke(this, buffer, object);
		}
		else {
			super.writeObject(buffer, object);
		}
	}
	public Object readObjectData(ByteBuffer buffer, Class type) {
		Object fnObj = RT.get(__clojureFnMap, "readObjectData");
		if(fnObj != null) {
			return ((IFn) fnObj).invoke(this, buffer, type);
		}
		return super.readObjectData(buffer, type);
	}
	public Object newInstance(Class type) {
		Object fnObj = RT.get(__clojureFnMap, "newInstance");
		if(fnObj != null) {
			return ((IFn) fnObj).invoke(this, type);
		}
		return super.newInstance(type);
	}
	public RegisteredClass readClass(ByteBuffer input) {
		Object fnObj = RT.get(__clojureFnMap, "readClass");
		if(fnObj != null) {
			// A function result that is neither nil nor a RegisteredClass fails this cast with
			// ClassCastException.
			return (RegisteredClass) ((IFn) fnObj).invoke(this, input);
		}
		return super.readClass(input);
	}
	public void setRegistrationOptional(boolean registrationOptional) {
		Object fnObj = RT.get(__clojureFnMap, "setRegistrationOptional");
		// The primitive flag is passed as the shared Boolean.TRUE or Boolean.FALSE instance.
		if(fnObj != null) {
			((IFn) fnObj).invoke(this, (registrationOptional) ? Boolean.TRUE : Boolean.FALSE);
		}
		else {
			super.setRegistrationOptional(registrationOptional);
		}
	}
	public RegisteredClass getRegisteredClass(Class type) {
		Object fnObj = RT.get(__clojureFnMap, "getRegisteredClass");
		if(fnObj != null) {
			return (RegisteredClass) ((IFn) fnObj).invoke(this, type);
		}
		return super.getRegisteredClass(type);
	}
	public Serializer getSerializer(Class type) {
		Object fnObj = RT.get(__clojureFnMap, "getSerializer");
		if(fnObj != null) {
			return (Serializer) ((IFn) fnObj).invoke(this, type);
		}
		return super.getSerializer(type);
	}
	public void register(Class type, RegisteredClass registeredClass) {
		// All four register overloads look up the same "register" key, so one mapped function
		// overrides all of them and must accept two, three or four arguments. This overload and
		// register(Class, Serializer) both pass three, so the function must tell them apart by the
		// type of its third argument.
		Object fnObj = RT.get(__clojureFnMap, "register");
		if(fnObj != null) {
			((IFn) fnObj).invoke(this, type, registeredClass);
		}
		else {
			super.register(type, registeredClass);
		}
	}
	public RegisteredClass register(Class type) {
		// Same key as the other register overloads. Here the function's result becomes the
		// returned RegisteredClass.
		Object fnObj = RT.get(__clojureFnMap, "register");
		if(fnObj != null) {
			return (RegisteredClass) ((IFn) fnObj).invoke(this, type);
		}
		return super.register(type);
	}
	public void writeObjectData(ByteBuffer buffer, Object object) {
		Object fnObj = RT.get(__clojureFnMap, "writeObjectData");
		if(fnObj != null) {
			((IFn) fnObj).invoke(this, buffer, object);
		}
		else {
			super.writeObjectData(buffer, object);
		}
	}
	public ClassLoader getClassLoader() {
		Object fnObj = RT.get(__clojureFnMap, "getClassLoader");
		if(fnObj != null) {
			return (ClassLoader) ((IFn) fnObj).invoke(this);
		}
		return super.getClassLoader();
	}
	public void addListener(Listener listener) {
		Object fnObj = RT.get(__clojureFnMap, "addListener");
		if(fnObj != null) {
			((IFn) fnObj).invoke(this, listener);
		}
		else {
			super.addListener(listener);
		}
	}
	public void removeListener(Listener listener) {
		Object fnObj = RT.get(__clojureFnMap, "removeListener");
		if(fnObj != null) {
			((IFn) fnObj).invoke(this, listener);
		}
		else {
			super.removeListener(listener);
		}
	}
	public Serializer newSerializer(Class type) {
		Object fnObj = RT.get(__clojureFnMap, "newSerializer");
		if(fnObj != null) {
			return (Serializer) ((IFn) fnObj).invoke(this, type);
		}
		return super.newSerializer(type);
	}
	public void handleUnregisteredClass(Class type) {
		Object fnObj = RT.get(__clojureFnMap, "handleUnregisteredClass");
		if(fnObj != null) {
			((IFn) fnObj).invoke(this, type);
		}
		else {
			super.handleUnregisteredClass(type);
		}
	}
	public Serializer newDefaultSerializer(Class type) {
		Object fnObj = RT.get(__clojureFnMap, "newDefaultSerializer");
		if(fnObj != null) {
			return (Serializer) ((IFn) fnObj).invoke(this, type);
		}
		return super.newDefaultSerializer(type);
	}
	public RegisteredClass writeClass(ByteBuffer output, Class type) {
		Object fnObj = RT.get(__clojureFnMap, "writeClass");
		if(fnObj != null) {
			return (RegisteredClass) ((IFn) fnObj).invoke(this, output, type);
		}
		return super.writeClass(output, type);
	}
	public String toString() {
		Object fnObj = RT.get(__clojureFnMap, "toString");
		if(fnObj != null) {
			return (String) ((IFn) fnObj).invoke(this);
		}
		return super.toString();
	}
	public int hashCode() {
		Object fnObj = RT.get(__clojureFnMap, "hashCode");
		if(fnObj != null) {
			// Any Number result is narrowed with intValue, so a Long of 4294967297 becomes 1; a
			// nil result throws.
			return ((Number) ((IFn) fnObj).invoke(this)).intValue();
		}
		return super.hashCode();
	}
	public RegisteredClass register(Class type, Serializer serializer) {
		Object fnObj = RT.get(__clojureFnMap, "register");
		if(fnObj != null) {
			return (RegisteredClass) ((IFn) fnObj).invoke(this, type, serializer);
		}
		return super.register(type, serializer);
	}
	public Object readObject(ByteBuffer buffer, Class type) {
		Object fnObj = RT.get(__clojureFnMap, "readObject");
		if(fnObj != null) {
			return ((IFn) fnObj).invoke(this, buffer, type);
		}
		return super.readObject(buffer, type);
	}
	public RegisteredClass register(Class type, Serializer serializer, boolean setAsDefault) {
		Object fnObj = RT.get(__clojureFnMap, "register");
		if(fnObj != null) {
			return (RegisteredClass) ((IFn) fnObj).invoke(this, type, serializer, (setAsDefault) ? Boolean.TRUE : Boolean.FALSE);
		}
		return super.register(type, serializer, setAsDefault);
	}
	public RegisteredClass getRegisteredClass(int classID) {
		// Shares the "getRegisteredClass" key with the Class overload, so one function receives
		// either a Class or a boxed number after the proxy and must handle both.
		Object fnObj = RT.get(__clojureFnMap, "getRegisteredClass");
		if(fnObj != null) {
			return (RegisteredClass) ((IFn) fnObj).invoke(this, Numbers.num(classID));
		}
		return super.getRegisteredClass(classID);
	}
}
