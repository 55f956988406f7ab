// Stand-in for DataFixerUpper's DynamicOps (com.mojang.serialization.DynamicOps): marks the value format a codec uses.
package com.mojang.serialization;

public interface DynamicOps<T> {}
