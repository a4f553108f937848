/*
 * Declares an empty class with no members or behavior.
 */
package com.pelraria.csi.job;

public class DbJobCreator {
}
