package com.miretra.lang.java.parser;

import com.miretra.lang.java.classpath.ClassFile;

import java.io.IOException;

/**
 * Reads a class file into a {@link ParsedClass}.
 */
public interface ClassParser {

  ParsedClass parse(ClassFile classFile) throws IOException;
}
