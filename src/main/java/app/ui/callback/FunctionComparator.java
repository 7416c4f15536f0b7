/*
 * Adapts a Kotlin two-argument function into a java.util.Comparator, so Kotlin comparison
 * functions can order Java collections.
 */
package app.ui.callback;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * 功能比较器
 *
 */
public final class FunctionComparator<T> implements Comparator<T> {
    public final Function2<T, T, Integer> comparisonFunction;

    public FunctionComparator(Function2<? super T, ? super T, Integer> function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.comparisonFunction = (Function2)function;
    }

    /**
     * Unboxes the function's result through Number; the sign of that value sets the order.
     */
    public int compare(T first, T second) {
        return ((Number)this.comparisonFunction.invoke(first, second)).intValue();
    }
}
