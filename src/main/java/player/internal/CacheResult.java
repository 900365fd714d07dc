package player.internal;

/** A catalogue read back from the offline cache: the playlist's saved state and its items. */
public final class CacheResult { public final Object json; public final Object items; public final int kind;
public CacheResult(Object json, Object items, int kind){this.json=json; this.items=items; this.kind=kind;} }
