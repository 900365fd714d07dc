/*
 * Discards progress values, for calls that need an IntConsumer but show nothing.
 */
package app.ui2;

public final class NoOpProgressConsumer implements java.util.function.IntConsumer { public NoOpProgressConsumer(){} @Override public void accept(int percent){} }
