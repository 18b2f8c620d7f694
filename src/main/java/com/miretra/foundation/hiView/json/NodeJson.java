package com.miretra.foundation.hiView.json;

/**
 * A node of the architecture view as it travels in JSON to and from viewers: its id, names, type
 * and the pattern that finds it again.
 */
public class NodeJson {

  private long id = -1;
  private String name;
  private String realname;
  private String type;
  private String pattern;
  private String projectLevel;

  public NodeJson() {
  }

  public NodeJson(long id, String name, String realname, String type) {
    this.id = id;
    this.name = name;
    this.realname = realname;
    this.type = type;
  }

  /**
   * The node's id in the view, or -1 when the node is known by name only.
   */
  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getRealName() {
    return realname;
  }

  public String getType() {
    return type;
  }

  public String getPattern() {
    return pattern;
  }

  public void setPattern(String pattern) {
    this.pattern = pattern;
  }

  /**
   * The pattern that finds a node: the one it has, else its full (real) name.
   */
  public String getPattern(NodeJson node) {
    if (node.pattern != null)
      return node.pattern;
    return node.realname != null ? node.realname : node.name;
  }

  public void setProjectLevel(String projectLevel) {
    this.projectLevel = projectLevel;
  }
}
