package app.ui2;

import java.util.function.ToLongFunction;

/** Returns an entry's start time; every kind reads the same field. */
public final class LongValueExtractor implements ToLongFunction<EpgEntry> { public final int kind; public LongValueExtractor(int kind){this.kind=kind;} @Override public long applyAsLong(EpgEntry entry){ switch(kind){ case 0: return entry.startTime; case 1: return entry.startTime; default: return entry.startTime; } } }
