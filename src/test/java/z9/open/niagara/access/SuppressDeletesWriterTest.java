/*
 * Checks that SuppressDeletesWriter forwards each NiagaraWriter method except those whose names
 * start with delete. The test wraps a reflective proxy that records each method name it receives.
 * It then calls every interface method once on the wrapper and compares the recorded names with
 * the expected set.
 */
package z9.open.niagara.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import z9.open.niagara.store.Z9LocalStore;

class SuppressDeletesWriterTest {
    // Every NiagaraWriter call but the deletes reaches the delegate, and the sink comes back from it.
    @Test
    void passesEverythingButDeletesToTheDelegate() throws Exception {
        final Set<String> reached = new TreeSet<String>();
        final Z9LocalStore.PersistenceSink sink = new Z9LocalStore.PersistenceSink() { };
        // The proxy returns the sink for formatStoreSink and null for every other method, so
        // formatStoreSink is the only method whose result is checked.
        NiagaraWriter delegate = (NiagaraWriter) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { NiagaraWriter.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    reached.add(m.getName());
                    return m.getName().equals("formatStoreSink") ? sink : null;
                }
            });
        NiagaraWriter writer = new SuppressDeletesWriter(delegate);

        Set<String> expected = new TreeSet<String>();
        for (Method m : NiagaraWriter.class.getMethods()) {
            List<Object> args = new ArrayList<Object>();
            for (Class<?> p : m.getParameterTypes()) {
                // Method.invoke cannot unbox null, so int and boolean parameters get boxed values;
                // every other parameter gets null.
                args.add(p == int.class ? Integer.valueOf(7) : p == boolean.class ? Boolean.TRUE : null);
            }
            Object result = m.invoke(writer, args.toArray());
            if (m.getName().equals("formatStoreSink")) assertSame(sink, result);
            if (!m.getName().startsWith("delete")) expected.add(m.getName());
        }
        // Both sides are TreeSets of names, so call counts and order are ignored, and overloads
        // that share a name count once.
        assertEquals(expected, reached);
    }
}
