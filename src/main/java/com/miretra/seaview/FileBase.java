/*
 * Empty abstract base type that CachedFile extends; it declares no members.
 */
package com.miretra.seaview;

public abstract class FileBase {

}
