/*
 * Empty package-private class that declares no fields or methods.
 */
package com.miretra.util.job;

class Placeholder {

}
