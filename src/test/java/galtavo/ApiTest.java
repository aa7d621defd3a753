/*
 * Tests that Clojure values survive being written by one Kryo and read by a separate one, where
 * both come from Api.defaultRegistry() or are plain Kryos passed to Api.enhanceRegistry. Each test
 * builds a map from LISTED plus seq values, round-trips it through a 4096-byte buffer, and
 * compares the result both by equality and by printed form.
 */
package galtavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import clojure.java.api.Clojure;
import clojure.lang.IFn;

import com.esotericsoftware.kryo.Kryo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ApiTest {

    /**
     * With nine entries, the :hash-map value is read as a hash map rather than an array map, which
     * the Clojure reader uses for at most eight entries.
     */
    private static final String LISTED = "{:keyword :ns/k, :symbol ns/s, :big 1N, :ratio 1/3, :decimal 2.5M,"
            + " :inst #inst \"2020-01-02T03:04:05.678-00:00\", :uuid #uuid \"6f9619ff-8b86-d011-b42d-00c04fc964ff\","
            + " :list (3 1 2), :empty-list (), :vector [1 [2 3]], :empty-vector [], :empty-map {}, :empty-set #{},"
            + " :set #{1 \"x\" :k}, :hash-map {0 0, 1 1, 2 2, 3 3, 4 4, 5 5, 6 6, 7 7, 8 8},"
            + " :nil nil, :string \"s\", :long 1, :double 1.5, :char \\c, :boolean true}";

    private static final IFn assoc = Clojure.var("clojure.core", "assoc");

    private static final IFn prStr = Clojure.var("clojure.core", "pr-str");

    private static Object roundTrip(Kryo writer, Kryo reader, Object value) {
        ByteBuffer buffer = ByteBuffer.allocate(4096);
        writer.writeClassAndObject(buffer, value);
        // flip moves the limit to the end of the written bytes and the position back to zero, so
        // reading starts at the first written byte.
        buffer.flip();
        return reader.readClassAndObject(buffer);
    }

    // Equal, and printed alike: vectors stay vectors, sets sets, lists and seqs lists in order.
    private static void assertReadAlike(Object value, Object read) {
        assertEquals(value, read);
        // Clojure's = treats a vector and a list with the same items as equal, so only the printed
        // form catches a changed collection type.
        assertEquals(prStr.invoke(value), prStr.invoke(read));
    }

    /**
     * Adds a map entry, a cons and a lazy seq, which reader syntax cannot produce.
     */
    private static Object withSeqs(Object map) {
        IFn mapFn = Clojure.var("clojure.core", "map");
        return assoc.invoke(map,
                Clojure.read(":entry"), Clojure.var("clojure.core", "first").invoke(Clojure.read("{:a 1}")),
                Clojure.read(":cons"), Clojure.var("clojure.core", "cons").invoke(0, Clojure.read("(1)")),
                Clojure.read(":lazy"), mapFn.invoke(Clojure.var("clojure.core", "inc"), Clojure.read("[1 2]")));
    }

    @Test
    public void defaultRegistryWritesWhatAnotherDefaultRegistryReads() {
        Object value = assoc.invoke(withSeqs(Clojure.read(LISTED)),
                Clojure.read(":seq"), Clojure.var("clojure.core", "seq").invoke(Clojure.read("[1 2 3]")),
                Clojure.read(":range"), Clojure.var("clojure.core", "range").invoke(3),
                Clojure.read(":java-list"), new ArrayList<Object>(Arrays.asList(1L, "a")));
        assertReadAlike(value, roundTrip(Api.defaultRegistry(), Api.defaultRegistry(), value));
    }

    @Test
    public void enhancedKryosReadEachOtherAndStillRequireRegistration() {
        Kryo writer = new Kryo();
        Kryo reader = new Kryo();
        Api.enhanceRegistry(writer);
        Api.enhanceRegistry(reader);
        Object value = withSeqs(Clojure.read(LISTED));
        assertReadAlike(value, roundTrip(writer, reader, value));
        Object seq = Clojure.var("clojure.core", "seq").invoke(Clojure.read("[1 2 3]"));
        // This is the same kind of seq that the default-registry test writes.
        assertThrows(IllegalArgumentException.class, () -> writer.writeClassAndObject(ByteBuffer.allocate(64), seq));
    }
}
