/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanretec.managementdashboard.vertical.common;

public class Populate {
}
