/*
 * Loads the dratemex.core namespace at class initialization and forwards main, equals, toString,
 * hashCode and clone to its -prefixed functions. Each call reads its Var afresh and falls back to
 * Object's behaviour when that Var is unbound or nil; main throws instead.
 */
package dratemex;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

/**
 * Java class for the dratemex.core namespace; each method forwards to the
 * matching namespace function when it is bound.
 */
public class core {
        static {
                // Runs before the Var fields below are initialized, so the functions the namespace
                // defines are already bound.
                RT.var("clojure.core", "load").invoke("/dratemex/core");
        }

        private final static Var mainVar = Var.internPrivate("dratemex.core", "-main");
	private final static Var equalsVar = Var.internPrivate("dratemex.core", "-equals");
        private final static Var toStringVar = Var.internPrivate("dratemex.core", "-toString");
        private final static Var hashCodeVar = Var.internPrivate("dratemex.core", "-hashCode");
        private final static Var cloneVar = Var.internPrivate("dratemex.core", "-clone");

        public Object clone() {
                try {
                        Var v = cloneVar;
                        IFn f = null;
                        if(v.isBound()) f = (IFn)v.get();
                        if(f != null) return f.invoke(this);
                        return super.clone();
                }
                catch(Throwable e) {
                        throw rethrow(e);
                }
        }

        public int hashCode() {
                Var v = hashCodeVar;
                IFn f = null;
                if(v.isBound()) f = (IFn)v.get();
                // The function must return a Number; a long result keeps only its low 32 bits.
                if(f != null) return ((Number)f.invoke(this)).intValue();
                return super.hashCode();
        }

        public String toString() {
                Var v = toStringVar;
                IFn f = null;

                if(v.isBound()) f = (IFn)v.get();
                if(f != null) return (String)f.invoke(this);
                return super.toString();
        }

        public boolean equals(Object other) {
                Var v = equalsVar;
                IFn f = null;

                if(v.isBound()) f = (IFn)v.get();
                // A nil result throws NullPointerException.
                if(f != null) return ((Boolean)f.invoke(this, other)).booleanValue();
                return super.equals(other);
        }

	public static void main(String[] args) {
                IFn f = null;
		Var v = mainVar;

                if(v.isBound()) f = (IFn)v.get();
                // With an empty array RT.seq gives null, so -main gets no arguments.
                if(f != null) f.applyTo(RT.seq(args));
		else throw new UnsupportedOperationException("dratemex.core/-main not defined");
	}

 	/**
 	 * T is inferred as RuntimeException at the call, so any throwable, checked ones included,
 	 * propagates unwrapped.
 	 */
 	private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
		throw (T)x;
 	}
}
