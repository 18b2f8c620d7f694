package com.miretra.lang.java.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * The classes, fields and methods the code of a method refers to, in order of first use.
 */
public class ParsedReferences {

  private final List<ParsedMember> members = new ArrayList<ParsedMember>();

  public void add(ParsedMember member) {
    members.add(member);
  }

  public ParsedMember[] getMembers() {
    return members.toArray(new ParsedMember[0]);
  }
}
