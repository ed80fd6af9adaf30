// Stand-in for DataFixerUpper's Codec: plain, the members the mod calls.
package com.mojang.serialization;

public interface Codec<A> {
}
