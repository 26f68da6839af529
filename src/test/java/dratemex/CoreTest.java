/*
 * Tests a generated class, core, whose toString, equals, hashCode, clone and static main forward
 * to vars in the dratemex.core namespace. When a var has no root, core falls back to the Object
 * behaviour, or throws for main. Tests that rebind vars put the roots back in a finally block so
 * other tests see the same state.
 */
package dratemex;

import static org.junit.Assert.*;

import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;
import java.io.StringWriter;
import org.junit.Test;

public class CoreTest {
        private static String run(String... args) {
                StringWriter out = new StringWriter();
                // Binding the output var to a StringWriter for this thread captures whatever main
                // prints, and popping in finally keeps a throwing main from leaking the binding.
                Var.pushThreadBindings(RT.map(RT.OUT, out));
                try {
                        core.main(args);
                }
                finally {
                        Var.popThreadBindings();
                }
                return out.toString();
        }

        @Test
        public void mainPrintsArgumentsOnOneLine() {
                String nl = System.lineSeparator();
                // Arguments are joined by single spaces and followed by the platform line
                // separator, so no arguments yields just the separator.
                assertEquals("hello wide world" + nl, run("hello", "wide", "world"));
                assertEquals(nl, run());
        }

        @Test
        public void unboundVarsFallBackToObject() {
                core c = new core();
                // With no root bound, the text matches Object.toString: class name, '@', hex
                // identity hash.
                assertEquals("dratemex.core@" + Integer.toHexString(System.identityHashCode(c)), c.toString());
                assertEquals(System.identityHashCode(c), c.hashCode());
                assertTrue(c.equals(c));
                assertFalse(c.equals(new core()));
                try {
                        c.clone();
                        fail();
                }
                catch(Exception e) {
                        assertEquals(CloneNotSupportedException.class, e.getClass());
                }
        }

        @Test
        public void boundVarsAreCalled() {
                core c = new core();
                Var[] vars = new Var[5];
                String[] names = {"-toString", "-equals", "-hashCode", "-clone", "-main"};
                for(int i = 0; i < 5; i++) vars[i] = RT.var("dratemex.core", names[i]);
                // The -main root is saved so the finally block can restore it after the test
                // unbinds it.
                Object main = vars[4].getRawRoot();
                IFn fn = new AFn() {
                        public Object invoke(Object self) { return "self"; }
                        // One function serves both arities: one argument for toString and clone,
                        // two for equals, which compares identity.
                        public Object invoke(Object self, Object other) { return self == other; }
                };
                try {
                        vars[0].bindRoot(fn);
                        vars[1].bindRoot(fn);
                        vars[2].bindRoot(new AFn() {
                                public Object invoke(Object self) { return 42L; }
                        });
                        vars[3].bindRoot(fn);
                        vars[4].unbindRoot();
                        assertEquals("self", c.toString());
                        assertTrue(c.equals(c));
                        assertFalse(c.equals(new core()));
                        // The var returns the Long 42, yet the int 42 is expected, so core narrows
                        // the result.
                        assertEquals(42, c.hashCode());
                        assertEquals("self", c.clone());
                        try {
                                core.main(new String[0]);
                                fail();
                        }
                        catch(UnsupportedOperationException e) {
                                assertEquals("dratemex.core/-main not defined", e.getMessage());
                        }
                }
                finally {
                        // The other four roots are left unbound, matching what
                        // unboundVarsFallBackToObject expects.
                        for(int i = 0; i < 4; i++) vars[i].unbindRoot();
                        vars[4].bindRoot(main);
                }
        }
}
