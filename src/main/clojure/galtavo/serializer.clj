(ns galtavo.serializer
  "Kryo serializers for Clojure data, each an instance of the precompiled SerializerClosure0."
  (:require [clojure.edn :as edn])
  (:import [clojure.lang IPersistentList IPersistentMap IPersistentSet IPersistentVector ISeq]
           [com.esotericsoftware.kryo Kryo]
           [com.esotericsoftware.kryo.serialize IntSerializer StringSerializer]
           [galtavo.serializer.proxy$com.esotericsoftware.kryo SerializerClosure0]
           [java.nio ByteBuffer]))

(defn- serializer
  "A serializer that writes an object with (write buffer object) and reads one with (read buffer)."
  [write read]
  (init-proxy (SerializerClosure0.)
              {"writeObjectData" (fn [_ buffer object] (write buffer object))
               "readObjectData" (fn [_ buffer _] (read buffer))}))

(def printed
  "Writes a value as its printed form and reads it back as edn: keywords, symbols,
  big and ratio numbers, #inst and #uuid."
  (serializer (fn [^ByteBuffer buffer object] (StringSerializer/put buffer (pr-str object)))
              (fn [^ByteBuffer buffer] (edn/read-string (StringSerializer/get buffer)))))

(defn- collection
  "Writes the count, then each of (elements coll) with kryo. Reads count times
  (read-element read-object) into a vector, and returns it passed to build."
  [^Kryo kryo elements read-element build]
  (serializer (fn [^ByteBuffer buffer coll]
                (IntSerializer/put buffer (count coll) true)
                (doseq [x (elements coll)] (.writeClassAndObject kryo buffer x)))
              (fn [^ByteBuffer buffer]
                (let [read-object #(.readClassAndObject kryo buffer)]
                  (build (vec (repeatedly (IntSerializer/get buffer true) #(read-element read-object))))))))

(defn collection-serializer
  "The serializer of kryo for a Clojure collection class, picked by the interface
  it implements, or nil for any other class."
  [kryo type]
  (cond
    (isa? type IPersistentMap) (collection kryo #(apply concat %) (fn [read] [(read) (read)]) #(into {} %))
    (isa? type IPersistentSet) (collection kryo seq #(%) set)
    (isa? type IPersistentVector) (collection kryo seq #(%) identity)
    (or (isa? type IPersistentList) (isa? type ISeq)) (collection kryo seq #(%) #(apply list %))))
