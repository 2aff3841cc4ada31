package reflect;

import java.lang.reflect.Constructor;
import java.util.StringJoiner;

public final class ConstructorFormatter {
    // The declaring class and the parameter types, e.g. "a.b.Foo(int, java.lang.String)".
    public static String describe(Constructor<?> constructor) {
        StringJoiner joiner = new StringJoiner(", ", constructor.getDeclaringClass().getName() + "(", ")");
        for (Class<?> type : constructor.getParameterTypes()) {
            joiner.add(type.getTypeName());
        }
        return joiner.toString();
    }
}
