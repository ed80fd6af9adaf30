// Stand-in for DataFixerUpper's MapCodec: plain, the members the mod calls.
package com.mojang.serialization;

public abstract class MapCodec<A> {
}
