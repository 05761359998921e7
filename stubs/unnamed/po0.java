/*
 * Stand-in for the Flutter engine's method call: a is the method name, b its arguments (also read
 * as method and arguments).
 */
package unnamed;

public final class po0 {
    public final String a;
    public final Object b;

    public po0(String a, Object b) {
        this.a = a;
        this.b = b;
    }

    public String getMethod() {
        return a;
    }

    public Object getArguments() {
        return b;
    }
}
