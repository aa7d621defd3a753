import clojure.java.api.Clojure;

import galtavo.Api;

import java.nio.ByteBuffer;

// Writes the Clojure value given as the first argument with one registry and reads it back with another.
public class RoundTrip {

    public static void main(String[] args) {
        Object value = Clojure.read(args[0]);
        ByteBuffer buffer = ByteBuffer.allocate(4096);
        Api.defaultRegistry().writeClassAndObject(buffer, value);
        System.out.println("bytes written: " + buffer.position());
        // Flip sets the limit to the bytes written and the position to zero, so reading starts at
        // the first byte.
        buffer.flip();
        Object read = Api.defaultRegistry().readClassAndObject(buffer);
        System.out.println("read back: " + Clojure.var("clojure.core", "pr-str").invoke(read));
    }
}
