/*
 * Makes the language pack by reflection on the first getCurrent call and caches it; being
 * synchronized, concurrent first callers get one instance.
 */
package com.miretra.seaview;

/**
 * The language pack the program runs with: the Java pack.
 */
public final class LanguagePackRegistry {

  static final String JAVA_PACK = "com.miretra.assemblies.seaview.cli.NLanguagePack";

  private static LanguagePack current;

  private LanguagePackRegistry() {
  }

  public static synchronized LanguagePack getCurrent() {
    if (current == null) {
      try {
        current = (LanguagePack) Class.forName(JAVA_PACK).getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        // Any reflective failure leaves current null, so the next call tries again.
        throw new IllegalStateException("Language pack " + JAVA_PACK + " not found", e);
      }
    }
    return current;
  }

  public static LanguagePack getDefault() {
    return getCurrent();
  }
}
