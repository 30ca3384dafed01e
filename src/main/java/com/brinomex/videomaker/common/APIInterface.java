/*
 * Empty public class with no fields, methods or behavior of its own.
 */
package com.brinomex.videomaker.common;

public class APIInterface {

}
