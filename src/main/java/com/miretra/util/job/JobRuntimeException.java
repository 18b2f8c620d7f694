/*
 * Unchecked job exception that adds nothing to RuntimeException itself.
 */
package com.miretra.util.job;

public class JobRuntimeException extends RuntimeException {

}
