/*
 * A single shared factory whose getParser builds a new ASM-backed parser on each call.
 */
package com.miretra.lang.java.parser.impl;

import com.miretra.lang.java.parser.ClassParser;

/**
 * Gives the class file parser.
 */
public class ParserFactory {

  private static final ParserFactory INSTANCE = new ParserFactory();

  public static ParserFactory getInstance() {
    return INSTANCE;
  }

  public ClassParser getParser() {
    return new AsmClassParser();
  }
}
