/*
 * Builds a java.lang.reflect.Proxy for any view interface that queues each call as a string.
 * expect() takes the strings off in order and waits up to 5 s each, so calls made on other threads
 * are still caught.
 */
package com.sdk.getidlib.presentation

import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals

/**
 * A test's own screen: records each call as "name:arg,arg" in the order it came.
 */
class RecordingView<T>(type: Class<T>) {
    val calls = LinkedBlockingQueue<String>()

    /**
     * Every method returns null, so this fits only interfaces whose methods return Unit or
     * objects. A method that returns a primitive would throw NullPointerException.
     */
    @Suppress("UNCHECKED_CAST")
    val view = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
        calls.add(method.name + (args?.joinToString(",", ":") ?: ""))
        null
    } as T

    fun expect(vararg expected: String) =
        expected.forEach { assertEquals(it, calls.poll(5, TimeUnit.SECONDS)) }
}
