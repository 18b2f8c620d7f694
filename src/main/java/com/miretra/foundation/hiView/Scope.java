package com.miretra.foundation.hiView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The kinds of view node a metric is taken on: "package", "class", or "any" for both.
 */
public class Scope {

  private static final Map<String, Scope> scopes = new LinkedHashMap<String, Scope>();

  static {
    add(new Scope("package", "package"));
    add(new Scope("class", "class"));
    add(new Scope("any", "package", "class"));
  }

  private final String id;

  private final List<String> types;

  private Scope(String id, String... types) {
    this.id = id;
    this.types = Arrays.asList(types);
  }

  private static void add(Scope scope) {
    scopes.put(scope.id, scope);
  }

  /**
   * @throws IllegalArgumentException if there is no scope of the id
   */
  public static Scope getScope(String id) {
    Scope scope = scopes.get(id);
    if (scope == null) {
      throw new IllegalArgumentException("Unknown scope '" + id + "'");
    }
    return scope;
  }

  public String getId() {
    return id;
  }

  /** Whether the node is of a kind this scope takes. */
  public boolean includes(ArchNode node) {
    return types.contains(node.getType());
  }

  @Override
  public String toString() {
    return id;
  }
}
