// Stand-in for DataFixerUpper's RecordCodecBuilder: plain, the members the mod calls.
package com.mojang.serialization.codecs;

public final class RecordCodecBuilder<O, F> {
}
