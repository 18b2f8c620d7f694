package com.miretra.util;

/**
 * Packs small values into the bytes of an int.
 */
public final class IntPacker {

  private IntPacker() {
  }

  /**
   * Puts the value, capped at 255, into byte slot (0 to 3) of the packed int.
   */
  public static int pack(int packed, int slot, int value) {
    int shift = slot * 8;
    return (packed & ~(0xFF << shift)) | (Math.min(Math.max(value, 0), 0xFF) << shift);
  }
}
