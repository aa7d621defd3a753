(ns galtavo.api
  "The Clojure side of galtavo.Api."
  (:require [galtavo.serializer :as serializer])
  (:import [clojure.lang BigInt Cons Keyword LazySeq MapEntry PersistentArrayMap PersistentHashMap
            PersistentHashSet PersistentList PersistentList$EmptyList PersistentVector Ratio Symbol]
           [com.esotericsoftware.kryo Kryo]
           [galtavo.api.proxy$com.esotericsoftware.kryo KryoClosure0]
           [java.math BigDecimal]
           [java.util Date UUID]))

(defn -enhanceRegistry
  "Registers the Clojure serializers in kryo."
  [^Kryo kryo]
  (doseq [type [Keyword Symbol BigInt Ratio BigDecimal Date UUID]]
    (.register kryo type serializer/printed))
  (doseq [type [PersistentList PersistentList$EmptyList PersistentVector MapEntry PersistentArrayMap
                PersistentHashMap PersistentHashSet Cons LazySeq]]
    (.register kryo type (serializer/collection-serializer kryo type))))

(defn -defaultRegistry
  "A new registry with the Clojure serializers, where any other class is registered
  by name when first seen, with a Clojure collection serializer where one fits."
  []
  (let [kryo (KryoClosure0.)]
    (init-proxy kryo {"handleUnregisteredClass"
                      (fn [_ type]
                        (.register kryo type (or (serializer/collection-serializer kryo type)
                                                 (.newSerializer kryo type)) true))})
    (.setRegistrationOptional kryo true)
    (-enhanceRegistry kryo)
    kryo))
