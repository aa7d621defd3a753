/*
 * Routes Java calls to Clojure functions in the galtavo.api namespace. Each static Var is interned
 * once, and the static initializer then loads that namespace so the functions can be bound. The
 * Object overrides pass this, and for equals the other object, to the bound function. They fall
 * back to the Object default when the Var is unbound or holds nil. The two static registry methods
 * have no fallback and throw UnsupportedOperationException instead.
 */
package galtavo;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

import com.esotericsoftware.kryo.Kryo;

/**
 * Delegates its methods to the matching functions in galtavo.api,
 * falling back to the Object defaults where no function is bound.
 */
public class Api {

    private static final Var enhanceRegistryVar = Var.internPrivate("galtavo.api", "-enhanceRegistry");

    private static final Var defaultRegistryVar = Var.internPrivate("galtavo.api", "-defaultRegistry");

    private static final Var equalsVar = Var.internPrivate("galtavo.api", "-equals");

    private static final Var toStringVar = Var.internPrivate("galtavo.api", "-toString");

    private static final Var hashCodeVar = Var.internPrivate("galtavo.api", "-hashCode");

    private static final Var cloneVar = Var.internPrivate("galtavo.api", "-clone");

    // load the library so galtavo.api is initialized.
    static {
        // Static initializers run in textual order, so the Vars already exist when the load binds
        // them; without it every Var stays unbound.
        RT.var("clojure.core", "load").invoke("/galtavo/api");
    }

    @Override
    public Object clone() {
        try {
            Object x = cloneVar.isBound() ? cloneVar.get() : null;
            return (x != null) ? ((IFn) x).invoke(this) : super.clone();
        } catch (Throwable undeclared) {
            // Checked throwables from the Clojure function pass through unwrapped rather than
            // being wrapped in a RuntimeException.
            throw rethrow(undeclared);
        }
    }

    @Override
    public int hashCode() {
        Object x = hashCodeVar.isBound() ? hashCodeVar.get() : null;
        // Any Number return is accepted; intValue truncates, so a Long of 4294967297 becomes 1.
        return (x != null) ? ((Number) ((IFn) x).invoke(this)).intValue() : super.hashCode();
    }

    @Override
    public String toString() {
        Object x = toStringVar.isBound() ? toStringVar.get() : null;
        return (x != null) ? (String) ((IFn) x).invoke(this) : super.toString();
    }

    @Override
    public boolean equals(Object obj) {
        Object x = equalsVar.isBound() ? equalsVar.get() : null;
        return (x != null) ? (Boolean) ((IFn) x).invoke(this, obj) : super.equals(obj);
    }

    public static void enhanceRegistry(Kryo kryo) {
        Object x = enhanceRegistryVar.isBound() ? enhanceRegistryVar.get() : null;
        if (x != null) {
            ((IFn) x).invoke(kryo);
        } else {
            throw new UnsupportedOperationException("enhanceRegistry (galtavo.api/-enhanceRegistry not defined?)");
        }
    }

    public static Kryo defaultRegistry() {
        Object x = defaultRegistryVar.isBound() ? defaultRegistryVar.get() : null;
        if (x != null) {
            return (Kryo) ((IFn) x).invoke();
        } else {
            throw new UnsupportedOperationException("defaultRegistry (galtavo.api/-defaultRegistry not defined?)");
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown as it is. The return type only lets
        // callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
