package com.miretra.util.io;

/**
 * The log a job keeps; messages go to the {@link com.miretra.logging.HeadwayLogger}.
 */
public class Log {
}
