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
        ((IFn) RT.var("clojure.core", "load")).invoke("/galtavo/api");
    }

    @Override
    public Object clone() {
        try {
            Var v = cloneVar;
            Object x = v.isBound() ? v.get() : null;
            return (x != null) ? ((IFn) x).invoke(this) : super.clone();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public int hashCode() {
        Var v = hashCodeVar;
        Object x = v.isBound() ? v.get() : null;
        return (x != null) ? ((Number) ((IFn) x).invoke(this)).intValue() : super.hashCode();
    }

    @Override
    public String toString() {
        Var v = toStringVar;
        Object x = v.isBound() ? v.get() : null;
        return (x != null) ? (String) ((IFn) x).invoke(this) : super.toString();
    }

    @Override
    public boolean equals(Object obj) {
        Var v = equalsVar;
        Object x = v.isBound() ? v.get() : null;
        return (x != null) ? (Boolean) ((IFn) x).invoke(this, obj) : super.equals(obj);
    }

    public static void enhanceRegistry(Kryo kryo) {
        Var v = enhanceRegistryVar;
        Object x = v.isBound() ? v.get() : null;
        if (x != null) {
            ((IFn) x).invoke(kryo);
        } else {
            throw new UnsupportedOperationException("enhanceRegistry (galtavo.api/-enhanceRegistry not defined?)");
        }
    }

    public static Kryo defaultRegistry() {
        Var v = defaultRegistryVar;
        Object x = v.isBound() ? v.get() : null;
        if (x != null) {
            return (Kryo) ((IFn) x).invoke();
        } else {
            throw new UnsupportedOperationException("defaultRegistry (galtavo.api/-defaultRegistry not defined?)");
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
