/*
 * Exposes one shared FileHandler, built with the argument 15, as an interface constant.
 */
package app.decoder;

import player.internal.FileHandler;

public interface PoolHolder
{
    public static final FileHandler POOL = new FileHandler(15);
}
